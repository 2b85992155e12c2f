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
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.listener.BackupManager;
import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.GenderActivity;
import com.miterix.pedometerapplication.LoginActivity;
import com.miterix.pedometerapplication.MainActivity;
import com.miterix.pedometerapplication.database.PedometerDatabase;
import com.miterix.pedometerapplication.model.UserModel;
import com.miterix.pedometerapplication.preferences.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The launcher screen: first-launch date, the returning user's pass to the main screen, and sign-in
 * with the backup look-up and restore.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final UserPreferences prefs = new UserPreferences(context);

    @Test
    public void firstLaunchDateIsKeptAndReturningUserGoesToMain() {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(prefs.getInstallTime().isEmpty());
        assertEquals(View.VISIBLE, first.findViewById(R.id.llLogin).getVisibility());

        prefs.setInstallTime("Mon Jan 01 10:00:00 UTC 2024");
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Mon Jan 01 10:00:00 UTC 2024", prefs.getInstallTime());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.llLogin).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.txtSkip).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(again).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInFindsBackupAndYesRestoresProfile() {
        PedometerDatabase db = new PedometerDatabase(context);
        UserModel user = new UserModel();
        user.setGender(1);
        user.setStepGoal(8000);
        user.setSensitivity(0.5f);
        user.setWeight(70);
        user.setWeightParam("LBS");
        user.setHeight(180);
        user.setHeightParam("IN");
        user.setSteplength(0.072f);
        db.saveUser(user);
        BackupManager.getInstance(context, db, null).startBackup();
        db.saveUser(new UserModel());

        LoginActivity activity = signIn(Activity.RESULT_OK);
        assertTrue(prefs.isLoggedIn());
        assertTrue(prefs.isBackUpOn());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Back Up Found! Do you want to restore?", text(prompt, cn.pedant.SweetAlert.R.id.content_text));
        assertEquals(View.VISIBLE, prompt.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).getVisibility());
        prompt.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(70f, new PedometerDatabase(context).getUser().getWeight(), 0);
        // Preferences hold kilograms whatever the unit.
        assertEquals(70f, prefs.getWeight(), 0);
        assertEquals("LBS", prefs.getWeightUnit());
        assertEquals(180f, prefs.getHeight(), 0);
        assertEquals("IN", prefs.getHeightUnit());
        assertEquals(8000, prefs.getGoalStepCount());
        assertEquals(1, prefs.getGender());
        assertEquals(0.072f, prefs.getStepLength(), 0);
    }

    @Test
    public void declinedOrIncompleteOrMissingBackupGoesToSetup() {
        PedometerDatabase db = new PedometerDatabase(context);
        BackupManager.getInstance(context, db, null).startBackup();
        // No: straight to setup.
        LoginActivity activity = signIn(Activity.RESULT_OK);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertEquals(GenderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Yes on a backup without a user row: preferences stay, setup follows.
        activity = signIn(Activity.RESULT_OK);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(GenderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(50f, prefs.getWeight(), 0);
        // No backup at all.
        new java.io.File(context.getFilesDir(), "cloud_backup/" + db.getDatabaseName()).delete();
        activity = signIn(Activity.RESULT_OK);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("No Backup Found!", text(alert, cn.pedant.SweetAlert.R.id.content_text));
        alert.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(GenderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledOrOfflineSignInShowsToast() {
        prefs.setLoggedIn(true);
        prefs.setBackUpOn(true);
        signIn(Activity.RESULT_CANCELED);
        assertFalse(prefs.isLoggedIn());
        assertFalse(prefs.isBackUpOn());
        assertEquals("Something went wrong, Please try after sometime.", ShadowToast.getTextOfLatestToast());

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.llLogin).performClick();
        assertEquals(context.getString(R.string.NoNetwork), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** Taps the sign-in row and answers the sign-in screen it opens (request 34) with resultCode. */
    private static LoginActivity signIn(int resultCode) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.llLogin).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
