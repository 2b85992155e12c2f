// Stand-in for MPAndroidChart's Entry: one (x, y) point of a data set.
package com.github.mikephil.charting.data;

/**
 * A chart value at a position on the x axis.
 */
public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
