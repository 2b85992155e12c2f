/*
 * Starts the reminder chain. It schedules a persisted periodic job that runs
 * startReminderServiceRepeat every 20 minutes, then arms an immediate alarm for
 * Reminer_BroadcastPedo, which afterwards rearms itself each minute. The job receives the work
 * intent through a static field, not through job extras.
 */
package com.miterix.pedometerapplication.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.JobIntentService;

import com.miterix.pedometerapplication.Utils.Logger;

import java.util.Calendar;

public class Reminder_Service extends JobIntentService
{
    public static void enqueueReminderWork(Context context, Intent intent)
    {
        Logger.log("Reminder_Service"," enqueueWork calleddd.....");

        // One fixed job id per JobIntentService class, so every enqueue uses 2015.
        enqueueWork(context, Reminder_Service.class, 2015, intent);

    }

    @Override
    public final void onHandleWork(Intent intent)
    {
        Logger.log("Reminder_Service"," onHandleWork calleddd.....");

        Logger.log("Reminder_Service","onStart");
        ComponentName serviceComponent = new ComponentName(getApplicationContext(), startReminderServiceRepeat.class);
        // The static field is shared within the process and is not saved with the job, so after a
        // process restart it reads null again.
        startReminderServiceRepeat.serviceIntent=intent;
        // Scheduling again with the same job id 20175 replaces the earlier job instead of adding a
        // second periodic job.
        JobInfo.Builder builder = new JobInfo.Builder(20175, serviceComponent);
        // 20L * 60 * 1000 = 1,200,000 ms, which is 20 minutes; the long literal keeps the product
        // in long arithmetic.
        builder.setPeriodic(20L * 60 * 1000);
        // Persisted jobs survive a reboot; JobScheduler only accepts this when the app holds the
        // RECEIVE_BOOT_COMPLETED permission.
        builder.setPersisted(true);
        JobScheduler jobScheduler = (JobScheduler) getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) jobScheduler.schedule(builder.build());




            // Left at the current instant, so the alarm below fires at once and the same value is
            // stored as the check time.
            Calendar calendar = Calendar.getInstance();


            AlarmManager manager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent reminderIntent = new Intent(getApplicationContext(), Reminer_BroadcastPedo.class);
            // Its check time is now, not one that a stopped chain left on the alarm, so the run
            // looks back over no skipped minutes.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, reminderIntent.putExtra("checked", calendar.getTimeInMillis()), PendingIntent.FLAG_UPDATE_CURRENT);
            if(manager!=null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                } else {
                    manager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                }
            }
    }


}
