/*
 * Labels the x axis of a week bar chart: the chart library calls getFormattedValue for each axis
 * value and the text comes from AppUtils.
 */
package com.miterix.pedometerapplication.Utils;

/**
 * Formatter for week charts: x is a Calendar.DAY_OF_WEEK value (1 = Sunday) and becomes the
 * day's short name, or "Today".
 */
public final class WeekAxisFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {

    private com.github.mikephil.charting.charts.BarLineChartBase<?> chart;

    public WeekAxisFormatter(com.github.mikephil.charting.charts.BarLineChartBase<?> chart) {
        this.chart = chart;
    }

    /** For example 2 gives "Mon", unless today is a Monday, when it gives "Today". */
    @Override
    public String getFormattedValue(float value) {
        // The cast drops the fraction, so an x of 2.9 is read as day 2.
        return AppUtils.getDayNameOrToday((int) value);
    }
}
