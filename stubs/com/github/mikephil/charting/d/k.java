// Stand-in for MPAndroidChart's Entry under its short name d.k: one point of a line.
package com.github.mikephil.charting.d;

import com.github.mikephil.charting.data.Entry;

/**
 * A line point of value y at x.
 */
public class k extends Entry {

    public k(float x, float y) {
        super(x, y);
    }
}
