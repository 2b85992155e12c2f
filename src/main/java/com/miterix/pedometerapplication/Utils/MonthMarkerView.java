/*
 * Fills a chart marker with the highlighted entry's date in the given month and its value, and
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
 * Marker for the month bar chart: shows the tapped bar's date and its value.
 */
public final class MonthMarkerView extends MarkerView {

    private TextView contentText;
    private String month;
    private String year;

    /**
     * @param month the month as "MM"
     * @param year  the year as "yyyy"
     */
    public MonthMarkerView(Context context, String month, String year) {
        // The marker layout must contain a TextView with id tvContent, which is looked up once
        // here.
        super(context, R.layout.custom_marker_view);
        this.month = month;
        this.year = year;
        contentText = findViewById(R.id.tvContent);
    }

    /** For example a bar at x 5 with 4200 steps in month "03" of 2026 shows "05/03/2026\n4200". */
    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        // x is truncated to a whole day before parsing, as in MonthAxisFormatter.
        String date = AppUtils.reformatDate((int) entry.getX() + "/" + month + "/" + year, "d/MM/yyyy", "dd/MM/yyyy");
        // The pattern 0.## keeps at most two decimals and drops trailing zeros, so 4200.0 shows as
        // 4200.
        contentText.setText(date + "\n" + new DecimalFormat("0.##").format(entry.getY()));
        // The text is set before super.refreshContent, which lays the marker out again to fit its
        // new content.
        super.refreshContent(entry, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Centred above the highlighted bar, as in CustomMarkerView.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
