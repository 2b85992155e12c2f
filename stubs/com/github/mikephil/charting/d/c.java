// Stand-in for MPAndroidChart's BarEntry (called d.c): one bar.
package com.github.mikephil.charting.d;

import com.github.mikephil.charting.data.Entry;

/**
 * A bar of height y at x.
 */
public class c extends Entry {

    public c(float x, float y) {
        super(x, y);
    }
}
