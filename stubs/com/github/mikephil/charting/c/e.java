// Stand-in for MPAndroidChart's Legend (called c.e): never drawn; keeps whether it is on.
package com.github.mikephil.charting.c;

/**
 * A chart's legend.
 */
public class e {

    /** Legend form; e is the only one the code sets. */
    public enum b_2 { e }

    private boolean enabled = true;

    /** Turns the legend off. */
    public void y() {
        enabled = false;
    }
}
