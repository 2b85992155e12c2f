/*
 * Drives the settings screen of MainActivity under Robolectric. Each test checks what a control
 * shows from stored preferences and what it writes back to UserPreferences and to the database
 * user row. Tests store preferences first, then call open(), which builds a fresh MainActivity,
 * switches it to entry 4 and takes the fragment from the container. Views are then found in that
 * fragment or in the latest dialog, and every click or selection idles the main looper so posted
 * work and dialogs settle before the assertions. Backup tests run sign-in through the
 * activity-result path and check for a backup file under the app's files directory.
 */
package com.miterix.pedometerapplication.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.JobIntentService;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.listener.StreamListener;
import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.InstructionsActivity;
import com.miterix.pedometerapplication.MainActivity;
import com.miterix.pedometerapplication.NumberPicker.NumberPicker;
import com.miterix.pedometerapplication.Utils.AppUtils;
import com.miterix.pedometerapplication.database.PedometerDatabase;
import com.miterix.pedometerapplication.model.UserModel;
import com.miterix.pedometerapplication.preferences.UserPreferences;
import com.miterix.pedometerapplication.reminder.BackUp_Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Map;

/** Settings screen (menu entry 4) hosted by MainActivity: spinners, dialogs, backup, instructions. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * SweetAlert dialog buttons used by the two-step restore prompts; both must be visible before
     * a test presses one.
     */
    private static final int CONFIRM = cn.pedant.SweetAlert.R.id.confirm_button;
    private static final int CANCEL = cn.pedant.SweetAlert.R.id.cancel_button;
    /**
     * Built from the test application before open(), so values set here are what the screen reads
     * when it is created; the same preferences are read back to check what the screen stored.
     */
    private final UserPreferences prefs = new UserPreferences(RuntimeEnvironment.getApplication());
    private MainActivity activity;
    private Fragment fragment;

    /**
     * Can be called twice in one test; each call builds a new activity and replaces the fragment
     * field, so later view() lookups use the newest screen.
     */
    private void open() {
        // JobIntentService keeps the JobScheduler of the first test's application in a static map.
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        // setup() takes the activity through create, start and resume, so the layout exists before
        // the menu switch.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Entry 4 is the settings screen; the fragment transaction only runs on the following
        // idle, which is why the fragment is looked up after it.
        activity.onValueSet(4);
        idle();
        fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void idle() {
        // Runs everything queued on the paused main looper, including fragment transactions,
        // spinner selection callbacks and dialog shows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return fragment.getView().findViewById(id);
    }

    /**
     * Looks only in the most recently shown dialog, so each call must come after the click that
     * opened the wanted dialog.
     */
    private static <T extends View> T inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    /** A tap on the picker's lower row, as a user steps it on by one. */
    private static void tap(NumberPicker picker) {
        // One pixel above the bottom edge lands in the lower row; x is fixed at 1.
        float y = picker.getHeight() - 1;
        // Down and up at the same spot with no move in between count as a tap, not a fling.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, y, 0));
    }

    /** Leaves the picker at its maximum. */
    private static void assertRange(NumberPicker picker, int min, int max) {
        // Values far outside every range used here are clamped, so reading back gives the minimum
        // and then the maximum; callers that need a particular value afterwards must set it again.
        picker.setValue(-1000);
        assertEquals(min, picker.getValue());
        picker.setValue(1000);
        assertEquals(max, picker.getValue());
    }

    private String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    private UserModel user() {
        // Opens a fresh database handle each time, so the assertion sees what the screen has just
        // saved.
        return new PedometerDatabase(activity).getUser();
    }

    private void select(int spinnerId, int position) {
        // setSelection only queues the listener call; idling delivers it, and that is what stores
        // the choice.
        this.<Spinner>view(spinnerId).setSelection(position);
        idle();
    }

    @Test
    public void spinnersShowStoredChoiceAndStoreNewOne() {
        prefs.setGoalStepCount(8000);
        prefs.setSensitivity(1.0f);
        prefs.setGender(1);
        open();
        // The stored goal 8000 sits at position 6, sensitivity 1.0 at 2 and gender 1 at 1; goal
        // position 8 and sensitivity position 3 stand for 10000 and 1.25, as checked below.
        assertEquals(6, this.<Spinner>view(R.id.spinner).getSelectedItemPosition());
        assertEquals(2, this.<Spinner>view(R.id.spinnerSensitivity).getSelectedItemPosition());
        assertEquals(1, this.<Spinner>view(R.id.spinnerGender).getSelectedItemPosition());
        assertEquals("Imperial (lbs, ft)", this.<Spinner>view(R.id.spinnerMetric).getItemAtPosition(1));

        select(R.id.spinner, 8);
        select(R.id.spinnerSensitivity, 3);
        select(R.id.spinnerGender, 0);
        UserModel row = user();
        // The same three values must land in both the preferences and the user row; they are
        // joined into one string so a mismatch shows all of them.
        assertEquals("10000 1.25 0", prefs.getGoalStepCount() + " " + prefs.getSensitivity() + " " + prefs.getGender());
        assertEquals("10000 1.25 0", row.getStepGoal() + " " + row.getSensitivity() + " " + row.getGender());
    }

    @Test
    public void weightDialogSwitchesUnitAndStoresKilograms() {
        prefs.setWeight(70);
        open();
        click(view(R.id.llWeight));
        NumberPicker weight = inDialog(R.id.numberPickerWeight);
        // The picker opens at the stored 70 kg and spans 30 to 140 kilograms.
        assertEquals(70, weight.getValue());
        assertRange(weight, 30, 140);
        // Tapping the unit picker switches to pounds; the weight picker then holds 88 and spans 66
        // to 308, about 2.2 times the kilogram bounds.
        tap(inDialog(R.id.numberPickerParam));
        assertEquals(88, weight.getValue());
        assertRange(weight, 66, 308);
        // 154 lb is kept as 69.85 kg in the user row and as the day's weight, at about 0.4536 kg
        // per pound, while the unit and the label stay in pounds.
        weight.setValue(154);
        click(inDialog(R.id.txtOk));

        assertEquals("LBS", prefs.getWeightUnit());
        assertEquals("154 Lbs", text(R.id.txtWeight));
        assertEquals(69.85f, user().getWeight(), 0.001);
        assertEquals("LBS", user().getWeightParam());
        assertEquals(69.85f, new PedometerDatabase(activity)
                .getLastDayWeight(AppUtils.toShortDate(AppUtils.getCurrentDateTimeString())), 0.001);

        // Opened again, the screen and the dialog show the pounds chosen; back to kg resets to 40.
        open();
        assertEquals("154 Lbs", text(R.id.txtWeight));
        click(view(R.id.llWeight));
        weight = inDialog(R.id.numberPickerWeight);
        assertEquals(154, weight.getValue());
        tap(inDialog(R.id.numberPickerParam));
        assertEquals(40, weight.getValue());
    }

    @Test
    public void stepLengthEstimateInCmAndFeetInches() {
        // With a 170 cm height the estimate is 68 cm, which is 0.4 of the height; the picker
        // itself opens at 60 before any estimate.
        prefs.setHeight(170);
        open();
        click(view(R.id.llStepLength));
        NumberPicker cm = inDialog(R.id.numberPickerStepLengthCm);
        assertEquals(60, cm.getValue());
        assertRange(cm, 10, 120);
        click(inDialog(R.id.txtCalculateAuto));
        assertEquals(68, cm.getValue());
        click(inDialog(R.id.txtOk));

        assertEquals("CM", prefs.getStepLengthUnit());
        // 68 cm is stored as 0.068, the same scale the feet-and-inches case uses for 0.06858.
        assertEquals(0.068f, user().getSteplength(), 1e-6);
        // The label keeps a trailing space after Cm.
        assertEquals("68 Cm ", text(R.id.txtStepLength));

        // Height is cleared while the screen stays open; the dialog reads it when its estimate
        // button is pressed.
        prefs.setHeight(0);
        click(view(R.id.llStepLength));
        // Switching units hides the centimetre picker and shows feet (0 to 3) and inches (0 to
        // 11).
        tap(inDialog(R.id.numberPickerParam));
        assertEquals(View.GONE, inDialog(R.id.llCmPicker).getVisibility());
        NumberPicker ft = inDialog(R.id.numberPickerStepLength);
        NumberPicker in = inDialog(R.id.numberPickerStepLengthDecimal);
        assertRange(ft, 0, 3);
        assertRange(in, 0, 11);
        // No height: nothing is estimated.
        click(inDialog(R.id.txtCalculateAuto));
        assertEquals("Please set height from Health Option", ShadowToast.getTextOfLatestToast());
        // The step length stored by the first save is left unchanged.
        assertEquals(0.068f, prefs.getStepLength(), 1e-6);

        prefs.setHeight(170);
        click(inDialog(R.id.txtCalculateAuto));
        click(inDialog(R.id.txtCalculateAuto));
        // 68 cm is about 26.8 inches, which rounds to 27, that is 2 ft 3 in; 27 inches is 68.58
        // cm, stored at the same scale as 0.06858.
        assertEquals(2, ft.getValue());
        assertEquals(3, in.getValue());
        click(inDialog(R.id.txtOk));
        assertEquals("IN", prefs.getStepLengthUnit());
        assertEquals(2, prefs.getStepLengthFt());
        assertEquals(3, prefs.getStepLengthIn());
        assertEquals(0.06858f, prefs.getStepLength(), 1e-6);
        assertEquals("2 Ft 3 In", text(R.id.txtStepLength));
    }

    /** Signs in from the backup row, the sign-in screen answering with result. */
    private void signIn(int result) {
        click(view(R.id.llBackup));
        // The backup row starts the sign-in screen for a result; the test hands back result with
        // no data intent and idles so the fragment's result handler runs.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, result, null);
        idle();
    }

    private static String alertText() {
        return SettingsFragmentTest.<TextView>inDialog(cn.pedant.SweetAlert.R.id.content_text).getText().toString();
    }

    private static void assertBothButtons(String text) {
        // Checks the prompt text and that the user is offered both confirm and cancel.
        assertEquals(text, alertText());
        assertEquals(View.VISIBLE, inDialog(CONFIRM).getVisibility());
        assertEquals(View.VISIBLE, inDialog(CANCEL).getVisibility());
    }

    @Test
    public void backupThenRestoreBringsTheRowBack() {
        // Goal 8000 and a 70 weight with unit LBS are saved before sign-in, so the backup holds
        // them.
        prefs.setGoalStepCount(8000);
        open();
        UserModel row = user();
        row.setWeight(70);
        row.setWeightParam("LBS");
        new PedometerDatabase(activity).saveUser(row);
        // A successful sign-in turns both flags on, writes the backup file and leaves
        // BackUp_Service as a pending job.
        signIn(Activity.RESULT_OK);
        assertTrue(prefs.isLoggedIn() && prefs.isBackUpOn());
        assertTrue(new File(activity.getFilesDir(), "cloud_backup/pedometer_app").exists());
        assertTrue(activity.getSystemService(JobScheduler.class).getAllPendingJobs().stream()
                .anyMatch(job -> job.getService().getClassName().equals(BackUp_Service.class.getName())));

        // The goal and weight change after the backup, so the restore has something to undo.
        select(R.id.spinner, 8);
        prefs.setWeight(50);
        click(view(R.id.llBackup));
        // Once signed in, the backup row asks twice: first a warning about losing current data,
        // then whether to restore the backup it found.
        assertBothButtons("By restoring your old data you might loose your current data. Do you want to continue?");
        click(inDialog(CONFIRM));
        assertBothButtons("Back Up Found! Do you want to restore?");
        click(inDialog(CONFIRM));

        assertEquals(" Backup Restored Successfully..", ShadowToast.getTextOfLatestToast());
        // The restore writes back to both the database row and the preferences.
        assertEquals(8000, user().getStepGoal());
        assertEquals(8000, prefs.getGoalStepCount());
        // The row's weight is kilograms whatever its unit.
        assertEquals(70f, prefs.getWeight(), 0);
        assertEquals("LBS", prefs.getWeightUnit());
        // A later change on this screen keeps the restored row.
        select(R.id.spinnerGender, 1);
        assertEquals(8000, user().getStepGoal());
        assertEquals(70f, user().getWeight(), 0);
    }

    @Test
    public void restoreBranches() {
        open();
        // A cancelled sign-in clears the flags.
        prefs.setBackUpOn(true);
        // Backup is switched on first so the cancelled result can be seen to turn it off.
        signIn(Activity.RESULT_CANCELED);
        assertFalse(prefs.isLoggedIn() || prefs.isBackUpOn());
        assertEquals(activity.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());

        // Signed in with a backup, declining leaves the current row.
        signIn(Activity.RESULT_OK);
        select(R.id.spinner, 8);
        click(view(R.id.llBackup));
        click(inDialog(CONFIRM));
        // Cancel on the second prompt.
        click(inDialog(CANCEL));
        assertEquals(10000, user().getStepGoal());

        // Without a backup the look-up reports none.
        assertTrue(new File(activity.getFilesDir(), "cloud_backup/pedometer_app").delete());
        click(view(R.id.llBackup));
        click(inDialog(CONFIRM));
        assertEquals("No Backup Found!", alertText());

        // A restore whose stream fails says so and leaves the settings.
        ((StreamListener) fragment).onData(new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("corrupt");
            }
        });
        // Confirm on the latest dialog runs the restore from that failing stream.
        click(inDialog(CONFIRM));
        assertEquals("Unable to restore data", ShadowToast.getTextOfLatestToast());
        // The goal set before the restore attempt stays at 10000.
        assertEquals(10000, prefs.getGoalStepCount());
    }

    private static String rowText(ExpandableListView list, int row) {
        // Rows are found by child position, so once group 1 is expanded its description child sits
        // at position 2.
        return ((TextView) list.getChildAt(row).findViewById(R.id.txt)).getText().toString();
    }

    @Test
    public void instructionsOpenAtOnceAndExpand() {
        open();
        click(view(R.id.llInstruction));
        // The settings row starts InstructionsActivity for a result; that same intent is used to
        // build the activity.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(InstructionsActivity.class.getName(), intent.getComponent().getClassName());

        InstructionsActivity instructions = Robolectric.buildActivity(InstructionsActivity.class, intent).setup().get();
        ExpandableListView list = instructions.findViewById(R.id.list);
        String[] titles = instructions.getResources().getStringArray(R.array.txtArr);
        // One group for each title in the txtArr array.
        assertEquals(titles.length, list.getCount());
        assertEquals(titles[1], rowText(list, 1));

        // Clicking group 1 expands it at once, and its descArr text appears as the next visible
        // row.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        assertEquals(instructions.getResources().getStringArray(R.array.descArr)[1], rowText(list, 2));
        // A collapse waits for its 300 ms animation.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(list.isGroupExpanded(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(list.isGroupExpanded(1));

        instructions.findViewById(R.id.imgBack).performClick();
        // The back image finishes the activity.
        assertTrue(instructions.isFinishing());
    }
}
