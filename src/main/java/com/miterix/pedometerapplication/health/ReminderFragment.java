/*
 * Screen that lists stored reminders and adds new ones, with an ad slot at the bottom. Tapping the
 * add button opens a time picker set to the current time; the chosen time becomes 12-hour text,
 * then a day-picker dialog opens. Pressing OK there saves the reminder, cancels the pending
 * broadcast alarm, and either enqueues reminder work or turns the alarm preference off, then
 * rebuilds the list. onAttach must run before onCreateView because it supplies the context,
 * preferences and database the view code uses. The ad callbacks share the firstLoad flag so only
 * one fallback ad is tried.
 */
package com.miterix.pedometerapplication.health;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.MainActivity;
import com.miterix.pedometerapplication.Utils.Logger;
import com.miterix.pedometerapplication.ads.AdCallback;
import com.miterix.pedometerapplication.ads.AdController;
import com.miterix.pedometerapplication.ads.BannerAdListener;
import com.miterix.pedometerapplication.adapter.ReminderAdapter;
import com.miterix.pedometerapplication.database.PedometerDatabase;
import com.miterix.pedometerapplication.model.ReminderModel;
import com.miterix.pedometerapplication.preferences.UserPreferences;
import com.miterix.pedometerapplication.reminder.Reminder_Service;
import com.miterix.pedometerapplication.reminder.Reminer_BroadcastPedo;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

public final class ReminderFragment extends android.support.v4.app.Fragment implements BannerAdListener, AdCallback {
    @SuppressLint("StaticFieldLeak")
    public static TextView noAlarmText;
    public static SwipeRevealLayout swipeLayout;
    View rootView;
    private Context hostContext;
    private FrameLayout adContainer;
    private ListView reminderList;
    private PedometerDatabase reminders;
    private UserPreferences settings;
    /**
     * Shared by onAdFailed and onAdFailedToLoad: whichever fails first clears it, so at most one
     * fallback ad request happens per fragment instance.
     */
    private boolean firstLoad = true;

    /**
     * Both dismiss helpers ignore their second argument and only close the given dialog.
     */
    private static void dismissDialog(Dialog dialog, DialogInterface dialogInterface) {
        dialog.dismiss();
    }

    private static void dismissDialogFromView(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * A new ReminderModel is made per tap and carried through the lambdas into onTimeSet and
     * saveReminder. The context must be an Activity, because the picker is shown through the
     * Activity's fragment manager.
     */
    private void showTimePicker(Context context, View addButton) {
        Calendar rightNow = Calendar.getInstance();
        ReminderModel reminderItem = new ReminderModel();
        // The picker opens at the current time.
        TimePickerDialog timePicker = TimePickerDialog.newInstance((view, hourOfDay, minute, second) ->
                onTimeSet(reminderItem, context, view, hourOfDay, minute, second), rightNow.get(Calendar.HOUR_OF_DAY), rightNow.get(Calendar.MINUTE), false);
        // The picker closes when the host pauses, so no time is reported and no reminder is
        // started then.
        timePicker.dismissOnPause(true);
        timePicker.setVersion(TimePickerDialog.Version.VERSION_2);
        timePicker.setAccentColor(context.getResources().getColor(cn.pedant.SweetAlert.R.color.colorPrimary));
        timePicker.setOnCancelListener(ReminderFragment::onTimePickerCancel);
        timePicker.show(((Activity) context).getFragmentManager(), "Timepickerdialog");
        timePicker.setOnDismissListener(ReminderFragment::onTimePickerDismiss);
    }

    /**
     * Cancelling the picker creates nothing; the empty reminder model is simply dropped.
     */
    private static void onTimePickerCancel(DialogInterface dialogInterface) {
    }

    /**
     * Days are appended in fixed Monday-to-Sunday order, whatever order the boxes were ticked in,
     * so the stored string is always in week order.
     */
    private void saveReminder(CheckBox monday, String[] days, CheckBox tuesday, CheckBox wednesday, CheckBox thursday,
                              CheckBox friday, CheckBox saturday, CheckBox sunday, ReminderModel reminderItem,
                              Context context, Dialog dialog, View view) {
        if (monday.isChecked()) {
            days[0] += "Mon, ";
        }
        if (tuesday.isChecked()) {
            days[0] += "Tue, ";
        }
        if (wednesday.isChecked()) {
            days[0] += "Wed, ";
        }
        if (thursday.isChecked()) {
            days[0] += "Thu, ";
        }
        if (friday.isChecked()) {
            days[0] += "Fri, ";
        }
        if (saturday.isChecked()) {
            days[0] += "Sat, ";
        }
        if (sunday.isChecked()) {
            days[0] += "Sun, ";
        }
        // strip the trailing ", " separator. Example: "Mon, Tue, " trims to "Mon, Tue," (length 9),
        // giving "Mon, Tue". With no day checked, the string stays empty and is saved as empty.
        if (!days[0].isEmpty()) {
            days[0] = days[0].substring(0, days[0].trim().length() - 1);
        }
        Logger.log("sdasjkdhasjdas", " ---- " + days[0]);
        reminderItem.setDays(days[0]);
        // The reminder is stored before the count check below, so the new entry is included in
        // that count.
        reminders.saveReminder(reminderItem);
        Intent intent = new Intent(context, Reminer_BroadcastPedo.class);
        // Request code 0 and a bare intent for the same receiver give a PendingIntent equal to one
        // scheduled elsewhere in the same way, so cancel clears that alarm before the service
        // reschedules it.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Logger.log("sdkdadhasjkdahda", " alarm cancel " + manager);
        if (manager != null) manager.cancel(pending);
        // With any reminder stored, the alarm flag is set and the service is started as queued
        // work; with none, only the flag is turned off and no alarm remains.
        if (reminders.getReminders().size() > 0) {
            settings.setAlarmOn(true);
            ComponentName cName = new ComponentName(context.getPackageName(), Reminder_Service.class.getName());
            Intent activityIntent = ((Activity) context).getIntent();
            // Intent.setComponent changes the activity's own intent and returns that same object,
            // so newIntent and activityIntent are one instance pointing at the service.
            Intent newIntent = activityIntent.setComponent(cName);
            Reminder_Service.enqueueReminderWork(context, newIntent);
        } else
            settings.setAlarmOn(false);
        // The list is rebuilt before the dialog closes so the new reminder is already shown.
        refreshReminderList(context);
        dialog.dismiss();
    }

    /**
     * Turns a 24-hour time into padded 12-hour text; the second value is ignored. Examples: 0:05
     * gives "12:05 AM", 12:30 gives "12:30 PM", 9:00 gives "09:00 AM", 21:07 gives "09:07 PM".
     */
    private void onTimeSet(ReminderModel reminderItem, Context context, TimePickerDialog view, int hourOfDay, int minute,
                           int second) {
        String hour = String.valueOf(hourOfDay);
        String min = String.valueOf(minute);
        int finalHour = 0;
        String AMPM = "AM";
        if (hourOfDay <= 12) {
            if (hourOfDay == 0) {
                finalHour = hourOfDay + 12;
                AMPM = "AM";
            } else if (hourOfDay == 12) {
                AMPM = "PM";
                finalHour = hourOfDay;
            } else {
                AMPM = "AM";
                finalHour = hourOfDay;
            }

        } else {
            AMPM = "PM";
            finalHour = hourOfDay - 12;
        }

        if (minute < 10) {
            min = "0" + minute;
        }
        // Pads the hour to two digits, so hour 1 becomes "01"; the value set in hour above is
        // replaced here.
        hour = finalHour < 10 ? "0" + finalHour : String.valueOf(finalHour);

        String time = hour + ":" + min + " " + AMPM;
        reminderItem.setTime(time);
        // A one-element array lets the OK lambda pass a string that saveReminder can change.
        String[] days = {""};
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key does not close the day dialog, but a tap outside it does, and neither saves
        // anything.
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.dialog_set_reminder);

        CheckBox monday = dialog.findViewById(R.id.checkMon);
        CheckBox tuesday = dialog.findViewById(R.id.checkTue);
        CheckBox wednesday = dialog.findViewById(R.id.checkWed);
        CheckBox thursday = dialog.findViewById(R.id.checkThu);
        CheckBox friday = dialog.findViewById(R.id.checkFri);
        CheckBox saturday = dialog.findViewById(R.id.checkSat);
        CheckBox sunday = dialog.findViewById(R.id.checkSun);
        TextView cancel = dialog.findViewById(R.id.txtCancel);
        cancel.setTextColor(context.getResources().getColor(R.color.color_gray));
        TextView ok = dialog.findViewById(R.id.txtOk);
        ok.setTextColor(context.getResources().getColor(cn.pedant.SweetAlert.R.color.colorPrimary));
        // Only OK stores the reminder; Cancel, an outside tap or dismissal leave the database
        // unchanged.
        ok.setOnClickListener(okView -> saveReminder(monday, days, tuesday, wednesday, thursday, friday, saturday, sunday,
                reminderItem, context, dialog, okView));

        cancel.setOnClickListener(cancelView -> dismissDialogFromView(dialog, cancelView));

        dialog.setOnDismissListener(dialogInterface -> dismissDialog(dialog, dialogInterface));

        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    /**
     * Reads every stored reminder and builds a new adapter each time. An empty list hides the
     * ListView and shows the no-alarm text; otherwise the reverse.
     */
    private void refreshReminderList(Context context) {
        ArrayList<ReminderModel> rem = reminders.getReminders();
        if (rem.size() > 0) {
            noAlarmText.setVisibility(View.GONE);
            reminderList.setVisibility(View.VISIBLE);
        } else {
            reminderList.setVisibility(View.GONE);
            noAlarmText.setVisibility(View.VISIBLE);
        }
        ReminderAdapter adapter = new ReminderAdapter(context, rem);
        reminderList.setAdapter(adapter);
    }

    private static void onTimePickerDismiss(DialogInterface dialogInterface) {
    }

    public static android.support.v4.app.Fragment newInstance() {
        return new ReminderFragment();
    }

    @Override
    public void onAdLoadStarted() {
        // The ad slot becomes visible as soon as a load begins.
        adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses hostContext from onAttach, so it depends on the framework attaching the fragment
        // before creating its view.
        rootView = inflater.inflate(R.layout.fragment_reminder, container, false);
        Context mainContext = hostContext;
        // Clears the selection on every shared menu entry, then marks entry 2 as this screen and
        // refreshes the menu.
        for (int i = 0; i < MainActivity.menuItems.size(); i++) {
            MainActivity.menuItems.get(i).setIs_select(false);
        }
        MainActivity.menuItems.get(2).setIs_select(true);
        MainActivity.menuAdapter.notifyDataSetChanged();
        MainActivity.titleText.setText(mainContext.getResources().getString(R.string.menu_reminder));
        MainActivity.resetButton.setVisibility(View.GONE);
        adContainer = rootView.findViewById(R.id.frameAd);
        FloatingActionButton addReminderBtn = rootView.findViewById(R.id.fabAdd);
        addReminderBtn.setOnClickListener(view -> showTimePicker(mainContext, view));
        reminderList = rootView.findViewById(R.id.list);
        noAlarmText = rootView.findViewById(R.id.txtNoAlarm);
        refreshReminderList(mainContext);
        // The shared AdController is created on demand if MainActivity has none yet; the ad
        // callbacks below do the same.
        if (MainActivity.adHelper == null) {
            MainActivity.adHelper = new AdController(hostContext);
        }
        // This fragment is both listener and callback, so a failure comes back through onAdFailed
        // or onAdFailedToLoad.
        MainActivity.adHelper.showBannerAd(adContainer, this, this,
                1);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
        settings = new UserPreferences(hostContext);
        // getInstance returns the database object that saveReminder and refreshReminderList read
        // and write.
        reminders = PedometerDatabase.getInstance(context);
    }

    @Override
    public void onAdFailed(int adType) {
        // On the first failure, a native ad is requested into the same slot and this fragment
        // receives its callbacks; later failures do nothing.
        if (firstLoad) {
            firstLoad = false;
            if (MainActivity.adHelper == null) {
                MainActivity.adHelper = new AdController(hostContext);
            }
            MainActivity.adHelper.showNativeAd(hostContext, adContainer,
                    adType);
            MainActivity.adHelper.nativeCallback = this;
        }
    }


    @Override
    public void onAdLoaded() {
        adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad() {
        // INVISIBLE hides the slot but keeps its layout space while the fallback banner loads.
        adContainer.setVisibility(View.INVISIBLE);
        if (firstLoad) {
            firstLoad = false;
            // Builds a smart-size banner from the bottom-banner unit id kept in preferences, puts
            // it in the slot, loads it through the shared controller and sets this fragment as its
            // listener.
            AdView mBannerView = new AdView(hostContext);
            mBannerView.setAdSize(AdSize.SMART_BANNER);
            mBannerView.setAdUnitId(settings.getBottomBannerAd());
            adContainer.addView(mBannerView);
            if (MainActivity.adHelper == null) {
                MainActivity.adHelper = new AdController(hostContext);
            }
            MainActivity.adHelper.loadBannerAd(mBannerView);
            MainActivity.adHelper.bannerListener = this;
        }
    }

}
