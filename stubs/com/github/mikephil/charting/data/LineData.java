// Stand-in for MPAndroidChart's LineData: holds the line data sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a line chart.
 */
public class LineData {

    private final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = new ArrayList<>(dataSets);
    }

    /** Number of data sets. */
    public int getDataSetCount() {
        return dataSets.size();
    }

    /** The data set at index. */
    public ILineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /** Data changed; nothing is cached here, so nothing is recomputed. */
    public void notifyDataChanged() {
    }
}
