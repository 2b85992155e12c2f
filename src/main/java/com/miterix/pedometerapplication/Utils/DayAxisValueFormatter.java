/*
 * Labels chart x values as dates by delegating to AppUtils.dayOffsetToDateString.
 */
package com.miterix.pedometerapplication.Utils;

/**
 * Formatter for the weight chart: x is the number of days after 31/12/2015 and becomes
 * "day/month/year".
 */
public final class DayAxisValueFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {

    private com.github.mikephil.charting.charts.BarLineChartBase<?> chart;

    public DayAxisValueFormatter(com.github.mikephil.charting.charts.BarLineChartBase<?> chart) {
        this.chart = chart;
    }

    /** For example 32 gives "1/2/2016". */
    @Override
    public String getFormattedValue(float value) {
        // The float is passed on as it is.
        return AppUtils.dayOffsetToDateString(value);
    }
}
