// Stand-in for MPAndroidChart's BarData (called d.a_2): holds the bar data sets and the bar width.
package com.github.mikephil.charting.d;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a bar chart.
 */
public class a_2 {

    /** Bar width in x units. */
    public float a = 0.85f;

    private final List<com.github.mikephil.charting.g.b.a_2> dataSets;

    public a_2(List<com.github.mikephil.charting.g.b.a_2> dataSets) {
        this.dataSets = new ArrayList<>(dataSets);
    }

    /** Number of data sets. */
    public int b() {
        return dataSets.size();
    }

    /** The data set at index. */
    public com.github.mikephil.charting.g.b.a_2 c(int index) {
        return dataSets.get(index);
    }

    /** Data changed; nothing is cached here, so nothing is recomputed. */
    public void a() {
    }

    /** Removes every data set. */
    public void h() {
        dataSets.clear();
    }
}
