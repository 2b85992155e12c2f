// Stand-in for MPAndroidChart's BarData: holds the bar data sets and the bar width.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a bar chart.
 */
public class BarData {

    /** Bar width in x units. */
    private float barWidth = 0.85f;

    private final List<IBarDataSet> dataSets;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = new ArrayList<>(dataSets);
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    /** Number of data sets. */
    public int getDataSetCount() {
        return dataSets.size();
    }

    /** The data set at index. */
    public IBarDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /** Data changed; nothing is cached here, so nothing is recomputed. */
    public void notifyDataChanged() {
    }

    /** Removes every data set. */
    public void clearValues() {
        dataSets.clear();
    }
}
