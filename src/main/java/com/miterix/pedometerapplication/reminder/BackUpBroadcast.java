/*
 * Daily backup receiver. When backup is on and the user is logged in, it first rearms its own
 * alarm 24 hours ahead, so the chain continues even if the backup cannot run. If a network is up,
 * it then starts a backup of PedometerDatabase through BackupManager, registering itself as the
 * stream listener. Its listener callbacks are empty, so this receiver starts the backup but acts
 * on none of its output.
 */
package com.miterix.pedometerapplication.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.github.listener.BackupManager;
import com.github.listener.StreamListener;
import com.miterix.pedometerapplication.Utils.AppUtils;
import com.miterix.pedometerapplication.Utils.Logger;
import com.miterix.pedometerapplication.database.PedometerDatabase;
import com.miterix.pedometerapplication.preferences.UserPreferences;

import java.io.InputStream;
import java.util.Calendar;

public class BackUpBroadcast extends BroadcastReceiver implements StreamListener {

    private Context context;
    private UserPreferences settings;

    @Override
    public void onReceive(Context context, Intent intent) {



        Logger.log("BackUpBroadcast","BackUpBroadcast .....");

        // Saved so the alarm and intent calls below use the context of this delivery.
        this.context = context;

        PedometerDatabase database = new PedometerDatabase(context);

        settings=new UserPreferences(context);
        if(settings.isBackUpOn() && settings.isLoggedIn()) {

            settings = new UserPreferences(this.context);

            Calendar calendar = Calendar.getInstance();
            // Adding 24 to Calendar.HOUR gives the same clock time tomorrow, e.g. a run at 09:30
            // arms 09:30 the next day.
            calendar.add(Calendar.HOUR,24);

            AlarmManager alarmMgr = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

            Intent backUpIntent = new Intent(this.context, BackUpBroadcast.class);
            // Same target and request code 0 as the alarms set by BackUp_Service and
            // startReminderServiceRepeat, so arming here replaces any pending backup alarm rather
            // than adding a second one.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this.context, 0, backUpIntent, 0);


            Logger.log("current--time",calendar.getTime().toString());
            // On API 23 and up the alarm may fire while the device is idle; setExact exists from
            // API 19, and below that plain set is already exact.
            if(alarmMgr!=null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                } else {
                    alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                }
            }

        // The backup runs, like the rearm, only while backup is on and the user is logged in.
        if(AppUtils.isNetworkConnected(context))
        {
            BackupManager backupManager=BackupManager.getInstance(context, database, this);
            // Hands the app's log tag to the library so its messages share this app's tag.
            backupManager.logger= Logger.TAG;
            backupManager.startBackup();
        }
        else {
            Logger.log("BackUpBroadcast","Network not Available");
        }
        }
    }

    /**
     * Empty: the backup's data stream is not read by this receiver.
     */
    @Override
    public final void onData(InputStream data) {

    }

    @Override
    public final void onComplete() {
    }

}
