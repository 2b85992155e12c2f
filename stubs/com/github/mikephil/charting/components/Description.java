// Stand-in for MPAndroidChart's Description: never drawn; keeps whether it is on.
package com.github.mikephil.charting.components;

/**
 * A chart's description text.
 */
public class Description {

    private boolean enabled = true;

    /** Turns the description off. */
    public void y() {
        enabled = false;
    }
}
