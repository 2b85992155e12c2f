/*
 * Shows a bar chart of stored pedometer rows for one day, week or month, chosen by the "type"
 * extra. The user can page backward and forward through periods and switch the plotted value
 * between steps, calories, distance and step count divided by 85.0. onCreate picks the period,
 * seeds startDate (and endDate or a month end string), then calls showDayChart, showWeekChart or
 * showMonthChart. The prev, next and mode handlers clear the chart with resetChart, rebuild the
 * period strings from startDate and the label text, and call the same show method again. The show
 * methods share the chart, the total and average labels and stepMode, and reuse the chart's first
 * data set once it exists. Banner, native and interstitial ads go through the static AdController
 * held by MainActivity, which calls back into this activity.
 */
package com.miterix.pedometerapplication;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.Utils.AppUtils;
import com.miterix.pedometerapplication.Utils.HourValueFormatter;
import com.miterix.pedometerapplication.Utils.Logger;
import com.miterix.pedometerapplication.Utils.MonthAxisFormatter;
import com.miterix.pedometerapplication.Utils.MonthMarkerView;
import com.miterix.pedometerapplication.Utils.StepMarkerView;
import com.miterix.pedometerapplication.Utils.WeekAxisFormatter;
import com.miterix.pedometerapplication.ads.AdCallback;
import com.miterix.pedometerapplication.ads.AdController;
import com.miterix.pedometerapplication.ads.AdDismissListener;
import com.miterix.pedometerapplication.ads.BannerAdListener;
import com.miterix.pedometerapplication.database.PedometerDatabase;
import com.miterix.pedometerapplication.model.Steps;
import com.miterix.pedometerapplication.preferences.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ReportDetailActivity extends AppCompatActivity implements BannerAdListener, AdDismissListener, AdCallback, ActionListener {


    /*Variable*/
    private int reportType;

    /**
     * Holds dd/MM/yyyy in the week types and the shown day in TYPE_FIVE, but yyyy-MM-dd in
     * TYPE_SIX; each branch parses it with its own pattern, so the two forms must not mix.
     */
    private String startDate;

    /**
     * Last day of the shown period: set in dd/MM/yyyy by formatWeekRange (six days after
     * startDate) for weeks, and in yyyy-MM-dd by onCreate for TYPE_SIX; the month paging handlers
     * build their own end string instead.
     */
    private String endDate;

    /**
     * Chooses which row field every chart plots: LEVEL_ONE steps, LEVEL_TWO calories, LEVEL_THREE
     * distance, LEVEL_FOUR step count divided by 85.0. Only the four click handlers change it, and
     * each one then redraws through refreshChart.
     */
    private int stepMode = AppUtils.LEVEL_ONE;

    /*Ui*/
    private BarChart chart;

    private TextView dateText;

    private TextView stepsText;

    private TextView dailyAvgText;

    /*Database*/
    private PedometerDatabase stepRepository;

    private UserPreferences settings;

    private FrameLayout adContainer;

    /**
     * Cleared by whichever of onAdFailedToLoad or onAdFailed runs first, so at most one fallback
     * ad is requested for this activity.
     */
    private boolean adPending = true;

    /**
     * Reads the report type, wires views and handlers, and draws the first chart with
     * isFromSetValue false so styleChart runs only once; the banner request comes last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);

        settings = new UserPreferences(this);
        stepRepository = new PedometerDatabase(this);

        Bundle bundle = getIntent().getExtras();
        // TYPE_FIVE selects the day chart, TYPE_SIX the month chart and TYPE_ONE to TYPE_FOUR the
        // week chart; the prev, next and mode handlers call resetChart, which needs the data this
        // first draw puts on the chart.
        reportType = bundle.getInt("type");


        Logger.log("sdasdasjkhdaj", " ---> " + reportType);
        /*Ui*/
        //Ad Container
        adContainer = (FrameLayout) findViewById(R.id.frameAd);

        chart = (BarChart) findViewById(R.id.chartWeek);
        dateText = (TextView) findViewById(R.id.txtWeek);

        /*Value selection*/
        TextView txtStepCount = (TextView) findViewById(R.id.txtStepCount);
        TextView txtStepCalorie = (TextView) findViewById(R.id.txtStepCalorie);
        TextView txtStepTime = (TextView) findViewById(R.id.txtStepTime);
        TextView txtStepDistance = (TextView) findViewById(R.id.txtStepDistance);

        // Each mode handler sets stepMode and redraws the current period without moving it.
        txtStepCount.setOnClickListener(view -> onStepClick(view));
        txtStepCalorie.setOnClickListener(view -> onCalorieClick(view));
        txtStepTime.setOnClickListener(view -> onTimeClick(view));
        txtStepDistance.setOnClickListener(view -> onDistanceClick(view));

        dailyAvgText = (TextView) findViewById(R.id.txtDailyAvg);

        stepsText = (TextView) findViewById(R.id.txtSteps);
        // Each chart overwrites this total with the steps of the rows it shows.
        stepsText.setText(settings.getStepCount() + " Steps");


        /*Date*/
        Calendar calendar = Calendar.getInstance();
        // Day mode hides the average label; the current date goes to showDayChart as a short date,
        // and that method stores it in startDate for paging.
        if (reportType == AppUtils.TYPE_FIVE) {
            dailyAvgText.setVisibility(View.GONE);
            dateText.setText(AppUtils.reformatDate(AppUtils.getCurrentDateTimeString(), this.getResources().getString(R.string.currentDateFormat), "MMM dd"));
            String toDate = AppUtils.toShortDate(AppUtils.getCurrentDateTimeString());
            showDayChart(toDate, false);
        } else if (reportType == AppUtils.TYPE_SIX) {
            dailyAvgText.setVisibility(View.VISIBLE);
            dateText.setText(AppUtils.reformatDate(AppUtils.getCurrentDateTimeString(), this.getResources().getString(R.string.currentDateFormat), "MMM"));
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("MM");
            // Builds the first and last day of the current month as yyyy-MM-dd; "MM" is
            // zero-padded and the last day is at least 28, so a 30-day month gives -01 and -30
            // with two-digit parts for the range query.
            startDate = cal.get(Calendar.YEAR) + "-" + format.format(cal.getTime()) + "-01";
            endDate = cal.get(Calendar.YEAR) + "-" + format.format(cal.getTime()) + "-" + cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            showMonthChart(startDate, endDate, false);
        } else if (reportType == AppUtils.TYPE_ONE || reportType == AppUtils.TYPE_TWO || reportType == AppUtils.TYPE_THREE || reportType == AppUtils.TYPE_FOUR) {
            dailyAvgText.setVisibility(View.VISIBLE);
            // Moves to Monday of the current Monday-to-Sunday week, whatever the locale's first
            // day of week, so a Sunday stays in the week that ends on it.
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            startDate = AppUtils.toShortDate(calendar.getTime().toString());
            dateText.setText(formatWeekRange(startDate));
            // formatWeekRange on the line before sets endDate to startDate plus six days, so it
            // must run first; both ends are then turned from dd/MM/yyyy into yyyy-MM-dd for the
            // range query.
            showWeekChart(AppUtils.reformatDate(startDate, "dd/MM/yyyy", "yyyy-MM-dd"), AppUtils.reformatDate(endDate, "dd/MM/yyyy", "yyyy-MM-dd"), false);

        }
        ImageView imgPrev = (ImageView) findViewById(R.id.imgPrev);
        ImageView imgNext = (ImageView) findViewById(R.id.imgNext);

        imgNext.setOnClickListener(view -> onNextClick(view));
        imgPrev.setOnClickListener(view -> onPrevClick(view));

        ImageView backBtn = (ImageView) findViewById(R.id.imgBack);
        backBtn.setOnClickListener(view -> onBackClick(view));


        // show ad
        if (MainActivity.adHelper == null) {
            // The controller is a static shared with MainActivity and is created here only when it
            // is still null; this activity then becomes its dismiss listener, so a dismissed
            // interstitial finishes this screen through onAdDismissed.
            MainActivity.adHelper = new AdController(this);
            MainActivity.adHelper.dismissListener = ReportDetailActivity.this;
        }
        MainActivity.adHelper.dismissListener = ReportDetailActivity.this;
        MainActivity.adHelper.showBannerAd(adContainer, this, this, 1);
    }

    /**
     * Plots seven slots for the rows stored between from and to (both yyyy-MM-dd), writes the
     * total and daily average labels, and fixes the left axis maximum. isFromSetValue is false
     * only for the first draw from onCreate, so styling is applied once.
     */
    private void showWeekChart(String from, String to, boolean isFromSetValue) {

        /*Step with values*/
        ArrayList<Steps> stepDB = stepRepository.getStepsBetween(from, to);

        // The marker is attached only when the range has rows.
        if (stepDB.size() > 0) {
            StepMarkerView mv = new StepMarkerView(this, true);
            mv.setChartView(chart); // For bounds control
            chart.setMarker(mv); // Set the marker to the chart
        }

        WeekAxisFormatter axisFormatter = new WeekAxisFormatter(chart);

        Typeface tfRegular = Typeface.createFromAsset(getAssets(), "fonts/lato_regular.ttf");
        chart.getXAxis().setValueFormatter(axisFormatter);
        chart.getXAxis().setTypeface(tfRegular);

        if (!isFromSetValue) {
            styleChart(chart);
        }

        chart.c(1500);

        // Gets exactly one entry per weekday slot, matched or zero, so the set always holds seven
        // entries.
        ArrayList<BarEntry> values1 = new ArrayList<>();

        int totalSteps = 0, dailyAvg;
        int maxValue = 0;

        // Slots 1 to 7 follow Calendar.DAY_OF_WEEK numbering, where Sunday is 1 and Monday 2. Each
        // row is matched by the weekday of its date; the first matching row fills a slot and any
        // later row for the same weekday is skipped by the break.
        for (int i = 1; i <= 7; i++) {

            /*Find correct weekday*/
            boolean isFind = false;

            for (int k = 0; k < stepDB.size(); k++) {
                Steps steps = stepDB.get(k);

                double current = 0;

                if (stepMode == AppUtils.LEVEL_ONE) {
                    current = steps.getStepCount();
                } else if (stepMode == AppUtils.LEVEL_TWO) {
                    current = steps.getCalories();
                } else if (stepMode == AppUtils.LEVEL_FOUR) {
                    current = (steps.getStepCount() / 85.0);
                } else if (stepMode == AppUtils.LEVEL_THREE) {
                    current = steps.getDistance();
                }

                // The maximum is taken over every row in the range, matched or not, and rounded
                // up to int, so a distance of 2.9 gives an axis maximum of 3.
                if (current > maxValue) {
                    maxValue = (int) Math.ceil(current);
                }

                Calendar cal = Calendar.getInstance();
                // Row dates are parsed as dd/MM/yyyy here, although the query above was given
                // yyyy-MM-dd bounds.
                cal.setTime(AppUtils.parseDateOrNull(steps.getDate(), "dd/MM/yyyy"));

                if (i == cal.get(Calendar.DAY_OF_WEEK)) {

                    /*Count*/
                    totalSteps += steps.getStepCount();
                    // The value keeps its fraction: 1750 / 85.0 plots as 20.58.
                    values1.add(new BarEntry(cal.get(Calendar.DAY_OF_WEEK), (float) current));
                    isFind = true;
                    break;
                }

            }

            if (!isFind) {
                values1.add(new BarEntry(i, 0f));
            }

        }


        // Integer division over all seven days, empty ones included, so 10000 steps gives 1428.
        // totalSteps sums step counts whatever stepMode plots.
        dailyAvg = totalSteps / 7;

        stepsText.setText(totalSteps + " Steps");
        dailyAvgText.setText("Daily Average: " + dailyAvg);

        BarDataSet set1;

        // Once the chart has data, the first set takes the new values in place; the first draw
        // builds a one-set BarData instead. Bar width is 0.3 on both paths.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values1);
            set1.a = 0;
            chart.getData().setBarWidth(0.3f);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            set1 = new BarDataSet(values1, "Data Set");

            set1.k();

            set1.w();
            set1.a = 0;

            ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            chart.setData(data);
            data.setBarWidth(0.3f);
        }

        // With no positive value in step mode the axis tops out at the user's step goal; in the
        // other modes it uses maxValue, even when that is 0.
        if (maxValue <= 0 && stepMode == AppUtils.LEVEL_ONE) {
            chart.getAxisLeft().setAxisMaximum(settings.getGoalStepCount());

        } else {
            chart.getAxisLeft().setAxisMaximum(maxValue);
        }
    }

    /**
     * Plots one bar per stored hourly row of the day given as dd/MM/yyyy, with the row's hour as
     * x, and writes the total label; this mode shows no daily average.
     */
    private void showDayChart(String from, boolean isFromSetValue) {
        // Storing the shown day here is what lets onPrevClick, onNextClick and refreshChart step
        // from it.
        startDate = from;
        ArrayList<Steps> stepDB = stepRepository.getHourlySteps(from);

        if (stepDB.size() > 0) {
            StepMarkerView mv = new StepMarkerView(this, false);
            mv.setChartView(chart); // For bounds control
            chart.setMarker(mv); // Set the marker to the chart
        }

        Typeface tfRegular = Typeface.createFromAsset(getAssets(), "fonts/lato_regular.ttf");

        XAxis xAxis = chart.getXAxis();

        if (stepDB.size() > 0) {
            if (stepDB.size() <= 4) {
                xAxis.b(4);
            } else {
                xAxis.a(5);
            }
        }

        if (!isFromSetValue) {
            styleChart(chart);
        }
        chart.c(1500);

        ArrayList<BarEntry> values1 = new ArrayList<>();

        int maxValue = 0, totalSteps = 0;

        /*Step Values*/
        if (stepDB.size() > 0) {
            values1.clear();
            for (int i = 0; i < stepDB.size(); i++) {
                Steps steps = stepDB.get(i);
                totalSteps += steps.getStepCount();

                // current starts as the step count, so a stepMode outside the four levels still
                // plots steps in the day and month charts.
                double current = steps.getStepCount();

                if (stepMode == AppUtils.LEVEL_ONE) {
                    current = steps.getStepCount();
                } else if (stepMode == AppUtils.LEVEL_TWO) {
                    current = steps.getCalories();
                } else if (stepMode == AppUtils.LEVEL_FOUR) {
                    current = (steps.getStepCount() / 85.0);
                } else if (stepMode == AppUtils.LEVEL_THREE) {
                    current = steps.getDistance();
                }

                if (current > maxValue) {
                    maxValue = (int) Math.ceil(current);
                }

                // x is the hour of the row; the value keeps its fraction.
                values1.add(new BarEntry(steps.getCurrentHour(), (float) current));
            }
        } else {

            // An empty day still gets three zero bars at hours 6, 12 and 18 instead of no entries,
            // and the total label shows 0.
            values1.clear();
            values1.add(new BarEntry(6f, 0f));
            values1.add(new BarEntry(12f, 0f));
            values1.add(new BarEntry(18f, 0f));

        }

        stepsText.setText(totalSteps + " Steps");

        HourValueFormatter axisFormatter = new HourValueFormatter(chart);

        xAxis.setValueFormatter(axisFormatter);
        xAxis.setTypeface(tfRegular);

        BarDataSet set1;

        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values1);
            set1.a = 0;
            chart.getData().setBarWidth(0.3f);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            set1 = new BarDataSet(values1, "Data Set");

            set1.k();
            set1.w();
            set1.a = 0;

            ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            chart.setData(data);
            data.setBarWidth(0.3f);
        }

        if (maxValue <= 0 && stepMode == AppUtils.LEVEL_ONE) {
            chart.getAxisLeft().setAxisMaximum(settings.getGoalStepCount());
        } else {
            chart.getAxisLeft().setAxisMaximum(maxValue);
        }

        // Of the three show methods, only the day chart calls invalidate itself; the week and
        // month paths end after setting the axis.
        chart.invalidate();
    }

    /**
     * Plots one slot per day of the month that starts at from (yyyy-MM-dd), fills each slot from
     * the row whose date has that day number, and sets the total, average and axis maximum the
     * same way the week chart does.
     */
    private void showMonthChart(String from, String to, boolean isFromSetValue) {

        Calendar calendar = Calendar.getInstance();
        // This calendar supplies the month length, which sets both the slot count and the divisor
        // of the average; a 30-day month yields 30 bars.
        calendar.setTime(AppUtils.parseDateOrNull(from, "yyyy-MM-dd"));

        /*Step with values*/
        ArrayList<Steps> stepDB = new ArrayList<>(stepRepository.getStepsBetween(from, to));

        if (stepDB.size() > 0) {
            // The marker and the axis formatter both get the month as MM and the year as yyyy,
            // taken from from.
            MonthMarkerView mv = new MonthMarkerView(this, AppUtils.reformatDate(from, "yyyy-MM-dd", "MM"), AppUtils.reformatDate(from, "yyyy-MM-dd", "yyyy"));
            mv.setChartView(chart); // For bounds control
            chart.setMarker(mv); // Set the marker to the chart
        }

        MonthAxisFormatter axisFormatter = new MonthAxisFormatter(chart, AppUtils.reformatDate(from, "yyyy-MM-dd", "MM"), AppUtils.reformatDate(from, "yyyy-MM-dd", "yyyy"));

        Typeface tfRegular = Typeface.createFromAsset(getAssets(), "fonts/lato_regular.ttf");

        XAxis xAxis = chart.getXAxis();

        xAxis.setValueFormatter(axisFormatter);
        xAxis.setTypeface(tfRegular);
        xAxis.b(5);

        if (!isFromSetValue) {
            styleChart(chart);
        }
        chart.c(1500);

        ArrayList<BarEntry> values1 = new ArrayList<>();

        int totalSteps = 0, dailyAvg;
        int maxValue = 0;


        // Day slots run from 1 to the day count of the shown month (from).
        for (int i = 1; i <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {

            /*Find correct date*/
            boolean isFind = false;

            for (int k = 0; k < stepDB.size(); k++) {
                Steps steps = stepDB.get(k);

                double current = steps.getStepCount();

                if (stepMode == AppUtils.LEVEL_ONE) {
                    current = steps.getStepCount();
                } else if (stepMode == AppUtils.LEVEL_TWO) {
                    current = steps.getCalories();
                } else if (stepMode == AppUtils.LEVEL_FOUR) {
                    current = (steps.getStepCount() / 85.0);
                } else if (stepMode == AppUtils.LEVEL_THREE) {
                    current = steps.getDistance();
                }

                if (current > maxValue) {
                    maxValue = (int) Math.ceil(current);
                }

                // Rows match on day of month alone; the first row for a day fills its slot, and
                // the break skips later ones.
                int day = Integer.parseInt(AppUtils.reformatDate(steps.getDate(), "dd/MM/yyyy", "dd"));

                if (i == day) {

                    /*Count*/
                    totalSteps += steps.getStepCount();

                    values1.add(new BarEntry(day, (float) current));
                    isFind = true;
                    break;
                }

            }

            if (!isFind) {
                values1.add(new BarEntry(i, 0f));
            }

        }

        Logger.log("asdshdjkasdhas", " ---- " + calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        // Divides by the length of the shown month; 31000 steps over a 31-day month gives 1000.
        dailyAvg = totalSteps / (calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        stepsText.setText(totalSteps + " Steps");
        dailyAvgText.setText("Daily Average: " + dailyAvg);

        BarDataSet set1;

        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values1);
            set1.a = 0;
            chart.getData().setBarWidth(0.3f);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            set1 = new BarDataSet(values1, "Data Set");

            set1.k();

            set1.w();
            set1.a = 0;

            ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            chart.setData(data);
            data.setBarWidth(0.3f);
        }

        if (maxValue <= 0 && stepMode == AppUtils.LEVEL_ONE) {
            chart.getAxisLeft().setAxisMaximum(settings.getGoalStepCount());

        } else {
            chart.getAxisLeft().setAxisMaximum(maxValue);
        }
    }


    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Applies the fixed look on the first draw only: zoom and scale gestures off, no bar shadow or
     * grid background, the X axis at the bottom with white text, and left-axis labels in white
     * with the bundled regular font.
     */
    private void styleChart(BarChart mLineChart) {

        mLineChart.getDescription().y();
        mLineChart.setMaxVisibleValueCount(60);

        // touch gestures stay disabled
        mLineChart.setPinchZoom(false);

        mLineChart.setDoubleTapToZoomEnabled(false);
        mLineChart.setScaleXEnabled(false);
        mLineChart.setScaleYEnabled(false);

        mLineChart.j();

        mLineChart.setDrawBarShadow(false);

        mLineChart.setDrawGridBackground(false);

        {   // // X-Axis Style // //
            XAxis xAxis = mLineChart.getXAxis();

            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.a();
            xAxis.setTextColor(Color.WHITE);

            xAxis.d = Color.WHITE;
            xAxis.a(1f);
        }

        mLineChart.getLegend().y();

        {   // // Y-Axis Style // //
            YAxis yAxis = mLineChart.getAxisLeft();
            YAxis rightAxis = mLineChart.getAxisRight();

            // disable dual axis (only use LEFT axis)
            rightAxis.g();
            rightAxis.c();
            rightAxis.a();
            rightAxis.b = 0;

            yAxis.c();
            yAxis.a();
            yAxis.setTextColor(0);

            // draw labels
            Typeface tfRegular = Typeface.createFromAsset(getAssets(), "fonts/lato_regular.ttf");
            yAxis.setTypeface(tfRegular);
            yAxis.a(0f);
            yAxis.b(2);
            yAxis.setTextColor(Color.WHITE);
        }
    }

    /**
     * Clears the chart and redraws the period before the shown one, passing isFromSetValue true so
     * styling is not repeated.
     */
    private void onPrevClick(View view) {

        Calendar calendar = Calendar.getInstance();
        resetChart();

        if (reportType == AppUtils.TYPE_FIVE) {


            /*Decrease day*/
            calendar.setTime(AppUtils.parseDateOrNull(startDate, "dd/MM/yyyy"));
            calendar.add(Calendar.DATE, -1);

            // Date.toString output is reformatted with the currentDateFormat resource pattern, so
            // that resource has to match its layout for both the label and the new dd/MM/yyyy day
            // to come out.
            dateText.setText(AppUtils.reformatDate(calendar.getTime().toString(), this.getResources().getString(R.string.currentDateFormat), "MMM dd"));

            showDayChart(AppUtils.reformatDate(calendar.getTime().toString(), this.getResources().getString(R.string.currentDateFormat), "dd/MM/yyyy"), true);

        } else if (reportType == AppUtils.TYPE_ONE || reportType == AppUtils.TYPE_TWO || reportType == AppUtils.TYPE_THREE || reportType == AppUtils.TYPE_FOUR) {


            Calendar cal = Calendar.getInstance();
            cal.setTime(AppUtils.parseDateOrNull(startDate, "dd/MM/yyyy"));

            // The week shifts by seven days from startDate, year included.
            cal.add(Calendar.DATE, -7);
            startDate = AppUtils.toShortDate(cal.getTime().toString());


            dateText.setText(formatWeekRange(startDate));

            // formatWeekRange ran just before, so endDate has already moved with startDate.
            showWeekChart(AppUtils.reformatDate(startDate, "dd/MM/yyyy", "yyyy-MM-dd"), AppUtils.reformatDate(endDate, "dd/MM/yyyy", "yyyy-MM-dd"), true);

        } else if (reportType == AppUtils.TYPE_SIX) {

            // The year comes from startDate, but the month and day are read back from the label
            // text (MMM). The result then moves back one month; from the first month of a year,
            // Calendar.add carries the move into the previous year.
            calendar.setTime(AppUtils.parseDateOrNull(startDate, "yyyy-MM-dd"));
            calendar.set(Calendar.MONTH, Integer.parseInt(AppUtils.reformatDate(dateText.getText().toString(), "MMM", "MM")) - 1);
            calendar.set(Calendar.DATE, Integer.parseInt(AppUtils.reformatDate(dateText.getText().toString(), "MMM", "dd")));
            calendar.add(Calendar.MONTH, -1);

            SimpleDateFormat format = new SimpleDateFormat("MM");

            // startDate becomes yyyy-MM-01 of the new month and the end string becomes its last
            // day, for example -01 to -28 in a 28-day month.
            startDate = calendar.get(Calendar.YEAR) + "-" + format.format(calendar.getTime()) + "-01";

            String to = calendar.get(Calendar.YEAR) + "-" + format.format(calendar.getTime()) + "-" + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);


            dateText.setText(AppUtils.reformatDate(calendar.getTime().toString(), this.getResources().getString(R.string.currentDateFormat), "MMM"));

            showMonthChart(startDate, to, true);

        }
    }

    /**
     * Mirror of onPrevClick that moves one day, seven days or one month forward; a week stays
     * anchored on its start day because a whole week is added.
     */
    private void onNextClick(View view) {

        Calendar calendar = Calendar.getInstance();
        resetChart();

        if (reportType == AppUtils.TYPE_FIVE) {


            /*Increase day*/
            calendar.setTime(AppUtils.parseDateOrNull(startDate, "dd/MM/yyyy"));

            calendar.add(Calendar.DATE, 1);
            dateText.setText(AppUtils.reformatDate(calendar.getTime().toString(), this.getResources().getString(R.string.currentDateFormat), "MMM dd"));

            showDayChart(AppUtils.reformatDate(calendar.getTime().toString(), this.getResources().getString(R.string.currentDateFormat), "dd/MM/yyyy"), true);

        } else if (reportType == AppUtils.TYPE_ONE || reportType == AppUtils.TYPE_TWO || reportType == AppUtils.TYPE_THREE || reportType == AppUtils.TYPE_FOUR) {

            Calendar cal = Calendar.getInstance();
            cal.setTime(AppUtils.parseDateOrNull(startDate, "dd/MM/yyyy"));

            cal.add(Calendar.DATE, 7);
            startDate = AppUtils.toShortDate(cal.getTime().toString());


            dateText.setText(formatWeekRange(startDate));

            showWeekChart(AppUtils.reformatDate(startDate, "dd/MM/yyyy", "yyyy-MM-dd"), AppUtils.reformatDate(endDate, "dd/MM/yyyy", "yyyy-MM-dd"), true);
        } else if (reportType == AppUtils.TYPE_SIX) {

            calendar.setTime(AppUtils.parseDateOrNull(startDate, "yyyy-MM-dd"));
            calendar.set(Calendar.MONTH, Integer.parseInt(AppUtils.reformatDate(dateText.getText().toString(), "MMM", "MM")) - 1);
            calendar.set(Calendar.DATE, Integer.parseInt(AppUtils.reformatDate(dateText.getText().toString(), "MMM", "dd")));
            calendar.add(Calendar.MONTH, 1);

            SimpleDateFormat format = new SimpleDateFormat("MM");

            startDate = calendar.get(Calendar.YEAR) + "-" + format.format(calendar.getTime()) + "-01";

            String to = calendar.get(Calendar.YEAR) + "-" + format.format(calendar.getTime()) + "-" + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);


            dateText.setText(AppUtils.reformatDate(calendar.getTime().toString(), this.getResources().getString(R.string.currentDateFormat), "MMM"));

            showMonthChart(startDate, to, true);
        }

    }

    private void onDistanceClick(View view) {
        stepMode = AppUtils.LEVEL_THREE;

        refreshChart();

    }

    private void onTimeClick(View view) {
        stepMode = AppUtils.LEVEL_FOUR;

        refreshChart();

    }

    private void onCalorieClick(View view) {
        stepMode = AppUtils.LEVEL_TWO;

        refreshChart();

    }

    private void onStepClick(View view) {
        stepMode = AppUtils.LEVEL_ONE;

        refreshChart();

    }

    /**
     * Redraws the shown period after stepMode changes; each branch rebuilds the same period
     * strings from startDate and the label, with no day, week or month added.
     */
    private void refreshChart() {
        Calendar calendar = Calendar.getInstance();
        resetChart();

        if (reportType == AppUtils.TYPE_FIVE) {
            calendar.setTime(AppUtils.parseDateOrNull(startDate, "dd/MM/yyyy"));

            dateText.setText(AppUtils.reformatDate(calendar.getTime().toString(), this.getResources().getString(R.string.currentDateFormat), "MMM dd"));

            showDayChart(AppUtils.reformatDate(calendar.getTime().toString(), this.getResources().getString(R.string.currentDateFormat), "dd/MM/yyyy"), true);

        } else if (reportType == AppUtils.TYPE_SIX) {

            calendar.setTime(AppUtils.parseDateOrNull(startDate, "yyyy-MM-dd"));
            calendar.set(Calendar.MONTH, Integer.parseInt(AppUtils.reformatDate(dateText.getText().toString(), "MMM", "MM")) - 1);
            calendar.set(Calendar.DATE, Integer.parseInt(AppUtils.reformatDate(dateText.getText().toString(), "MMM", "dd")));

            SimpleDateFormat format = new SimpleDateFormat("MM");

            startDate = calendar.get(Calendar.YEAR) + "-" + format.format(calendar.getTime()) + "-01";

            String to = calendar.get(Calendar.YEAR) + "-" + format.format(calendar.getTime()) + "-" + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);


            dateText.setText(AppUtils.reformatDate(calendar.getTime().toString(), this.getResources().getString(R.string.currentDateFormat), "MMM"));

            showMonthChart(startDate, to, true);

        } else if (reportType == AppUtils.TYPE_ONE || reportType == AppUtils.TYPE_TWO || reportType == AppUtils.TYPE_THREE || reportType == AppUtils.TYPE_FOUR) {

            // formatWeekRange runs again here so endDate is set before the week query.
            dateText.setText(formatWeekRange(startDate));


            Calendar cal = Calendar.getInstance();
            cal.setTime(AppUtils.parseDateOrNull(startDate, "dd/MM/yyyy"));

            startDate = AppUtils.toShortDate(cal.getTime().toString());

            showWeekChart(AppUtils.reformatDate(startDate, "dd/MM/yyyy", "yyyy-MM-dd"), AppUtils.reformatDate(endDate, "dd/MM/yyyy", "yyyy-MM-dd"), true);
        }
    }

    /**
     * Returns the label text "MMM dd - MMM dd" for the week that starts on from (dd/MM/yyyy). As a
     * side effect it sets endDate to the sixth day after from, and every week draw depends on that
     * field; a start on the 29th of a 31-day month ends on the 4th of the next month.
     */
    private String formatWeekRange(String from) {

        Logger.log("sjdahsjdhadjka", " start date --> " + from);

        Calendar cal = Calendar.getInstance();
        cal.setTime(AppUtils.parseDateOrNull(from, "dd/MM/yyyy"));
        cal.add(Calendar.DATE, 6);

        endDate = AppUtils.reformatDate(cal.getTime().toString(), this.getResources().getString(R.string.currentDateFormat), "dd/MM/yyyy");


        return AppUtils.reformatDate(from, "dd/MM/yyyy", "MMM dd") + " - " + AppUtils.reformatDate(cal.getTime().toString(), this.getResources().getString(R.string.currentDateFormat), "MMM dd");
    }

    /**
     * Empties the values of the chart's current data and redraws it; it calls getData without a
     * check, so it may run only after a show method has set data.
     */
    private void resetChart() {
        chart.getData().clearValues();
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    @Override
    public final void onAdLoaded() {
        adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * On a failed banner load the container is hidden. The first time only, a smart-banner AdView
     * with the unit id from UserPreferences is added to the container and loaded through the
     * shared controller, with this activity as its banner listener.
     */
    @Override
    public final void onAdFailedToLoad() {
        adContainer.setVisibility(View.GONE);
        if (adPending) {
            AdView bannerView = new AdView(this);
            bannerView.setAdSize(AdSize.SMART_BANNER);
            bannerView.setAdUnitId(settings.getBottomBannerAd());
            adContainer.addView(bannerView);
            adPending = false;
            if (MainActivity.adHelper == null) {
                MainActivity.adHelper = new AdController(this);
            }
            MainActivity.adHelper.loadBannerAd(bannerView);
            MainActivity.adHelper.bannerListener = this;
        }
    }

    /**
     * Finishes with the slide animation once the controller reports the interstitial dismissed;
     * onCreate registered this activity as the dismiss listener.
     */
    @Override
    public final void onAdDismissed() {
        ReportDetailActivity.this.finish();
        ReportDetailActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    /**
     * If either interstitial field is loaded and canRequestAd allows it, the interstitial is shown
     * and this method returns without finishing. If one is loaded but not allowed, the screen
     * finishes at once. With nothing loaded it calls showInterstitial with false and does not
     * finish here.
     */
    @Override
    public void onBackPressed() {
        if ((MainActivity.adHelper.gmsInterstitial.isLoaded()) || MainActivity.adHelper.fbInterstitial.isAdLoaded()) {

            if (MainActivity.adHelper.canRequestAd()) {
                MainActivity.adHelper.showInterstitial(true, this);
                return;
            }
            ReportDetailActivity.this.finish();
            ReportDetailActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        } else {
            MainActivity.adHelper.showInterstitial(false, this);
        }
    }

    @Override
    public final void onAdLoadStarted() {
        adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Native fallback: on the first failure only, asks the shared controller to show a native ad
     * of the failed adType in the container and registers this activity as its native callback.
     */
    @Override
    public final void onAdFailed(int adType) {
        if (adPending) {
            adPending = false;
            if (MainActivity.adHelper == null) {
                MainActivity.adHelper = new AdController(this);
            }
            MainActivity.adHelper.showNativeAd(this, adContainer, adType);
            MainActivity.adHelper.nativeCallback = this;
        }
    }

    /**
     * Closes the screen with the same slide animation used by back navigation.
     */
    @Override
    public final void onAction() {
        ReportDetailActivity.this.finish();
        ReportDetailActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }
}
