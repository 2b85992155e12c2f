// Stand-in for MPAndroidChart's MPPointF: a point of two floats.
package com.github.mikephil.charting.utils;

/**
 * A point (x, y).
 */
public class MPPointF {

    /**
     * Final here, while the library's x and y fields are mutable.
     */
    public final float x;
    public final float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
