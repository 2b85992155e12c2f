// Stand-in for MPAndroidChart's BarChart: draws the first data set as plain bars of the data's bar width.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;

import java.util.Collections;
import java.util.List;

/**
 * Bar chart holding bar data.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private int maxVisibleValueCount;
    private boolean doubleTapToZoomEnabled;
    private boolean scaleXEnabled;
    private boolean scaleYEnabled;
    private boolean drawBarShadow;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /**
     * Stored only; no zoom ever happens here, unlike MPAndroidChart.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    /**
     * Stored only; no bar shadow is drawn here, unlike MPAndroidChart.
     */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    /** A no-argument option whose meaning the code does not show; nothing here depends on it. */
    public void j() {
    }

    @Override
    List<? extends Entry> entries() {
        BarData data = getData();
        return data == null || data.getDataSetCount() == 0 ? Collections.<Entry>emptyList() : data.getDataSetByIndex(0).getEntries();
    }

    @Override
    float barWidth() {
        return getData() == null ? 0 : getData().getBarWidth();
    }
}
