// Stand-in for MPAndroidChart's IBarDataSet.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * A data set of bars.
 */
public interface IBarDataSet {

    List<BarEntry> getEntries();
}
