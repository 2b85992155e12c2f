// Stand-in for MPAndroidChart's YAxis: keeps the settings handed to it; the chart reads the
// axis maximum.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/**
 * A y axis of a chart (left or right).
 */
public class YAxis {

    /** A colour (grid or axis line). */
    public int d;
    /** Another colour (axis line or grid). */
    public int b;

    private boolean enabled = true;
    private boolean drawGridLines = true;
    private float axisMinimum;
    private float axisMaximum;
    private int labelCount;
    private int textColor;
    private Typeface typeface;

    /** Turns the grid lines off. */
    public void a() {
        drawGridLines = false;
    }

    /** Axis minimum. */
    public void a(float minimum) {
        // Stored only; the chart's y range always starts at 0 here, while MPAndroidChart starts
        // the axis at this value.
        axisMinimum = minimum;
    }

    /** Label count. */
    public void a(int count) {
        labelCount = count;
    }

    /** Label count, the other way the code sets it. */
    public void b(int count) {
        labelCount = count;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /** Axis maximum (the top of the chart); 0 until set. */
    public void setAxisMaximum(float maximum) {
        axisMaximum = maximum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    /** Label text colour. */
    public void setTextColor(int color) {
        textColor = color;
    }

    /** Turns the axis off. */
    public void y() {
        enabled = false;
    }

    /** A no-argument option whose meaning the code does not show; nothing here depends on it. */
    public void c() {
    }

    /** As c(). */
    public void g() {
    }

    /** As c(). */
    public void C() {
    }
}
