/*
 * Chart marker bubble that appears when an entry is highlighted. It shows the date that the
 * entry's x value stands for, as a day offset handled by AppUtils.dayOffsetToDateString, and below
 * that the entry's y value or a candle's high. The bubble is drawn centered above the touched
 * point.
 */
package com.miterix.pedometerapplication.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.miterix.pedometer.R;

/**
 * Custom implementation of the MarkerView.
 */
public final class CustomMarkerView extends MarkerView {

    private TextView contentText;
    LinearLayout mainLayout;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     */
    public CustomMarkerView(Context context) {
        super(context, R.layout.custom_marker_view);
        mainLayout = findViewById(R.id.Linear_main);
        contentText = findViewById(R.id.tvContent);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        // Candle entries show their high instead of y. Both branches format x, strip every '.',
        // parse it back to a float and turn it into a date string.
        if (entry instanceof com.github.mikephil.charting.data.CandleEntry) {
            com.github.mikephil.charting.data.CandleEntry barEntry = (com.github.mikephil.charting.data.CandleEntry) entry;
            String stars = com.github.mikephil.charting.utils.Utils.formatNumber(barEntry.getHigh()).replace(".", "");
            String date = com.github.mikephil.charting.utils.Utils.formatNumber(barEntry.getX()).replace(".", "");
            contentText.setText(AppUtils.dayOffsetToDateString(Float.parseFloat(date)) + "\n" + stars);
            Logger.log("tvContent", "tvContent --> " + AppUtils.dayOffsetToDateString(Float.parseFloat(date)) + "\n" + stars);

        } else {
            String stars = com.github.mikephil.charting.utils.Utils.formatNumber(entry.getY()).replace(".", "");
            String date = com.github.mikephil.charting.utils.Utils.formatNumber(entry.getX()).replace(".", "");
            contentText.setText(AppUtils.dayOffsetToDateString(Float.parseFloat(date)) + "\n" + stars);
            Logger.log("tvContent", "tvContent --> " + AppUtils.dayOffsetToDateString(Float.parseFloat(date)) + "\n" + stars);

        }
        // Called after the text is set because the base marker measures and lays itself out here,
        // so the bubble size follows the new content.
        super.refreshContent(entry, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Moves left by half the width and up by the full height, which centers the marker above
        // the point. getWidth() / 2 uses integer division.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
