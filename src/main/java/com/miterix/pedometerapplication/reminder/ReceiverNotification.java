/*
 * Restarts the reminder and backup chains. For each feature whose setting is on, it cancels the
 * pending alarm for that feature's receiver and then enqueues the matching JobIntentService, which
 * arms the alarm again. The received intent itself becomes the work intent: its component is
 * rewritten to Reminder_Service and later to BackUp_Service.
 */
package com.miterix.pedometerapplication.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.miterix.pedometerapplication.Utils.Logger;
import com.miterix.pedometerapplication.preferences.UserPreferences;

public class ReceiverNotification extends BroadcastReceiver {

    UserPreferences settings;

    @Override
    public void onReceive(final Context context, Intent intent) {
        Logger.log("Service starts","Ohhhhhhh");

        settings=new UserPreferences(context);

        if(settings.isAlarmOn()) {

            // Matches the alarms set elsewhere (same receiver class, request code 0), so cancel
            // removes the pending reminder alarm; extras play no part in that match.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, Reminer_BroadcastPedo.class), 0);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);


            Logger.log("sdkdadhasjkdahda", " alarm cancel " + manager);
            if (manager != null) {
                manager.cancel(alarmIntent);
            }

            // setComponent changes the received intent in place and returns it, so the queued work
            // carries whatever extras the broadcast held.
            Reminder_Service.enqueueReminderWork(context, intent.setComponent(new ComponentName(context.getPackageName(),
                    Reminder_Service.class.getName())));

        }

        if(settings.isBackUpOn())
        {
            // Matches the backup alarm set by BackUpBroadcast and its schedulers, so only that
            // alarm is cancelled before BackUp_Service arms it again.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, BackUpBroadcast.class), 0);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Logger.log("sdkdadhasjkdahda", " alarm cancel " + manager);
            if (manager != null) {
                manager.cancel(alarmIntent);
            }

            // The same intent object is retargeted a second time here, after the reminder work has
            // already been enqueued with it.
            BackUp_Service.enqueueBackUpWork(context, intent.setComponent(new ComponentName(context.getPackageName(),
                    BackUp_Service.class.getName())));

        }


    }
}
