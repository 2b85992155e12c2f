/*
 * Gathers the settings of a scrolling day strip in a builder, then hands them with a new calendar
 * object to the HorizontalCalendarView found in a root view. That view draws the cells and later
 * calls the calendar's listener. The listener is a plain field read at report time. Because the
 * first report is posted to run later on the UI thread, a listener assigned right after build() on
 * the same thread is already in place for the default day.
 */
package com.miterix.pedometerapplication.HorizontalCalendar;

import android.graphics.Color;
import android.view.View;

import java.util.Date;

/**
 * A strip of days shown in a HorizontalCalendarView. Built with {@link Builder}; the listener
 * hears the default day once the strip is shown, then each day the user taps.
 */
public class HorizontalCalendar {

    /**
     * Read afresh at every report rather than captured, so it may be set or replaced after
     * build(); while null, no reports are made.
     */
    public HorizontalCalendarListener listener;

    /**
     * Only Builder creates instances, so every calendar is bound to a view through build().
     */
    private HorizontalCalendar() {
    }

    /**
     * Collects the range, formats and colours, and fills the HorizontalCalendarView with id viewId
     * inside rootView.
     */
    public static class Builder {
        /**
         * Used only in build() to locate the view; the view with viewId must be a
         * HorizontalCalendarView.
         */
        private final View rootView;
        private final int viewId;
        /**
         * start and end have no defaults and must be set through range() before build(), since the
         * view reads both.
         */
        Date start;
        Date end;
        /**
         * Defaults to the moment the builder is made, that is, today.
         */
        Date selected = new Date();
        /**
         * How many cells share the visible width; the view treats values below 1 as 1.
         */
        int datesOnScreen = 5;
        /**
         * SimpleDateFormat patterns, applied per day in the default locale.
         */
        String topFormat = "EEE";
        String middleFormat = "dd";
        String bottomFormat = "MMM";
        String yearFormat = "yyyy";
        boolean showTop = true;
        boolean showBottom = true;
        int colorNormal = Color.LTGRAY;
        int colorSelected = Color.BLACK;

        public Builder(View rootView, int viewId) {
            this.rootView = rootView;
            this.viewId = viewId;
        }

        /**
         * Both ends are inclusive and only the calendar day counts, not the time; if end precedes
         * start, no cells are made.
         */
        public Builder range(Date start, Date end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder datesNumberOnScreen(int count) {
            datesOnScreen = count;
            return this;
        }

        public Builder formatTopText(String format) {
            topFormat = format;
            return this;
        }

        public Builder formatMiddleText(String format) {
            middleFormat = format;
            return this;
        }

        public Builder formatBottomText(String format) {
            bottomFormat = format;
            return this;
        }

        /** The format of the bottom text on 1 January, which marks the turn of the year. */
        public Builder formatYearText(String format) {
            yearFormat = format;
            return this;
        }

        public Builder showTopText(boolean show) {
            showTop = show;
            return this;
        }

        public Builder showBottomText(boolean show) {
            showBottom = show;
            return this;
        }

        public Builder textColorNormal(int color) {
            colorNormal = color;
            return this;
        }

        public Builder textColorSelected(int color) {
            colorSelected = color;
            return this;
        }

        public Builder defaultSelectedDate(Date date) {
            selected = date;
            return this;
        }

        /**
         * The builder itself becomes the view's config and stays referenced, so later changes to
         * it affect the view's next measure and recolouring.
         */
        public HorizontalCalendar build() {
            HorizontalCalendar calendar = new HorizontalCalendar();
            HorizontalCalendarView view = rootView.findViewById(viewId);
            view.show(calendar, this);
            return calendar;
        }
    }
}
