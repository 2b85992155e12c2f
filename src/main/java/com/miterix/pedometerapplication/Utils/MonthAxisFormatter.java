/*
 * Labels month chart x values by building a d/MM/yyyy date from the day and the stored month and
 * year, then reformatting it with AppUtils.
 */
package com.miterix.pedometerapplication.Utils;

/**
 * Formatter for month charts: x is a day of the given month and year and becomes a short date.
 */
public final class MonthAxisFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {

    private com.github.mikephil.charting.charts.BarLineChartBase<?> chart;
    private String month;
    private String year;

    /**
     * @param month the month as "MM"
     * @param year  the year as "yyyy"
     */
    public MonthAxisFormatter(com.github.mikephil.charting.charts.BarLineChartBase<?> chart, String month, String year) {
        this.chart = chart;
        this.month = month;
        this.year = year;
    }

    /** For example 5 with month "03" gives "05 Mar". */
    @Override
    public String getFormattedValue(float value) {
        // The int cast truncates x, so 5.9 labels as day 5.
        return AppUtils.reformatDate((int) value + "/" + month + "/" + year, "d/MM/yyyy", "dd MMM");
    }
}
