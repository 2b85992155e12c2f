/*
 * Declares a single no-argument callback, onAction, for implementers to receive.
 */
package com.miterix.pedometerapplication;

public interface ActionListener {
    void onAction();
}
