/*
 * Checks ReportDetailActivity under Robolectric against rows saved straight into
 * PedometerDatabase. Each test saves hourly rows on dates counted from today and opens the
 * activity with a type extra for a week, day or month. It then reads the label, totals, bars and
 * left axis maximum as it clicks value modes and previous or next. bar finds bars by exact x, so a
 * missing day or hour fails the test rather than reading 0.
 */
package com.miterix.pedometerapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.Utils.AppUtils;
import com.miterix.pedometerapplication.database.PedometerDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Report details: a week, day or month of steps; its totals, value modes, previous/next and back. */
@RunWith(RobolectricTestRunner.class)
public class ReportDetailActivityTest {

    /**
     * The activity is expected to show the rows saved through this instance.
     */
    private final PedometerDatabase database = new PedometerDatabase(RuntimeEnvironment.getApplication());
    private ReportDetailActivity activity;

    private static String format(Calendar c, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(c.getTime());
    }

    private static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return c;
    }

    private void save(Calendar c, int hour, int steps, double calories, double distance) {
        database.saveSteps(format(c, "yyyy-MM-dd"), hour, steps, calories, distance);
    }

    /**
     * Each call builds a fresh activity and replaces the field.
     */
    private void open(int type) {
        activity = Robolectric.buildActivity(ReportDetailActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private BarChart chart() {
        return activity.findViewById(R.id.chartWeek);
    }

    private List<? extends Entry> bars() {
        return chart().getData().getDataSetByIndex(0).getEntries();
    }

    private float axis() {
        return chart().getAxisLeft().getAxisMaximum();
    }

    /**
     * Exact float match: x is a day of week, hour or day of month, all whole numbers.
     */
    private float bar(float x) {
        for (Entry e : bars()) {
            if (e.getX() == x) {
                return e.getY();
            }
        }
        throw new AssertionError("no bar at " + x);
    }

    @Test
    public void weekShowsItsDaysTotalAverageAndEachValueMode() {
        Calendar monday = day(0);
        // Days back to Monday: Monday (2) goes back 0, Sunday (1) back 6, Saturday (7) back 5.
        monday.add(Calendar.DATE, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DATE, 6);
        Calendar before = (Calendar) monday.clone();
        before.add(Calendar.DATE, -1);
        save(monday, 8, 1000, 40.5, 0.8);
        save(monday, 9, 700, 30, 0.5);
        save(sunday, 10, 2400, 96, 1.9);
        // The Sunday just before the week must not count in it.
        save(before, 10, 5000, 200, 4);

        open(AppUtils.TYPE_ONE);
        assertEquals(format(monday, "MMM dd") + " - " + format(sunday, "MMM dd"), text(R.id.txtWeek));
        // 1000 + 700 + 2400 = 4100 over 7 days; integer division gives 585.
        assertEquals("4100 Steps", text(R.id.txtSteps));
        assertEquals("Daily Average: 585", text(R.id.txtDailyAvg));
        assertEquals(7, bars().size());
        // Monday's two hours add up to 1700; Tuesday has no rows but still gets a bar of 0.
        assertEquals(1700f, bar(Calendar.MONDAY), 0);
        assertEquals(2400f, bar(Calendar.SUNDAY), 0);
        assertEquals(0f, bar(Calendar.TUESDAY), 0);

        click(R.id.txtStepCalorie);
        // Calories of Monday's two rows: 40.5 + 30.
        assertEquals(70.5f, bar(Calendar.MONDAY), 0.001);
        click(R.id.txtStepDistance);
        assertEquals(1.9f, bar(Calendar.SUNDAY), 0.001);
        // The axis covers the best bar.
        assertEquals(2f, axis(), 0);
        // The time mode is expected to show steps divided by 85.
        click(R.id.txtStepTime);
        assertEquals(1700 / 85f, bar(Calendar.MONDAY), 0.001);
        click(R.id.txtStepCount);

        // Previous and next move by a week.
        click(R.id.imgPrev);
        Calendar lastMonday = (Calendar) monday.clone();
        lastMonday.add(Calendar.DATE, -7);
        // The week before ends on the Sunday saved as before, whose 5000 is its only row.
        assertEquals(format(lastMonday, "MMM dd") + " - " + format(before, "MMM dd"), text(R.id.txtWeek));
        assertEquals("5000 Steps", text(R.id.txtSteps));
        click(R.id.imgNext);
        assertEquals("4100 Steps", text(R.id.txtSteps));
    }

    @Test
    public void dayShowsItsHoursAndMovesByADayAndBackCloses() {
        save(day(0), 8, 1000, 40, 0.7);
        save(day(0), 14, 500, 20, 0.4);
        save(day(-1), 9, 300, 12, 0.2);
        save(day(-1), 15, 200, 8, 0.1);

        // Opened from the app, whose main screen has set up the ads.
        Robolectric.buildActivity(MainActivity.class).setup();
        open(AppUtils.TYPE_FIVE);
        assertEquals(format(day(0), "MMM dd"), text(R.id.txtWeek));
        assertEquals(View.GONE, activity.findViewById(R.id.txtDailyAvg).getVisibility());
        // A day has one bar per hour with a row, not 24.
        assertEquals(2, bars().size());
        assertEquals(1000f, bar(8), 0);
        click(R.id.txtStepDistance);
        assertEquals(0.7f, bar(8), 0.001);
        // Best distance 0.7 gives an axis top of 1.
        assertEquals(1f, axis(), 0);

        click(R.id.imgPrev);
        assertEquals(format(day(-1), "MMM dd"), text(R.id.txtWeek));
        assertEquals(2, bars().size());
        // The distance mode carries over to the previous day.
        assertEquals(0.2f, bar(9), 0.001);
        // The total is the shown day's sum of rows, whatever the value mode.
        assertEquals("500 Steps", text(R.id.txtSteps));
        click(R.id.imgNext);
        assertEquals(format(day(0), "MMM dd"), text(R.id.txtWeek));
        assertEquals(2, bars().size());
        assertEquals("1500 Steps", text(R.id.txtSteps));

        click(R.id.imgBack);
        // Back closes the screen by finishing the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void monthShowsEachDayAndAveragesOverItsOwnLength() {
        Calendar month = day(0);
        // Day 1 and day 2 of this month are always in it, whatever today is.
        month.set(Calendar.DATE, 1);
        save(month, 8, 3000, 120, 2.2);
        month.set(Calendar.DATE, 2);
        save(month, 8, 1000, 40, 0.7);

        open(AppUtils.TYPE_SIX);
        int days = month.getActualMaximum(Calendar.DATE);
        assertEquals(format(month, "MMM"), text(R.id.txtWeek));
        assertEquals(days, bars().size());
        assertEquals(3000f, bar(1), 0);
        assertEquals(1000f, bar(2), 0);
        assertEquals("4000 Steps", text(R.id.txtSteps));
        // The average divides by the month's own length, with integer division.
        assertEquals("Daily Average: " + 4000 / days, text(R.id.txtDailyAvg));

        // Back to the nearest month of another length than this one.
        int back = 0;
        // Steps back until a month of another length; at most two steps, since no three months in
        // a row share a length.
        while (month.getActualMaximum(Calendar.DATE) == days) {
            month.add(Calendar.MONTH, -1);
            click(R.id.imgPrev);
            back++;
        }
        int otherDays = month.getActualMaximum(Calendar.DATE);
        month.set(Calendar.DATE, 1);
        // These rows are saved after the month is shown; the mode click below makes the activity
        // read them.
        save(month, 8, 6000, 240, 4.4);
        month.set(Calendar.DATE, otherDays);
        save(month, 8, 200, 8, 0.1);
        click(R.id.txtStepDistance);
        assertEquals(format(month, "MMM"), text(R.id.txtWeek));
        assertEquals(otherDays, bars().size());
        assertEquals(0.1f, bar(otherDays), 0.001);
        // Best distance 4.4 gives an axis top of 5.
        assertEquals(5f, axis(), 0);
        assertEquals("6200 Steps", text(R.id.txtSteps));
        assertEquals("Daily Average: " + 6200 / otherDays, text(R.id.txtDailyAvg));

        for (int i = 0; i < back; i++) {
            // As many nexts as prevs return to this month.
            click(R.id.imgNext);
        }
        assertEquals("4000 Steps", text(R.id.txtSteps));
    }

    @Test
    public void dayAndWeekKeepTheirYearPastNewYear() {
        // Every day of next January has 100 steps at hour 9.
        Calendar nextYear = day(0);
        nextYear.add(Calendar.YEAR, 1);
        nextYear.set(Calendar.MONTH, Calendar.JANUARY);
        for (int d = 1; d <= 31; d++) {
            nextYear.set(Calendar.DATE, d);
            save(nextYear, 9, 100, 4, 0.1);
        }

        open(AppUtils.TYPE_FIVE);
        // do-while so that a start on Jan 01 still moves on to next year's Jan 01, since labels
        // carry no year.
        do {
            click(R.id.imgNext);
        } while (!text(R.id.txtWeek).equals("Jan 01"));
        click(R.id.imgNext);
        click(R.id.txtStepCount);
        // A bar at hour 9 shows the day is next year's Jan 02, not this year's.
        assertEquals("Jan 02", text(R.id.txtWeek));
        assertEquals(100f, bar(9), 0);

        open(AppUtils.TYPE_ONE);
        String label;
        do {
            label = text(R.id.txtWeek);
            click(R.id.imgNext);
        } while (!(label.startsWith("Dec") && text(R.id.txtWeek).startsWith("Jan")));
        click(R.id.imgNext);
        assertEquals("700 Steps", text(R.id.txtSteps));
        // A value mode switch keeps the week, and the next click goes on from it.
        click(R.id.txtStepCount);
        // The following week still lies inside next January.
        click(R.id.imgNext);
        assertEquals("700 Steps", text(R.id.txtSteps));
    }
}
