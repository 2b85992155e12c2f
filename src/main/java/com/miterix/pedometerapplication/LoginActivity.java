/*
 * Serves as the splash and sign-in screen: a user whose intro flag is stored goes to MainActivity
 * after a short delay, while others may skip or sign in with Google. A successful sign-in marks
 * the user logged in with backup on and asks BackupManager for a restore. BackupManager answers
 * through the StreamListener callbacks: onData with a backup stream, or onComplete when there is
 * no backup. Skip and each answer to a backup dialog end in openNextScreen, which opens
 * MainActivity only when a restore succeeded and restored profile values were copied into
 * UserPreferences, and GenderActivity otherwise.
 */
package com.miterix.pedometerapplication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.listener.BackupManager;
import com.github.listener.StreamListener;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.Utils.AppUtils;
import com.miterix.pedometerapplication.Utils.Logger;
import com.miterix.pedometerapplication.database.PedometerDatabase;
import com.miterix.pedometerapplication.model.UserModel;
import com.miterix.pedometerapplication.preferences.UserPreferences;

import java.io.InputStream;

public class LoginActivity extends AppCompatActivity implements StreamListener {

    /**
     * Set by onComplete; once true, a later onData shows no restore prompt.
     */
    boolean noBackupFound;

    private UserPreferences preferences;

    private PedometerDatabase userStore;

    /**
     * Used as the context for the toasts shown when there is no network or sign-in fails.
     */
    public Activity currentActivity;
    /**
     * Assigned in onActivityResult just before requestRestore; onRestoreConfirmed calls restore on
     * it.
     */
    private BackupManager backupManager;
    /**
     * Shared wait indicator, opened after sign-in and during restore and closed by whichever
     * callback ends that wait.
     */
    private ProgressDialog progressDialog;
    /**
     * Built anew on each sign-in tap; onPause stops its auto-management and disconnects it.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Kept in a field so onDestroy can cancel the delayed openMain posted here.
     */
    private final Handler splashHandler = new Handler();

    @Override
    public void onBackPressed() {
        // Leaves with a slide-to-right transition, the reverse of the one openNextScreen uses.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        currentActivity = LoginActivity.this;

        preferences = new UserPreferences(LoginActivity.this);

        userStore = new PedometerDatabase(this);

        // Stamps the install time only while none is stored, so later launches keep the first
        // value.
        if (preferences.getInstallTime().equals("") || preferences.getInstallTime().isEmpty()) {
            preferences.setInstallTime(AppUtils.getCurrentDateTimeString());
        }

        AppUtils.setStatusBarColor(LoginActivity.this, getResources().getColor(R.color.colorActionbar1));
        LinearLayout llLogin = (LinearLayout) findViewById(R.id.llLogin);
        TextView txtSkip = (TextView) findViewById(R.id.txtSkip);

        // With the intro flag stored, the sign-in controls are hidden and MainActivity opens after
        // 2000 ms; otherwise the user must sign in or skip.
        if (preferences.prefs.getBoolean(preferences.introAddedKey, false)) {
            llLogin.setVisibility(View.INVISIBLE);
            txtSkip.setVisibility(View.INVISIBLE);

            splashHandler.postDelayed(this::openMain, 2000);

        } else {
            llLogin.setVisibility(View.VISIBLE);
            txtSkip.setVisibility(View.VISIBLE);
        }

        SignInButton signInButton = (SignInButton) findViewById(R.id.sign_in_button);
        // The tap lands on the llLogin layout, so signIn receives the SignInButton in order to
        // show it pressed.
        llLogin.setOnClickListener(view -> signIn(signInButton, view));
        txtSkip.setOnClickListener(this::onSkipClicked);
    }

    private void onSkipClicked(View view) {
        // Skipping goes straight to GenderActivity with nothing restored.
        openNextScreen(false);
    }

    /**
     * Runs on OK in the no-backup dialog and sends the user on to GenderActivity.
     */
    private void onNoBackupAcknowledged(SweetAlertDialog sweetAlertDialog) {
        AppUtils.dismissDialog(progressDialog);
        sweetAlertDialog.dismissWithAnimation();
        openNextScreen(false);
    }

    private void signIn(SignInButton signInButton, View view) {

        // Without a network only a toast is shown and no client is built.
        if (AppUtils.isNetworkConnected(LoginActivity.this)) {

            signInButton.setPressed(true);

            GoogleSignInOptions gso = new GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();

            // enableAutoManage ties the client's connection to this activity's lifecycle and
            // routes connection failures to onConnectionFailed.
            googleApiClient = new GoogleApiClient.Builder(LoginActivity.this)
                    .enableAutoManage(LoginActivity.this, LoginActivity.this::onConnectionFailed)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();

            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            // Request code 34 is what onActivityResult matches to recognise the sign-in result.
            startActivityForResult(signInIntent, 34);
        } else {
            Toast.makeText(currentActivity, getResources().getString(R.string.NoNetwork), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing auto-management here lets a later sign-in tap register a freshly built client
        // on the same activity.
        if (googleApiClient != null) {
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        }
    }

    /**
     * Drops the pending splash delay, so a screen left with back opens nothing afterwards.
     */
    @Override
    public void onDestroy() {
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onData(InputStream stream) {
        // Ends the sign-in wait before asking the user about the backup in stream.
        AppUtils.dismissDialog(progressDialog);
        if (!noBackupFound) {

            // A one-element array lets the dialog's listener lambdas write a shared result, which
            // an effectively final local could not hold.
            final boolean[] restoreResult = new boolean[1];

            new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Alert!")
                    .setContentText("Back Up Found! Do you want to restore?")
                    .setConfirmText("Yes")
                    .setConfirmClickListener(sweetAlertDialog -> onRestoreConfirmed(restoreResult, stream, sweetAlertDialog))
                    .setCancelClickListener(sweetAlertDialog -> onRestoreCancelled(restoreResult, sweetAlertDialog))
                    // A cancel text shows the cancel button when the dialog is built; showCancelButton before show() does not.
                    .setCancelText("No")
                    .show();
        }

    }

    /**
     * Declining leaves local data as it is and sends the user to GenderActivity.
     */
    private void onRestoreCancelled(boolean[] restoreResult, SweetAlertDialog sweetAlertDialog) {
        restoreResult[0] = false;
        sweetAlertDialog.dismissWithAnimation();
        openNextScreen(false);
    }

    private void onRestoreConfirmed(boolean[] restoreResult, InputStream stream, SweetAlertDialog sweetAlertDialog) {

        // The restore runs before the user row is read, so getUser sees the restored data.
        restoreResult[0] = backupManager.restore(stream);
        sweetAlertDialog.dismissWithAnimation();

        progressDialog = AppUtils.showProgressDialog(LoginActivity.this);
        UserModel userModel = userStore.getUser();

        boolean updatePrefs = false;

        // Only a profile with nonzero weight, height and step goal is copied: weight 70, height
        // 170 and goal 6000 set updatePrefs, while weight 0 leaves preferences untouched and the
        // flow ends at GenderActivity.
        if (userModel.getWeight() != 0.0f && userModel.getHeight() != 0f && userModel.getStepGoal() != 0) {
            preferences.setGender(userModel.getGender());
            preferences.setGoalStepCount(userModel.getStepGoal());
            preferences.setSensitivity(userModel.getSensitivity());

            // The stored weight is in kilograms whatever the unit, like the preference.
            preferences.setWeight(userModel.getWeight());
            preferences.setHeight(userModel.getHeight());
            preferences.setHeightUnit(userModel.getHeightParam());
            preferences.setWeightUnit(userModel.getWeightParam());
            preferences.setStepLength(userModel.getSteplength());
            updatePrefs = true;
        }

        // The lambda below cannot capture updatePrefs, which is reassigned, so an effectively
        // final copy is made.
        boolean finalUpdatePrefs = updatePrefs;
        // The 500 ms delay keeps the progress dialog on screen briefly before finishRestore closes
        // it and navigates.
        new Handler().postDelayed(() -> finishRestore(restoreResult, finalUpdatePrefs), 500);

    }

    /**
     * MainActivity needs both a successful restore and copied preferences; a failed restore or an
     * incomplete profile leads to GenderActivity.
     */
    private void finishRestore(boolean[] restoreResult, boolean updatePrefs) {
        AppUtils.dismissDialog(progressDialog);
        if (restoreResult[0] && updatePrefs) {
            openNextScreen(true);
        } else {
            openNextScreen(false);
        }
    }

    /**
     * finish removes this screen from the back stack, so back from the next screen does not return
     * to sign-in.
     */
    private void openNextScreen(boolean toMain) {
        Intent intent = toMain ? new Intent(LoginActivity.this, MainActivity.class) : new Intent(LoginActivity.this, GenderActivity.class);
        startActivity(intent);

        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openMain() {
        openNextScreen(true);
    }

    /**
     * Called when the requested restore finds no backup; the flag also stops any later onData from
     * prompting.
     */
    @Override
    public final void onComplete() {
        noBackupFound = true;
        AppUtils.dismissDialog(progressDialog);
        new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Alert!")
                .setContentText("No Backup Found!")
                .setConfirmText("Ok")
                .setConfirmClickListener(this::onNoBackupAcknowledged)
                .showCancelButton(false)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("sdsjadhasjhdajsd", " ---- request codee...... " + requestCode + " result code... " + resultCode);
        // Request code 34 marks the sign-in result; only RESULT_OK leads to the restore request,
        // and any other result clears the logged-in and backup flags.
        if (requestCode == 34) {
            // The progress dialog stays open until onData, onComplete or a connection failure
            // dismisses it.
            if (resultCode == Activity.RESULT_OK) {
                progressDialog = AppUtils.showProgressDialog(LoginActivity.this);
                Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                // The flags are set before the network check, so they stay set even when no
                // restore is requested.
                preferences.setLoggedIn(true);
                preferences.setBackUpOn(true);
                Logger.log("handlleeeeee", "handleSignInResult:");
                if (AppUtils.isNetworkConnected(LoginActivity.this)) {
                    backupManager = BackupManager.getInstance(LoginActivity.this, userStore, LoginActivity.this);
                    backupManager.requestRestore();
                } else {
                    Logger.log("handleSignInResult", " Internet not Available");
                    AppUtils.dismissDialog(progressDialog);
                    Toast.makeText(currentActivity, getResources().getString(R.string.NoNetwork), Toast.LENGTH_SHORT).show();
                }

                return;
            }


            // Sign-in was cancelled or failed: the user stays here with logged-in and backup
            // turned off.
            preferences.setBackUpOn(false);
            preferences.setLoggedIn(false);

            AppUtils.dismissDialog(progressDialog);

            Toast.makeText(currentActivity, "Something went wrong, Please try after sometime.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Results for any other request code get the same reset and message.
        preferences.setBackUpOn(false);
        preferences.setLoggedIn(false);

        AppUtils.dismissDialog(progressDialog);

        Toast.makeText(currentActivity, "Something went wrong, Please try after sometime.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the wait indicator is closed, and the user stays on this screen to try again.
     */
    private void onConnectionFailed(ConnectionResult connectionResult) {
        AppUtils.dismissDialog(progressDialog);
    }

}
