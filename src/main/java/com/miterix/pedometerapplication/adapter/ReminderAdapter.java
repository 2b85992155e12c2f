/*
 * Shows the stored reminders as swipeable rows of time and repeat days, and lets the user delete
 * or edit each one. Deleting asks for confirmation, removes the reminder from the database by id,
 * drops it from the list and sets the alarm-on preference from the remaining count. Editing runs
 * as a chain: a time picker seeded from the stored time, then onTimeSet formats the pick as "hh:mm
 * a", then a weekday dialog pre-checked from the stored days. Finally saveReminderDays writes time
 * and days, cancels the pending reminder broadcast and enqueues Reminder_Service work again. Which
 * row is swiped open is shared with ReminderFragment through its static swipeLayout field.
 */
package com.miterix.pedometerapplication.adapter;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.R;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.miterix.pedometerapplication.Utils.AppUtils;
import com.miterix.pedometerapplication.Utils.Logger;
import com.miterix.pedometerapplication.database.PedometerDatabase;
import com.miterix.pedometerapplication.health.ReminderFragment;
import com.miterix.pedometerapplication.model.ReminderModel;
import com.miterix.pedometerapplication.preferences.UserPreferences;
import com.miterix.pedometerapplication.reminder.Reminder_Service;
import com.miterix.pedometerapplication.reminder.Reminer_BroadcastPedo;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class ReminderAdapter extends BaseAdapter {

    /**
     * Must be an Activity, because showTimePicker and saveReminderDays cast it to one to reach the
     * fragment manager and the activity intent.
     */
    private Context context;
    private UserPreferences prefs;
    private ArrayList<ReminderModel> reminders;
    /**
     * A single helper per adapter, used for deletes, updates and for counting the reminders left
     * in the database.
     */
    private PedometerDatabase databaseHelper;

    public ReminderAdapter(Context context, ArrayList<ReminderModel> reminders) {
        this.context = context;
        this.reminders = reminders;
        this.databaseHelper = new PedometerDatabase(context);
        prefs = new UserPreferences(context);
    }

    public final int getCount() {
        return this.reminders.size();
    }

    /**
     * Rows read reminders directly by position, so getItem and getItemId are not relied on in this
     * adapter.
     */
    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as is. Every text and listener below is rebound on each call,
        // so the row always acts on the current position.
        if (convertView == null) {
            convertView = inflater.inflate(com.miterix.pedometer.R.layout.row_reminder, null);
        }
        TextView txt_time = convertView.findViewById(com.miterix.pedometer.R.id.txtTime);
        TextView txtRepeat = convertView.findViewById(com.miterix.pedometer.R.id.txtRepeat);
        Logger.log("sadhsadjhajdds", " ----- " + this.reminders.get(position));
        txtRepeat.setText(this.reminders.get(position).getDays());
        txt_time.setText(this.reminders.get(position).getTime());
        LinearLayout linearDelete = convertView.findViewById(com.miterix.pedometer.R.id.Linear_delete);
        LinearLayout linearEdit = convertView.findViewById(com.miterix.pedometer.R.id.Linear_edit);
        ImageView img_edit = convertView.findViewById(com.miterix.pedometer.R.id.img_edit);
        img_edit.setColorFilter(null);
        img_edit.setColorFilter(Color.WHITE);
        // Both lambdas capture this call's position, which is the index into reminders used by the
        // delete and edit flows.
        linearDelete.setOnClickListener(v -> confirmDelete(position, v));
        linearEdit.setOnClickListener(v -> showTimePicker(position, v));
        SwipeRevealLayout swipeLayout = convertView.findViewById(com.miterix.pedometer.R.id.swipe_layout);
        // Keep only one row swiped open at a time
        swipeLayout.setSwipeListener(new SwipeRevealLayout.SimpleSwipeListener() {
            @Override
            public final void onOpened(SwipeRevealLayout layout) {
                // The static field holds the last opened row. If a different row opens, the old
                // one closes with animation before the field is replaced.
                if (ReminderFragment.swipeLayout != null && ReminderFragment.swipeLayout != layout) {
                    ReminderFragment.swipeLayout.close(true);
                }
                ReminderFragment.swipeLayout = layout;
            }
        });
        return convertView;
    }

    /**
     * The stored time is in "hh:mm a" form with English markers, such as "07:30 PM", and is
     * converted to "HH:mm" ("19:30") to seed the picker. If parsing fails, previousTime stays empty
     * and no picker is shown.
     */
    private void showTimePicker(int position, View v) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        // An empty string marks a failed parse and is checked below to skip the picker.
        String previousTime = "";
        try {
            previousTime = parseFormat.format(displayFormat.parse(reminders.get(position).getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (!previousTime.equalsIgnoreCase("")) {
            // The calendar keeps today's date; only its hour and minute are read to seed the
            // picker.
            cal.setTime(AppUtils.parseDateOrNull(previousTime, "HH:mm"));
            // A fresh model carrying only the id collects the edit. onTimeSet fills in the time,
            // saveReminderDays fills in the days, and the model then replaces the list entry.
            ReminderModel reminderModel = new ReminderModel();
            reminderModel.setId(this.reminders.get(position).getId());
            // The final false selects 12-hour mode in the picker. The seconds value passed to the
            // callback is ignored by onTimeSet.
            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance((view, hourOfDay, minute, second) -> onTimeSet(reminderModel, position, view, hourOfDay, minute, second), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
            timePickerDialog.dismissOnPause(true);
            timePickerDialog.setVersion(TimePickerDialog.Version.VERSION_2);
            timePickerDialog.setAccentColor(this.context.getResources().getColor(R.color.colorPrimary));
            timePickerDialog.setOnCancelListener(di -> ignoreDialogCancel(di));
            timePickerDialog.show(((Activity) this.context).getFragmentManager(), "Timepickerdialog");
            // Both the cancel and dismiss handlers do nothing, so closing the picker without a
            // choice simply ends the edit.
            timePickerDialog.setOnDismissListener(di -> ignoreTimePickerDismiss(di));
        }
    }

    private static void ignoreTimePickerDismiss(DialogInterface di) {
    }

    private void confirmDelete(int position, View v) {
        new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE).setContentText(this.context.getResources().getString(com.miterix.pedometer.R.string.txtDeleteReminderConfirm)).setTitleText(this.context.getResources().getString(com.miterix.pedometer.R.string.txtAlert)).setConfirmText(this.context.getResources().getString(com.miterix.pedometer.R.string.txtYes)).setCancelText(this.context.getResources().getString(com.miterix.pedometer.R.string.txtNo)).setConfirmClickListener(sDialog -> deleteReminder(position, sDialog)).setCancelClickListener(sDialog -> dismissAlert(sDialog)).showCancelButton(true).show();
    }

    private void deleteReminder(int position, SweetAlertDialog sDialog) {
        PedometerDatabase database = this.databaseHelper;
        // The delete matches the reminder's id column, not its list position. If no row is
        // deleted, the list and the preference are left unchanged.
        int id = this.reminders.get(position).getId();
        SQLiteDatabase writableDatabase = database.getWritableDatabase();
        long deletedRows = writableDatabase.delete(database.reminderTable, database.reminderIdColumn + "=?", new String[]{String.valueOf(id)});
        writableDatabase.close();
        boolean delete;
        if (deletedRows > 0L) {
            Logger.log(database.logTag, "deleteReminder ");
            delete = true;
        } else {
            Logger.log(database.logTag, "not deleteReminder");
            delete = false;
        }
        if (delete) {
            // The entry is removed from the in-memory list only after the database reports at
            // least one deleted row.
            this.reminders.remove(position);
            Toast.makeText(context, context.getResources().getString(com.miterix.pedometer.R.string.txtReminderDelete), Toast.LENGTH_SHORT).show();
            sDialog.dismissWithAnimation();
            // The alarm preference follows the database count after the delete, not the list size.
            // Any remaining reminder keeps it on; none turns it off and shows the fragment's
            // no-alarm text.
            if (this.databaseHelper.getReminders().size() > 0) {
                prefs.setAlarmOn(true);
                notifyDataSetChanged();
            } else {
                prefs.setAlarmOn(false);
                notifyDataSetChanged();
                ReminderFragment.noAlarmText.setVisibility(View.VISIBLE);
            }
        }
        // Runs whether or not the delete succeeded, closing the row the fragment recorded as open.
        ReminderFragment.swipeLayout.close(true);
    }

    private static void dismissAlert(SweetAlertDialog sDialog) {
        sDialog.dismissWithAnimation();
    }

    private static void ignoreDialogCancel(DialogInterface di) {
    }

    /**
     * Converts the picker's 24-hour result into the "hh:mm a" form the list stores. For example,
     * 0:05 becomes "12:05 AM", 12:30 becomes "12:30 PM", 9:07 becomes "09:07 AM" and 19:30 becomes
     * "07:30 PM".
     */
    private void onTimeSet(ReminderModel reminderModel, int position, TimePickerDialog dialog, int hourOfDay, int minute, int second) {
        String AM_PM;
        if (hourOfDay <= 12) {
            if (hourOfDay == 0) {
                hourOfDay += 12;
                AM_PM = "AM";
            } else if (hourOfDay == 12) {
                AM_PM = "PM";
            } else {
                AM_PM = "AM";
            }
        } else {
            hourOfDay -= 12;
            AM_PM = "PM";
        }
        // Zero-pads hour and minute to two digits so the text has the same shape showTimePicker
        // parses back with "hh:mm a".
        String hr = hourOfDay < 10 ? "0" + String.valueOf(hourOfDay) : String.valueOf(hourOfDay);
        String min = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
        reminderModel.setTime(hr + ":" + min + " " + AM_PM);
        showSetReminderDialog(reminderModel, position);
    }

    private void showSetReminderDialog(ReminderModel reminderModel, int position) {
        // Days are stored comma-separated, such as "Mon, Wed, Fri". Each part is trimmed and
        // matched case-insensitively to pre-check its box; parts that match no weekday are
        // skipped.
        String reminderselectedDay = this.reminders.get(position).getDays();
        String[] selected = reminderselectedDay.split(",");
        Logger.log("sdjadladasdasda", " selected " + selected.length);
        Logger.log("sdsdkqwewiewe", " ----> " + this.reminders.get(position).getDays());
        final Dialog dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(com.miterix.pedometer.R.layout.dialog_set_reminder);
        CheckBox checkMon = dialog.findViewById(com.miterix.pedometer.R.id.checkMon);
        CheckBox checkTue = dialog.findViewById(com.miterix.pedometer.R.id.checkTue);
        CheckBox checkWed = dialog.findViewById(com.miterix.pedometer.R.id.checkWed);
        CheckBox checkThu = dialog.findViewById(com.miterix.pedometer.R.id.checkThu);
        CheckBox checkFri = dialog.findViewById(com.miterix.pedometer.R.id.checkFri);
        CheckBox checkSat = dialog.findViewById(com.miterix.pedometer.R.id.checkSat);
        CheckBox checkSun = dialog.findViewById(com.miterix.pedometer.R.id.checkSun);
        for (String str : selected) {
            str = str.trim();
            if (str.equalsIgnoreCase("Mon")) {
                checkMon.setChecked(true);
            }
            if (str.equalsIgnoreCase("Tue")) {
                checkTue.setChecked(true);
            }
            if (str.equalsIgnoreCase("Wed")) {
                checkWed.setChecked(true);
            }
            if (str.equalsIgnoreCase("Thu")) {
                checkThu.setChecked(true);
            }
            if (str.equalsIgnoreCase("Fri")) {
                checkFri.setChecked(true);
            }
            if (str.equalsIgnoreCase("Sat")) {
                checkSat.setChecked(true);
            }
            if (str.equalsIgnoreCase("Sun")) {
                checkSun.setChecked(true);
            }
        }
        TextView txtCancel = dialog.findViewById(com.miterix.pedometer.R.id.txtCancel);
        txtCancel.setTextColor(this.context.getResources().getColor(com.miterix.pedometer.R.color.color_gray));
        TextView txtDone = dialog.findViewById(com.miterix.pedometer.R.id.txtOk);
        txtDone.setTextColor(this.context.getResources().getColor(R.color.colorPrimary));
        // A one-element array lets the Done lambda build the day string in place. It is created
        // once per dialog.
        String[] Days = new String[]{""};
        txtDone.setOnClickListener(v -> {
            saveReminderDays(checkMon, Days, checkTue,
                    checkWed, checkThu, checkFri, checkSat, checkSun, reminderModel, position, dialog, v);
        });
        txtCancel.setOnClickListener(v -> dismissDialog(dialog, v));
        // Any dismissal, whether through Done, Cancel or a tap outside, closes the row that was
        // swiped open for editing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (ReminderFragment.swipeLayout.isOpened()) {
                    ReminderFragment.swipeLayout.close(true);
                }
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Builds the day string from the checkboxes in Monday-to-Sunday order, saves it with the new
     * time, then reschedules reminders. For example, checking Mon and Fri gives "Mon, Fri, ",
     * which is then trimmed to "Mon, Fri".
     */
    private void saveReminderDays(CheckBox checkMon,
                                  String[] Days,
                                  CheckBox checkTue, CheckBox checkWed,
                                  CheckBox checkThu, CheckBox checkFri,
                                  CheckBox checkSat, CheckBox checkSun,
                                  ReminderModel reminderModel, int position, Dialog dialog, View v) {
        if (checkMon.isChecked()) {
            Days[0] = Days[0] + "Mon, ";
        }
        if (checkTue.isChecked()) {
            Days[0] = Days[0] + "Tue, ";
        }
        if (checkWed.isChecked()) {
            Days[0] = Days[0] + "Wed, ";
        }
        if (checkThu.isChecked()) {
            Days[0] = Days[0] + "Thu, ";
        }
        if (checkFri.isChecked()) {
            Days[0] = Days[0] + "Fri, ";
        }
        if (checkSat.isChecked()) {
            Days[0] = Days[0] + "Sat, ";
        }
        if (checkSun.isChecked()) {
            Days[0] = Days[0] + "Sun, ";
        }
        // Drop the trailing ", " separator
        if (!Days[0].isEmpty()) {
            // trim() drops the final space and the -1 drops the comma. For example, "Mon, Fri, "
            // trims to length 8, so substring(0, 7) gives "Mon, Fri". With nothing checked the
            // string stays empty and is saved that way.
            Days[0] = Days[0].substring(0, Days[0].trim().length() - 1);
        }
        Logger.log("sdasdjaskdauiwued", " --> " + Days[0]);
        reminderModel.setDays(Days[0]);
        PedometerDatabase database = this.databaseHelper;
        // The helper's shared database field is replaced by a writable handle before the update
        // uses it.
        database.database = database.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(database.reminderDayColumn, reminderModel.getDays());
        values.put(database.reminderTimeColumn, reminderModel.getTime());
        Logger.log("updatereminderrr", " --- " + reminderModel.getId());
        // Updates only the row whose id equals the model's id, which was copied from the list
        // entry in showTimePicker.
        database.database.update(database.reminderTable, values, database.reminderIdColumn + " = ? ", new String[]{String.valueOf(reminderModel.getId())});
        Intent intent = new Intent(this.context, Reminer_BroadcastPedo.class);
        // Request code 0 with a plain intent for Reminer_BroadcastPedo. cancel clears only a
        // pending alarm whose PendingIntent matches this one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        Logger.log("sdkdadhasjkdahda", " alarm cancel " + alarmManager);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        // Rescheduling depends on the database count. If any reminder remains, the preference is
        // set on and Reminder_Service work is enqueued with the activity's intent retargeted to
        // that service; otherwise the preference is only set off.
        if (this.databaseHelper.getReminders().size() > 0) {
            prefs.setAlarmOn(true);
            ComponentName component = new ComponentName(context.getPackageName(), Reminder_Service.class.getName());
            Reminder_Service.enqueueReminderWork(this.context, ((Activity) context).getIntent().setComponent(component));
        } else {
            prefs.setAlarmOn(false);
        }
        // The list entry is replaced only after the database write, so the refresh below shows the
        // saved time and days.
        this.reminders.set(position, reminderModel);
        dialog.dismiss();
        if (ReminderFragment.swipeLayout.isOpened()) {
            ReminderFragment.swipeLayout.close(true);
        }
        notifyDataSetChanged();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }
}
