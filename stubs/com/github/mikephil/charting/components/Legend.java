// Stand-in for MPAndroidChart's Legend: never drawn; keeps whether it is on.
package com.github.mikephil.charting.components;

/**
 * A chart's legend.
 */
public class Legend {

    /** Legend form; CIRCLE is the only one the code sets. */
    public enum LegendForm { CIRCLE }

    private boolean enabled = true;

    /** Turns the legend off. */
    public void y() {
        enabled = false;
    }
}
