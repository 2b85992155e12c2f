/*
 * Package-private holder of one name, null until set.
 */
package com.miterix.pedometerapplication.storage;

/**
 * A group of AdIndex, known by its name.
 */
final class AdGroup {
    String name;
}
