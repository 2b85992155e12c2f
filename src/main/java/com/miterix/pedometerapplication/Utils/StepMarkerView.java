/*
 * Fills a chart marker with a week-day or hour label for the highlighted entry plus its value, and
 * places the marker centred above the point.
 */
package com.miterix.pedometerapplication.Utils;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.miterix.pedometer.R;

import java.text.DecimalFormat;

/**
 * Marker for the week and hourly bar charts: shows the tapped bar's day name (week) or hour,
 * and its value.
 */
public final class StepMarkerView extends MarkerView {

    private TextView contentText;
    private boolean isWeek;

    /**
     * @param isWeek true when x is a Calendar.DAY_OF_WEEK value, false when it is an hour
     */
    public StepMarkerView(Context context, boolean isWeek) {
        super(context, R.layout.custom_marker_view);
        this.isWeek = isWeek;
        contentText = findViewById(R.id.tvContent);
    }

    /** For example a week bar at x 2 with 4200 steps shows "Mon\n4200". */
    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        // Week labels come from AppUtils.getDayNameOrToday with x truncated; hour labels come from
        // a new HourValueFormatter built with null on every refresh.
        String label = isWeek ? AppUtils.getDayNameOrToday((int) entry.getX()) : new HourValueFormatter(null).getFormattedValue(entry.getX());
        // Formatting the value with 0.## gives at most two decimals without trailing zeros.
        contentText.setText(label + "\n" + new DecimalFormat("0.##").format(entry.getY()));
        super.refreshContent(entry, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Centred above the highlighted bar, as in CustomMarkerView.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
