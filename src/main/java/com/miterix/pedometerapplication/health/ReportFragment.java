/*
 * Builds the report screen from the pedometer database as three bar charts: this week's daily
 * steps, today's hourly steps and this month's daily steps. It also manages the banner and
 * interstitial ads around them. onAttach must run first to set context, database and preferences.
 * onCreateView then stores the ad frame and calls setupWeekChart, which draws the week chart,
 * builds the other two charts, wires the three "more" links and requests a banner through the
 * static controller on MainActivity. A link click stores a report type and either hands off to
 * that controller or opens ReportDetailActivity; ad dismissal and onAction both end in
 * openReportDetail.
 */
package com.miterix.pedometerapplication.health;

import android.content.Context;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.ActionListener;
import com.miterix.pedometerapplication.MainActivity;
import com.miterix.pedometerapplication.ReportDetailActivity;
import com.miterix.pedometerapplication.Utils.AppUtils;
import com.miterix.pedometerapplication.Utils.HourValueFormatter;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements the banner, dismiss, ad-callback and action interfaces so the shared ad controller
 * can call back into this fragment, both for banner visibility and for opening the detail screen
 * after an interstitial.
 */
public final class ReportFragment extends android.support.v4.app.Fragment implements BannerAdListener,AdDismissListener, AdCallback, ActionListener
{
    // The fallback banner or native ad is requested only once per fragment
    private boolean fallbackAdPending=true;

    /**
     * Opened in onAttach; all three charts read their rows from it.
     */
    private PedometerDatabase database;
    private Context context;
    private UserPreferences preferences;
    /**
     * Taken from the inflated layout; the requested banner, the native fallback and the hand-built
     * banner all go into this frame, and ad callbacks switch its visibility.
     */
    private FrameLayout adFrame;
    /**
     * Written by showDetailWithAd before any ad is shown, and read later by openReportDetail,
     * which may run from an ad callback rather than straight from the click.
     */
    private int reportType;

    /**
     * Draws the current week's daily steps, then also builds the time and month charts, sets the
     * goal labels and link listeners, and finally asks the controller for a banner.
     */
    private void setupWeekChart(View view)
    {

        BarChart hbarChart = view.findViewById(R.id.chartWeek);

        Calendar calendar = Calendar.getInstance();
        // Moves to this week's Monday (weeks run Monday to Sunday whatever the locale), and adding
        // 6 days then gives Sunday. The query takes yyyy-MM-dd strings, while rows come back with
        // dates in dd/MM/yyyy.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String strWeekStartDate =  dateFormat.format(calendar.getTime());

        calendar.add(Calendar.DATE, 6);
        String strWeekEndDate =  dateFormat.format(calendar.getTime());

        ArrayList<Steps> arrSteps =  database.getStepsBetween(strWeekStartDate,strWeekEndDate);

        // With no rows the loop below still yields seven zero bars, but no marker is attached to
        // the chart.
        if(arrSteps.size() > 0) {
            StepMarkerView mv = new StepMarkerView(getActivity(), true);
            mv.setChartView(hbarChart);
            hbarChart.setMarker(mv);
        }


        WeekAxisFormatter xAxisFormatter = new WeekAxisFormatter(hbarChart);
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),"fonts/lato_regular.ttf");

        XAxis xAxis = hbarChart.getXAxis();
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setTypeface(typeFace);

        styleChart(hbarChart);

        int steps =  0;
        int maxstepCount = 0;
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        // One bar per weekday; days without data get a zero bar
        for(int j=1;j<=7;j++)
        {
            boolean dateFound = false;
            for (int i = 0; i < arrSteps.size(); i++) {


                Steps s = arrSteps.get(i);

                steps = s.getStepCount();

                // maxstepCount keeps the highest count seen while scanning and later decides the
                // left axis top.
                if(steps > maxstepCount)
                {
                    maxstepCount = steps;
                }

                calendar = Calendar.getInstance();
                calendar.setTime(AppUtils.parseDateOrNull(s.getDate(),"dd/MM/yyyy"));


                // Bars sit at Calendar DAY_OF_WEEK values, where SUNDAY is 1 and SATURDAY is 7, so
                // a Wednesday row lands at x = 4. The first row found for a weekday wins, and the
                // break stops the scan for that bar.
                if ( j == calendar.get(Calendar.DAY_OF_WEEK)) {
                    yVals1.add(new BarEntry(calendar.get(Calendar.DAY_OF_WEEK), steps));
                    dateFound = true;
                    break;
                }
            }

            if(!dateFound)
            {
                yVals1.add(new BarEntry(j, 0));
            }
        }


        // When the chart already holds a data set, only its values are swapped and the notify
        // calls make the chart recompute; otherwise a fresh BarData with a single set is built.
        if (hbarChart.getData() != null &&
                hbarChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) hbarChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            set1.a = 0;
            // Entries are one x-unit apart, so a width of 0.3 leaves a 0.7 gap between
            // neighbouring bars.
            hbarChart.getData().setBarWidth(0.3f);
            hbarChart.getData().notifyDataChanged();
            hbarChart.notifyDataSetChanged();
        } else {
            BarDataSet set1;

            set1 = new BarDataSet(yVals1, "Data Set");
            set1.k();
            set1.w();
            set1.a = 0;


            ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            hbarChart.setData(data);
            data.setBarWidth(0.3f);
        }

        // The axis top is the larger of the highest day and the goal: with a goal of 6000, a best
        // day of 8500 gives a top of 8500, while a best day of 4000 gives 6000.
        if(maxstepCount > preferences.getGoalStepCount())
        {
            hbarChart.getAxisLeft().setAxisMaximum(maxstepCount);
        }
        else {
            hbarChart.getAxisLeft().setAxisMaximum(preferences.getGoalStepCount());

        }

        // The time and month charts are built only from here, so they are filled only when
        // setupWeekChart runs from onCreateView.
        setupTimeChart(view);
        setupMonthChart(view);

        TextView txtGoalSteps,txtWeekMore,txtMoreTime,txtMonthMore,txtGoalStepsMonth;

        txtGoalStepsMonth = view.findViewById(R.id.txtGoalStepsMonth);
        txtGoalSteps = view.findViewById(R.id.txtGoalSteps);

        txtWeekMore = view.findViewById(R.id.txtWeekMore);
        txtMoreTime = view.findViewById(R.id.txtMoreTime);
        txtMonthMore =  view.findViewById(R.id.txtMonthMore);


        // Both goal labels show the same daily goal from preferences.
        txtGoalSteps.setText(preferences.getGoalStepCount()+"");
        txtGoalStepsMonth.setText(preferences.getGoalStepCount()+"");

        txtMoreTime.setOnClickListener(v -> onTimeMoreClicked(v));

        txtWeekMore.setOnClickListener(v -> onWeekMoreClicked(v));
        txtMonthMore.setOnClickListener(v -> onMonthMoreClicked(v));

        // adHelper is a static field shared with MainActivity. It is created on demand, and this
        // fragment registers itself as the dismiss listener before asking for a banner.
        if(MainActivity.adHelper== null)
        {
            MainActivity.adHelper = new AdController(context);
        }
        MainActivity.adHelper.dismissListener = this;
        // adFrame must already be set, since it is passed to the banner request.
        MainActivity.adHelper.showBannerAd(adFrame,this,this,1);


    }

    /**
     * Launches ReportDetailActivity with the stored reportType under the "type" extra and a slide
     * transition; it goes through getActivity(), so the fragment must be attached.
     */
    private void openReportDetail()
    {
        Intent intent = new Intent(context, ReportDetailActivity.class);
        intent.putExtra("type", reportType);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Gives all three charts the same styling before their data is set: gesture zoom and scaling
     * are off, the x axis sits at the bottom, and the left axis uses the bundled Lato font.
     */
    private void styleChart(BarChart barChart)
    {
        barChart.getDescription().y();
        barChart.setMaxVisibleValueCount(60);
        barChart.setPinchZoom(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setScaleXEnabled(false);
        barChart.setScaleYEnabled(false);
        barChart.j();
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.a();
        xAxis.setTextColor(-1);
        xAxis.d=-1;
        xAxis.a(1f);
        xAxis.e();

        barChart.c(1500);
        barChart.getLegend().y();

        YAxis leftAxis = barChart.getAxisLeft();
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.g();
        rightAxis.c();
        rightAxis.a();
        rightAxis.b = 0;
        leftAxis.c();
        leftAxis.a();
        leftAxis.setTextColor(0);
        leftAxis.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/lato_regular.ttf"));
        leftAxis.a(0f);
        leftAxis.a(2);
        // Of the two text colours set on the left axis, this last call is the one that holds, so
        // its labels end up white.
        leftAxis.setTextColor(Color.WHITE);
    }



    /**
     * Queries the current month's rows and builds one bar per calendar day, with the left axis top
     * worked out as in the week chart.
     */
    private void setupMonthChart(View view)
    {

        BarChart barChart = view.findViewById(R.id.chartMonth);

        Calendar calendar = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat("MM");
        String group = dateFormat.format(calendar.getTime());
        // The query range is built by hand in yyyy-MM-dd form. The formatter pads MM to two
        // digits, so for a 30-day month the range runs from day -01 to day -30.
        String strStartDate = calendar.get(Calendar.YEAR)+"-"+group+"-01";
        String strEndDate = calendar.get(Calendar.YEAR)+"-"+group+"-"+calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        ArrayList<Steps> arrSteps = new ArrayList<>(database.getStepsBetween(strStartDate,strEndDate));

        if(arrSteps.size() > 0) {
            // The marker gets the same month and year strings as the axis formatter below.
            MonthMarkerView mv = new MonthMarkerView(getActivity(), group, calendar.get(Calendar.YEAR)+"");
            mv.setChartView(barChart);
            barChart.setMarker(mv);
        }


        MonthAxisFormatter xAxisFormatter = new MonthAxisFormatter(barChart,group,calendar.get(Calendar.YEAR)+"");
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),"fonts/lato_regular.ttf");

        XAxis xAxis = barChart.getXAxis();
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setTypeface(typeFace);
        xAxis.b(5);


        styleChart(barChart);

        int steps = 0,maxStepCount = 0;
        ArrayList<BarEntry> yVals1 = new ArrayList<>();


        // One bar per day of the current month; days without data get a zero bar
        for(int j=1;j<=calendar.getActualMaximum(Calendar.DAY_OF_MONTH);j++) {
            boolean dateFound = false;

            for (int i = 0; i < arrSteps.size(); i++) {


                Steps s = arrSteps.get(i);
                steps = s.getStepCount();

                if (steps > maxStepCount) {
                    maxStepCount = steps;
                }

                // Only the dd part of the stored dd/MM/yyyy date is kept; Integer.parseInt turns
                // "07" into 7, matching bar j = 7.
                String day = AppUtils.reformatDate(s.getDate(), "dd/MM/yyyy", "dd");


                if (j == Integer.parseInt(day)) {
                    yVals1.add(new BarEntry(Integer.parseInt(day), steps));
                    dateFound = true;
                    break;
                }

            }
            if(!dateFound)
            {
                yVals1.add(new BarEntry(j, 0));
            }

        }






        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            set1.a = 0;
            barChart.getData().setBarWidth(0.3f);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            BarDataSet set1;

            set1 = new BarDataSet(yVals1, "Data Set");
            set1.k();
            set1.w();
            set1.a = 0;

            ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            barChart.setData(data);
            data.setBarWidth(0.3f);
        }

        if(maxStepCount > preferences.getGoalStepCount())
        {
            barChart.getAxisLeft().setAxisMaximum(maxStepCount);
        }
        else {
            barChart.getAxisLeft().setAxisMaximum(preferences.getGoalStepCount());

        }

    }

    // Shows an interstitial first when one is loaded and due, otherwise opens the detail screen directly
    private void showDetailWithAd(int type)
    {
        // Stored first because the detail screen may open later, from onAdDismissed or onAction,
        // rather than in this call. adHelper is not null here because setupWeekChart creates it
        // before the links get their listeners.
        reportType = type;

        // The controller is shown ad content only when either interstitial is loaded and
        // canRequestAd allows it. Otherwise the detail screen opens at once.
        if (MainActivity.adHelper.gmsInterstitial.isLoaded()
                || MainActivity.adHelper.fbInterstitial.isAdLoaded())
        {

            // Reached only with an interstitial loaded; if canRequestAd refuses, the detail screen
            // opens without any ad.
            if (MainActivity.adHelper.canRequestAd()) {
                MainActivity.adHelper.showInterstitial(true, this);

            }
            else
                openReportDetail();
        }
        else {
            // With neither interstitial loaded the controller is still called, with false and this
            // fragment as the listener.
            MainActivity.adHelper.showInterstitial(false, this);
        }

    }

    /**
     * The month link opens the detail as TYPE_SIX; the week and time links below use TYPE_ONE and
     * TYPE_FIVE.
     */
    private void onMonthMoreClicked(View v) {

        showDetailWithAd(AppUtils.TYPE_SIX);
    }

    private void onWeekMoreClicked(View v) {

        showDetailWithAd(AppUtils.TYPE_ONE);

    }

    private void onTimeMoreClicked(View v) {


       showDetailWithAd(AppUtils.TYPE_FIVE);
    }
    /**
     * Draws today's steps per hour from getHourlySteps, with one bar per returned row placed at
     * that row's hour.
     */
    private void setupTimeChart(View view)
    {
        BarChart barChart = view.findViewById(R.id.chartTime);

        ArrayList<Steps> arrSteps = database.getHourlySteps(AppUtils.toShortDate(AppUtils.getCurrentDateTimeString()));


        if(arrSteps.size() > 0) {
            StepMarkerView mv = new StepMarkerView(getActivity(), false);
            mv.setChartView(barChart);
            barChart.setMarker(mv);
        }


        XAxis xAxis = barChart.getXAxis();

        // The x-axis call is chosen by whether there are four or fewer hourly rows; with no rows
        // neither call is made.
        if(arrSteps.size() > 0) {
            if(arrSteps.size() <= 4)
            {
                xAxis.b(4);
            }
            else {
                xAxis.a(5);
            }

        }


        styleChart(barChart);


        ArrayList<BarEntry> values = new ArrayList<>();
        int maxStepCount = 0;
        if(arrSteps.size() > 0)
        {
            values.clear();

            for (int i = 0; i < arrSteps.size(); i++) {


                Steps s = arrSteps.get(i);
                if(s.getStepCount() > maxStepCount)
                {
                    maxStepCount = s.getStepCount();
                }

                values.add(new BarEntry(s.getCurrentHour(), s.getStepCount()));
            }
        }
        else
        {
            values.clear();

            // With no rows the chart still gets three entries: zero-height bars at hours 6, 12 and
            // 18.
            values.add(new BarEntry(6, 0));
            values.add(new BarEntry(12, 0));
            values.add(new BarEntry(18, 0));
        }



        HourValueFormatter xAxisFormatter = new HourValueFormatter(barChart);
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),"fonts/lato_regular.ttf");

        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setTypeface(typeFace);


        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            set1.a = 0;
            barChart.getData().setBarWidth(0.3f);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            BarDataSet set1;

            set1 = new BarDataSet(values, "Data Set");
            set1.k();
            set1.w();
            set1.a = 0;

            ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            barChart.setData(data);
            data.setBarWidth(0.3f);
        }


        // Unlike the other two charts, the top is the highest hourly count whenever any hour is
        // above zero, even when that is below the goal. A peak of 900 steps gives a top of 900,
        // and a day with no steps gives the goal.
        if(maxStepCount > 0)
        {
            barChart.getAxisLeft().setAxisMaximum(maxStepCount);
        }
        else {
            barChart.getAxisLeft().setAxisMaximum(preferences.getGoalStepCount());

        }

        barChart.invalidate();
    }


    /**
     * Sets no arguments; everything the fragment needs comes from onAttach and MainActivity's
     * static fields.
     */
    public static android.support.v4.app.Fragment newInstance() {


        return new ReportFragment();
    }





    /**
     * Depends on MainActivity's static menuItems, menuAdapter, resetButton and titleText being
     * set, and on context from onAttach. It leaves menu entry 3 as the only selected item, hides
     * the reset button and sets the report title.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_report, container, false);

        for (int i = 0; i < MainActivity.menuItems.size(); i++) {
            MainActivity.menuItems.get(i).setIs_select(false);
        }

        MainActivity.menuItems.get(3).setIs_select(true);
        MainActivity.menuAdapter.notifyDataSetChanged();

        MainActivity.resetButton.setVisibility(View.GONE);
        MainActivity.titleText.setText(context.getResources().getString(R.string.menu_report));

        // Assigned before setupWeekChart because that method hands the frame to the banner
        // request.
        adFrame = view.findViewById(R.id.frameAd);

        this.setupWeekChart(view);
        return view;
    }

    /**
     * Reached through the dismissListener set in setupWeekChart and onResume; it opens the detail
     * with whatever reportType the last link click stored.
     */
    @Override
    public final void onAdDismissed()
    {
        openReportDetail();
    }
    /**
     * Runs before onCreateView, so the context, database and preferences the charts use are ready.
     * Each attach makes a new database and preferences object.
     */
    @Override
    public final void onAttach(Context context) {

        super.onAttach(context);

        this.context = context;
        database = new PedometerDatabase(context);
        preferences = new UserPreferences(context);

    }

    /**
     * Both this and onAdLoadStarted show the frame; onAdFailedToLoad is the only callback here
     * that hides it.
     */
    @Override
    public final void onAdLoaded() {
        adFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the detail with the stored reportType, just as onAdDismissed does.
     */
    @Override
    public final void onAction() {

        openReportDetail();
    }

    @Override
    public final void onAdLoadStarted() {

        adFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The controller is static and shared, so this fragment takes back dismissListener whenever
        // this runs, in case another screen replaced it.
        if(MainActivity.adHelper== null)
        {
            MainActivity.adHelper = new AdController(context);
        }

        MainActivity.adHelper.dismissListener = this;
    }

    /**
     * Falls back to a native ad of the same adType in adFrame, then registers this fragment as
     * nativeCallback. fallbackAdPending is shared with onAdFailedToLoad, so whichever failure
     * arrives first uses the single fallback and the other does nothing.
     */
    @Override
    public final void onAdFailed(int adType)
    {
        if(fallbackAdPending) {
            fallbackAdPending = false;
            if (MainActivity.adHelper == null)
                MainActivity.adHelper = new AdController(context);

            MainActivity.adHelper.showNativeAd(context, adFrame, adType);

            MainActivity.adHelper.nativeCallback = this;

        }

    }

    /**
     * Hides the frame, then on the first failure builds a smart banner with the unit id from
     * preferences. It adds the banner to the frame and loads it through the controller, with this
     * fragment as bannerListener. The frame becomes visible again only through onAdLoaded or
     * onAdLoadStarted.
     */
    @Override
    public final void onAdFailedToLoad() {

        adFrame.setVisibility(View.GONE);
        if(fallbackAdPending) {
            fallbackAdPending = false;

            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);

            adView.setAdUnitId(preferences.getBottomBannerAd());
            adFrame.addView(adView);

            if(MainActivity.adHelper== null)
            {
                MainActivity.adHelper = new AdController(context);
            }

                (MainActivity.adHelper).loadBannerAd(adView);
                (MainActivity.adHelper).bannerListener = this;

        }
    }


}
