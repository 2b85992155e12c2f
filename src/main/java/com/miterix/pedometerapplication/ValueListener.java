/*
 * Declares a single callback, onValueSet, that hands an int value to implementers.
 */
package com.miterix.pedometerapplication;

public interface ValueListener {
    void onValueSet(int value);
}
