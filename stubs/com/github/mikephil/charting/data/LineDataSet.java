// Stand-in for MPAndroidChart's LineDataSet: keeps its points and the style handed to it.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of line points.
 */
public class LineDataSet implements ILineDataSet {

    /** A size the code sets to 0. */
    public float k;

    private List<Integer> colors = new ArrayList<>();
    private float lineWidth;
    private float circleRadius;
    private boolean drawCircleHole = true;
    private Legend.LegendForm form;
    private List<Entry> values;
    private Typeface valueTypeface;

    /**
     * The label is dropped here; MPAndroidChart keeps it for the legend.
     */
    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
    }

    /** Replaces the points. */
    public void setValues(List<Entry> values) {
        this.values = values;
    }

    @Override
    public List<Entry> getEntries() {
        return values;
    }

    /** Typeface of the values. */
    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    /** Makes the colours this one colour. */
    public void setColor(int color) {
        // Stored only; the chart draws in its own fixed colour, unlike MPAndroidChart, which draws
        // the line in this colour.
        if (colors == null)
            colors = new ArrayList<>();
        colors.clear();
        colors.add(Integer.valueOf(color));
    }

    /** Line width in pixels. */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    /** Circle radius in pixels. */
    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    /** Whether circles have a hole. */
    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    /** Legend form. */
    public void setForm(Legend.LegendForm form) {
        this.form = form;
    }

    /** A no-argument option whose meaning the code does not show; nothing here depends on it. */
    public void k() {
    }

    /** As k(). */
    public void p() {
    }

    /** As k(). */
    public void w() {
    }

    /** As k(). */
    public void y() {
    }
}
