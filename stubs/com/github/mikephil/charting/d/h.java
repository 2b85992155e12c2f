// Stand-in for MPAndroidChart's CandleEntry (called d.h): an entry with a high value.
package com.github.mikephil.charting.d;

import com.github.mikephil.charting.data.Entry;

/**
 * An entry whose high value is a.
 */
public class h extends Entry {

    /** The high value. */
    public float a;

    public h(float x, float high) {
        super(x, high);
        a = high;
    }
}
