/*
 * Restarts both chains after a time change. It queues the reminder work when alarms are on, and
 * the backup work when backup is on and the user is logged in. It cancels no alarm first: the
 * services arm alarms with the same receiver and request code 0, which replaces any pending one.
 */
package com.miterix.pedometerapplication.reminder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.miterix.pedometerapplication.Utils.Logger;
import com.miterix.pedometerapplication.preferences.UserPreferences;

/**
 * Receiver for time changes
 */
public class TimeChangeReceiver extends WakefulBroadcastReceiver {

   UserPreferences settings;

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.log("TimeChangeReceiver", " on receive calledd...");
        settings=new UserPreferences(context);

        if (settings.isAlarmOn()) {
            // The received intent itself is retargeted and queued, so the setComponent in the
            // backup branch below changes this same object again.
            Reminder_Service.enqueueReminderWork(context, intent.setComponent(new ComponentName(context.getPackageName(),
                    Reminder_Service.class.getName())));
        }


        if(settings.isBackUpOn() && settings.isLoggedIn()) {
            BackUp_Service.enqueueBackUpWork(context, intent.setComponent(new ComponentName(context.getPackageName(),
                    BackUp_Service.class.getName())));
        }
    }
}
