/*
 * Checks the daily backup chain under Robolectric. BackUp_Service sets a BackUpBroadcast alarm
 * that is already due. Each broadcast sets the next alarm a day later, and writes the backup file
 * only when backup is on, the user is logged in and a network is active. Alarms are read through
 * the shadow AlarmManager and the backup through a file in the app's files directory; preferences
 * are set before each run because the receivers read them.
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
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.miterix.pedometerapplication.preferences.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

/** Daily backup: BackUp_Service arms BackUpBroadcast, which rearms itself and backs up. */
@RunWith(RobolectricTestRunner.class)
public class BackUpBroadcastTest {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final UserPreferences prefs = new UserPreferences(app);
    /**
     * The shadow lists the alarms that the code under test sets on the application's AlarmManager.
     */
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final File backup = new File(app.getFilesDir(), "cloud_backup/pedometer_app");

    private void receive() {
        new BackUpBroadcast().onReceive(app, new Intent(app, BackUpBroadcast.class));
    }

    @Test
    public void serviceFiresBroadcastWhichRearmsADayLaterAndBacksUp() {
        prefs.setBackUpOn(true);
        prefs.setLoggedIn(true);
        long start = System.currentTimeMillis();
        // Handling one work item sets an alarm that is already due, so it can be fired at once.
        Robolectric.buildService(BackUp_Service.class).create().get().onHandleWork(new Intent());
        ShadowAlarmManager.ScheduledAlarm now = alarms.peekNextScheduledAlarm();
        assertTrue(now.triggerAtTime <= System.currentTimeMillis());

        alarms.fireAlarm(now);
        shadowOf(Looper.getMainLooper()).idle();
        long next = alarms.peekNextScheduledAlarm().triggerAtTime;
        // The rearm is measured from when the broadcast ran, so it must fall between a day after
        // the test start and a day after now.
        assertTrue(next >= start + DAY && next <= System.currentTimeMillis() + DAY);
        assertTrue(backup.exists());
    }

    @Test
    public void backsUpOnlyWhenOnAndOnline() {
        receive();
        // With backup off, nothing is rearmed and nothing is written.
        assertNull(alarms.peekNextScheduledAlarm());
        assertFalse("backup while backup is off", backup.exists());

        prefs.setBackUpOn(true);
        prefs.setLoggedIn(true);
        // With no active network the broadcast still rearms but skips the backup.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        receive();
        assertNotNull(alarms.peekNextScheduledAlarm());
        assertFalse(backup.exists());
    }

    @Test
    public void reminderJobLeavesThePendingBackupAlarm() {
        prefs.setBackUpOn(true);
        prefs.setLoggedIn(true);
        long due = System.currentTimeMillis() + 3600 * 1000L;
        // A backup alarm due an hour ahead; the reminder job's onStartJob must leave its trigger
        // time as it is.
        app.getSystemService(AlarmManager.class).setExact(AlarmManager.RTC_WAKEUP, due,
                PendingIntent.getBroadcast(app, 0, new Intent(app, BackUpBroadcast.class), 0));

        Robolectric.buildService(startReminderServiceRepeat.class).create().get().onStartJob(null);
        assertEquals("backup alarm pushed ahead", due, alarms.peekNextScheduledAlarm().triggerAtTime);
    }
}
