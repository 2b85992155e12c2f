/*
 * Opens the Health entry of MainActivity and works its BMI card, height field, weight dialog and
 * weight chart. Values are seeded through UserPreferences and PedometerDatabase, which share
 * storage with the fragment. Edits are made by setting text or clicking views, then draining the
 * main looper so that watchers and dialogs have acted. Results are read back from the fragment's
 * views, the latest dialog, the preferences and the database. Weight days are keyed as dd/MM/yyyy,
 * and chart x values count days after 31 Dec 2015.
 */
package com.miterix.pedometerapplication.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.MainActivity;
import com.miterix.pedometerapplication.Utils.AppUtils;
import com.miterix.pedometerapplication.database.PedometerDatabase;
import com.miterix.pedometerapplication.model.Graph;
import com.miterix.pedometerapplication.preferences.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Locale;

/**
 * The Health screen hosted by MainActivity: BMI card, height edit, weight dialog and weight chart.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthFragmentTest {

    private final UserPreferences prefs = new UserPreferences(RuntimeEnvironment.getApplication());
    private final PedometerDatabase db = new PedometerDatabase(RuntimeEnvironment.getApplication());
    private MainActivity activity;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Entry 1 is the Health screen. Idling lets the fragment transaction finish before views
        // are looked up.
        activity.onValueSet(1);
        idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id) {
        // Looks inside whichever fragment the container holds now, so it follows menu switches.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private static String day(LocalDate date) {
        // Zero-padded day and month with a full year, the key form the tests use for weights in
        // the database.
        return String.format("%02d/%02d/%d", date.getDayOfMonth(), date.getMonthValue(), date.getYear());
    }

    private Dialog openDialog(int id) {
        find(id).performClick();
        idle();
        // The click opens the dialog through the looper; after idling, the newest dialog is the
        // one just shown.
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static void type(Dialog dialog, String weight) {
        ((EditText) dialog.findViewById(R.id.editWeight)).setText(weight);
    }

    private static String shown(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Sets the weight, then types the height, which redraws the BMI card. */
    private void bmiOf(float kg, String cm) {
        prefs.setWeight(kg);
        ((EditText) find(R.id.editFeet)).setText(cm);
        idle();
    }

    private void assertCard(String bmi, int category, boolean pointer) {
        assertEquals(" " + bmi, text(R.id.txtBmi));
        assertEquals(activity.getString(category), text(R.id.txtHealth));
        // The pointer is visible only while the value is within the chart's range.
        assertEquals(pointer, find(R.id.llBmi).getVisibility() == View.VISIBLE);
    }

    @Test
    public void bmiCardShowsValueCategoryAdviceAndPointer() {
        prefs.setWeight(70);
        prefs.setHeight(175);
        open();
        assertCard("22.58", R.string.txtNormalWeight, true);
        assertEquals("You have a normal body weight. Great job!", text(R.id.txtNote));
        assertTrue(find(R.id.llBmi).getPaddingLeft() > find(R.id.llgreen).getLeft());
    }

    @Test
    public void heightEditStoresHeightConvertsUnitsAndRedrawsBmi() {
        prefs.setWeight(70);
        open();
        // No unit stored yet: the default "cm" shows centimetres.
        assertTrue(find(R.id.btnCm).isSelected());
        // With no height stored, the field shows 157.
        assertEquals("157", text(R.id.editFeet));
        assertEquals(View.GONE, find(R.id.editInch).getVisibility());
        bmiOf(70, "175");
        assertEquals(175f, prefs.getHeight(), 0);
        assertEquals(" 22.58", text(R.id.txtBmi));

        find(R.id.btnIn).performClick();
        // 175 cm is 68.9 inches, shown as 5 ft and 9 in. The height is then stored back from those
        // whole units: 69 × 2.54 = 175.26.
        assertEquals("5", text(R.id.editFeet));
        assertEquals("9", text(R.id.editInch).trim());
        assertEquals(175.26f, prefs.getHeight(), 0.01);
        ((EditText) find(R.id.editInch)).setText("11");
        // Typing 11 inches gives 71 inches, and 71 × 2.54 = 180.34 cm. The BMI redraws from that
        // value.
        assertEquals(180.34f, prefs.getHeight(), 0.01);
        assertEquals(" 21.21", text(R.id.txtBmi));

        find(R.id.btnCm).performClick();
        assertEquals("180.34", text(R.id.editFeet));
        assertEquals("CM", prefs.getHeightUnit());

        EditText feet = find(R.id.editFeet);
        feet.performClick();
        // Clicking shows the cursor; Back before the input method hides it.
        assertTrue(feet.isCursorVisible());
        feet.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(feet.isCursorVisible());
    }

    @Test
    public void addWeightForAPickedDay() {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Yesterday gets a weight different from the current 70, so picking that day visibly
        // changes the field.
        db.saveWeight(65.5, day(yesterday));
        prefs.setWeight(70);
        open();
        Dialog dialog = openDialog(R.id.llAddWeight);
        assertEquals("70", shown(dialog, R.id.editWeight));

        ViewGroup row = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.horizontalCalendarView2)).getChildAt(0);
        // The second-to-last cell of the calendar row is clicked as yesterday.
        row.getChildAt(row.getChildCount() - 2).performClick();
        assertEquals("65.5", shown(dialog, R.id.editWeight));
        type(dialog, "66");
        click(dialog, R.id.btnSave);

        assertFalse(dialog.isShowing());
        assertEquals(66f, db.getLastDayWeight(day(yesterday)), 0);
        // Saving for another day updates that day's row but leaves the current weight alone.
        assertEquals(70f, prefs.getWeight(), 0);
    }

    @Test
    public void weightDialogWithEmptyFieldOrCommaLocale() {
        // The German default formats decimals with a comma. The checks below show that the dialog
        // and the height field still use a point.
        Locale.setDefault(Locale.GERMANY);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        db.saveWeight(65.5, day(yesterday));
        open();
        Dialog dialog = openDialog(R.id.llAddWeight);
        // A cleared field saves nothing and the dialog stays.
        type(dialog, "");
        click(dialog, R.id.btnSave);
        assertTrue(dialog.isShowing());

        // The picked day's weight shows with a point, as parsed on Save.
        ViewGroup row = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.horizontalCalendarView2)).getChildAt(0);
        row.getChildAt(row.getChildCount() - 2).performClick();
        assertEquals("65.5", shown(dialog, R.id.editWeight));
        click(dialog, R.id.btnSave);
        assertEquals(65.5f, db.getLastDayWeight(day(yesterday)), 0);

        // In cm the converted height shows with a point too, and stays editable.
        find(R.id.btnIn).performClick();
        find(R.id.btnCm).performClick();
        ((EditText) find(R.id.editFeet)).append("5");
        // 157 cm becomes 62 inches, that is 5 ft 2 in, stored as 157.48. Back in cm the field
        // shows 157.48, and appending 5 reads as 157.485.
        assertEquals(157.485f, prefs.getHeight(), 0.001);
    }

    @Test
    public void editCurrentWeightFromBmiCard() {
        prefs.setWeight(70);
        prefs.setHeight(175);
        open();
        Dialog dialog = openDialog(R.id.txtEditBMI);
        // Opened from the card, the dialog hides the day calendar. Saving writes both the current
        // weight and today's row.
        assertEquals(View.GONE, dialog.findViewById(R.id.llCal).getVisibility());
        type(dialog, "80");
        click(dialog, R.id.btnSave);

        assertEquals(80f, prefs.getWeight(), 0);
        assertEquals(80f, db.getLastDayWeight(day(LocalDate.now())), 0);
        assertCard("25.81", R.string.txtOverweight, true);
    }

    @Test
    public void weightChartShowsOnePointPerDayAndMarksTappedPoint() {
        LocalDate today = LocalDate.now();
        LocalDate first = today.withDayOfMonth(1);
        db.saveWeight(60.4, day(first));
        open();
        Dialog dialog = openDialog(R.id.llAddWeight);
        type(dialog, "72");
        click(dialog, R.id.btnSave);

        LineChart chart = find(R.id.chart1);
        List<? extends Entry> points = chart.getData().getDataSetByIndex(0).getEntries();
        // Points run one day at a time from the offset of the month's first day up to today.
        long firstX = ChronoUnit.DAYS.between(LocalDate.of(2015, 12, 31), first);
        assertEquals(today.getDayOfMonth(), points.size());
        for (int i = 0; i < points.size(); i++) {
            assertEquals(firstX + i, points.get(i).getX(), 0);
            // Days without a weight plot 0, and the 60.4 seeded on the first plots as 60. When
            // today is the first, the single point is today's 72, saved later.
            float weight = i == points.size() - 1 ? 72 : i == 0 ? 60 : 0;
            assertEquals(weight, points.get(i).getY(), 0);
        }
        String label = today.getDayOfMonth() + "/" + today.getMonthValue() + "/" + today.getYear();
        assertEquals(label, chart.getXAxis().getValueFormatter().getFormattedValue(firstX + points.size() - 1));

        long now = SystemClock.uptimeMillis();
        // A touch one pixel inside the right edge hits the last point, today's. The marker then
        // shows the unpadded date label and the weight.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, chart.getWidth() - 1, 10, 0));
        assertEquals(label + "\n72", ((TextView) chart.getMarker().findViewById(R.id.tvContent)).getText().toString());
    }

    private int pointerAt(float kg) {
        // At 200 cm the BMI is kg / 4; for example, 74 kg gives 18.5.
        bmiOf(kg, "200");
        return find(R.id.llBmi).getPaddingLeft();
    }

    @Test
    public void bmiCategoryAndPointerAtBandEdges() {
        open();
        bmiOf(60, "200");
        assertCard("15.0", R.string.txtUnderweight, true);
        bmiOf(74, "200");
        // 18.5 itself is still underweight and 18.51 is the first normal value. Likewise 25.0 and
        // 30.0 start their bands.
        assertCard("18.5", R.string.txtUnderweight, true);
        bmiOf(74.04f, "200");
        assertCard("18.51", R.string.txtNormalWeight, true);
        bmiOf(99.96f, "200");
        assertCard("24.99", R.string.txtNormalWeight, true);
        bmiOf(100, "200");
        assertCard("25.0", R.string.txtOverweight, true);
        bmiOf(119.96f, "200");
        assertCard("29.99", R.string.txtOverweight, true);
        bmiOf(120, "200");
        assertCard("30.0", R.string.txtObese, true);
        bmiOf(159.96f, "200");
        assertCard("39.99", R.string.txtObese, true);
        bmiOf(160, "200");
        // At 40 the value is past the chart and the pointer hides.
        assertEquals(View.GONE, find(R.id.llBmi).getVisibility());
        // Back in range, the pointer shows again.
        bmiOf(88, "200");
        assertCard("22.0", R.string.txtNormalWeight, true);

        // The pointer moves one tenth of a unit per tenths digit, ten tenths per unit.
        int at22 = pointerAt(88);
        // 88.2 kg gives 22.05, which has the same tenths digit as 22.0, so the pointer does not
        // move.
        assertEquals(at22, pointerAt(88.2f));
        int at23 = pointerAt(92);
        // 23 and 24 are one unit apart, giving the same step within a pixel.
        assertEquals(at23 - at22, pointerAt(96) - at23, 1);
        // 24.9 still sits left of the next band's start.
        assertTrue(pointerAt(99.6f) < find(R.id.llmint).getLeft());
    }

    @Test
    public void adviceSaysHowMuchToGainOrLoseInTheUsersUnit() {
        open();
        bmiOf(50, "175");
        assertEquals("You should gain between 6 and 26 Kgs.", text(R.id.txtNote));
        bmiOf(90, "175");
        assertEquals("You should loose between 14 and 34 Kgs.", text(R.id.txtNote));
        bmiOf(74, "200");
        assertEquals("You should gain between 1 and 25 Kgs.", text(R.id.txtNote));
        bmiOf(99.96f, "200");
        assertEquals("You have a normal body weight. Great job!", text(R.id.txtNote));
        // With LBS the same advice is given in pounds.
        prefs.setWeightUnit("LBS");
        bmiOf(50, "175");
        assertEquals("You should gain between 13 and 57 Lbs.", text(R.id.txtNote));
    }

    @Test
    public void weightUnitSwitchConvertsShownValueAndSavesKilograms() {
        prefs.setWeight(70);
        open();
        Dialog dialog = openDialog(R.id.llAddWeight);
        click(dialog, R.id.btnLbs);
        // 70 kg is 154.3 lb, shown truncated as 154. Back in kg, 154 lb is 69.85, shown as 69.
        // Then 69 kg is 152.1 lb, shown as 152.
        assertEquals("154", shown(dialog, R.id.editWeight));
        click(dialog, R.id.btnKg);
        assertEquals("69", shown(dialog, R.id.editWeight));
        click(dialog, R.id.btnLbs);
        assertEquals("152", shown(dialog, R.id.editWeight));
        click(dialog, R.id.btnSave);
        assertEquals("LBS", prefs.getWeightUnit());
        // Saving converts the shown 152 lb to 68.95 kg for both the current weight and today's
        // row, and stores LBS as the unit.
        assertEquals(68.95f, prefs.getWeight(), 0.001);
        assertEquals(68.95f, db.getLastDayWeight(day(LocalDate.now())), 0.001);
    }

    @Test
    public void graphDataHoldsThisMonthInDateOrder() {
        LocalDate today = LocalDate.now();
        LocalDate first = today.withDayOfMonth(1);
        db.saveWeight(61, day(today.minusMonths(1)));
        db.saveWeight(62, day(first));
        db.saveWeight(63, day(today));
        List<Graph> rows = db.getGraphData();
        // Last month's row is left out. When today is the first, both of this month's seeds fall
        // on one day, so only one row, holding 63, is expected.
        assertEquals(first.equals(today) ? 1 : 2, rows.size());
        assertEquals(day(first), rows.get(0).getCurrent_Date());
        assertEquals(day(today), rows.get(rows.size() - 1).getCurrent_Date());
        assertEquals(63, rows.get(rows.size() - 1).getWeight());
    }

    @Test
    public void dayOffsetsAfter31Dec2015MapToRealDates() {
        LocalDate base = LocalDate.of(2015, 12, 31);
        // Walks every offset through the end of 2030, crossing the leap days of 2016, 2020, 2024
        // and 2028.
        for (int n = 1; n <= ChronoUnit.DAYS.between(base, LocalDate.of(2031, 1, 1)); n++) {
            LocalDate date = base.plusDays(n);
            assertEquals(date.getDayOfMonth() + "/" + date.getMonthValue() + "/" + date.getYear(),
                    AppUtils.dayOffsetToDateString(n));
        }
    }
}
