// Stand-in for MPAndroidChart's BarDataSet: keeps its bars.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * A set of bars.
 */
public class BarDataSet implements IBarDataSet {

    /** An int setting the code sets to 0 (a colour or alpha). */
    public int a;

    private List<BarEntry> values;

    /**
     * The label is dropped here; MPAndroidChart keeps it for the legend.
     */
    public BarDataSet(List<BarEntry> values, String label) {
        this.values = values;
    }

    /** Replaces the bars. */
    public void setValues(List<BarEntry> values) {
        this.values = values;
    }

    @Override
    public List<BarEntry> getEntries() {
        return values;
    }

    /** A no-argument option whose meaning the code does not show; nothing here depends on it. */
    public void k() {
    }

    /** As k(). */
    public void w() {
    }
}
