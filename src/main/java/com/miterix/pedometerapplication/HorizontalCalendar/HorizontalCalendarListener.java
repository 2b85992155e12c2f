/*
 * Callback given the day a HorizontalCalendar reports.
 */
package com.miterix.pedometerapplication.HorizontalCalendar;

import java.util.Date;

/**
 * Hears the day picked on a HorizontalCalendar.
 */
public interface HorizontalCalendarListener {
    void onDateSelected(Date date);
}
