// Stand-in for MPAndroidChart's LineDataSet (called d.m): keeps its points and the style handed to it.
package com.github.mikephil.charting.d;

import android.graphics.Typeface;

import com.github.mikephil.charting.g.b.e;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of line points.
 */
public class m implements e {

    /** Colours. */
    public List<Integer> a = new ArrayList<>();
    /** Line width in pixels. */
    public float y;
    /** Circle radius in pixels. */
    public float v;
    /** Whether circles have a hole. */
    public boolean w = true;
    /** Legend form. */
    public com.github.mikephil.charting.c.e.b_2 j_3;
    /** A size the code sets to 0. */
    public float k;

    private List<k> values;
    private Typeface valueTypeface;

    public m(List<k> values, String label) {
        this.values = values;
    }

    /** Replaces the points. */
    public void a(List<k> values) {
        this.values = values;
    }

    @Override
    public List<k> getEntries() {
        return values;
    }

    /** Typeface of the values. */
    public void a(Typeface typeface) {
        valueTypeface = typeface;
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
