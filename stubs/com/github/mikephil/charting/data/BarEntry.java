// Stand-in for MPAndroidChart's BarEntry: one bar.
package com.github.mikephil.charting.data;

/**
 * A bar of height y at x.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
