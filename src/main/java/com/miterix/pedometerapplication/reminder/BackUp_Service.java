/*
 * Queued by ReceiverNotification and TimeChangeReceiver. When it runs, it sets the backup alarm
 * for the current moment, so BackUpBroadcast fires almost at once and then keeps itself going by
 * rearming 24 hours ahead.
 */
package com.miterix.pedometerapplication.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.miterix.pedometerapplication.Utils.Logger;
import com.miterix.pedometerapplication.preferences.UserPreferences;

import java.util.Calendar;

public class BackUp_Service extends JobIntentService {
    UserPreferences settings;


    public static void enqueueBackUpWork(Context context, Intent intent) {
        Logger.log("BackUp_Service"," enqueueWork calleddd.....");
        // JobIntentService needs one fixed job id per service class, so every call reuses 505.
        enqueueWork(context, BackUp_Service.class, 505, intent);
    }

    @Override
    public final void onHandleWork(Intent intent)
    {

        Logger.log("BackUp_Service"," onHandleWork calleddd.....");


        Log.e("OnServiceStartedddd","BackUp_Service....");
        settings=new UserPreferences(getApplicationContext());

        Calendar calendar = Calendar.getInstance();
        // Set to now, so the alarm time is already due and AlarmManager delivers it immediately.
        calendar.setTimeInMillis(System.currentTimeMillis());


        AlarmManager alarmMgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        Intent backUpIntent = new Intent(getApplicationContext(), BackUpBroadcast.class);

        // Same target and request code 0 as BackUpBroadcast's own rearm, so this replaces any
        // pending daily backup alarm with an immediate one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, backUpIntent, 0);

        if (alarmMgr != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);

            } else {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            }

        }

    }



}
