/*
 * Runs the settings screen: it fills the weight and step length labels and four spinners from
 * UserPreferences, and three of the spinners write each selection both to those preferences and to
 * the UserModel record kept by PedometerDatabase. The weight and step length dialogs change
 * preferences first, and their dismiss listeners then copy the result into the user record. The
 * backup row signs in with Google when preferences say the user is not logged in; onActivityResult
 * with request code 34 then starts a backup or, when restoreRequested is set, a restore through
 * BackupManager, which reports back to onComplete or onData. Banner, native and interstitial ads
 * go through the shared MainActivity.adHelper, and the adPending flag lets only one fallback ad be
 * tried. onAttach must run before onCreateView, since it sets the context and preferences that the
 * view setup and handlers read.
 */
package com.miterix.pedometerapplication.health;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.github.listener.BackupManager;
import com.github.listener.StreamListener;
import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.ActionListener;
import com.miterix.pedometerapplication.InstructionsActivity;
import com.miterix.pedometerapplication.MainActivity;
import com.miterix.pedometerapplication.NumberPicker.NumberPicker;
import com.miterix.pedometerapplication.Utils.AppUtils;
import com.miterix.pedometerapplication.Utils.Logger;
import com.miterix.pedometerapplication.ads.AdCallback;
import com.miterix.pedometerapplication.ads.AdController;
import com.miterix.pedometerapplication.ads.AdDismissListener;
import com.miterix.pedometerapplication.ads.BannerAdListener;
import com.miterix.pedometerapplication.database.PedometerDatabase;
import com.miterix.pedometerapplication.preferences.UserPreferences;
import com.miterix.pedometerapplication.model.UserModel;
import com.miterix.pedometerapplication.reminder.BackUp_Service;

import java.io.InputStream;
import java.util.Locale;

public final class SettingsFragment extends Fragment implements BannerAdListener, AdDismissListener, AdCallback, ActionListener, StreamListener {

    /**
     * Log tag used by the sign-in result logging.
     */
    String TAG = "SettingsFragment";
    /**
     * Set in onAttach; the dialogs, adapters and toasts all use it, and the sign-in code casts it
     * to FragmentActivity, so the host must be one.
     */
    Context context;
    private TextView weightText, stepLengthText;
    /**
     * Loaded from the database in onCreateView and replaced after a successful restore; every
     * settings change edits this object and saves the whole record again.
     */
    UserModel user;
    private FrameLayout adContainer;
    UserPreferences preferences;
    /**
     * Created anew each time the view is built, so it is null until onCreateView has run.
     */
    PedometerDatabase userRepository;

    /**
     * Built when sign-in is needed, auto-managed by the host activity, and released in onPause.
     */
    private GoogleApiClient googleApiClient;
    private BackupManager backupManager;
    /**
     * Shown only by startRestore; the sign-in result, the restore callbacks and the 30 second
     * timeout all dismiss it.
     */
    private ProgressDialog progressDialog;

    /**
     * Chooses between restore and backup after sign-in and gates the onComplete and onData
     * dialogs; only startRestore sets it, to true.
     */
    private boolean restoreRequested;
    /**
     * Shared by onAdFailedToLoad and onAdFailed: whichever fails first clears it and runs its
     * fallback, so at most one fallback ad is tried per fragment instance.
     */
    private boolean adPending = true;


    /**
     * Takes no arguments; all state comes from preferences and the database once attached.
     */
    public static Fragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, as the fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Local copy of the field so the lambdas below can capture it; it is null if onAttach has
        // not run.
        final Context context = this.context;

        // The drawer menu lives in static fields of MainActivity; every entry is cleared first so
        // only one shows as selected.
        for (int i = 0; i < MainActivity.menuItems.size(); i++) {
            MainActivity.menuItems.get(i).setIs_select(false);
        }

        // Index 4 is the entry this screen marks; the list needs at least five items or get
        // throws.
        MainActivity.menuItems.get(4).setIs_select(true);
        MainActivity.menuAdapter.notifyDataSetChanged();

        MainActivity.titleText.setText(context.getResources().getString(R.string.menu_setting));
        // The reset button in the shared toolbar does not apply here, so it is hidden.
        MainActivity.resetButton.setVisibility(View.GONE);


        adContainer = view.findViewById(R.id.frameAd);
        stepLengthText = view.findViewById(R.id.txtStepLength);
        weightText = view.findViewById(R.id.txtWeight);
        AppCompatSpinner spinner = view.findViewById(R.id.spinner);
        AppCompatSpinner spinnerSensitivity = view.findViewById(R.id.spinnerSensitivity);
        AppCompatSpinner spinnerGender = view.findViewById(R.id.spinnerGender);
        AppCompatSpinner spinnerMetric = view.findViewById(R.id.spinnerMetric);


        // Any unit other than "KG" is shown in pounds, rounded so the whole pounds picked come back.
        if (preferences.getWeightUnit().equalsIgnoreCase("KG")) {
            // The cast drops the fraction, so 72.8 kg shows as 72 Kg.
            weightText.setText((int) preferences.getWeight() + " Kg");
        } else {
            weightText.setText(Math.round(AppUtils.kilogramsToPounds(preferences.getWeight())) + " Lbs");
        }

        if (preferences.getStepLengthUnit().equalsIgnoreCase("CM")) {
            // Step length is stored as centimetres divided by 1000, so multiplying back gives
            // centimetres: a stored 0.065 shows as 65 Cm, and the cast drops any fraction.
            int steplength = (int) (preferences.getStepLength() * 1000);
            stepLengthText.setText(steplength + " Cm ");
        } else {
            // Other units show the feet and inches stored on their own, not a conversion of the
            // step length.
            stepLengthText.setText(preferences.getStepLengthFt() + " Ft " + preferences.getStepLengthIn() + " In");
        }

        // Goal choices come from a resource array and are boxed into Integer for the ArrayAdapter.
        final int[] intStepCount = context.getResources().getIntArray(R.array.array_goal_step);
        Integer[] values = new Integer[intStepCount.length];
        // Stays at the first entry when the saved goal is not in the array; with no break, a
        // repeated value selects its last position.
        int initPos = 0;
        for (int i = 0; i < intStepCount.length; i++) {
            values[i] = intStepCount[i];
            if (preferences.getGoalStepCount() == intStepCount[i]) {
                initPos = i;
            }
        }

        // The user record is read once here; the spinner and dialog handlers edit and save this
        // same object.
        userRepository = new PedometerDatabase(context);
        user = userRepository.getUser();

        // Closed view in bold white text, drop-down rows in regular centred text with padding; the
        // font is loaded from assets again on each call.
        ArrayAdapter<Integer> adapterGoal = new ArrayAdapter<Integer>(context, android.R.layout.simple_spinner_item, values) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);

                Typeface font = Typeface.createFromAsset(SettingsFragment.this.context.getAssets(), "fonts/lato_regular.ttf");
                TextView tv = (TextView) v;
                tv.setTypeface(font);
                tv.setPadding((int) SettingsFragment.this.context.getResources().getDimension(R.dimen._10sdp), (int) SettingsFragment.this.context.getResources().getDimension(R.dimen._5sdp), (int) SettingsFragment.this.context.getResources().getDimension(R.dimen._10sdp), (int) SettingsFragment.this.context.getResources().getDimension(R.dimen._3sdp));
                tv.setGravity(Gravity.CENTER_HORIZONTAL);

                return v;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                Typeface font = Typeface.createFromAsset(SettingsFragment.this.context.getAssets(), "fonts/lato_bold.ttf");
                TextView tv = (TextView) v;
                tv.setTypeface(font);
                tv.setTextColor(SettingsFragment.this.context.getResources().getColor(R.color.colorWhite));

                return v;
            }
        };

        spinner.setAdapter(adapterGoal);
        // Selected before the listener is attached; Spinner still reports its selection once laid
        // out, which saves the current goal again with no change.
        spinner.setSelection(initPos);
        // Posted so it runs after layout, when getHeight is known; the drop-down then opens below
        // the spinner instead of over it.
        spinner.post(() -> adjustSpinnerOffset(spinner));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The goal goes to preferences and to the user record, and the record is saved on
                // every selection.
                preferences.setGoalStepCount(intStepCount[position]);
                user.setStepGoal(intStepCount[position]);
                userRepository.saveUser(user);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Labels and values are parallel arrays: position i shows sensitivity[i] and stores
        // sensitivityValue[i] parsed as a float.
        final String[] sensitivity = context.getResources().getStringArray(R.array.array_sensitivity);
        final String[] sensitivityValue = context.getResources().getStringArray(R.array.array_sensitivity_value);
        int sensitivitySelectPos = 0;
        // Exact float equality against each parsed value; the first match wins and position 0 is
        // kept if none match.
        for (int i = 0; i < sensitivityValue.length; i++) {
            if (preferences.getSensitivity() == Float.parseFloat(sensitivityValue[i])) {
                sensitivitySelectPos = i;
                break;
            }
        }

        spinnerSensitivity.setAdapter(createSpinnerAdapter(sensitivity));
        spinnerSensitivity.setSelection(sensitivitySelectPos);

        spinnerSensitivity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The same string is parsed twice, once for preferences and once for the record.
                preferences.setSensitivity(Float.parseFloat(sensitivityValue[position]));
                user.setSensitivity(Float.parseFloat(sensitivityValue[position]));
                userRepository.saveUser(user);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerGender.setAdapter(createSpinnerAdapter(context.getResources().getStringArray(R.array.array_gender)));
        // The gender preference is the spinner position itself, so it must be a valid index into
        // the gender array.
        spinnerGender.setSelection(preferences.getGender());
        spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                preferences.setGender(position);
                user.setGender(position);
                userRepository.saveUser(user);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerMetric.setAdapter(createSpinnerAdapter(context.getResources().getStringArray(R.array.array_metric)));

        LinearLayout llWeight = view.findViewById(R.id.llWeight);
        LinearLayout llStepLength = view.findViewById(R.id.llStepLength);
        LinearLayout llBackup = view.findViewById(R.id.llBackup);
        LinearLayout llInstructions = view.findViewById(R.id.llInstruction);

        // Each row opens its own flow: weight dialog, step length dialog, instructions behind an
        // ad, and sign-in or restore for the backup row.
        llWeight.setOnClickListener(v -> showWeightDialog(v));
        llStepLength.setOnClickListener(v -> showStepLengthDialog(v));
        llInstructions.setOnClickListener(v -> showAdThenInstructions(v));
        llBackup.setOnClickListener(v -> showRestoreConfirm(context, v));

        // The ad controller is shared through MainActivity and created here if this screen is the
        // first to need it; later handlers such as showAdThenInstructions assume it exists.
        if (MainActivity.adHelper == null) {
            MainActivity.adHelper = new AdController(context);
        }

        // This screen becomes the target of interstitial dismissals, so closing one opens the
        // instructions.
        MainActivity.adHelper.dismissListener = this;
        // This fragment is passed as both listeners, so load results come back through the ad
        // callback methods below.
        MainActivity.adHelper.showBannerAd(adContainer, SettingsFragment.this, SettingsFragment.this, 1);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(TAG, "resultCode --> " + resultCode);

        // 34 is the Google sign-in request code
        if (requestCode == 34) {
            if (resultCode == Activity.RESULT_OK) {
                Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                Log.e(TAG, "handleSignInResult -->gheegegegeg " + restoreRequested);
                // With no network nothing is started, and the progress dialog, if startRestore
                // showed one, is closed.
                if (AppUtils.isNetworkConnected(context)) {
                    // This fragment is the stream listener, so BackupManager reports to onComplete
                    // and onData.
                    backupManager = BackupManager.getInstance(context, userRepository, this);
                    backupManager.logger = Logger.DEFAULT;

                    // restoreRequested is set only in startRestore, which calls requestRestore itself
                    // when already signed in. A sign-in started from that path makes the same call
                    // here, while one started from the backup row makes a backup.
                    if (restoreRequested) {
                        backupManager.requestRestore();
                    } else {
                        backupManager.startBackup();
                    }

                } else {
                    AppUtils.dismissDialog(progressDialog);
                    Log.e("handleSignInResult", " Internet not Available");
                    Toast.makeText(context, context.getResources().getString(R.string.NoNetwork), Toast.LENGTH_SHORT).show();
                }

                // Runs after a successful sign-in whether or not the network was there: the host
                // activity's own intent is pointed at BackUp_Service, as setComponent changes that
                // intent and returns it, and is queued as background work.
                ComponentName componentName = new ComponentName(context.getPackageName(),
                        BackUp_Service.class.getName());

                Intent intent = this.getActivity().getIntent().setComponent(componentName);

                BackUp_Service.enqueueBackUpWork(context, intent);
                // showRestoreConfirm reads the login flag to choose between sign-in and the
                // restore prompt.
                preferences.setLoggedIn(true);
                preferences.setBackUpOn(true);
            } else {
                // Cancelled or failed sign-in: the flags are cleared so the next tap on the backup
                // row starts sign-in again.
                AppUtils.dismissDialog(progressDialog);

                preferences.setLoggedIn(false);
                preferences.setBackUpOn(false);

                Toast.makeText(context, context.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            }
        } else {

            // Any other request code reaching here also clears both flags and shows the error.
            preferences.setLoggedIn(false);
            preferences.setBackUpOn(false);

            Log.e(TAG, "resultCode -->gheegegegeg " + progressDialog);
            AppUtils.dismissDialog(progressDialog);
            Toast.makeText(context, context.getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onAdLoaded() {
        // A loaded banner makes the container visible again; an earlier failure may have hidden
        // it.
        adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad() {

        // The empty container is hidden on every failure, including a failure of the fallback
        // below.
        adContainer.setVisibility(View.GONE);

        if (adPending) {
            // First failure only: a SMART_BANNER AdView with the unit id from preferences is added
            // to the container and loaded through the shared controller.
            adPending = false;
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(preferences.getBottomBannerAd());
            adContainer.addView(adView);


            if (MainActivity.adHelper == null) {
                MainActivity.adHelper = new AdController(context);
            }

            MainActivity.adHelper.loadBannerAd(adView);
            // Its results come back to this fragment, where a second failure only hides the
            // container, as adPending is already false.
            MainActivity.adHelper.bannerListener = this;

        }
    }


    @Override
    public void onAdLoadStarted() {
        // Shown as soon as loading starts, before any ad has arrived.
        adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailed(int adType) {
        // Native fallback, run only if no fallback has been tried yet, since adPending is shared
        // with onAdFailedToLoad; adType is passed through unchanged.
        if (adPending) {
            adPending = false;
            if (MainActivity.adHelper == null) {
                MainActivity.adHelper = new AdController(context);
            }
            MainActivity.adHelper.showNativeAd(context, adContainer, adType);
            MainActivity.adHelper.nativeCallback = this;
        }
    }


    @Override
    public void onAdDismissed() {
        // An interstitial shown from showAdThenInstructions was closed, so the instructions open
        // next.
        openInstructions();
    }


    @Override
    public void onAction() {
        // Called back when showAdThenInstructions passed this as its listener; it opens the
        // instructions the same way as a dismissed ad.
        openInstructions();
    }


    private void openInstructions() {
        // Request code -1 makes this a plain start, so no result for it returns to
        // onActivityResult.
        Intent intent = new Intent(context, InstructionsActivity.class);
        startActivityForResult(intent, -1);
        // Called right after starting the activity so the slide animation replaces the default
        // transition.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Same styling as the goal adapter but for string arrays, with bottom padding _5sdp instead of
     * _3sdp; it reads the context field, so onAttach must have run.
     */
    private ArrayAdapter<String> createSpinnerAdapter(String[] list) {
        return new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/lato_bold.ttf");
                TextView tv = (TextView) v;
                tv.setTypeface(font);
                tv.setTextColor(context.getResources().getColor(R.color.colorWhite));
                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/lato_regular.ttf");
                TextView tv = (TextView) v;
                tv.setTypeface(font);
                tv.setPadding((int) context.getResources().getDimension(R.dimen._10sdp), (int) context.getResources().getDimension(R.dimen._5sdp), (int) context.getResources().getDimension(R.dimen._10sdp), (int) context.getResources().getDimension(R.dimen._5sdp));
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                return v;
            }
        };
    }

    private void showStepLengthDialog(View v) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_steplength);

        dialog.setCancelable(true);
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout llCmPicker = dialog.findViewById(R.id.llCmPicker);
        LinearLayout llFtPicker = dialog.findViewById(R.id.llFtPicker);

        TextView txtCalculateAuto = dialog.findViewById(R.id.txtCalculateAuto);
        SwitchCompat swCalculateAuto = dialog.findViewById(R.id.switchCalculateAutomatically);

        // Feet picker, 0 to 3; its starting value of 1 is replaced below when the unit is not CM.
        NumberPicker numberPickerStepLength = dialog.findViewById(R.id.numberPickerStepLength);
        numberPickerStepLength.setTypeface(AppUtils.getRegularTypeface(context));
        numberPickerStepLength.setMaxValue(3);
        numberPickerStepLength.setMinValue(0);
        numberPickerStepLength.setValue(1);
        numberPickerStepLength.setFadingEdgeEnabled(true);
        numberPickerStepLength.setScrollerEnabled(true);
        numberPickerStepLength.setWrapSelectorWheel(true);


        // Centimetre picker, 10 to 120, used when the unit picker is at 0.
        NumberPicker numberPickerStepLengthCm = dialog.findViewById(R.id.numberPickerStepLengthCm);
        numberPickerStepLengthCm.setTypeface(AppUtils.getRegularTypeface(context));
        numberPickerStepLengthCm.setMaxValue(120);
        numberPickerStepLengthCm.setMinValue(10);
        numberPickerStepLengthCm.setValue(20);
        numberPickerStepLengthCm.setFadingEdgeEnabled(true);
        numberPickerStepLengthCm.setScrollerEnabled(true);
        numberPickerStepLengthCm.setWrapSelectorWheel(true);


        // Inch picker, 0 to 11, as 12 inches make a foot.
        NumberPicker numberPickerStepLengthDecimal = dialog.findViewById(R.id.numberPickerStepLengthDecimal);
        numberPickerStepLengthDecimal.setTypeface(AppUtils.getRegularTypeface(context));
        numberPickerStepLengthDecimal.setMaxValue(11);
        numberPickerStepLengthDecimal.setMinValue(0);
        numberPickerStepLengthDecimal.setValue(0);
        numberPickerStepLengthDecimal.setFadingEdgeEnabled(true);
        numberPickerStepLengthDecimal.setScrollerEnabled(true);
        numberPickerStepLengthDecimal.setWrapSelectorWheel(true);

        llCmPicker.setVisibility(View.VISIBLE);
        llFtPicker.setVisibility(View.GONE);

        // Unit picker: value 0 shows the centimetre picker and 1 the feet and inch pickers; its
        // index, not the labels, decides which branch runs on OK.
        final NumberPicker numberPickerMetric = (NumberPicker) dialog.findViewById(R.id.numberPickerParam);
        numberPickerMetric.setTypeface(AppUtils.getRegularTypeface(context));
        final String[] pickerVals = new String[]{"cm", "ft+in"};
        numberPickerMetric.setMaxValue(1);
        numberPickerMetric.setMinValue(0);
        numberPickerMetric.setDisplayedValues(pickerVals);
        numberPickerMetric.setFadingEdgeEnabled(true);
        numberPickerMetric.setScrollerEnabled(true);
        numberPickerMetric.setWrapSelectorWheel(true);


        // Opens on the saved unit; any unit other than CM shows feet and inches.
        if (preferences.getStepLengthUnit().equalsIgnoreCase("CM")) {
            numberPickerMetric.setValue(0);
            llCmPicker.setVisibility(View.VISIBLE);
            llFtPicker.setVisibility(View.GONE);
            // Reverses the divide by 1000 done on save, so a stored 0.065 opens at 65.
            numberPickerStepLengthCm.setValue((int) (preferences.getStepLength() * 1000));
        } else {
            numberPickerMetric.setValue(1);
            llCmPicker.setVisibility(View.GONE);
            llFtPicker.setVisibility(View.VISIBLE);

            // Feet and inches come from their own preferences, not from the stored step length.
            numberPickerStepLength.setValue(preferences.getStepLengthFt());
            numberPickerStepLengthDecimal.setValue(preferences.getStepLengthIn());
        }


        // Switching unit only swaps the visible pickers; their values are not converted between
        // units.
        numberPickerMetric.setOnValueChangedListener((numberPicker, oldVal, newVal) -> {

            // Unchecking fires the switch listener with false, which does nothing, so no estimate
            // is made for the new unit until the switch is turned on again.
            swCalculateAuto.setChecked(false);

            if (newVal == 0) {
                llCmPicker.setVisibility(View.VISIBLE);
                llFtPicker.setVisibility(View.GONE);
            } else {
                llCmPicker.setVisibility(View.GONE);
                llFtPicker.setVisibility(View.VISIBLE);
            }

        });


        final TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        final TextView txtOk = dialog.findViewById(R.id.txtOk);


        // dismissDialog calls cancel, not dismiss, so the cancel listener below puts back the old
        // length before the dismiss listener saves it.
        txtCancel.setOnClickListener(view -> dismissDialog(dialog, view));
        // OK writes preferences from the pickers and then dismisses, which skips the cancel
        // listener and keeps the new length.
        txtOk.setOnClickListener(view -> saveStepLengthFromPickers(numberPickerMetric, numberPickerStepLengthCm, numberPickerStepLength, numberPickerStepLengthDecimal, dialog, view));

        // Tapping the label flips the switch, which fires the same listener as touching the
        // switch.
        txtCalculateAuto.setOnClickListener(view -> toggleSwitch(swCalculateAuto, view));

        // Turning the switch on fills the visible pickers with an estimate from the height and
        // writes it to preferences at once.
        swCalculateAuto.setOnCheckedChangeListener((compoundButton, isChecked) -> onStepLengthUnitChanged(numberPickerMetric, llCmPicker, llFtPicker, numberPickerStepLengthCm, numberPickerStepLength, numberPickerStepLengthDecimal, compoundButton, isChecked));



        // Runs on every dismissal, whether by OK, Cancel or back. It copies whatever step length
        // preferences hold at that moment into the user record; Cancel and back first put back
        // the length held when the dialog opened.
        final float stepLength = preferences.getStepLength();
        // Only the step length needs putting back, as the unit and the feet and inch preferences
        // change only on OK.
        dialog.setOnCancelListener(dialogInterface -> preferences.setStepLength(stepLength));
        dialog.setOnDismissListener(dialogInterface -> saveStepLength(dialogInterface));

        dialog.show();
    }

    private void saveStepLengthFromPickers(NumberPicker numberPickerMetric, NumberPicker numberPickerStepLengthCm, NumberPicker numberPickerStepLength, NumberPicker numberPickerStepLengthIn, Dialog dialog, View view) {
        // Picker index 0 stores unit CM and the length as centimetres over 1000: 65 cm becomes
        // 0.065.
        if (numberPickerMetric.getValue() == 0) {
            preferences.setStepLengthUnit("CM");
            preferences.setStepLength(numberPickerStepLengthCm.getValue() / 1000f);
            stepLengthText.setText(numberPickerStepLengthCm.getValue() + " Cm ");
        } else {
            // Feet and inches are stored as unit IN, with feet and inches kept as their own
            // preferences so the dialog and label can show them again.
            preferences.setStepLengthUnit("IN");
            preferences.setStepLengthFt(numberPickerStepLength.getValue());
            preferences.setStepLengthIn(numberPickerStepLengthIn.getValue());

            // Converted to centimetres before the same divide by 1000: 2 ft 4 in is 60.96 + 10.16
            // = 71.12 cm, stored as 0.07112.
            float lengthInCm = numberPickerStepLength.getValue() * 30.48f + (numberPickerStepLengthIn.getValue() * 2.54f);
            preferences.setStepLength(lengthInCm / 1000f);
            stepLengthText.setText(numberPickerStepLength.getValue() + " Ft " + numberPickerStepLengthIn.getValue() + " In");
        }

        // dismiss, not cancel, so the cancel listener does not roll back the new value; the
        // dismiss listener then saves it to the record.
        dialog.dismiss();
    }

    /**
     * Copies the step length preference into the user record and saves it; the dialog argument is
     * not used.
     */
    private void saveStepLength(DialogInterface dialogInterface) {
        user.setSteplength(preferences.getStepLength());
        userRepository.saveUser(user);
    }

    /**
     * Runs on each change of the auto-calculate switch but acts only when it turns on; turning it
     * off leaves the pickers and preferences as they are.
     */
    private void onStepLengthUnitChanged(NumberPicker numberPickerMetric, LinearLayout llCmPicker, LinearLayout llFtPicker, NumberPicker numberPickerStepLengthCm, NumberPicker numberPickerStepLength, NumberPicker numberPickerStepLengthIn, CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // Without a height there is nothing to estimate from; the switch stays on and the
            // pickers keep their values.
            if (preferences.getHeight() <= 0) {
                Toast.makeText(context, "Please set height from Health Option", Toast.LENGTH_SHORT).show();
                return;
            }

            // step length is estimated as 40% of the height
            if (numberPickerMetric.getValue() == 0) {
                numberPickerMetric.setValue(0);
                llCmPicker.setVisibility(View.VISIBLE);
                llFtPicker.setVisibility(View.GONE);
                // Height is used as centimetres: a height of 170 gives Math.round(68.0) = 68 in
                // the centimetre picker, stored as 0.068.
                numberPickerStepLengthCm.setValue((int) Math.round(preferences.getHeight() * 0.4));
                // The estimate goes into preferences at once, before OK. Cancel puts the earlier
                // length back before the dismiss listener saves it.
                preferences.setStepLength(numberPickerStepLengthCm.getValue() / 1000f);

            } else {
                numberPickerMetric.setValue(1);
                llCmPicker.setVisibility(View.GONE);
                llFtPicker.setVisibility(View.VISIBLE);

                // Feet and inches are split from the same 40 percent: for 170, 68 / 30.48 = 2.23
                // gives 2 ft, and 68 / 2.54 - 24 = 2.77 rounds to 3 in.
                int ft = (int) Math.floor(preferences.getHeight() * 0.4 / 30.48);
                int inch = (int) Math.round((preferences.getHeight() * 0.4 / 2.54) - ft * 12);

                // The stored length is rebuilt from the rounded feet and inches, not from the raw
                // estimate: 2 ft 3 in is 68.58 cm, stored as 0.06858. The feet, inch and unit
                // preferences wait for OK.
                float lengthInCm = ft * 30.48f + inch * 2.54f;
                preferences.setStepLength(lengthInCm / 1000f);

                numberPickerStepLength.setValue(ft);
                numberPickerStepLengthIn.setValue(inch);

            }
        }
    }


    /**
     * Static helper for the label tap; the view argument is not used.
     */
    private static void toggleSwitch(SwitchCompat swCalculateAuto, View view) {
        swCalculateAuto.setChecked(!swCalculateAuto.isChecked());
    }

    /**
     * Debug logging for weight picker changes; it changes no state.
     */
    private static void logValueChange(NumberPicker weightPicker, int oldVal, int newVal) {
        Log.d("sdajghahsd", String.format(Locale.US, "oldVal: %d, newVal: %d", oldVal, newVal));
    }

    private void showWeightDialog(View v) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_weight);

        dialog.setCancelable(true);
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight value picker; its range is set below from the saved unit.
        NumberPicker weightPicker = (NumberPicker) dialog.findViewById(R.id.numberPickerWeight);
        weightPicker.setTypeface(AppUtils.getRegularTypeface(context));
        weightPicker.setFadingEdgeEnabled(true);
        weightPicker.setScrollerEnabled(true);
        weightPicker.setWrapSelectorWheel(true);
        weightPicker.setOnValueChangedListener((numberPicker, oldVal, newVal) -> logValueChange(numberPicker, oldVal, newVal));

        // Unit picker for weight: index 0 is Kg and 1 is Lbs.
        NumberPicker numberPickerWeight = (NumberPicker) dialog.findViewById(R.id.numberPickerParam);
        numberPickerWeight.setTypeface(AppUtils.getRegularTypeface(context));

        final String[] pickerVals = new String[]{"Kg", "Lbs"};
        numberPickerWeight.setMaxValue(1);
        numberPickerWeight.setMinValue(0);
        numberPickerWeight.setDisplayedValues(pickerVals);
        numberPickerWeight.setFadingEdgeEnabled(true);
        numberPickerWeight.setScrollerEnabled(true);
        numberPickerWeight.setWrapSelectorWheel(true);


        int shownWeight;
        if (preferences.getWeightUnit().equalsIgnoreCase("KG")) {
            // In the non-KG branch this holds pounds, rounded to the whole
            // pounds that were picked.
            shownWeight = (int) preferences.getWeight();
        } else {
            shownWeight = (int) Math.round(AppUtils.kilogramsToPounds(preferences.getWeight()));
        }

        // Kilograms use 30 to 140 and pounds 66 to 308; a saved weight at or below the minimum
        // opens at 40 kg or 88 lbs instead.
        if (preferences.getWeightUnit().equalsIgnoreCase("KG")) {
            numberPickerWeight.setValue(0);
            weightPicker.setMinValue(30);
            weightPicker.setMaxValue(140);
            if (shownWeight <= 30) {
                weightPicker.setValue(40);
            } else {
                weightPicker.setValue(shownWeight);
            }
        } else {
            numberPickerWeight.setValue(1);
            weightPicker.setMaxValue(308);
            weightPicker.setMinValue(66);
            if (shownWeight <= 66) {
                weightPicker.setValue(88);
            } else {
                weightPicker.setValue(shownWeight);
            }
        }

        // Changing unit resets the range and jumps to the default of 40 kg or 88 lbs; the shown
        // weight is not converted.
        numberPickerWeight.setOnValueChangedListener((numberPicker, oldVal, newVal) -> updateWeightRange(weightPicker, numberPicker, oldVal, newVal));


        final TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        final TextView txtOk = dialog.findViewById(R.id.txtOk);


        // Cancel uses dismiss, so the dismiss listener still runs and saves the unchanged
        // preferences to the record.
        txtCancel.setOnClickListener(view -> cancelDialog(dialog, view));
        // OK writes preferences and a dated weight entry, then dismisses.
        txtOk.setOnClickListener(view -> saveWeightKg(numberPickerWeight, weightPicker, dialog, view));


        // Runs on OK, Cancel or back alike; since only OK changes preferences, the other routes
        // save the same values again.
        dialog.setOnDismissListener(dialogInterface -> saveWeight(dialogInterface));

        dialog.show();
    }

    private void saveWeightKg(NumberPicker numberPickerWeight, NumberPicker weightPicker, Dialog dialog, View view) {
        // Weight is always stored in kilograms; the unit preference only decides how it is shown.
        if (numberPickerWeight.getValue() == 0) {
            preferences.setWeightUnit("KG");
            preferences.setWeight(weightPicker.getValue());
            weightText.setText(weightPicker.getValue() + " Kg");
        } else {
            preferences.setWeightUnit("LBS");
            // Pounds are converted to kilograms for storage while the label keeps the whole pounds
            // picked, such as 154 Lbs.
            preferences.setWeight((float) AppUtils.poundsToKilograms(weightPicker.getValue()));
            weightText.setText(weightPicker.getValue() + " Lbs");
        }


        // Also records the weight against today's short date in the database, apart from the user
        // record saved on dismiss.
        userRepository.saveWeight(preferences.getWeight(), AppUtils.toShortDate(AppUtils.getCurrentDateTimeString()));
        dialog.dismiss();
    }

    /**
     * Called with the value picker and the unit picker; new value 1 sets the pound range with 88
     * selected, anything else the kilogram range with 40.
     */
    private static void updateWeightRange(NumberPicker weightPicker, NumberPicker numberPickerWeight, int oldVal, int newVal) {
        if (newVal == 1) {
            weightPicker.setMaxValue(308);
            weightPicker.setMinValue(66);
            weightPicker.setValue(88);
        } else {
            weightPicker.setMaxValue(140);
            weightPicker.setMinValue(30);
            weightPicker.setValue(40);
        }
    }

    /**
     * Plain dismiss; a back press also ends in the dismiss listener, as the weight dialog sets no
     * cancel listener.
     */
    private static void cancelDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Copies kilograms and unit from preferences into the record and saves it; the dialog argument
     * is not used.
     */
    private void saveWeight(DialogInterface dialogInterface) {
        user.setWeight(preferences.getWeight());
        user.setWeightParam(preferences.getWeightUnit());
        userRepository.saveUser(user);
    }

    /**
     * Each call adds the spinner's height to the offset again, so it runs once per view, from
     * onCreateView.
     */
    private static void adjustSpinnerOffset(AppCompatSpinner spinner) {
        spinner.setDropDownVerticalOffset(spinner.getDropDownVerticalOffset()
                + spinner.getHeight());
    }

    /**
     * Cancels so the step length dialog's cancel listener runs before its dismiss listener.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.cancel();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // onCreateView and the click handlers read context and preferences, which are set only here.
        this.context = activity;
        preferences = new UserPreferences(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        // enableAutoManage binds the client to the activity; stopping and disconnecting on pause
        // lets a later tap build a new auto-managed client, as an activity takes only one per
        // client id.
        if (googleApiClient != null) {
            googleApiClient.stopAutoManage((FragmentActivity) context);
            googleApiClient.disconnect();
        }
    }

    private void showAdThenInstructions(View v) {
        // An interstitial from either ad network counts as loaded.
        if (MainActivity.adHelper.gmsInterstitial.isLoaded() || MainActivity.adHelper.fbInterstitial.isAdLoaded()) {
            // When the controller allows showing now, the ad is shown and onAdDismissed opens the
            // instructions; otherwise they open at once.
            if (MainActivity.adHelper.canRequestAd()) {
                // Taken back, as the instructions screen made itself the listener when it opened.
                MainActivity.adHelper.dismissListener = this;
                MainActivity.adHelper.showInterstitial(true, this);
            } else {
                openInstructions();
            }

        } else {
            // No interstitial ready: the controller gets false and this fragment as
            // ActionListener, whose onAction opens the instructions.
            MainActivity.adHelper.showInterstitial(false, this);
        }
    }

    /**
     * Not logged in: signs in, and unless a restore was started, restoreRequested is still false,
     * so the result leads to a backup. Logged in: asks before restoring.
     */
    private void showRestoreConfirm(Context context, View view) {
        if (!preferences.isLoggedIn()) {
            if (AppUtils.isNetworkConnected(context)) {
                // Default sign-in with email; the client is auto-managed by the host activity,
                // which must be a FragmentActivity.
                GoogleSignInOptions signInOptions = new GoogleSignInOptions
                        .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build();

                googleApiClient = new GoogleApiClient.Builder(context)
                        .enableAutoManage((FragmentActivity) context, connectionResult -> logConnectionError(connectionResult))
                        .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                        .build();

                startSignIn();
            } else {
                Toast.makeText(context, this.getResources().getString(R.string.NoNetwork), Toast.LENGTH_SHORT).show();
            }
        } else {

            // Restoring may replace current data, so a confirm step comes first; Yes goes to
            // startRestore.
            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Alert!")
                    .setContentText("By restoring your old data you might loose your current data. Do you want to continue?")
                    .setConfirmText("Yes")
                    .setConfirmClickListener(sDialog -> startRestore(context, sDialog))
                    .setCancelClickListener(sDialog -> dismissAlert(sDialog))
                    // SweetAlert 1.3 shows the cancel button only once it has a text.
                    .setCancelText("Cancel")
                    .show();
        }
    }

    private static void dismissAlert(SweetAlertDialog sDialog) {
        sDialog.dismissWithAnimation();
    }

    private void startRestore(Context context, SweetAlertDialog sDialog) {
        // Timeout: after 30 seconds showRestoreFailed reports failure only if the progress dialog
        // is still showing; it is posted on every start and never removed.
        new Handler().postDelayed(() -> showRestoreFailed(context), 30 * 1000);

        // Progress shows until the sign-in result, onComplete, onData or the timeout dismisses it.
        progressDialog = AppUtils.showProgressDialog(context);
        // Set before either branch so the sign-in result in onActivityResult also chooses restore.
        restoreRequested = true;

        // Already signed in: restore is asked for straight away; otherwise sign-in runs first and
        // onActivityResult asks for it.
        if (preferences.isLoggedIn()) {
            backupManager = BackupManager.getInstance(this.context, userRepository, this);
            backupManager.logger = Logger.DEFAULT;
            backupManager.requestRestore();
        } else {
            GoogleSignInOptions signInOptions = new GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();

            googleApiClient = new GoogleApiClient.Builder(this.context)
                    .enableAutoManage((FragmentActivity) this.context, connectionResult -> logConnectionFailed(connectionResult))
                    .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                    .build();

            startSignIn();
        }
        // The confirm dialog closes right away, leaving the progress dialog showing.
        sDialog.dismissWithAnimation();
    }

    private void showRestoreFailed(Context context) {
        // Acts only while the progress dialog shows, so a restore that already reported does not
        // also show this toast.
        if (progressDialog != null && progressDialog.isShowing()) {
            AppUtils.dismissDialog(progressDialog);
            Toast.makeText(context, "Uable to restore data", Toast.LENGTH_SHORT).show();
        }
    }

    private void startSignIn() {
        Log.e("signinnnnnnnnn", " --->? ");
        // Request code 34 is the one onActivityResult checks for sign-in.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        this.startActivityForResult(signInIntent, 34);
    }

    /**
     * Connection failures are only logged.
     */
    private static void logConnectionError(ConnectionResult connectionResult) {
        Log.e("sdasjdsakasjdkasda", " faileddddd");
    }

    private static void logConnectionFailed(ConnectionResult connectionResult) {
        Log.e("onConnectionFailedddd", " --- ");
    }

    @Override
    public void onComplete() {
        // While a restore is requested this callback is shown as no backup found; with
        // restoreRequested false nothing happens.
        if (restoreRequested) {
            AppUtils.dismissDialog(progressDialog);

            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setContentText("No Backup Found!")
                    .setTitleText("Alert!")
                    .setConfirmText("Ok")
                    .setConfirmClickListener(sDialog -> hideProgressAndDismiss(sDialog))
                    .showCancelButton(false);

            sweetAlertDialog.show();
        }
    }

    private void hideProgressAndDismiss(SweetAlertDialog sDialog) {
        // Dismisses the progress dialog again in case it is still showing, then closes the alert.
        AppUtils.dismissDialog(progressDialog);
        sDialog.dismissWithAnimation();
    }

    @Override
    public void onData(InputStream stream) {
        if (restoreRequested) {
            // One-element array so the lambdas can write the restore result; nothing reads it
            // after.
            boolean[] restored = new boolean[1];
            AppUtils.dismissDialog(progressDialog);
            AppUtils.dismissDialog(progressDialog);
            // Yes restores from this stream; Cancel closes the alert without reading it.
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE).setContentText("Back Up Found! Do you want to restore?").setTitleText("Alert!")
                    .setConfirmText("Yes")
                    .setConfirmClickListener(sDialog -> restoreFromBackup(restored, stream, sDialog))
                    .setCancelClickListener(sDialog -> cancelRestore(restored, sDialog))
                    .setCancelText("Cancel");

            sweetAlertDialog.show();
        }
    }

    private static void cancelRestore(boolean[] restored, SweetAlertDialog sDialog) {
        // Marks that no restore was made and closes the alert; the stream is left unread.
        restored[0] = false;
        sDialog.dismissWithAnimation();
    }

    private void restoreFromBackup(boolean[] restored, InputStream stream, SweetAlertDialog sDialog) {
        // After restore, preferences are refreshed from the database so screens that read
        // preferences show the restored values.
        restored[0] = backupManager.restore(stream);
        // A failed restore is reported, and preferences keep their values.
        if (!restored[0]) {
            Toast.makeText(context, "Unable to restore data", Toast.LENGTH_SHORT).show();
            sDialog.dismissWithAnimation();
            return;
        }

        // The user field takes the restored record, so later saves from this screen keep it.
        user = userRepository.getUser();
        // Preferences are refreshed field by field from the restored record: gender position, step
        // goal and sensitivity first.
        preferences.setGender(user.getGender());
        preferences.setGoalStepCount(user.getStepGoal());
        preferences.setSensitivity(user.getSensitivity());

        // The stored weight is in kilograms whatever the unit, like the preference.
        preferences.setWeight(user.getWeight());

        // Height, its unit and the weight unit follow, then the step length in the same
        // centimetres-over-1000 form the dialog stores.
        preferences.setHeight(user.getHeight());
        preferences.setHeightUnit(user.getHeightParam());
        preferences.setWeightUnit(user.getWeightParam());
        preferences.setStepLength(user.getSteplength());


        // Shown only after restore returns true and the preferences are refreshed.
        Toast.makeText(context, " Backup Restored Successfully..", Toast.LENGTH_SHORT).show();
        sDialog.dismissWithAnimation();
    }
}
