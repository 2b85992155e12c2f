/*
 * Shows a health screen that turns the height and weight kept in user preferences into a BMI,
 * places a pointer over six coloured bands and writes a gain-or-lose note, and charts stored daily
 * weights as one point per day. onAttach must run first to create the preferences and database
 * helpers. onCreateView then inflates the layout, sets the date format and calls bindHealthView,
 * which builds the chart and wires the height fields so each edit is saved and the BMI redrawn. A
 * dialog records a weight for a day within the last month, and dismissing it detaches and
 * reattaches the fragment so the whole view is rebuilt from the database. Banner ads load into a
 * frame, with one fallback attempt after a failure.
 */
package com.miterix.pedometerapplication.health;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.HorizontalCalendar.HorizontalCalendar;
import com.miterix.pedometerapplication.HorizontalCalendar.HorizontalCalendarListener;
import com.miterix.pedometerapplication.HorizontalCalendar.HorizontalCalendarView;
import com.miterix.pedometerapplication.MainActivity;
import com.miterix.pedometerapplication.Utils.AppUtils;
import com.miterix.pedometerapplication.Utils.BackAwareEditText;
import com.miterix.pedometerapplication.Utils.CustomMarkerView;
import com.miterix.pedometerapplication.Utils.DayAxisValueFormatter;
import com.miterix.pedometerapplication.Utils.Logger;
import com.miterix.pedometerapplication.ads.AdCallback;
import com.miterix.pedometerapplication.ads.AdController;
import com.miterix.pedometerapplication.ads.BannerAdListener;
import com.miterix.pedometerapplication.database.PedometerDatabase;
import com.miterix.pedometerapplication.model.Graph;
import com.miterix.pedometerapplication.preferences.UserPreferences;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements both ad callback interfaces so the shared ad controller can report banner and native
 * ad results back to this fragment, which shows or hides its ad frame in response.
 */
public final class HealthFragment extends android.support.v4.app.Fragment implements BannerAdListener, AdCallback {
    /**
     * True until the first ad failure callback runs. Both onAdFailed and onAdFailedToLoad clear
     * it, so at most one fallback ad is tried per fragment instance, through whichever failure
     * arrives first.
     */
    private boolean adPending;
    private BackAwareEditText feetEdit;
    private BackAwareEditText inchEdit;
    /**
     * Set by a click on either height field and cleared by Done or the back key on either of them.
     */
    private boolean editingHeight;
    /**
     * True from showAddWeightDialog until the dialog is dismissed; weightDateListener only touches
     * the dialog's views while it is set.
     */
    private boolean dialogOpen;
    private LineChart weightChart;
    private TextView monthText;
    /**
     * Only the calendar listeners assign this, so it stays null until one of them delivers a date;
     * saveWeightEntry turns it into the day key for the saved weight.
     */
    private Date selectedDate;
    private PedometerDatabase weightStore;
    /**
     * Day/month/year parser created in onCreateView. parseDate uses it, so it must be set before
     * bindHealthView runs.
     */
    private DateFormat dateFormat;
    private UserPreferences settings;
    private BackAwareEditText weightEdit;
    private Context appContext;
    private Button kgButton;
    private Button lbsButton;
    private FrameLayout adContainer;
    View view;
    /**
     * Raw rows from the database, reloaded on each bind.
     */
    private ArrayList<Graph> storedWeights = new ArrayList<>();
    /**
     * Per-day points derived from storedWeights. The date field holds, as text, the day number
     * counted from a fixed reference day, and days with no stored weight get a zero entry.
     */
    private ArrayList<Graph> graphData = new ArrayList<>();

    public HealthFragment() {
        this.adPending = true;
    }

    /**
     * Used while the dialog edits the BMI. It only records the picked date and leaves the dialog's
     * fields alone.
     */
    HorizontalCalendarListener selectDateListener = new HorizontalCalendarListener() {

        @Override
        public final void onDateSelected(Date date) {
            Logger.log("onDateSelected", " ---" + date);
            selectedDate = date;
        }

    };

    /**
     * Counts days from date2 to date, rounded to the nearest, so a 23- or 25-hour day across a
     * daylight-saving change still counts as 1 and a negative span gives a negative count. A null
     * argument throws inside the try and yields 0.
     */
    private static long daysBetween(Date date, Date date2) {
        long result = 0;

        try {
            long t1 = date.getTime();
            long t2 = date2.getTime();
            long diff = t1 - t2;
            // Example: a span of 172,800,000 ms is 2.0 days and rounds to 2, and a span of
            // 169,200,000 ms across a clock change is 1.96 days and also rounds to 2.
            result = Math.round(diff / (24 * 60 * 60 * 1000.0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Used while the dialog adds a weight. Besides storing the date, it shows the month of the
     * picked day and loads that day's weight into the field in the unit now selected.
     */
    HorizontalCalendarListener weightDateListener = new HorizontalCalendarListener() {
        @Override
        @SuppressLint("SetTextI18n")
        public final void onDateSelected(Date date) {
            Logger.log("onDateSelected", " ---" + date);
            selectedDate = date;
            // The pattern reproduces the English text of Date.toString, so the day key built here
            // matches the one saveWeightEntry builds from selectedDate.toString().
            DateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
            // monthText, weightEdit and lbsButton point at the views of the latest dialog. Once
            // that dialog is dismissed the flag is false and nothing here is written.
            if (dialogOpen) {

                monthText.setText(AppUtils.reformatDate(dateFormat.format(date), HealthFragment.this.getString(R.string.currentDateFormat), "MMM yyyy"));
                String dateStr = AppUtils.toShortDate(dateFormat.format(date));
                // saveWeightEntry always stores kilograms, so the value read for this day key is
                // in kilograms and is converted only when pounds are selected.
                double weight = weightStore.getLastDayWeight(dateStr);
                if (lbsButton.isSelected()) {
                    weight = (float) AppUtils.kilogramsToPounds(weight);
                }
                // Shows at most two decimals with a '.' separator, so 70.456 shows as 70.46 and
                // 70.0 as 70.
                weightEdit.setText(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(weight));
                // For today the field shows the profile weight from preferences instead of the
                // stored one. In kilograms it is cut to a whole number, so 70.8 shows as 70, while
                // the pound value is shown unrounded.
                if (dateStr.equalsIgnoreCase(AppUtils.toShortDate(AppUtils.getCurrentDateTimeString()))) {
                    if (lbsButton.isSelected()) {
                        weightEdit.setText("" + AppUtils.kilogramsToPounds(settings.getWeight()));
                    } else {
                        weightEdit.setText((int) settings.getWeight() + "");
                    }
                }
            }

        }

    };

    /**
     * Sets up the views of the health layout
     *
     * @param view    root view of the fragment
     * @param context context of fragment to perform UI changes
     */

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void bindHealthView(final View view, final Context context) {


        // Reference day for the chart's x values. Each stored date becomes its whole-day distance
        // from this day, parsed with the same dateFormat.
        Date date = parseDate("31/12/2015");
        // Both lists are fields that outlive the view, and onDialogDismissed rebuilds the view on
        // the same instance, so they are emptied first to avoid appending a second copy of the
        // data.
        storedWeights.clear();
        storedWeights.addAll(weightStore.getGraphData());
        graphData.clear();
        if (storedWeights.size() > 0) {


            for (int i = 0; i < storedWeights.size(); i++) {
                // A date that fails to parse gives null, which daysBetween turns into 0.
                int day = (int) daysBetween(parseDate(storedWeights.get(i).getCurrent_Date()), date);
                if (i != 0) {
                    // Gap to the last point added. Example: a previous day of 100 and a current
                    // day of 104 give a gap of 4, so days 103, 102 and 101 are added with zero
                    // weight, in that order, before 104 itself. Only a gap above 1 adds filler, so
                    // repeated or earlier days are appended as they come.
                    int gap = day - AppUtils.parseIntSafe(graphData.get(graphData.size() - 1).getCurrent_Date());
                    Logger.log("sdshjasdgdashd", " ---- > " + gap);
                    // fill the days without an entry with zero weight
                    if (gap > 1) {
                        for (int k = 1; k < gap; k++) {
                            graphData.add(new Graph(0, String.valueOf(day - k)));
                        }

                    }
                }
                // The stored weight goes in at its own day number, after any filler for the days
                // before it.
                graphData.add(new Graph(storedWeights.get(i).getWeight(), String.valueOf(day)));
            }
        }
        // Marks the second entry of MainActivity's shared menu as selected and clears the rest,
        // hides the reset button and sets the screen title. These static members of MainActivity
        // must already exist when the view is bound.
        for (int i = 0; i < MainActivity.menuItems.size(); i++) {
            MainActivity.menuItems.get(i).setIs_select(false);
        }
        MainActivity.menuItems.get(1).setIs_select(true);
        MainActivity.menuAdapter.notifyDataSetChanged();
        MainActivity.resetButton.setVisibility(View.GONE);
        MainActivity.titleText.setText(context.getResources().getString(R.string.menu_health));

        // Must be set here, before onCreateView hands adContainer to showBannerAd.
        adContainer = (FrameLayout) view.findViewById(R.id.frameAd);


        // Runs before the height fields are looked up; it reads only preferences and the layout,
        // not feetEdit or inchEdit.
        updateBmiViews(view, context);

        ((TextView) view.findViewById(R.id.txtEditBMI)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onEditBmiClicked(context, view);
            }
        });
        // These references are used by the text watchers, the toggle handlers and saveHeight
        // below.
        feetEdit = (BackAwareEditText) view.findViewById(R.id.editFeet);
        inchEdit = (BackAwareEditText) view.findViewById(R.id.editInch);
        weightChart = (LineChart) view.findViewById(R.id.chart1);
        FragmentActivity ctx = HealthFragment.this.getActivity();

        // create a custom marker view for the chart
        CustomMarkerView mv = new CustomMarkerView(ctx);


        // set the marker to the chart
        mv.setChartView(weightChart);
        weightChart.setMarker(mv);
        DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(weightChart);
        // The same asset font is applied to both axes and to the data set values.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/lato_bold.ttf");
        XAxis xAxis = weightChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.d = 0;
        xAxis.a();
        xAxis.m();
        xAxis.setTextColor(Color.WHITE);
        xAxis.k();
        xAxis.b = Color.WHITE;
        if (graphData.size() > 5)
            xAxis.b(5);
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setTypeface(tf);


        YAxis leftAxis = weightChart.getAxisLeft();
        leftAxis.C();
        leftAxis.d = Color.WHITE;
        leftAxis.a(0F);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setTypeface(tf);
        leftAxis.b = Color.WHITE;

        weightChart.setExtraRightOffset(30F);

        weightChart.getAxisRight().y();


        // Reads this.view rather than the parameter. onCreateView assigns the field before calling this
        // method, so both refer to the same layout.
        final TextView txtDataSet = (TextView) this.view.findViewById(R.id.txtDataSet);
        // Builds one entry per day from the first to the last day number of graphData, using the
        // weight of the matching point or 0. The lookup searches the whole list by value, so the
        // descending filler order does not matter. With days 100, 103, 102, 101 and 104 this
        // yields x = 100 to 104 in order.
        ArrayList<Entry> values = new ArrayList<>();
        if (graphData.size() > 0) {
            // The bounds come from the first and last elements of graphData, which hold the first
            // and last stored rows.
            for (int i = AppUtils.parseIntSafe(graphData.get(0).getCurrent_Date()); i <= AppUtils.parseIntSafe(graphData.get(graphData.size() - 1).getCurrent_Date()); i++) {
                float val = 0;
                for (int j = 0; j < graphData.size(); j++) {
                    if (i == AppUtils.parseIntSafe(graphData.get(j).getCurrent_Date())) {
                        val = graphData.get(j).getWeight();
                        break;
                    }
                }
                values.add(new Entry(i, val));

            }
        } else {
            // With no stored weight, a single zero point is placed at today's day number so the
            // chart still has an x position.
            Date date1 = Calendar.getInstance().getTime();
            // Formatting and re-parsing with dateFormat drops the time of day, so the distance is
            // counted from midnight.
            date1 = parseDate(dateFormat.format(date1));
            Date date2 = parseDate("31/12/2015");
            float val = (int) daysBetween(date1, date2);
            values.add(new Entry(val, 0F));
        }
        for (int i = 0; i < values.size(); i++)
            Log.e("sdjsdhasjkdhaj", " --- " + values.get(i).getY());
        LineDataSet set1;

        // When the chart already holds a data set, its values are replaced and the chart is told
        // to refresh. Otherwise a new styled data set is created, and only then is the unit label
        // text set.
        if (weightChart.getData() != null &&
                weightChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) weightChart.getData().getDataSetByIndex(0);
            set1.k();
            set1.setValues(values);
            weightChart.getData().notifyDataChanged();
            weightChart.notifyDataSetChanged();
        } else {
            set1 = new LineDataSet(values, "");
            // The label follows the weight unit preference at the moment the data set is created;
            // the entries are the values as saveWeightEntry stored them.
            txtDataSet.setText(settings.getWeightUnit().equalsIgnoreCase("kg") ? "Weight in Kg" : "Weight in Lbs");
            set1.y();
            set1.setColor(Color.WHITE);
            // Line width and circle radius are given in dp and converted to pixels for the chart.
            set1.setLineWidth(com.github.mikephil.charting.utils.Utils.convertDpToPixel(1f));
            set1.setCircleRadius(com.github.mikephil.charting.utils.Utils.convertDpToPixel(3.5f));
            set1.setDrawCircleHole(false);
            set1.p();
            set1.w();
            set1.k();
            set1.setValueTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/lato_bold.ttf"));
            set1.setForm(com.github.mikephil.charting.components.Legend.LegendForm.CIRCLE);
            set1.k = 0;
            ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            LineData data = new LineData(dataSets);
            weightChart.setData(data);


        }
        weightChart.c(2500);
        weightChart.setDrawGridBackground(false);
        weightChart.getDescription().y();
        // enable touch gestures
        weightChart.setTouchEnabled(true);


        // enable dragging and scaling
        weightChart.setDragEnabled(true);
        weightChart.setScaleEnabled(true);
        weightChart.setPinchZoom(true);
        // At most as many days as the current month has (28 to 31) are visible at once; the rest
        // is reached by dragging or zooming.
        weightChart.setVisibleXRangeMaximum(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
        weightChart.moveViewToX((float) -(graphData.size() - 1));

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.llAddWeight);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onAddWeightClicked(context, view);
            }
        });

        // Height unit toggles. Preferences hold the height in centimetres and the unit as "CM" or
        // "IN", and any value other than "CM" selects feet and inches here.
        Button inButton = (Button) view.findViewById(R.id.btnIn);
        Button cmButton = (Button) view.findViewById(R.id.btnCm);

        if (settings.getHeightUnit().equalsIgnoreCase("CM")) {
            cmButton.setSelected(true);
            inButton.setSelected(false);
            inchEdit.setVisibility(View.GONE);
            // In centimetre mode the feet field holds the whole height and the inches field is
            // hidden. "##.##" shows at most two decimals and drops a zero fraction, so 170.0
            // appears as 170; the separator is '.' in every locale, as the watchers parse it.
            feetEdit.setText(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(settings.getHeight()));
        } else {
            inButton.setSelected(true);
            cmButton.setSelected(false);
            inchEdit.setVisibility(View.VISIBLE);
            // cmToFeetInches returns text that is split on the apostrophe. The part before it
            // fills the feet field, and the part after it, when present, fills the inches field.
            String[] array = AppUtils.cmToFeetInches("" + settings.getHeight()).split("'");
            if (array.length == 1) {
                feetEdit.setText(array[0]);
            } else if (array.length == 2) {
                feetEdit.setText(array[0]);
                inchEdit.setText(array[1]);
            }
        }

        // Each listener forwards to a private helper, so the cursor and editingHeight handling
        // lives in named methods.
        feetEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View view, boolean hasFocus) {
                setFeetCursor(view, hasFocus);
            }
        });
        feetEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onFeetClicked(view);
            }
        });
        feetEdit.setBackPressedListener(new BackAwareEditText.BackPressedListener() {
            public void onImeBack(BackAwareEditText ctrl) {
                onFeetBackPressed(ctrl);
            }
        });
        feetEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                return onFeetEditorAction(textView, actionId, keyEvent);
            }
        });
        inchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View view, boolean hasFocus) {
                setInchCursor(view, hasFocus);
            }
        });
        inchEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onInchClicked(view);
            }
        });
        inchEdit.setBackPressedListener(new BackAwareEditText.BackPressedListener() {
            public void onImeBack(BackAwareEditText ctrl) {
                onInchBackPressed(ctrl);
            }
        });
        inchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                return onInchEditorAction(textView, actionId, keyEvent);
            }
        });

        inButton.setBackground(context.getResources().getDrawable(R.drawable.toggle_weight_param));
        cmButton.setBackground(context.getResources().getDrawable(R.drawable.toggle_weight_param));


        // Each change to the feet field saves the height straight to preferences and redraws the
        // BMI. In feet-and-inches mode both fields are combined into centimetres; in centimetre
        // mode this field alone is the height. The branch is picked from inButton's state at the
        // moment of the change, so the toggle handlers must flip the selection before saveHeight
        // rewrites the text.
        feetEdit.addTextChangedListener(new TextWatcher() {
            public final void afterTextChanged(Editable editable) {
                if (inButton.isSelected()) {
                    settings.setHeight((float) AppUtils.feetInchesToCm(feetEdit.getText().toString().trim(), inchEdit.getText().toString().trim()));
                } else {
                    // An empty field skips the save, so clearing it keeps the last stored height
                    // while the BMI is still redrawn.
                    if (!feetEdit.getText().toString().isEmpty() || !feetEdit.getText().toString().equalsIgnoreCase(""))
                        settings.setHeight(Float.parseFloat(feetEdit.getText().toString().trim()));
                }
                updateBmiViews(view, context);

            }

            public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
            }

            public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
            }

        });

        // Same logic as the feet watcher, so an edit to the inches field also re-saves from both
        // fields. In centimetre mode this field is hidden and the save reads only the feet field.
        inchEdit.addTextChangedListener(new TextWatcher() {
            public final void afterTextChanged(Editable editable) {
                if (inButton.isSelected()) {
                    settings.setHeight((float) AppUtils.feetInchesToCm(feetEdit.getText().toString().trim(), inchEdit.getText().toString().trim()));
                } else {
                    if (!feetEdit.getText().toString().isEmpty() || !feetEdit.getText().toString().equalsIgnoreCase(""))
                        settings.setHeight(Float.parseFloat(feetEdit.getText().toString().trim()));
                }
                updateBmiViews(view, context);
            }

            public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
            }

            public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
            }
        });
        // Either button flips the unit away from whichever one is selected, so tapping the
        // centimetre button while it is already selected switches to feet and inches.
        cmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                toggleHeightUnit(cmButton, inButton, context, view, clickedView);
            }
        });

        // The inches button uses the mirrored handler, so tapping it while it is selected switches
        // to centimetres.
        inButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                toggleHeightUnitReverse(inButton, cmButton, view, context, clickedView);
            }
        });
    }

    /**
     * Opens the dialog in add mode, with the date strip shown.
     */
    private void onAddWeightClicked(Context context, View view) {
        showAddWeightDialog(false, context);
    }

    /**
     * Shows the cursor when focus is lost and hides it when focus is gained; onWeightClicked shows
     * it again on a tap.
     */
    private void setWeightCursor(View view, boolean hasFocus) {
        if (!hasFocus) {
            weightEdit.setCursorVisible(true);
        } else {
            weightEdit.setCursorVisible(false);
        }
    }

    /**
     * Mirror of toggleHeightUnit for the inches button. The selection and hint change first and
     * the unit is saved to preferences, and then saveHeight converts the field text, so the
     * watchers fired by its setText calls already run in the new mode.
     */
    private void toggleHeightUnitReverse(Button inButton, Button cmButton, View view, Context context, View clickedView) {
        if (inButton.isSelected()) {
            inButton.setSelected(false);
            cmButton.setSelected(true);
            inchEdit.setVisibility(View.GONE);
            feetEdit.setHint(getResources().getString(R.string.txtCm));
            settings.setHeightUnit("CM");
            // Going to centimetres, the current feet and inches text is combined into one
            // centimetre value.
            saveHeight(feetEdit.getText().toString(), inchEdit.getText().toString().trim(), true);
        } else {
            inButton.setSelected(true);
            cmButton.setSelected(false);
            inchEdit.setVisibility(View.VISIBLE);
            feetEdit.setHint(getResources().getString(R.string.txtFt));
            settings.setHeightUnit("IN");
            saveHeight(feetEdit.getText().toString().trim(), inchEdit.getText().toString().trim(), false);

        }
        updateBmiViews(view, context);
    }

    /**
     * Switches the height fields between the two units starting from whichever one is selected,
     * saves the unit, converts the shown value with saveHeight and redraws the BMI.
     */
    private void toggleHeightUnit(Button cmButton, Button inButton, Context context, View view, View clickedView) {
        if (cmButton.isSelected()) {
            cmButton.setSelected(false);
            inButton.setSelected(true);
            inchEdit.setVisibility(View.VISIBLE);
            feetEdit.setHint(getResources().getString(R.string.txtFt));
            settings.setHeightUnit("IN");
            saveHeight(feetEdit.getText().toString().trim(), inchEdit.getText().toString().trim(), false);
        } else {
            cmButton.setSelected(true);
            inButton.setSelected(false);
            inchEdit.setVisibility(View.GONE);
            feetEdit.setHint(context.getResources().getString(R.string.txtCm));
            settings.setHeightUnit("CM");
            saveHeight(feetEdit.getText().toString(), inchEdit.getText().toString().trim(), true);
        }
        updateBmiViews(view, context);
    }

    /**
     * Band 1 (15 to 15.99): the first band's width is split into ten steps, and the pointer moves
     * one step per tenth. Example: a 200 px band gives a 20 px step, so BMI 15.75 pads 7 × 20 =
     * 140 px.
     */
    private static void positionBmiPointerOne(LinearLayout llCyan, double bmi, LinearLayout llBmi) {
        int availableWidth = llCyan.getWidth();
        String value = String.valueOf(bmi);

        // Takes the first digit after the decimal point of String.valueOf(bmi): 15.75 gives 7 and
        // 15.05 gives 0.
        int after_point = value.charAt(value.indexOf(".") + 1) - '0';
        float step = availableWidth / 10F;
        int paddingLeft = (int) (step * after_point);
        llBmi.setPadding(paddingLeft, 0, 0, 0);
    }

    /**
     * Band 2 (16 to 18.5): the step is a 25th of the second band. Integer part 17 adds 10 steps
     * and 18 adds 20, plus one step per tenth, after the first band and 3sdp. Example: a 250 px
     * band gives 10 px steps, so BMI 17.4 pads 40 + 100 px past the first band. The label sits
     * 5sdp left of the pointer.
     */
    private static void positionBmiPointerTwo(LinearLayout llCyan, LinearLayout blue, double bmi, Context context, LinearLayout llBmi, TextView bmiText) {
        int availableWidth = llCyan.getWidth();
        int availableWidth_2nd = blue.getWidth();
        String value = String.valueOf(bmi);

        int after_point = value.charAt(value.indexOf(".") + 1) - '0';
        float step = availableWidth_2nd / 25F;
        int paddingLeft = (int) (step * after_point);
        paddingLeft += availableWidth + (context.getResources().getDimension(R.dimen._3sdp));
        // The integer part is read from the text before the '.', so 17.4 gives 17; an integer part
        // of 16 adds nothing beyond the tenths.
        if (Integer.parseInt(value.substring(0, value.indexOf("."))) == 17)
            paddingLeft += (int) (10 * step);
        else if (Integer.parseInt(value.substring(0, value.indexOf("."))) == 18)
            paddingLeft += (int) (20 * step);
        llBmi.setPadding(paddingLeft, 0, 0, 0);
        bmiText.setPadding((int) (paddingLeft - context.getResources().getDimension(R.dimen._5sdp)), 0, 0, 0);
    }

    /**
     * Band 3 (above 18.5 to 24.99). The step is a 65th of the third band; integer parts 19 to 24
     * add 5, 15, 25, 35, 45 or 55 steps, plus one step per tenth, after the first two band widths
     * and 6sdp. Example: a 650 px band gives a step of 10, so BMI 22.58 adds 35 + 5 steps = 400
     * px.
     */
    private static void positionBmiPointerThree(LinearLayout llCyan, LinearLayout blue, LinearLayout green, double bmi, Context context, LinearLayout llBmi, TextView bmiText) {
        int availableWidth = llCyan.getWidth();
        int availableWidth_2nd = blue.getWidth();
        int availableWidth_3rd = green.getWidth();
        String value = String.valueOf(bmi);

        int after_point = value.charAt(value.indexOf(".") + 1) - '0';
        float step = availableWidth_3rd / 65F;
        int paddingLeft = (int) (step * after_point);
        paddingLeft += availableWidth + (context.getResources().getDimension(R.dimen._6sdp)) + availableWidth_2nd;
        // A BMI of 18.51 to 18.99 lands in this band with integer part 18, which matches no case,
        // so only its tenths move the pointer.
        if (Integer.parseInt(value.substring(0, value.indexOf("."))) == 19)
            paddingLeft += (int) (5 * step);
        else if (Integer.parseInt(value.substring(0, value.indexOf("."))) == 20)
            paddingLeft += (int) (15 * step);
        else if (Integer.parseInt(value.substring(0, value.indexOf("."))) == 21)
            paddingLeft += (int) (25 * step);
        else if (Integer.parseInt(value.substring(0, value.indexOf("."))) == 22)
            paddingLeft += (int) (35 * step);
        else if (Integer.parseInt(value.substring(0, value.indexOf("."))) == 23)
            paddingLeft += (int) (45 * step);
        else if (Integer.parseInt(value.substring(0, value.indexOf("."))) == 24)
            paddingLeft += (int) (55 * step);


        llBmi.setPadding(paddingLeft, 0, 0, 0);
        bmiText.setPadding((int) (paddingLeft - context.getResources().getDimension(R.dimen._5sdp)), 0, 0, 0);
    }

    /**
     * Band 4 (25 to 29.99): the step is a 50th of the fourth band. 26 to 29 add 10 to 40
     * steps, plus one per tenth, after the first three band widths and 9sdp.
     */
    private static void positionBmiPointerFour(LinearLayout llCyan, LinearLayout blue, LinearLayout green, LinearLayout mint, double bmi, Context context, LinearLayout llBmi, TextView bmiText) {
        int availableWidth = llCyan.getWidth();
        int availableWidth_2nd = blue.getWidth();
        int availableWidth_3rd = green.getWidth();
        int availableWidth_4th = mint.getWidth();
        String value = String.valueOf(bmi);

        int after_point = value.charAt(value.indexOf(".") + 1) - '0';
        float step = availableWidth_4th / 50F;
        int paddingLeft = (int) (step * after_point);
        paddingLeft += availableWidth + (context.getResources().getDimension(R.dimen._9sdp)) + availableWidth_2nd + availableWidth_3rd;
        // An integer part of 25 matches no case and moves by tenths only, while 26.3 adds 10 + 3
        // steps.
        if (Integer.parseInt(value.substring(0, value.indexOf("."))) == 26)
            paddingLeft += (int) (10 * step);
        else if (Integer.parseInt(value.substring(0, value.indexOf("."))) == 27)
            paddingLeft += (int) (20 * step);
        else if (Integer.parseInt(value.substring(0, value.indexOf("."))) == 28)
            paddingLeft += (int) (30 * step);
        else if (Integer.parseInt(value.substring(0, value.indexOf("."))) == 29)
            paddingLeft += (int) (40 * step);

        llBmi.setPadding(paddingLeft, 0, 0, 0);
        bmiText.setPadding((int) (paddingLeft - context.getResources().getDimension(R.dimen._5sdp)), 0, 0, 0);
    }

    /**
     * Band 5 (30 to 34.99): the step is a 50th of the fifth band. Integer parts 31 to 34 add 10 to
     * 40 steps, plus one per tenth, after the first four band widths and 12sdp. An integer part of
     * 30 moves by tenths only.
     */
    private static void positionBmiPointerFive(LinearLayout llCyan, LinearLayout blue, LinearLayout green, LinearLayout mint, LinearLayout orange, double bmi, Context context, LinearLayout llBmi, TextView bmiText) {
        int availableWidth = llCyan.getWidth();
        int availableWidth_2nd = blue.getWidth();
        int availableWidth_3rd = green.getWidth();
        int availableWidth_4th = mint.getWidth();
        int availableWidth_5th = orange.getWidth();
        String value = String.valueOf(bmi);

        int after_point = value.charAt(value.indexOf(".") + 1) - '0';
        float step = availableWidth_5th / 50F;
        int paddingLeft = (int) (step * after_point);
        paddingLeft += availableWidth + (context.getResources().getDimension(R.dimen._12sdp)) + availableWidth_2nd + availableWidth_3rd + availableWidth_4th;
        if (Integer.parseInt(value.substring(0, value.indexOf("."))) == 31)
            paddingLeft += (int) (10 * step);
        else if (Integer.parseInt(value.substring(0, value.indexOf("."))) == 32)
            paddingLeft += (int) (20 * step);
        else if (Integer.parseInt(value.substring(0, value.indexOf("."))) == 33)
            paddingLeft += (int) (30 * step);
        else if (Integer.parseInt(value.substring(0, value.indexOf("."))) == 34)
            paddingLeft += (int) (40 * step);

        llBmi.setPadding(paddingLeft, 0, 0, 0);
        bmiText.setPadding((int) (paddingLeft - context.getResources().getDimension(R.dimen._5sdp)), 0, 0, 0);
    }

    /**
     * Band 6 (35 to 39.99): the step is a 50th of the sixth band. Integer parts 36 to 39 add 10 to
     * 40 steps, plus one per tenth, after the first five band widths and 15sdp. An integer part of
     * 35 moves by tenths only.
     */
    private static void positionBmiPointerSix(LinearLayout llCyan, LinearLayout blue, LinearLayout green, LinearLayout mint, LinearLayout orange, LinearLayout red, double bmi, Context context, LinearLayout llBmi, TextView bmiText) {
        int availableWidth = llCyan.getWidth();
        int availableWidth_2nd = blue.getWidth();
        int availableWidth_3rd = green.getWidth();
        int availableWidth_4th = mint.getWidth();
        int availableWidth_5th = orange.getWidth();
        int availableWidth_6th = red.getWidth();
        String value = String.valueOf(bmi);

        int after_point = value.charAt(value.indexOf(".") + 1) - '0';
        float step = availableWidth_6th / 50F;
        int paddingLeft = (int) (step * after_point);
        paddingLeft += availableWidth + (context.getResources().getDimension(R.dimen._15sdp)) + availableWidth_2nd + availableWidth_3rd + availableWidth_4th + availableWidth_5th;
        if (Integer.parseInt(value.substring(0, value.indexOf("."))) == 36)
            paddingLeft += (int) (10 * step);
        else if (Integer.parseInt(value.substring(0, value.indexOf("."))) == 37)
            paddingLeft += (int) (20 * step);
        else if (Integer.parseInt(value.substring(0, value.indexOf("."))) == 38)
            paddingLeft += (int) (30 * step);
        else if (Integer.parseInt(value.substring(0, value.indexOf("."))) == 39)
            paddingLeft += (int) (40 * step);

        llBmi.setPadding(paddingLeft, 0, 0, 0);
        bmiText.setPadding((int) (paddingLeft - context.getResources().getDimension(R.dimen._5sdp)), 0, 0, 0);
    }

    /**
     * Hides the weight cursor when the keyboard is closed with back.
     */
    private void onWeightBackPressed(BackAwareEditText ctrl) {
        weightEdit.setCursorVisible(false);
    }

    /**
     * Saves the height in preferences and rewrites the height fields in the newly chosen unit
     *
     * @param feet   text of the first height field
     * @param inches text of the inches field
     * @param isCm   true when switching to centimetres
     */


    @SuppressLint("SetTextI18n")
    private void saveHeight(String feet, String inches, boolean isCm) {
        // An empty feet text leaves both the stored height and the fields untouched.
        if (!feet.isEmpty() || !feet.equalsIgnoreCase("")) {
            // To centimetres: the feet and inches text is converted once for preferences and once
            // for the field. The field's setText then fires the feet watcher, which in centimetre
            // mode parses that text and saves it again.
            if (isCm) {
                settings.setHeight((float) AppUtils.feetInchesToCm(feet, inches));
                feetEdit.setText(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(AppUtils.feetInchesToCm(feet, inches)));
            } else {
                // To feet and inches: this branch reads feetEdit, which still holds centimetres,
                // stores that value, and then splits the converted text into the two fields, with
                // inches set to "00" when there is only one part. Setting feet first fires the
                // feet watcher with the new feet and the old inches, and setting inches fires it
                // again with both, so the stored height ends up computed from the final pair.
                settings.setHeight(Float.parseFloat(feetEdit.getText().toString().trim()));
                String[] array = AppUtils.cmToFeetInches(feetEdit.getText().toString()).split("'");
                if (array.length == 1) {
                    feetEdit.setText(array[0]);
                    inchEdit.setText("00");
                } else if (array.length == 2) {
                    feetEdit.setText(array[0]);
                    inchEdit.setText(array[1]);
                }
            }
        }
    }

    /**
     * Converts the weight shown in the dialog to the other unit
     *
     * @param isKgs true when converting from pounds to kilograms
     */


    @SuppressLint("SetTextI18n")
    private void convertWeight(String value, boolean isKgs) {
        // An empty value leaves the field as it is. The result is cut to a whole number, so a
        // conversion that gives 154.3 shows as 154.
        if (!value.equalsIgnoreCase("") || !value.isEmpty()) {
            Logger.log("sddasghdasdada", " weight is setted...2222 " + value);
            if (isKgs) {
                weightEdit.setText("" + (int) AppUtils.poundsToKilograms(Double.parseDouble(value)));
            } else {
                weightEdit.setText("" + (int) AppUtils.kilogramsToPounds(Double.parseDouble(value)));
            }
        }
    }


    @SuppressLint("SetTextI18n")
    private void showAddWeightDialog(boolean is_bmi_edit, Context context) {
        // A new dialog is built on each call, and monthText, weightEdit, kgButton and lbsButton
        // are reassigned to its views, so the listeners and saveWeightEntry work on the most
        // recent dialog.
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_add_weight);
        dialog.show();

        LinearLayout llMain = (LinearLayout) dialog.findViewById(R.id.llMain);
        HorizontalCalendarView calendarView = (HorizontalCalendarView) dialog.findViewById(R.id.horizontalCalendarView2);
        monthText = (TextView) dialog.findViewById(R.id.txtMonth);
        monthText.setTextColor(context.getResources().getColor(cn.pedant.SweetAlert.R.color.colorPrimary));
        weightEdit = (BackAwareEditText) dialog.findViewById(R.id.editWeight);
        int id = calendarView.getId();

        // Today, parsed with the resource date pattern, becomes the default selected day of the
        // strip.
        Date todayDate = AppUtils.parseDateOrNull(AppUtils.getCurrentDateTimeString(), getString(R.string.currentDateFormat));
        Logger.log("Asdkajdhasdajs", " --- > " + todayDate);

        // Date range from one month ago up to today
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.add(Calendar.MONTH, -1);
        // The end of the range is shifted by the day count AppUtils gives between now and
        // todayDate, and the start is one month before now.
        long diff = AppUtils.daysBetween(endDate.getTime(), todayDate);
        endDate.add(Calendar.DAY_OF_MONTH, (int) diff);

        HorizontalCalendar horizontalCalendar = new HorizontalCalendar.Builder(llMain, id)
                .range(startDate.getTime(), endDate.getTime())
                .datesNumberOnScreen(7)
                .formatTopText("EEE")
                .formatMiddleText("d")
                .formatBottomText("M")
                .formatYearText("yyyy")
                .showTopText(false)
                .showBottomText(true)
                .textColorNormal(Color.LTGRAY)
                .textColorSelected(Color.WHITE)
                .defaultSelectedDate(todayDate)
                .build();
        // Date picks in this dialog go to weightDateListener, which refreshes the weight field for
        // the chosen day. In BMI edit mode the strip is hidden and only the date is kept.
        horizontalCalendar.listener = is_bmi_edit ? selectDateListener : weightDateListener;
        LinearLayout llCal = (LinearLayout) dialog.findViewById(R.id.llCal);

        // BMI edit mode hides the strip and labels the dialog with today's full date. In add mode
        // the strip is shown and weightDateListener fills the label.
        if (is_bmi_edit) {
            llCal.setVisibility(View.GONE);
            monthText.setText(AppUtils.reformatDate(AppUtils.getCurrentDateTimeString(), "EEE MMM dd HH:mm:ss zzz yyyy", "dd MMM yyyy"));
        } else {
            llCal.setVisibility(View.VISIBLE);
        }
        dialogOpen = true;
        // Save and Cancel both dismiss the dialog, so these paths, like any other dismissal, end
        // in onDialogDismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                onDialogDismissed(context, dialog, dialogInterface);
            }
        });

        AppUtils.toShortDate(Calendar.getInstance().getTime().toString());

        weightEdit.setTextColor(context.getResources().getColor(cn.pedant.SweetAlert.R.color.colorPrimary));

        kgButton = (Button) dialog.findViewById(R.id.btnKg);
        lbsButton = (Button) dialog.findViewById(R.id.btnLbs);

        kgButton.setBackground(getResources().getDrawable(R.drawable.toggle_weight_param));
        lbsButton.setBackground(getResources().getDrawable(R.drawable.toggle_weight_param));

        // Preferences keep the weight in kilograms. In pounds mode the field shows the converted
        // value as computed, without rounding.
        if (settings.getWeightUnit().equalsIgnoreCase("KG")) {
            kgButton.setSelected(true);
            lbsButton.setSelected(false);
            kgButton.setTextColor(getResources().getColor(R.color.colorWhite));
            lbsButton.setTextColor(getResources().getColor(R.color.gray_border));
            weightEdit.setText(settings.getWeight() + "");
        } else {
            kgButton.setSelected(false);
            lbsButton.setSelected(true);
            lbsButton.setTextColor(getResources().getColor(R.color.colorWhite));
            kgButton.setTextColor(getResources().getColor(R.color.gray_border));

            weightEdit.setText(AppUtils.kilogramsToPounds(settings.getWeight()) + "");
        }
        // Puts the cursor after the prefilled text.
        weightEdit.setSelection(weightEdit.getText().length());


        kgButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onKgClicked(view);
            }
        });
        lbsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onLbsClicked(view);
            }
        });
        weightEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                setWeightCursor(view, hasFocus);
            }

        });
        weightEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onWeightClicked(view);
            }
        });
        weightEdit.setBackPressedListener(new BackAwareEditText.BackPressedListener() {
            public void onImeBack(BackAwareEditText ctrl) {
                onWeightBackPressed(ctrl);
            }
        });
        weightEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                return onWeightEditorAction(textView, actionId, keyEvent);
            }
        });
        Button saveButton = (Button) dialog.findViewById(R.id.btnSave);
        saveButton.setTextColor(context.getResources().getColor(cn.pedant.SweetAlert.R.color.colorPrimary));
        Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                saveWeightEntry(is_bmi_edit, context, dialog, view);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                closeDialog(context, dialog, view);
            }
        });
    }

    /**
     * Hides the keyboard and then dismisses the dialog, after which the dismiss listener rebuilds
     * the fragment's view.
     */
    private static void closeDialog(Context context, Dialog dialog, View view) {
        FragmentActivity ctx = (FragmentActivity) context;
        AppUtils.hideKeyboard(ctx);
        dialog.dismiss();

    }

    /**
     * Stores the entered weight for the selected date and updates the current weight
     * when the date is today or the dialog was opened to edit the BMI
     *
     * @param is_edit_mode true when the dialog was opened to edit the BMI
     * @param context      context of current fragment
     * @param dialog       dialog of fragment
     * @param view         clicked view
     */
    private void saveWeightEntry(boolean is_edit_mode, Context context, Dialog dialog, View view) {
        float weight;
        // A cleared field saves nothing and leaves the dialog open.
        if (weightEdit.getText().toString().trim().isEmpty())
            return;
        // Requires selectedDate to have been set by a calendar listener. Its toString text gives
        // the same day key that weightDateListener reads back.
        String date = AppUtils.toShortDate(selectedDate.toString());
        // The database always receives kilograms, so a pound entry is converted first. The chosen
        // unit is saved as the new preference, and weight holds kilograms for the profile update
        // below.
        if (kgButton.isSelected()) {
            weight = Float.parseFloat(weightEdit.getText().toString());
            settings.setWeightUnit("KG");
            weightStore.saveWeight(Double.parseDouble(weightEdit.getText().toString()), date);
        } else {
            weight = (float) AppUtils.poundsToKilograms(Float.parseFloat(weightEdit.getText().toString()));
            settings.setWeightUnit("LBS");
            weightStore.saveWeight(AppUtils.poundsToKilograms(Double.parseDouble((weightEdit.getText().toString()))), date);
        }

        // Only an entry for today, or any save from BMI edit mode, replaces the profile weight and
        // redraws the BMI on the fragment's layout; entries for past days only go to the database.
        if (date.equalsIgnoreCase(AppUtils.toShortDate(AppUtils.getCurrentDateTimeString())) || is_edit_mode) {
            settings.setWeight(weight);
            updateBmiViews(this.view, context);
        }
        FragmentActivity ctx = (FragmentActivity) context;
        AppUtils.hideKeyboard(ctx);
        // Dismissing rebuilds the fragment's view, so the chart picks up the new entry.
        dialog.dismiss();
    }

    /**
     * Returns false so the editor's default handling of the action still runs after the cursor is
     * hidden.
     */
    private boolean onWeightEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            weightEdit.setCursorVisible(false);
        }
        return false;
    }

    /**
     * Converting a date  String to Date type
     *
     * @param str date string
     * @return parsed Date
     */
    private Date parseDate(String str) {
        // Returns null when the text does not match dateFormat, and needs dateFormat to have been
        // set in onCreateView.
        Date date = null;
        try {
            date = this.dateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Handle Edit view click listener of health screen
     *
     * @param context app context
     * @param v       bmiEdit view
     */

    private void onEditBmiClicked(Context context, View v) {
        showAddWeightDialog(true, context);
    }

    private void onWeightClicked(View view) {
        weightEdit.setCursorVisible(true);
    }


    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void updateBmiViews(final View view, final Context context) {
        // Each view is looked up from the given root on every call, so this works on any rebuild
        // of the layout.
        LinearLayout llBmi = (LinearLayout) view.findViewById(R.id.llBmi);
        TextView txtHealth = (TextView) view.findViewById(R.id.txtHealth);
        TextView bmiText = (TextView) view.findViewById(R.id.txtBmiViewText);
        TextView txtNote = (TextView) view.findViewById(R.id.txtNote);
        TextView txtBmi = (TextView) view.findViewById(R.id.txtBmi);


        LinearLayout red = (LinearLayout) view.findViewById(R.id.llRed);
        LinearLayout orange = (LinearLayout) view.findViewById(R.id.llOrange);
        LinearLayout mint = (LinearLayout) view.findViewById(R.id.llmint);
        LinearLayout green = (LinearLayout) view.findViewById(R.id.llgreen);
        LinearLayout blue = (LinearLayout) view.findViewById(R.id.llBlue);
        LinearLayout cyan = (LinearLayout) view.findViewById(R.id.llcyan);

        // height² is rounded up to one decimal before the division. Example: 1.75 m gives 3.0625,
        // which becomes 3.1, so 70 kg gives 70 / 3.1 = 22.58 after two-decimal rounding.
        DecimalFormat formatData = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        formatData.setRoundingMode(RoundingMode.CEILING);
        double weight = settings.getWeight();
        // Preferences hold centimetres; this converts the height to metres.
        double height = settings.getHeight() / 100F;
        // based on the formula weight(metrics) / height(metrics)square = BMI
        double bmi = Double.parseDouble(String.format(Locale.US, "%.2f", (settings.getHeight() == 0.0 ? 0 : weight / Float.parseFloat(formatData.format(height * height)))));
        bmiText.setText("" + bmi);
        txtBmi.setText(" " + bmi);
        // A zero BMI, which comes from a zero height, hides the note.
        if (bmi > 0)
            txtNote.setVisibility(View.VISIBLE);
        else
            txtNote.setVisibility(View.GONE);

        llBmi.setVisibility(View.VISIBLE);
        bmiText.setVisibility(View.VISIBLE);
        // The BMI is rounded to two decimals, so no value falls between the ranges, and 18.5
        // counts as band 2. Below 15 or above 39.99 the pointer and its label are hidden.
        if (bmi >= 15 && bmi <= 15.99) {
            txtHealth.setText(context.getResources().getString(R.string.txtUnderweight));
            // Positioning is posted so it runs after layout. The band widths it reads are 0 until
            // the views are measured, as on the first bind.
            view.post(new Runnable() {
                public void run() {
                    positionBmiPointerOne(cyan, bmi, llBmi);
                }
            });
        } else if (bmi >= 16 && bmi <= 18.5) {
            txtHealth.setText(context.getResources().getString(R.string.txtUnderweight));
            view.post(new Runnable() {
                public void run() {
                    positionBmiPointerTwo(cyan, blue, bmi, context, llBmi, bmiText);
                }
            });
        } else if (bmi > 18.5 && bmi <= 24.99) {
            txtHealth.setText(context.getResources().getString(R.string.txtNormalWeight));
            view.post(new Runnable() {
                public void run() {
                    positionBmiPointerThree(cyan, blue, green, bmi, context, llBmi, bmiText);
                }
            });
        } else if (bmi >= 25 && bmi <= 29.99) {
            txtHealth.setText(context.getResources().getString(R.string.txtOverweight));
            view.post(new Runnable() {
                public void run() {
                    positionBmiPointerFour(cyan, blue, green, mint, bmi, context, llBmi, bmiText);
                }
            });
        } else if (bmi >= 30 && bmi <= 34.99) {
            txtHealth.setText(context.getResources().getString(R.string.txtObese));
            view.post(new Runnable() {
                public void run() {
                    positionBmiPointerFive(cyan, blue, green, mint, orange, bmi, context, llBmi, bmiText);
                }
            });
        } else if (bmi >= 35 && bmi <= 39.99) {
            txtHealth.setText(context.getResources().getString(R.string.txtObese));
            view.post(new Runnable() {
                public void run() {
                    positionBmiPointerSix(cyan, blue, green, mint, orange, red, bmi, context, llBmi, bmiText);
                }
            });
        } else {
            llBmi.setVisibility(View.GONE);
            bmiText.setVisibility(View.GONE);
        }

        // Weight range for BMI 18.5 to 24.9 at the unrounded height, cut to whole kilograms; 1.75
        // m gives 56 and 76.
        int weightMinimum = (int) (18.5 * (height * height));
        int weightMaximum = (int) (24.9 * height * height);

        // Gain note: the distances from the current weight to both ends of the range, so 50 kg at
        // 1.75 m gives 6 and 26. In pounds these kilogram amounts are converted and cut to whole
        // pounds.
        if (bmi <= 18.5) {
            int gainMinimum = Math.abs((int) (weightMinimum - weight));
            int gainMaximum = Math.abs((int) (weightMaximum - weight));
            // Keeps the note from advising a gain of 0.
            if (gainMinimum == 0)
                gainMinimum = 1;
            if (!settings.getWeightUnit().equalsIgnoreCase("LBS"))
                txtNote.setText("You should gain between " + gainMinimum + " and " + gainMaximum + " Kgs.");
            else
                txtNote.setText("You should gain between " + (int) AppUtils.kilogramsToPounds(gainMinimum) + " and " + (int) AppUtils.kilogramsToPounds(gainMaximum) + " Lbs.");
        } else if (bmi > 18.5 && bmi <= 24.99) {
            txtNote.setText("You have a normal body weight. Great job!");

        } else {
            // Loss note: the smaller number is the distance to the top of the range and is printed
            // first, so 90 kg at 1.75 m gives between 14 and 34.
            int lossMinimum = Math.abs((int) (weight - weightMinimum));
            int lossMaximum = Math.abs((int) (weight - weightMaximum));
            if (!settings.getWeightUnit().equalsIgnoreCase("LBS"))
                txtNote.setText("You should loose between " + lossMaximum + " and " + lossMinimum + " Kgs.");
            else
                txtNote.setText("You should loose between " + (int) AppUtils.kilogramsToPounds(lossMaximum) + " and " + (int) AppUtils.kilogramsToPounds(lossMinimum) + " Lbs.");
        }

    }

    /**
     * Shows the inches cursor only while the field has focus.
     */
    private void setInchCursor(View view, boolean hasFocus) {
        if (hasFocus) {
            inchEdit.setCursorVisible(true);
        } else {
            inchEdit.setCursorVisible(false);
        }
    }

    /**
     * Back on the inches keyboard hides the cursor and ends the height editing state.
     */
    private void onInchBackPressed(BackAwareEditText ctrl) {
        inchEdit.setCursorVisible(false);
        editingHeight = false;
    }

    private boolean onInchEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            editingHeight = false;
            inchEdit.setCursorVisible(false);
        }
        return false;
    }

    /**
     * Flips the dialog's unit away from whichever one is selected and converts the typed value to
     * match; the unit preference changes only on save.
     */
    private void onLbsClicked(View view) {
        if (lbsButton.isSelected()) {
            lbsButton.setSelected(false);
            lbsButton.setTextColor(getResources().getColor(R.color.gray_border));
            kgButton.setSelected(true);
            kgButton.setTextColor(getResources().getColor(R.color.colorWhite));
            convertWeight(weightEdit.getText().toString().trim(), true);
        } else {
            lbsButton.setSelected(true);
            lbsButton.setTextColor(getResources().getColor(R.color.colorWhite));
            kgButton.setSelected(false);
            kgButton.setTextColor(getResources().getColor(R.color.gray_border));
            convertWeight(weightEdit.getText().toString().trim(), false);
        }
    }

    /**
     * Shows the feet cursor only while the field has focus.
     */
    private void setFeetCursor(View view, boolean hasFocus) {
        if (hasFocus) {
            feetEdit.setCursorVisible(true);
        } else {
            feetEdit.setCursorVisible(false);
        }
    }

    /**
     * Back on the feet keyboard hides the cursor and ends the height editing state.
     */
    private void onFeetBackPressed(BackAwareEditText ctrl) {
        feetEdit.setCursorVisible(false);
        editingHeight = false;
    }

    private boolean onFeetEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            feetEdit.setCursorVisible(false);
            editingHeight = false;
        }
        return false;
    }

    /**
     * Creates a new instance of the health fragment
     **/
    public static android.support.v4.app.Fragment newInstance() {
        return new HealthFragment();
    }

    /**
     * This method is to handle metrics change on click
     */

    private void onKgClicked(View view) {
        // Mirror of onLbsClicked, so tapping kilograms while kilograms is selected switches to
        // pounds.
        if (kgButton.isSelected()) {
            kgButton.setSelected(false);
            kgButton.setTextColor(getResources().getColor(R.color.gray_border));
            lbsButton.setSelected(true);
            lbsButton.setTextColor(getResources().getColor(R.color.colorWhite));
            convertWeight(weightEdit.getText().toString().trim(), false);
        } else {
            kgButton.setSelected(true);
            kgButton.setTextColor(getResources().getColor(R.color.colorWhite));
            lbsButton.setSelected(false);
            lbsButton.setTextColor(getResources().getColor(R.color.gray_border));

            convertWeight(weightEdit.getText().toString().trim(), true);
        }
    }

    private void onInchClicked(View view) {
        inchEdit.setCursorVisible(true);
        // editingHeight stays true from a click on either height field until Done or back on one
        // of them.
        editingHeight = true;
    }

    /**
     * Shows the cursor when the feet field is clicked
     */

    private void onFeetClicked(View view) {
        feetEdit.setCursorVisible(true);
        editingHeight = true;
    }

    /**
     * Shows the ad frame as soon as a load begins.
     */
    @Override
    public void onAdLoadStarted() {
        adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is kept in the view field, which bindHealthView and saveWeightEntry read.
        view = inflater.inflate(R.layout.fragment_health, container, false);
        // Created before bindHealthView, whose date parsing depends on it.
        dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        // bindHealthView also needs settings and weightStore from onAttach, and it assigns
        // adContainer, which is used just below.
        bindHealthView(view, appContext);
        // The ad controller is a static field on MainActivity and is created here when it is still
        // null.
        if (MainActivity.adHelper == null)
            MainActivity.adHelper = new AdController(appContext);
        // This fragment is passed as both listener and callback, so the result comes back through
        // the ad methods below.
        MainActivity.adHelper.showBannerAd(adContainer, this, this, 1);
        return view;
    }


    @Override
    public void onAttach(Context context) {
        // Creates the preference and database helpers that onCreateView and the handlers use.
        super.onAttach(context);

        this.appContext = context;
        settings = new UserPreferences(appContext);
        weightStore = new PedometerDatabase(appContext);
    }

    /**
     * On the first failure, a native ad is requested into the same frame and this fragment is
     * registered for its result.
     */
    @Override
    public void onAdFailed(int adType) {
        if (adPending) {
            adPending = false;
            if (MainActivity.adHelper == null)
                MainActivity.adHelper = new AdController(appContext);

            MainActivity.adHelper.showNativeAd(appContext, adContainer, adType);
            MainActivity.adHelper.nativeCallback = this;
        }
    }

    @Override
    public void onAdLoaded() {
        adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The frame is hidden first. On the first failure a smart banner with the unit id from
     * preferences is added to the frame and loaded, and onAdLoaded shows the frame again once it
     * arrives.
     */
    @Override
    public void onAdFailedToLoad() {
        adContainer.setVisibility(View.GONE);
        if (adPending) {
            adPending = false;
            AdView adView = new AdView(appContext);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(settings.getBottomBannerAd());
            adContainer.addView(adView);
            if (MainActivity.adHelper == null)
                MainActivity.adHelper = new AdController(appContext);
            MainActivity.adHelper.loadBannerAd(adView);
            MainActivity.adHelper.bannerListener = HealthFragment.this;
        }
    }

    /**
     * Clears dialogOpen so weightDateListener stops writing to the closed dialog's views.
     */
    private void onDialogDismissed(Context context, Dialog dialog, DialogInterface dialogInterface) {
        dialogOpen = false;
        FragmentActivity ctx = (FragmentActivity) context;
        AppUtils.hideKeyboard(ctx);
        dialog.dismiss();
        // Detaching and attaching in one transaction destroys and recreates the fragment's view
        // without a new onAttach. onCreateView therefore runs again with the same preferences and
        // database, reloading the chart and BMI and requesting a new banner.
        FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        ft.detach(this);
        ft.attach(this);
        ft.commit();
    }
}
