// Stand-in for MPAndroidChart's IBarDataSet (called g.b.a_2).
package com.github.mikephil.charting.g.b;

import com.github.mikephil.charting.d.c;

import java.util.List;

/**
 * A data set of bars.
 */
public interface a_2 {

    List<c> getEntries();
}
