// Stand-in for MPAndroidChart's IAxisValueFormatter (called e.d): turns an axis value into a label.
package com.github.mikephil.charting.e;

/**
 * Axis label formatter.
 */
public interface d {

    String a(float value);
}
