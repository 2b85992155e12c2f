/*
 * Drives the reminder screen (entry 2 of MainActivity) and the reminder services and receivers
 * under Robolectric. Screen tests add reminders through the material time picker and the day
 * dialog, edit and delete rows by swiping them open, and check the list, the reminders table and
 * the alarm flag. Receiver tests save rows at the current minute and weekday, fire
 * Reminer_BroadcastPedo directly, and look for notification 1002 and the rearmed alarm. Job ids
 * 2015 and 505 hold pending Reminder_Service and BackUp_Service work, and 20175 the repeating job.
 * Tests that change the default zone or locale rely on restoreZone to put them back.
 */
package com.miterix.pedometerapplication.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.JobIntentService;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.MainActivity;
import com.miterix.pedometerapplication.database.PedometerDatabase;
import com.miterix.pedometerapplication.health.ReminderFragment;
import com.miterix.pedometerapplication.model.ReminderModel;
import com.miterix.pedometerapplication.preferences.UserPreferences;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reminders: the screen (menu entry 2) and the scheduling and notification receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Checkbox ids in the order daysOk indexes them: 0 is Monday and 6 is Sunday.
     */
    private static final int[] DAYS = {R.id.checkMon, R.id.checkTue, R.id.checkWed, R.id.checkThu,
            R.id.checkFri, R.id.checkSat, R.id.checkSun};
    private final Application app = RuntimeEnvironment.getApplication();
    private final UserPreferences prefs = new UserPreferences(app);
    private final PedometerDatabase db = new PedometerDatabase(app);
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    private final NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();
    private MainActivity activity;
    private ListView list;

    /** JobIntentService keeps each work queue, with the first test's JobScheduler, in a static map. */
    @Before
    public void forgetWorkQueues() throws Exception {
        // Without clearing, work enqueued in a later test reaches a scheduler other than jobs, and
        // takeReminderWork sees nothing.
        Field queues = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        queues.setAccessible(true);
        ((Map<?, ?>) queues.get(null)).clear();
    }

    @After
    public void restoreZone() {
        // Runs even when a test fails, so later tests see the JVM defaults again.
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Entry 2 is the reminder screen; the idle runs the fragment transaction before the list
        // is looked up.
        activity.onValueSet(2);
        idle();
        list = activity.findViewById(R.id.list);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save(String time, String days) {
        ReminderModel model = new ReminderModel();
        model.setTime(time);
        model.setDays(days);
        db.saveReminder(model);
    }

    /** Sets the picker's time as its OK button does; returns the day dialog. */
    private Dialog pick(int hour, int minute) {
        // The first idle lets the picker fragment be shown so it can be found by its tag.
        idle();
        TimePickerDialog picker = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("Timepickerdialog");
        // The listener is called directly with seconds 0; dismissing and idling then let the day
        // dialog become the latest dialog.
        picker.getOnTimeSetListener().onTimeSet(picker, hour, minute, 0);
        picker.dismiss();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Checks exactly the given days (0 = Mon) and presses OK. */
    private static void daysOk(Dialog dialog, int... checked) {
        // Unchecks everything first, because an edited reminder opens with its stored days
        // checked.
        for (int id : DAYS) {
            ((CheckBox) dialog.findViewById(id)).setChecked(false);
        }
        for (int i : checked) {
            ((CheckBox) dialog.findViewById(DAYS[i])).setChecked(true);
        }
        dialog.findViewById(R.id.txtOk).performClick();
        idle();
    }

    private void add(int hour, int minute, int... days) {
        activity.findViewById(R.id.fabAdd).performClick();
        daysOk(pick(hour, minute), days);
    }

    /** Drags the row leftwards so its edit and delete actions show. */
    private View swipeOpen(int position) {
        View row = list.getChildAt(position);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // A 250-pixel leftward drag at a fixed height of 20; event times 0 to 3 keep the events in
        // order.
        int[] xs = {300, 250, 50, 50};
        for (int i = 0; i < 4; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], xs[i], 20, 0));
        }
        // swipeLayout is static on ReminderFragment and holds the layout that was last swiped.
        assertTrue(ReminderFragment.swipeLayout.isOpened());
        return row;
    }

    private String rowText(int position) {
        View row = list.getChildAt(position);
        // Time and repeat text joined by a space, the same form the saved rows print.
        return ((TextView) row.findViewById(R.id.txtTime)).getText() + " " + ((TextView) row.findViewById(R.id.txtRepeat)).getText();
    }

    /** Whether Reminder_Service work was enqueued; clears it. */
    private boolean takeReminderWork() {
        // 2015 is the job id of Reminder_Service work, as the reboot test confirms; cancelling it
        // means the next check sees only new work.
        boolean pending = jobs.getPendingJob(2015) != null;
        jobs.cancel(2015);
        return pending;
    }

    private ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Matches on the receiver class of the PendingIntent's saved intent; the first match
            // wins, and null means there is none.
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    private PendingIntent broadcast(Class<?> receiver) {
        // Request code 0 with an explicit intent; passed to cancel(), it removes an alarm set with
        // an equal PendingIntent.
        return PendingIntent.getBroadcast(app, 0, new Intent(app, receiver), 0);
    }

    /** The current time as reminders are saved, minutesAgo earlier; never at a minute's edge. */
    private static String now(int minutesAgo) throws InterruptedException {
        // From second 58 on, the minute could turn between formatting and firing, so the method
        // sleeps 2.5 seconds past the turn; at 10:04:59 it waits until 10:05:01 and returns 10:05
        // for minutesAgo 0.
        if (Calendar.getInstance().get(Calendar.SECOND) >= 58) {
            Thread.sleep(2500);
        }
        // hh:mm a in English gives the stored form, such as 07:30 PM, read in the default zone.
        return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
    }

    private static String today() {
        // Short English weekday such as Mon, matching the saved day lists.
        return new SimpleDateFormat("EEE", Locale.ENGLISH).format(new Date());
    }

    /** Fires the reminder broadcast; tells whether it posted the notification. */
    private boolean fire() {
        return fire(new Intent(app, Reminer_BroadcastPedo.class));
    }

    private boolean fire(Intent intent) {
        // Clearing first means any notification 1002 found afterwards was posted by this call.
        notes.cancelAll();
        new Reminer_BroadcastPedo().onReceive(app, intent);
        return shadowOf(notes).getNotification(1002) != null;
    }

    @Test
    public void listShowsSavedRemindersOrTheEmptyText() {
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoAlarm).getVisibility());
        // The list is built when the screen opens, so the screen is opened again after saving.
        save("07:30 PM", "Mon, Wed");
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.txtNoAlarm).getVisibility());
        assertEquals("07:30 PM Mon, Wed", rowText(0));
    }

    @Test
    public void addSavesTwelveHourTimeAndDaysAndSchedules() {
        open();
        // Hour 23, minute 5, on Monday and Tuesday becomes 11:05 PM, with the days joined by a
        // comma and a space.
        add(23, 5, 0, 1);
        assertEquals("[11:05 PM Mon, Tue]", db.getReminders().toString());
        // Adding turns the alarm flag on and enqueues Reminder_Service work.
        assertTrue(prefs.isAlarmOn());
        assertTrue(takeReminderWork());
        assertEquals("11:05 PM Mon, Tue", rowText(0));
    }

    @Test
    public void hoursTurnToTwelveHourTimeAndNoDayIsSavedEmpty() {
        open();
        // Hour 0 shows as 12 AM, 12 as 12 PM and 13 as 01 PM; with no day checked the days are
        // empty, which leaves a trailing space in each printed row.
        add(0, 7);
        add(12, 30);
        add(13, 0);
        assertEquals("[12:07 AM , 12:30 PM , 01:00 PM ]", db.getReminders().toString());
    }

    @Test
    public void editReopensStoredTimeAndDaysAndUpdatesTheRow() {
        save("09:00 AM", "Mon");
        open();
        // The stored 09:00 AM row is at position 0, so the new reminder is row 1.
        add(19, 30, 0, 2, 6);
        assertEquals("07:30 PM Mon, Wed, Sun", rowText(1));
        assertTrue(takeReminderWork());
        swipeOpen(1).findViewById(R.id.Linear_edit).performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("Timepickerdialog");
        // Compared in minutes: 19 * 60 + 30 = 1170, the time stored as 07:30 PM.
        assertEquals(19 * 60 + 30, picker.getSelectedTime().getHour() * 60 + picker.getSelectedTime().getMinute());
        Dialog dialog = pick(9, 0);
        String checked = "";
        for (int id : DAYS) {
            checked += ((CheckBox) dialog.findViewById(id)).isChecked() ? "x" : "-";
        }
        // One mark per day starting with Monday: Mon, Wed and Sun come back checked.
        assertEquals("x-x---x", checked);
        daysOk(dialog, 4);
        assertEquals("09:00 AM Fri", rowText(1));
        // Only row 1 changed; the first row keeps 09:00 AM Mon.
        assertEquals("[09:00 AM Mon, 09:00 AM Fri]", db.getReminders().toString());
        assertTrue(takeReminderWork());
        // Two rows now share a time: each one's day must still match
        assertTrue(db.isReminderSetOnDay("09:00 AM", "Mon"));
        assertTrue(db.isReminderSetOnDay("09:00 AM", "Fri"));
    }

    @Test
    public void editOpensThePickerWhereTheLocaleHasOtherAmPmMarkers() {
        // Korean uses different AM/PM markers from English, yet the stored 07:30 PM must still
        // open the picker at 19:30.
        Locale.setDefault(Locale.KOREAN);
        save("07:30 PM", "Mon");
        open();
        swipeOpen(0).findViewById(R.id.Linear_edit).performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("Timepickerdialog");
        assertEquals(19 * 60 + 30, picker.getSelectedTime().getHour() * 60 + picker.getSelectedTime().getMinute());
    }

    @Test
    public void deleteAsksThenRemovesRowAndAlarmFollows() {
        save("09:00 AM", "Mon");
        save("10:00 AM", "Tue");
        open();
        // Row 0 is deleted in each round, and left is the count expected afterwards; the alarm
        // flag turns off only with the last row.
        for (int left = 1; left >= 0; left--) {
            swipeOpen(0).findViewById(R.id.Linear_delete).performClick();
            idle();
            Dialog alert = ShadowDialog.getLatestDialog();
            assertEquals(View.VISIBLE, alert.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).getVisibility());
            assertEquals(View.VISIBLE, alert.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).getVisibility());
            alert.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            idle();
            assertEquals(activity.getString(R.string.txtReminderDelete), ShadowToast.getTextOfLatestToast());
            assertEquals(left, db.getReminders().size());
            assertEquals(left, list.getChildCount());
            assertEquals(left > 0, prefs.isAlarmOn());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoAlarm).getVisibility());
    }

    @Test
    public void serviceSchedulesRepeatJobAndFiresReminderNow() {
        long before = System.currentTimeMillis();
        // Handling one work item schedules job 20175, which runs startReminderServiceRepeat every
        // 20 minutes and persists across reboots, plus a reminder broadcast alarm that is already
        // due.
        Robolectric.buildService(Reminder_Service.class).create().get().onHandleWork(new Intent());
        JobInfo job = jobs.getPendingJob(20175);
        assertEquals(startReminderServiceRepeat.class.getName(), job.getService().getClassName());
        assertEquals(20 * 60 * 1000L, job.getIntervalMillis());
        assertTrue(job.isPersisted());
        long at = alarmFor(Reminer_BroadcastPedo.class).triggerAtTime;
        assertTrue(at >= before && at <= System.currentTimeMillis());
    }

    @Test
    public void broadcastRearmsEachMinuteAndNotifiesOpeningMainActivity() throws Exception {
        prefs.setAlarmOn(true);
        // A row at this minute and weekday, so the first fire must notify.
        save(now(0), today());
        long before = System.currentTimeMillis();
        assertTrue(fire());
        long at = alarmFor(Reminer_BroadcastPedo.class).triggerAtTime;
        // The broadcast rearms for one minute after it ran.
        assertTrue(at >= before + 60000 && at <= System.currentTimeMillis() + 60000);
        Notification note = shadowOf(notes).getNotification(1002);
        assertEquals("pedometer_channel_1", note.getChannelId());
        assertEquals("pedometer_channel", notes.getNotificationChannel("pedometer_channel_1").getName());
        // Sending the notification's content intent starts MainActivity.
        note.contentIntent.send();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // alarms off: no notification and no new alarm
        prefs.setAlarmOn(false);
        // The earlier alarm is removed so that a null below shows the broadcast set no new one.
        alarms.cancel(broadcast(Reminer_BroadcastPedo.class));
        assertFalse(fire());
        assertNull(alarmFor(Reminer_BroadcastPedo.class));
    }

    @Test
    public void aLateAlarmAlsoNotifiesForTheMinutesItSkipped() throws Exception {
        prefs.setAlarmOn(true);
        // Three minutes old on every day: outside the current minute, so the plain fire does not
        // notify.
        save(now(3), "Mon, Tue, Wed, Thu, Fri, Sat, Sun");
        broadcast(Reminer_BroadcastPedo.class);
        assertFalse(fire());
        // The rearmed alarm carries the time of this check; idle mode delivers it 5 minutes late.
        Intent alarm = shadowOf(alarmFor(Reminer_BroadcastPedo.class).operation).getSavedIntent();
        assertTrue(alarm.hasExtra("checked"));
        // Moving checked 5 minutes earlier makes the late delivery cover the minute 3 minutes ago,
        // so this fire notifies.
        alarm.putExtra("checked", alarm.getLongExtra("checked", 0) - 5 * 60000);
        assertTrue(fire(new Intent(alarm)));
        // A fresh start fires with its own check time, not the one a stopped chain left.
        alarm.putExtra("checked", alarm.getLongExtra("checked", 0) - 5 * 60000);
        Robolectric.buildService(Reminder_Service.class).create().get().onHandleWork(new Intent());
        assertFalse(fire(new Intent(alarm)));
    }

    @Test
    public void notifiesOnlyAtTheSavedMinuteAndWeekdayAtEachHourForm() throws Exception {
        prefs.setAlarmOn(true);
        for (int hour : new int[]{0, 12, 13, 23}) {
            // a zone in which the local hour is now `hour`
            int offset = ((hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24 + 24) % 24;
            TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+03d:00", offset > 11 ? offset - 24 : offset)));
            // The table is emptied each round so rows saved under the previous zone cannot match.
            db.getWritableDatabase().delete(db.reminderTable, null, null);
            // One row a minute old on today's weekday, and one at this minute on every day except
            // today, which is replaced by Xxx; neither may notify.
            save(now(1), today());
            save(now(0), "Mon, Tue, Wed, Thu, Fri, Sat, Sun".replace(today(), "Xxx"));
            assertFalse(fire());
            // The weekday may be anywhere in the list, here after Sun.
            save(now(0), "Sun, " + today());
            // The time string is the failure message, showing which minute was checked.
            assertTrue(now(0), fire());
        }
    }

    @Test
    public void rebootAndClockChangeRebuildTheSchedules() {
        prefs.setAlarmOn(true);
        prefs.setBackUpOn(true);
        // Alarms already set at time 0 for both receivers.
        alarms.set(AlarmManager.RTC_WAKEUP, 0, broadcast(Reminer_BroadcastPedo.class));
        alarms.set(AlarmManager.RTC_WAKEUP, 0, broadcast(BackUpBroadcast.class));
        // On boot both alarms are removed, and jobs 2015 and 505 are enqueued in their place.
        new ReceiverNotification().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(alarmFor(Reminer_BroadcastPedo.class));
        assertNull(alarmFor(BackUpBroadcast.class));
        assertNotNull(jobs.getPendingJob(2015));
        assertNotNull(jobs.getPendingJob(505));
        jobs.cancelAll();
        // With the user also logged in, a zone change enqueues both Reminder_Service and
        // BackUp_Service.
        prefs.setLoggedIn(true);
        new TimeChangeReceiver().onReceive(app, new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        assertEquals(Reminder_Service.class.getName(), jobs.getPendingJob(2015).getService().getClassName());
        assertEquals(BackUp_Service.class.getName(), jobs.getPendingJob(505).getService().getClassName());
    }
}
