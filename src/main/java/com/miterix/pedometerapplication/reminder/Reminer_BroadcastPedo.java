/*
 * Each run first rearms the alarm one minute ahead while alarms are on. It then formats the
 * current time as "hh:mm AM/PM" and asks PedometerDatabase whether a reminder is saved for that
 * time on today's short day name. Skipped minutes, counted from the "checked" extra, are asked
 * about too, using their own day names. Any match, with alarms still on, posts a single
 * notification that opens MainActivity. On Android 8 and later the notification goes through the
 * channel "pedometer_channel_1", which is created on first use.
 */
package com.miterix.pedometerapplication.reminder;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.MainActivity;
import com.miterix.pedometerapplication.Utils.AppUtils;
import com.miterix.pedometerapplication.Utils.Logger;
import com.miterix.pedometerapplication.database.PedometerDatabase;
import com.miterix.pedometerapplication.preferences.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Reminder receiver. While alarms are on, it rearms itself one minute ahead. It then posts a
 * notification if the current time, or a minute that a late alarm skipped, matches a reminder
 * saved for that day.
 */
public class Reminer_BroadcastPedo extends BroadcastReceiver
{


    /**
     * Set in onReceive before any use, so the builder and system-service calls below use this
     * delivery's context.
     */
    private Context context;

    PedometerDatabase stepStore;

    UserPreferences settings;

    /**
     * Overwritten by today's lookup on every run before it is read, so no earlier value reaches
     * the decision.
     */
    boolean is_sendNotification =false;


    private static int getNotificationIcon()
    {
        // From API 21 small icons are drawn as white silhouettes, so a white icon is picked there
        // and the launcher icon below that.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.ic_noti_white :R.mipmap.ic_launcher;
    }



    @Override
    public void onReceive(Context context, Intent intent)
    {

        Log.e("SendReminder_Broadcast", "onReceive" + intent.getPackage() + " ---- " + intent.getType());

        settings=new UserPreferences(context);

        // Shared instance, unlike BackUpBroadcast, which builds a new database object on each run.
        stepStore = PedometerDatabase.getInstance(context);


        this.context=context;



        ////////// Alarm Manager /////////////

        if(settings.isAlarmOn())
        {
            AlarmManager alarmMgr = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

            Intent reminderIntent = new Intent(this.context, Reminer_BroadcastPedo.class);

            // The alarm carries the time of this check, so a run that comes late also checks the
            // minutes in between.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this.context, 0, reminderIntent.putExtra("checked", System.currentTimeMillis()), PendingIntent.FLAG_UPDATE_CURRENT);

            // A new Calendar starts at the current moment; seconds are kept, e.g. a run at
            // 09:30:40 arms 09:31:40.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, 1);

            Logger.log("current--time",calendar.getTime().toString());
            if(alarmMgr!=null) {
                // Below API 19 set is already exact. From 19 setExact keeps the exact minute, and
                // from 23 setExactAndAllowWhileIdle also fires while the device is idle, though
                // then only once in several minutes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);

                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                } else {
                    alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                }
            }

        }


        ////// Notification Functionality /////////


        String hour = AppUtils.reformatDate(AppUtils.getCurrentDateTimeString(),"EEE MMM dd HH:mm:ss zzz yyyy" ,"HH");
        // With the "HH" and "mm" output patterns the hour is 00–23 and the minute 00–59, both
        // parsed to ints below.
        String min = AppUtils.reformatDate(AppUtils.getCurrentDateTimeString(),"EEE MMM dd HH:mm:ss zzz yyyy" ,"mm");
        int intHour = Integer.parseInt(hour);
        int intMin = Integer.parseInt(min);
        String AM_PM ;
        // 24-hour to 12-hour: 0 becomes 12 AM, 1–11 stay AM, 12 stays as 12 PM, and 13–23 lose 12
        // and become PM, e.g. 14 gives 2 PM and 0 gives 12 AM.
        if(intHour<=12){
            if(intHour == 0){
                AM_PM = "AM";
                intHour = intHour + 12;
            }
            else if(intHour == 12)
                AM_PM = "PM";
            else{
                AM_PM = "AM";
            }
        }else{
            intHour = intHour-12;
            AM_PM = "PM";
        }



     String currentMin,currentHour;

        // Both parts are padded to two digits, so 14:05 becomes "02:05 PM" and 00:07 becomes
        // "12:07 AM".
        if(intMin<10){
            currentMin=("0"+intMin);
        }
        else
        {
            currentMin=(String.valueOf(intMin));
        }
        if(intHour<10){
            currentHour=("0"+intHour);
        }
        else
        {
            currentHour=(String.valueOf(intHour));
        }
        String time=currentHour + ":" + currentMin ;
        // Same shape that the "hh:mm a" English format produces in the loop below, so the current
        // minute and skipped minutes are looked up in one form.
        String reminderTime=time+" "+AM_PM;

        // Today's day name comes from AppUtils, while the loop formats each skipped minute's own
        // day, so minutes before midnight are checked against the previous day.
        is_sendNotification = stepStore.isReminderSetOnDay(reminderTime, AppUtils.getTodayShortName());
        // A late run also checks each minute after the one checked by the run that set its
        // alarm, up to this one.
        for (long minute = intent.getLongExtra("checked", System.currentTimeMillis()) / 60000 + 1; minute < System.currentTimeMillis() / 60000; minute++) {
            // Minutes count from the epoch: with checked at minute 600 and now at minute 603,
            // minutes 601 and 602 are checked, and 603 is the current one handled above. With no
            // extra the default is now, so the loop runs zero times.
            Date skipped = new Date(minute * 60000);
            // |= keeps a match from any minute; both formats use the device's default time zone,
            // as the current-time string does.
            is_sendNotification |= stepStore.isReminderSetOnDay(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(skipped), new SimpleDateFormat("EEE", Locale.ENGLISH).format(skipped));
        }


        Logger.log("SendReminder_Broadcast", "is_sendNotification" + " --> " + is_sendNotification);

        // isAlarmOn is checked again here, so a run arriving after alarms were turned off posts
        // nothing even though its rearm step was skipped.
        if(is_sendNotification && settings.isAlarmOn()) {
            Intent resultIntent = new Intent(this.context, MainActivity.class);
            NotificationManager mNotifyMgr = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder mBuilder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


                NotificationChannel notificationChannel = null;
                if (mNotifyMgr != null) {
                    // The channel is created only when it is missing, because an app cannot change
                    // a channel's importance or vibration once the channel exists.
                    notificationChannel = mNotifyMgr.getNotificationChannel("pedometer_channel_1");
                }

                if (notificationChannel == null) {
                    int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
                    notificationChannel = new NotificationChannel("pedometer_channel_1", "pedometer_channel", importance);
                    notificationChannel.setDescription("pedometer_first_channel");
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    if (mNotifyMgr != null) {
                        mNotifyMgr.createNotificationChannel(notificationChannel);
                    }
                }


                mBuilder = new NotificationCompat.Builder(this.context, "pedometer_channel_1");

                // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity on top of its
                // task, which receives onNewIntent instead of a new instance being made.
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 0 and no flags: an existing matching PendingIntent is reused
                // unchanged.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this.context, 0, resultIntent, 0);

                NotificationCompat.Builder contentBuilder = mBuilder

                                .setContentTitle(this.context.getResources().getString(cn.pedant.SweetAlert.R.string.app_name))

                                .setSmallIcon(getNotificationIcon())

                                .setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ic_launcher))

                                .setContentText("After a day’s walk, everything has twice is usual value.")
                                .setDefaults(Notification.DEFAULT_ALL);
                contentBuilder.setAutoCancel(true);
                // tapping the notification opens MainActivity
                contentBuilder.setContentIntent(resultPendingIntent);
                contentBuilder.setTicker(this.context.getResources().getString(cn.pedant.SweetAlert.R.string.app_name))
                                .setWhen(System.currentTimeMillis())
                                .setVibrate(new long[]{1000, 1000});
            } else {

                // Below Android 8 there are no channels, so the high priority set further down is
                // what makes the notification stand out.
                mBuilder = new NotificationCompat.Builder(this.context);

                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this.context, 0, resultIntent, 0);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Accent color is supported from API 21.
                    mBuilder.setColor(this.context.getResources().getColor(cn.pedant.SweetAlert.R.color.colorPrimary));
                }

                NotificationCompat.Builder contentBuilder = mBuilder

                                .setContentTitle(this.context.getResources().getString(cn.pedant.SweetAlert.R.string.app_name))

                                .setSmallIcon(getNotificationIcon())

                                .setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ic_launcher))

                                .setContentText("After a day’s walk, everything has twice is usual value.")
                                .setDefaults(Notification.DEFAULT_ALL);
                contentBuilder.setAutoCancel(true);
                // tapping the notification opens MainActivity
                contentBuilder.setContentIntent(resultPendingIntent);
                contentBuilder.setTicker(this.context.getResources().getString(cn.pedant.SweetAlert.R.string.app_name))
                                .setWhen(System.currentTimeMillis())

                                .setVibrate(new long[]{1000, 1000}).setPriority(NotificationCompat.PRIORITY_HIGH);
            }

            // Every setter returns the same builder, so contentBuilder and mBuilder are one object
            // and all the settings above are in the built notification.
            Notification note = mBuilder.build();

            if (mNotifyMgr != null) {
                // The fixed id 1002 replaces a reminder still on screen instead of stacking a
                // second one.
                mNotifyMgr.notify(1002, note);
            }
        }
    }
}
