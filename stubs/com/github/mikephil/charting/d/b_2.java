// Stand-in for MPAndroidChart's BarDataSet (called d.b_2): keeps its bars.
package com.github.mikephil.charting.d;

import java.util.List;

/**
 * A set of bars.
 */
public class b_2 implements com.github.mikephil.charting.g.b.a_2 {

    /** An int setting the code sets to 0 (a colour or alpha). */
    public int a;

    private List<c> values;

    public b_2(List<c> values, String label) {
        this.values = values;
    }

    /** Replaces the bars. */
    public void a(List<c> values) {
        this.values = values;
    }

    @Override
    public List<c> getEntries() {
        return values;
    }

    /** A no-argument option whose meaning the code does not show; nothing here depends on it. */
    public void k() {
    }

    /** As k(). */
    public void w() {
    }
}
