// Stand-in for MPAndroidChart's LineData (called d.l): holds the line data sets.
package com.github.mikephil.charting.d;

import com.github.mikephil.charting.g.b.e;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a line chart.
 */
public class l {

    private final List<e> dataSets;

    public l(List<e> dataSets) {
        this.dataSets = new ArrayList<>(dataSets);
    }

    /** Number of data sets. */
    public int b() {
        return dataSets.size();
    }

    /** The data set at index. */
    public e c(int index) {
        return dataSets.get(index);
    }

    /** Data changed; nothing is cached here, so nothing is recomputed. */
    public void a() {
    }
}
