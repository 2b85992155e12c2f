/*
 * Fills a horizontal scroller with one vertical cell of three date texts per day of the configured
 * range, and keeps a single selected cell coloured. show() must run before anything else: it
 * builds the cells, arms a one-time centring scroll that onLayout performs once the view has a
 * width, and posts the default-day report. onMeasure sets every cell to the view width divided by
 * the dates-on-screen count before the normal measure runs.
 */
package com.miterix.pedometerapplication.HorizontalCalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The scrolling row of day cells behind a HorizontalCalendar: each cell shows the top, middle and
 * bottom texts of its day, a set number of cells fill the width, and the selected cell uses the
 * selected text colour.
 */
public class HorizontalCalendarView extends HorizontalScrollView {

    /**
     * Sole child of the scroller; holds the day cells in date order.
     */
    private final LinearLayout row;
    /**
     * Null until show(); onMeasure skips resizing while it is null.
     */
    private HorizontalCalendar.Builder config;
    /**
     * Stays null when the default day lies outside the range.
     */
    private LinearLayout selectedCell;
    /**
     * Set by show() and cleared by the first layout with a width, so the strip centres on the
     * selection once and not on every later layout.
     */
    private boolean scrollToSelected;

    public HorizontalCalendarView(Context context) {
        this(context, null);
    }

    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        addView(row);
    }

    /**
     * Builds one cell per day from the start to the end day, selects the default day and, once
     * the strip is shown, reports it to the calendar's listener.
     */
    void show(HorizontalCalendar calendar, HorizontalCalendar.Builder config) {
        this.config = config;
        row.removeAllViews();
        selectedCell = null;
        // day walks forward through the range, while last and wanted are only compared by day.
        Calendar day = Calendar.getInstance();
        day.setTime(config.start);
        Calendar last = Calendar.getInstance();
        last.setTime(config.end);
        Calendar wanted = Calendar.getInstance();
        wanted.setTime(config.selected);
        // dayKey compares whole days, so an end time earlier in the day than the start time still
        // includes the end day. Example: start 30 Dec 2025, end 2 Jan 2026 gives keys 2025364 to
        // 2026002 and four cells.
        while (dayKey(day) <= dayKey(last)) {
            Date date = day.getTime();
            // On 1 January the bottom text uses the year format in place of the month format.
            boolean newYear = day.get(Calendar.DAY_OF_YEAR) == 1;
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            // The tag holds the Date the click listener reports; it keeps the start's time of day.
            cell.setTag(date);
            addText(cell, config.topFormat, date, config.showTop);
            addText(cell, config.middleFormat, date, true);
            addText(cell, newYear ? config.yearFormat : config.bottomFormat, date, config.showBottom);
            cell.setOnClickListener(v -> {
                select((LinearLayout) v);
                if (calendar.listener != null) {
                    calendar.listener.onDateSelected((Date) v.getTag());
                }
            });
            // Width 0 is only a placeholder that onMeasure overwrites.
            row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT));
            // Selection comes after the texts are added, because select recolours the cell's
            // existing children.
            if (dayKey(day) == dayKey(wanted)) {
                select(cell);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        scrollToSelected = true;
        requestLayout();
        // Posted, so it runs after the current call returns. It reports config.selected as given,
        // not a cell's tag, and it fires even when that day is outside the range.
        post(() -> {
            if (calendar.listener != null) {
                calendar.listener.onDateSelected(config.selected);
            }
        });
    }

    /**
     * Year times 1000 plus day of year (at most 366) orders days across years. For example, 5
     * March 2026 gives 2026064.
     */
    private static int dayKey(Calendar day) {
        return day.get(Calendar.YEAR) * 1000 + day.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Hidden texts are GONE and take no space, but they are still created, so each cell always has
     * three TextView children for setCellColor.
     */
    private void addText(LinearLayout cell, String format, Date date, boolean visible) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(new SimpleDateFormat(format, Locale.getDefault()).format(date));
        text.setTextColor(config.colorNormal);
        text.setVisibility(visible ? View.VISIBLE : View.GONE);
        cell.addView(text);
    }

    /**
     * Resets the previous cell to the normal colour first, so at most one cell shows the selected
     * colour.
     */
    private void select(LinearLayout cell) {
        if (selectedCell != null) {
            setCellColor(selectedCell, config.colorNormal);
        }
        selectedCell = cell;
        setCellColor(cell, config.colorSelected);
    }

    private static void setCellColor(LinearLayout cell, int color) {
        for (int i = 0; i < cell.getChildCount(); i++) {
            ((TextView) cell.getChildAt(i)).setTextColor(color);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (config != null) {
            // Each cell takes an equal share of the visible width.
            int cellWidth = MeasureSpec.getSize(widthMeasureSpec) / Math.max(1, config.datesOnScreen);
            // The params change before super.onMeasure, so this same pass uses it. Example: a
            // width of 1080 px with 5 dates gives 216 px cells.
            for (int i = 0; i < row.getChildCount(); i++) {
                row.getChildAt(i).getLayoutParams().width = cellWidth;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollToSelected && selectedCell != null && getWidth() > 0) {
            scrollToSelected = false;
            // Centres the selected cell. A cell at left 1080 and width 216 in a 1080 px view
            // scrolls to 1080 - 432 = 648; HorizontalScrollView clamps values past either end,
            // such as the negative result for the first cell.
            scrollTo(selectedCell.getLeft() - (getWidth() - selectedCell.getWidth()) / 2, 0);
        }
    }
}
