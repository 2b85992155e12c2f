// Stand-in for MPAndroidChart's MarkerView: a RelativeLayout holding the inflated layout, which the chart
// draws above the entry a tap highlights.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Marker shown by a chart for a highlighted entry.
 */
public class MarkerView extends RelativeLayout {

    private BarLineChartBase<?> chart;

    /** Inflates the given layout into this view. */
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(BarLineChartBase<?> chart) {
        this.chart = chart;
    }

    /** Measures and lays the marker out; subclasses set their content first, then call this. */
    public void refreshContent(Entry entry, Highlight highlight) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Where the marker is drawn relative to the highlighted point. */
    public MPPointF getOffset() {
        return new MPPointF(0, 0);
    }
}
