/*
 * Package-private holder of two names; both stay null until set.
 */
package com.miterix.pedometerapplication.storage;

/**
 * An entry of AdIndex: its name and the name of the group it belongs to.
 */
final class AdEntry {
    String name;
    String groupName;
}
