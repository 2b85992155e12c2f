/*
 * Seeds step rows and a goal, opens the Report entry of MainActivity and reads the week,
 * today-by-hour and month bar charts. For each it checks the bars, the axis top, the axis labels
 * and the marker a tap brings up. A second test clicks the three more links and reads the started
 * detail intents, then fires the controller's dismiss listener.
 */
package com.miterix.pedometerapplication.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.MainActivity;
import com.miterix.pedometerapplication.ReportDetailActivity;
import com.miterix.pedometerapplication.database.PedometerDatabase;
import com.miterix.pedometerapplication.preferences.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Report screen (menu entry 3): the three charts from the step rows, the goal, and the "more" links. */
@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {

    private MainActivity activity;

    private View openReport() {
        // Entry 3 is the Report screen; idling finishes the fragment transaction before its view
        // is read.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onValueSet(3);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static List<? extends Entry> bars(BarChart chart) {
        return chart.getData().getDataSetByIndex(0).getEntries();
    }

    private static float bar(BarChart chart, float x) {
        for (Entry e : bars(chart)) {
            if (e.getX() == x) {
                return e.getY();
            }
        }
        // Fails outright when no bar has that x, rather than reading a default.
        throw new AssertionError("no bar at " + x);
    }

    /** Taps the bar at x and returns the marker's text. */
    private static String tap(BarChart chart, float x, float first, float last) {
        // Aims at the middle of a slot, with the width split evenly from first to last. For
        // example, the week's bar at dow 3 is hit at 2.5/7 of the width.
        float px = (x - first + 0.5f) / (last - first + 1) * chart.getWidth();
        chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, 5, 0));
        return ((TextView) chart.getMarker().findViewById(R.id.tvContent)).getText().toString();
    }

    @Test
    public void chartsShowThisWeekTodayAndThisMonthAgainstTheGoal() {
        Calendar today = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        // A day of this month at least 13 days away, so outside this week.
        other.set(Calendar.DATE, today.get(Calendar.DATE) <= 15 ? today.getActualMaximum(Calendar.DATE) : 1);
        SimpleDateFormat db = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        PedometerDatabase database = new PedometerDatabase(RuntimeEnvironment.getApplication());
        // Two rows today, at hours 8 and 14 with 2500 and 3000 steps. Their sum, 5500, is today's
        // bar in both the week and the month chart.
        database.saveSteps(db.format(today.getTime()), 8, 2500, 100, 1.9);
        database.saveSteps(db.format(today.getTime()), 14, 3000, 120, 2.3);
        database.saveSteps(db.format(other.getTime()), 10, 9000, 360, 6.8);
        new UserPreferences(RuntimeEnvironment.getApplication()).setGoalStepCount(6000);

        View view = openReport();
        BarChart week = view.findViewById(R.id.chartWeek);
        BarChart time = view.findViewById(R.id.chartTime);
        BarChart month = view.findViewById(R.id.chartMonth);
        int dow = today.get(Calendar.DAY_OF_WEEK);
        int dom = today.get(Calendar.DATE);

        // Week: one bar per weekday, the day's rows summed; the best day (5500) is under the goal.
        assertEquals(7, bars(week).size());
        assertEquals(5500f, bar(week, dow), 0);
        // A weekday next to today has no rows. On Sunday, which Calendar numbers 1, Monday is used
        // since there is no day before it.
        assertEquals(0f, bar(week, dow == 1 ? 2 : dow - 1), 0);
        // With every day under the 6000 goal, the axis tops at the goal.
        assertEquals(6000f, week.getAxisLeft().getAxisMaximum(), 0);
        assertEquals("Today", week.getXAxis().getValueFormatter().getFormattedValue(dow));
        assertEquals("Today\n5500", tap(week, dow, 1, 7));

        // Today by hour: the axis tops at the busiest hour.
        assertEquals(2, bars(time).size());
        assertEquals(3000f, bar(time, 14), 0);
        assertEquals(3000f, time.getAxisLeft().getAxisMaximum(), 0);
        // Hours are labelled in 12-hour form, and the tap assumes slots from hour 8 to hour 14.
        assertEquals("02:00 pm\n3000", tap(time, 14, 8, 14));

        // Month: one bar per day of the month; the best day (9000) is over the goal.
        int days = today.getActualMaximum(Calendar.DATE);
        assertEquals(days, bars(month).size());
        assertEquals(5500f, bar(month, dom), 0);
        assertEquals(9000f, bar(month, other.get(Calendar.DATE)), 0);
        // Here the 9000 day beats the goal, so it sets the top.
        assertEquals(9000f, month.getAxisLeft().getAxisMaximum(), 0);
        // Axis labels give the day and short month; the marker gives the full date.
        assertEquals(new SimpleDateFormat("dd MMM", Locale.ENGLISH).format(today.getTime()),
                month.getXAxis().getValueFormatter().getFormattedValue(dom));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(today.getTime()) + "\n5500",
                tap(month, dom, 1, days));

        assertEquals("6000", ((TextView) view.findViewById(R.id.txtGoalSteps)).getText().toString());
        assertEquals("6000", ((TextView) view.findViewById(R.id.txtGoalStepsMonth)).getText().toString());
    }

    @Test
    public void moreLinksOpenTheDetailOfWeekDayAndMonth() {
        View view = openReport();
        int[] links = {R.id.txtWeekMore, R.id.txtMoreTime, R.id.txtMonthMore};
        // The week, day and month links send types 1, 5 and 6.
        int[] types = {1, 5, 6};
        for (int i = 0; i < links.length; i++) {
            view.findViewById(links[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(ReportDetailActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(types[i], started.getIntExtra("type", 0));
        }

        // When an interstitial closes, the controller's dismiss listener opens the last chosen detail.
        MainActivity.adHelper.dismissListener.onAdDismissed();
        assertEquals(6, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
    }
}
