// Stand-in for MPAndroidChart's LineChart: draws the first data set as plain points.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import java.util.Collections;
import java.util.List;

/**
 * Line chart holding line data.
 */
public class LineChart extends BarLineChartBase<LineData> {

    private float extraRightOffset;
    private boolean dragEnabled;
    private boolean scaleEnabled;
    private float visibleXRangeMaximum;
    private float viewX;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /**
     * Stored only; every entry stays on screen, whereas MPAndroidChart shows at most this x span
     * and lets the rest scroll.
     */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
    }

    /** Moves the view to x; the stand-in always shows every entry. */
    public void moveViewToX(float x) {
        viewX = x;
    }

    @Override
    List<? extends Entry> entries() {
        LineData data = getData();
        return data == null || data.getDataSetCount() == 0 ? Collections.<Entry>emptyList() : data.getDataSetByIndex(0).getEntries();
    }
}
