// Stand-in for MPAndroidChart's XAxis (called c.i): keeps the settings handed to it, the label formatter
// among them.
package com.github.mikephil.charting.c;

import android.graphics.Typeface;

import com.github.mikephil.charting.e.d;

/**
 * The x axis of a chart.
 */
public class i {

    /** Label position; b is the bottom, the only one the code sets. */
    public enum a_2 { b }

    /** Label position. */
    public a_2 O;
    /** A colour (grid or axis line). */
    public int d;
    /** Another colour (axis line or grid). */
    public int b;

    private boolean drawGridLines = true;
    private float granularity;
    private int labelCount;
    private int textColor;
    private Typeface typeface;
    private d valueFormatter;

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

    public void a(Typeface typeface) {
        this.typeface = typeface;
    }

    public void a(d formatter) {
        valueFormatter = formatter;
    }

    public d getValueFormatter() {
        return valueFormatter;
    }

    /** Label text colour. */
    public void d(int color) {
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
