/*
 * Axis label formatter that turns a chart value holding an hour of the day into a 12-hour label
 * such as "09:00 am".
 */
package com.miterix.pedometerapplication.Utils;

/**
 * Formatter that gets charted hours and converts
 * them to the corresponding time.
 *
 */
public final class HourValueFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {

    private com.github.mikephil.charting.charts.BarLineChartBase<?> chart;

    /**
     * Constructor.
     *
     * @param chart the chart where the value will be formatted
     */
    public HourValueFormatter(com.github.mikephil.charting.charts.BarLineChartBase<?> chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value) {
        StringBuilder time = new StringBuilder();
        // Fractions are dropped, so 13.7 becomes hour 13 and gives "01:00 pm". Hour 0 gives "00:00
        // am", 12 gives "12:00 pm" and 23 gives "11:00 pm".
        int hour = (int) value;
        if (hour <= 9) {
            time = time.append("0").append(hour).append(":00 am");
        } else if (hour > 9 && hour < 12) {
            time = time.append(hour).append(":00 am");
        } else if (hour == 12) {
            time = time.append(hour).append(":00 pm");
        } else {
            hour = hour - 12;
            if (hour < 10) {
                time = time.append("0").append(hour).append(":00 pm");
            } else {
                time = time.append(hour).append(":00 pm");
            }
        }
        return "" + time;
    }
}
