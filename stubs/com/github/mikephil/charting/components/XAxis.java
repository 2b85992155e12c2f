// Stand-in for MPAndroidChart's XAxis: keeps the settings handed to it, the label formatter
// among them.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * The x axis of a chart.
 */
public class XAxis {

    /** Label position; BOTTOM is the only one the code sets. */
    public enum XAxisPosition { BOTTOM }

    /** A colour (grid or axis line). */
    public int d;
    /** Another colour (axis line or grid). */
    public int b;

    private boolean drawGridLines = true;
    private float granularity;
    private int labelCount;
    private XAxisPosition position;
    private int textColor;
    private Typeface typeface;
    private IAxisValueFormatter valueFormatter;

    /** Turns the grid lines off. */
    public void a() {
        drawGridLines = false;
    }

    public void a(float granularity) {
        this.granularity = granularity;
    }

    /** Label count. */
    public void a(int count) {
        labelCount = count;
    }

    /** Label count, the other way the code sets it. */
    public void b(int count) {
        labelCount = count;
    }

    /** Label position. */
    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Stored and returned only; no labels are drawn here, whereas MPAndroidChart formats each x
     * label with it.
     */
    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** Label text colour. */
    public void setTextColor(int color) {
        textColor = color;
    }

    /** A no-argument option whose meaning the code does not show; nothing here depends on it. */
    public void e() {
    }

    /** As e(). */
    public void k() {
    }

    /** As e(). */
    public void m() {
    }
}
