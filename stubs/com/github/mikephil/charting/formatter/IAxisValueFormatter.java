// Stand-in for MPAndroidChart's IAxisValueFormatter: turns an axis value into a label.
package com.github.mikephil.charting.formatter;

/**
 * Axis label formatter.
 */
public interface IAxisValueFormatter {

    /**
     * MPAndroidChart's version also takes the axis.
     */
    String getFormattedValue(float value);
}
