// Stand-in for MPAndroidChart's CandleEntry: an entry with a high value.
package com.github.mikephil.charting.data;

/**
 * An entry with a high value.
 */
public class CandleEntry extends Entry {

    private float high;

    public CandleEntry(float x, float high) {
        super(x, high);
        this.high = high;
    }

    /** The high value. */
    public float getHigh() {
        return high;
    }
}
