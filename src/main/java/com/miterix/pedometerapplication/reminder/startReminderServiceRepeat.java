/*
 * Job side of the reminder chain. Each run reads UserPreferences and, when alarms are on, fires
 * Reminer_BroadcastPedo at once. It arms the daily BackUpBroadcast alarm only when backup is on,
 * the user is logged in and that alarm is not already pending. It then reports the job as
 * finished. Reminder_Service writes the static serviceIntent, and this class never reads it.
 */
package com.miterix.pedometerapplication.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.miterix.pedometerapplication.preferences.UserPreferences;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * Periodic job (every 20 minutes, scheduled by Reminder_Service). It fires the reminder alarm now
 * and, when none is pending, sets the backup alarm for 24 hours ahead. Request code 0 makes each
 * run replace the pending reminder alarm.
 */
public class startReminderServiceRepeat extends JobService {

    UserPreferences settings;
    /**
     * Static, so it lasts only as long as the process and is null again after a restart.
     */
    public static Intent serviceIntent=null;

    @Override
    public boolean onStartJob(JobParameters params) {

        Log.e("jobschedulerepeat","onReceive");
        settings=new UserPreferences(getApplicationContext());

        if(settings.isAlarmOn()) {
            Calendar calendar = Calendar.getInstance();

            AlarmManager manager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent reminderIntent = new Intent(getApplicationContext(), Reminer_BroadcastPedo.class);
            // There is no "checked" extra and flags are 0, so an existing PendingIntent keeps its
            // extras and the receiver reads the check time stored by its last rearm. If none
            // exists, the extra is missing and the receiver checks only the current minute.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, reminderIntent, 0);
            if (manager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                } else {
                    manager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                }
            }
        }

        // Only when no backup alarm is pending, so a run does not push the daily backup ahead.
        if(settings.isBackUpOn() && settings.isLoggedIn() && PendingIntent.getBroadcast(getApplicationContext(), 0,
                new Intent(getApplicationContext(), BackUpBroadcast.class), PendingIntent.FLAG_NO_CREATE) == null) {
            Calendar calendar = Calendar.getInstance();
            // Same clock time tomorrow, e.g. a run at 14:20 arms the backup for 14:20 the next
            // day.
            calendar.add(Calendar.HOUR,24);


            AlarmManager alarmMgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent backUpIntent = new Intent(getApplicationContext(), BackUpBroadcast.class);
            // Same identity as the PendingIntent probed with FLAG_NO_CREATE above, so this creates
            // exactly the alarm that later runs will find pending.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, backUpIntent, 0);


            if(alarmMgr!=null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                } else {
                    alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                }
            }

        }



        // The reference is read right after it is made, so get() returns this service.
        WeakReference<JobService> reference = new WeakReference<>(startReminderServiceRepeat.this);
        JobService service = reference.get();
        if (service != null) {

            // false asks for no retry; the periodic schedule still starts the next run.
            service.jobFinished(params, false);


        }
        // false tells JobScheduler that nothing keeps running after this method returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // true asks JobScheduler to reschedule the job if the system stops it early.
        return true;
    }


}
