/*
 * Steps through first launch with Robolectric: each test builds the real activities, plays clicks,
 * sign-in results, dial turns and ruler drags, then reads back the labels and the UserPreferences
 * and PedometerDatabase they share. signIn answers the sign-in screen that LoginActivity opens.
 * next clicks a view, checks which screen was requested and builds it from that intent, so setup
 * runs one screen after another. turn and drag shape finger paths that swipe replays as touch
 * events, and sliceUnderTopMark replays the dial's drawing to find the slice at the top. Started
 * activities are read off the shadow one at a time, so each check consumes the start it examines.
 */
package com.miterix.pedometerapplication.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.listener.BackupManager;
import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.GenderActivity;
import com.miterix.pedometerapplication.HeightActivity;
import com.miterix.pedometerapplication.LoginActivity;
import com.miterix.pedometerapplication.MainActivity;
import com.miterix.pedometerapplication.WeightActivity;
import com.miterix.pedometerapplication.database.PedometerDatabase;
import com.miterix.pedometerapplication.luckywheel.LuckyWheelView;
import com.miterix.pedometerapplication.model.UserModel;
import com.miterix.pedometerapplication.preferences.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.DoubleUnaryOperator;

/**
 * The first run: the launcher screen (first-launch date, returning user, sign-in with backup look-up
 * and restore, skip) and the gender, weight and height setup screens.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * Class names compared with the component of each started intent.
     */
    private static final String MAIN = MainActivity.class.getName();
    private static final String SETUP = GenderActivity.class.getName();
    /**
     * The SweetAlert dialog's confirm and cancel buttons.
     */
    private static final int YES = cn.pedant.SweetAlert.R.id.confirm_button;
    private static final int NO = cn.pedant.SweetAlert.R.id.cancel_button;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built on the application context, so it reads the same store the activities write.
     */
    private final UserPreferences prefs = new UserPreferences(context);

    @Test
    public void firstLaunchDateIsKeptAndReturningUserGoesToMain() {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A first launch must record an install time and show the sign-in row.
        assertFalse(prefs.getInstallTime().isEmpty());
        assertEquals(View.VISIBLE, first.findViewById(R.id.llLogin).getVisibility());

        prefs.setInstallTime("Mon Jan 01 10:00:00 UTC 2024");
        // Opening the main screen once makes the next LoginActivity behave as for a returning
        // user: the install time stays, the sign-in row is hidden, and main follows after a delay.
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Mon Jan 01 10:00:00 UTC 2024", prefs.getInstallTime());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.llLogin).getVisibility());
        // The main screen is not yet requested at 1.9 s, and it is requested at 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(again).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MAIN, opened(again));
        // Back during the delay closes the screen, and nothing opens after it.
        ActivityController<LoginActivity> left = Robolectric.buildActivity(LoginActivity.class).setup();
        // Pressing back and tearing the screen down must cancel the pending start, so two idle
        // seconds request nothing.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void signInFindsBackupAndYesRestoresProfile() {
        PedometerDatabase db = new PedometerDatabase(context);
        UserModel user = new UserModel();
        user.setStepGoal(8000);
        user.setWeight(70);
        user.setWeightParam("LBS");
        user.setHeight(180);
        // The user is saved and backed up, then replaced by an empty user, so only a restore can
        // bring 70 and 8000 back.
        db.saveUser(user);
        BackupManager.getInstance(context, db, null).startBackup();
        db.saveUser(new UserModel());

        // An OK result signs in and turns backup on, and the backup it finds prompts with both
        // buttons.
        LoginActivity activity = signIn(Activity.RESULT_OK);
        assertTrue(prefs.isLoggedIn());
        assertTrue(prefs.isBackUpOn());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Back Up Found! Do you want to restore?", text(prompt));
        assertEquals(View.VISIBLE, prompt.findViewById(NO).getVisibility());
        prompt.findViewById(YES).performClick();
        // The restore finishes within a second of the confirm tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(MAIN, opened(activity));
        // The database is the backed-up one; preferences hold kilograms whatever the unit.
        assertEquals(70f, new PedometerDatabase(context).getUser().getWeight(), 0);
        assertEquals(70f, prefs.getWeight(), 0);
        assertEquals("LBS", prefs.getWeightUnit());
        assertEquals(8000, prefs.getGoalStepCount());
    }

    @Test
    public void declinedOrIncompleteOrMissingBackupGoesToSetup() {
        PedometerDatabase db = new PedometerDatabase(context);
        // Backs up a database in which no user was saved.
        BackupManager.getInstance(context, db, null).startBackup();
        // No: straight to setup.
        LoginActivity activity = signIn(Activity.RESULT_OK);
        // Declining opens setup without waiting.
        ShadowDialog.getLatestDialog().findViewById(NO).performClick();
        assertEquals(SETUP, opened(activity));
        // Yes on a backup without a user row: preferences stay, setup follows.
        activity = signIn(Activity.RESULT_OK);
        ShadowDialog.getLatestDialog().findViewById(YES).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SETUP, opened(activity));
        // 50 is what preferences hold when nothing has been restored.
        assertEquals(50f, prefs.getWeight(), 0);
        // No backup at all.
        new java.io.File(context.getFilesDir(), "cloud_backup/" + db.getDatabaseName()).delete();
        activity = signIn(Activity.RESULT_OK);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("No Backup Found!", text(alert));
        // Only the confirm action is checked on this alert, and it leads to setup.
        alert.findViewById(YES).performClick();
        assertEquals(SETUP, opened(activity));
    }

    @Test
    public void cancelledOrOfflineSignInShowsToast() {
        // Both flags are set first, so the test can see that a cancelled result clears them.
        prefs.setLoggedIn(true);
        prefs.setBackUpOn(true);
        signIn(Activity.RESULT_CANCELED);
        assertFalse(prefs.isLoggedIn());
        assertFalse(prefs.isBackUpOn());
        assertEquals("Something went wrong, Please try after sometime.", ShadowToast.getTextOfLatestToast());

        // With no active network, a tap on the sign-in row shows only the NoNetwork toast and
        // starts no sign-in.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.llLogin).performClick();
        assertEquals(context.getString(R.string.NoNetwork), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void skipLeadsThroughSetupAndSavesProfile() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity = next(activity, R.id.txtSkip, GenderActivity.class);
        RadioButton female = activity.findViewById(R.id.radioFemale);
        // Gender is stored as 1 for female and 0 for male; the layout rows set the same value as
        // the radio button and clear the other choice.
        female.performClick();
        assertEquals(1, prefs.getGender());
        activity.findViewById(R.id.llMale).performClick();
        assertEquals(0, prefs.getGender());
        assertFalse(female.isChecked());
        activity.findViewById(R.id.llfemale).performClick();
        assertEquals(1, prefs.getGender());
        activity = next(activity, R.id.llNext, WeightActivity.class);
        // 3 degrees per kg: turning the dial 61 degrees anticlockwise from 50 Kg reads 70 Kg.
        turn(activity.findViewById(R.id.luckyWheel), -61);
        assertEquals("70 Kg", text(activity, R.id.txtWeight));
        // Leaving the weight screen stores the kilograms in preferences and as today's weight in
        // the database, keyed in dd/MM/yyyy.
        activity = next(activity, R.id.llNext, HeightActivity.class);
        assertEquals(70f, prefs.getWeight(), 0);
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
        assertEquals(70f, new PedometerDatabase(activity).getLastDayWeight(today), 0);
        // 465 px at 20 px per cm is 23.25 cm; from the starting 157 cm, the whole 23 gives 180.
        drag(activity.findViewById(R.id.ruler), 23 * 20 + 5);
        assertEquals("180 Cm", text(activity, R.id.txtHeight));
        // next returns null for the main screen, which is only checked, not built.
        next(activity, R.id.llNext, MainActivity.class);
        assertEquals(180f, prefs.getHeight(), 0);
        // 40% of the chosen height (157 cm before it).
        assertEquals(0.072f, prefs.getStepLength(), 0);
        UserModel user = new PedometerDatabase(activity).getUser();
        assertEquals(1, user.getGender());
        assertEquals(70f, user.getWeight(), 0);
        assertEquals(0.072f, user.getSteplength(), 0);
    }

    @Test
    public void dialMapsStoredWeightToAngleAndBack() {
        // stored kg, unit, label on opening, label after 3.5 degrees anticlockwise, slice under the top mark
        Object[][] cases = {
                {40f, "KG", "40 Kg", "41 Kg", "40"},
                {90f, "KG", "90 Kg", "91 Kg", "90"},
                {36.29f, "LBS", "80 Lbs", "82 Lbs", null},
                {70f, "LBS", "154 Lbs", "156 Lbs", null},
        };
        // The dial turns at 3 degrees per kg, so 3.5 degrees is 1.17 kg and the Kg rows gain 1; at
        // 1.5 degrees per lb it is 2.33 lb, so the Lbs rows gain 2. 36.29 kg is 80.0 lb and 70 kg
        // is 154.3 lb, both shown as whole numbers.
        for (Object[] c : cases) {
            // Weight is stored in kilograms whatever unit is shown, and the screen converts it on
            // opening.
            prefs.setWeight((Float) c[0]);
            prefs.setWeightUnit((String) c[1]);
            Activity activity = Robolectric.buildActivity(WeightActivity.class).setup().get();
            LuckyWheelView wheel = activity.findViewById(R.id.luckyWheel);
            assertEquals(c[2], text(activity, R.id.txtWeight));
            turn(wheel, -3.5f);
            assertEquals(c[3], text(activity, R.id.txtWeight));
            // Only the Kg rows check the drawn slice; null skips the check.
            if (c[4] != null) {
                assertEquals(c[4], sliceUnderTopMark(wheel));
            }
        }
    }

    @Test
    public void unitButtonsSwitchUnitAndRestartDial() {
        prefs.setWeight(70);
        Activity activity = Robolectric.buildActivity(WeightActivity.class).setup().get();
        View wheel = activity.findViewById(R.id.luckyWheel);
        // 300 degrees, the lowest mark of either dial.
        turn(wheel, 119.5f);
        assertEquals("30 Kg", text(activity, R.id.txtWeight));
        // Switching unit restarts the dial at 100 Lbs rather than converting the 30 kg, and stores
        // the unit.
        activity.findViewById(R.id.btnLbs).performClick();
        assertEquals("100 Lbs", text(activity, R.id.txtWeight));
        assertEquals("LBS", prefs.getWeightUnit());
        // 59.5 / 1.5 = 39.7 lb, which rounds to 40: 100 - 40 = 60. The reverse turn brings it back
        // to 100.
        turn(wheel, 59.5f);
        assertEquals("60 Lbs", text(activity, R.id.txtWeight));
        turn(wheel, -59.5f);
        // 1.5 degrees per lb, from the reset 100 Lbs.
        turn(wheel, -3.5f);
        assertEquals("102 Lbs", text(activity, R.id.txtWeight));
        // A second press on Lbs returns to kilograms at 50, and the following press on Kg goes to
        // pounds again; the buttons are expected to toggle the unit, restarting the dial each
        // time.
        activity.findViewById(R.id.btnLbs).performClick();
        assertEquals("50 Kg", text(activity, R.id.txtWeight));
        assertEquals("KG", prefs.getWeightUnit());
        activity.findViewById(R.id.btnKg).performClick();
        // 6.75 / 1.5 = 4.5 lb, which rounds to 5, so 100 - 5 = 95.
        turn(wheel, 6.75f);
        assertEquals("95 Lbs", text(activity, R.id.txtWeight));
        next(activity, R.id.llNext, HeightActivity.class);
        // 95 lb is 43.1 kg, stored as whole kilograms.
        assertEquals(43f, prefs.getWeight(), 0);
    }

    @Test
    public void heightFeetButtonFollowsRulerAndIsSaved() {
        Activity activity = Robolectric.buildActivity(HeightActivity.class).setup().get();
        activity.findViewById(R.id.btnFt).performClick();
        // 157 cm is 61.8 in, which rounds to 62: 5 feet 2.
        assertEquals("5' 2", text(activity, R.id.txtHeight));
        // 205 px is 10 whole cm, giving 167 cm; that is 65.7 in, shown as 5' 6.
        drag(activity.findViewById(R.id.ruler), 10 * 20 + 5);
        assertEquals("5' 6", text(activity, R.id.txtHeight));
        activity.findViewById(R.id.btnCm).performClick();
        assertEquals("167 Cm", text(activity, R.id.txtHeight));
        // 305 px adds 15 cm to the 167, giving 182.
        drag(activity.findViewById(R.id.ruler), 15 * 20 + 5);
        activity.findViewById(R.id.btnFt).performClick();
        // 182 cm is 71.65 in: the rounded inches carry into the feet.
        assertEquals("6' 0", text(activity, R.id.txtHeight));
        next(activity, R.id.llNext, MainActivity.class);
        // The feet choice is stored as IN, while the height itself stays in centimetres.
        assertEquals("IN", prefs.getHeightUnit());
        assertEquals(182f, prefs.getHeight(), 0);
    }

    /** Taps the sign-in row and answers the sign-in screen it opens with resultCode. */
    private static LoginActivity signIn(int resultCode) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.llLogin).performClick();
        // The tap must start an activity for result; its request intent is answered with
        // resultCode and an empty Intent.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, new Intent());
        // Idling runs what the result handling posted, so any dialog is in place before the caller
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks the view and starts the screen the click opened, which must be of the given class. */
    private static Activity next(Activity from, int id, Class<? extends Activity> expected) {
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Only setup screens are built from the intent, so its extras carry over; the main screen
        // is not built, and null is returned for it.
        return expected == MainActivity.class ? null : Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Drags a finger around the centre of the dial, from its top; a positive angle is clockwise. */
    private static void turn(View wheel, float degrees) {
        // The finger circles at half the radius around the point (r, r). At f = 0 the angle is
        // -90, the top, and because screen y grows downwards, a growing angle moves clockwise.
        float r = wheel.getWidth() / 2f;
        swipe(wheel, f -> r + r / 2 * Math.cos(Math.toRadians(-90 + degrees * f)),
                f -> r + r / 2 * Math.sin(Math.toRadians(-90 + degrees * f)));
    }

    /** Drags a finger straight down the view by the given pixels. */
    private static void drag(View view, int pixels) {
        // x stays at 10 px while y runs from 10 to 10 + pixels.
        swipe(view, f -> 10f, f -> 10 + pixels * f);
    }

    /** Touches down at x(0), y(0), moves in ten steps to x(1), y(1) and lifts. */
    private static void swipe(View view, DoubleUnaryOperator x, DoubleUnaryOperator y) {
        // i = 0 is the down at f = 0, i = 1 to 10 are moves to f = 0.1 to 1.0, and i = 11 lifts at
        // f = 1 because f is capped at 10 / 10.
        for (int i = 0; i <= 11; i++) {
            double f = Math.min(i, 10) / 10.0;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Down time and event time are 0 and no meta state is set; dispatching straight to the
            // view bypasses the activity.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (float) x.applyAsDouble(f), (float) y.applyAsDouble(f), 0));
        }
    }

    /** The text of the slice the dial draws under its top mark. */
    private static String sliceUnderTopMark(LuckyWheelView wheel) {
        // A plain Canvas with its Robolectric shadow records each arc and text drawn, with no
        // bitmap needed.
        Canvas canvas = new Canvas();
        wheel.getPielView().draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // Canvas angles run clockwise from 3 o'clock, so -90 is the top; subtracting the view's
        // rotation gives that top in the pie's own unrotated angles.
        float top = -90 - wheel.getPielView().getRotation();
        for (int i = 0; i < drawn.getArcPaintHistoryCount(); i++) {
            ShadowCanvas.ArcPaintHistoryEvent arc = drawn.getDrawnArc(i);
            // Java's % keeps the sign, so adding 360 and taking % again brings the offset into 0
            // to 359; for example, top -90 and start 250 give 20, inside a sweep of 30. The i-th
            // text is taken as the i-th arc's label, which holds when each slice draws one arc and
            // then one text.
            if (((top - arc.startAngle) % 360 + 360) % 360 < arc.sweepAngle) {
                return drawn.getDrawnTextEvent(i).text;
            }
        }
        // No arc covers the top.
        return null;
    }

    private static String opened(Activity activity) {
        // Each call removes the intent it reads, so consecutive calls see consecutive starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Dialog dialog) {
        // SweetAlert dialogs show their message in content_text.
        return ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
