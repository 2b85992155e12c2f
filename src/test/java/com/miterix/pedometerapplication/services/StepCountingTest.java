/*
 * Drives the pedometer's step counting under Robolectric: the main screen's menu and home count,
 * the choice between the accelerometer service and the hourly hardware-counter alarm, step
 * detection at each sensitivity, the hourly save, and the hardware counter's differencing.
 * sendWalk produces synthetic accelerometer samples, and the shadow sensor manager delivers each
 * one to every registered listener, so they reach whichever StepCountService
 * startAccelerometerService created. readCounter plays the receiver, its service and one counter
 * reading in turn. Within a test, every helper writes to and reads from the same application's
 * preferences and database, so counts accumulate across calls.
 */
package com.miterix.pedometerapplication.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miterix.pedometer.R;
import com.miterix.pedometerapplication.MainActivity;
import com.miterix.pedometerapplication.Utils.AppUtils;
import com.miterix.pedometerapplication.database.PedometerDatabase;
import com.miterix.pedometerapplication.health.HealthFragment;
import com.miterix.pedometerapplication.model.Steps;
import com.miterix.pedometerapplication.preferences.UserPreferences;
import com.miterix.pedometerapplication.receivers.HardwareStepCountReceiver;
import com.miterix.pedometerapplication.receivers.StepCountPersistenceReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StepCountingTest {

    /**
     * Every UserPreferences and PedometerDatabase below is built on this one application, so a
     * value written by a service or receiver is the one the assertions read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Computed once per test in dd/MM/yyyy form, as the hourly test's reformatDate call shows.
     * getHourlySteps and getStepsForDate take it as it is, while getStepsBetween needs it
     * converted to yyyy-MM-dd.
     */
    private final String today = AppUtils.toShortDate(AppUtils.getCurrentDateTimeString());

    @Test
    public void menuSwitchesScreensAndMarksTheEntry() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the main screen is expected to record that the intro was added.
        assertTrue(new UserPreferences(app).prefs.getBoolean(new UserPreferences(app).introAddedKey, false));
        ListView menu = activity.findViewById(R.id.listMenu);
        // The menu has five entries; below, index 1 opens the health fragment and index 0 is home.
        assertEquals(5, menu.getAdapter().getCount());

        menu.getChildAt(1).findViewById(R.id.linearMenu).performClick();
        // The fragment switch is posted to the main looper, so the looper must be idled before the
        // container is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HealthFragment);
        assertTrue(MainActivity.menuItems.get(1).is_select());
        assertEquals(View.GONE, activity.findViewById(R.id.llHome).getVisibility());
        assertEquals(View.GONE, MainActivity.resetButton.getVisibility());

        menu.getChildAt(0).findViewById(R.id.linearMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Home has no fragment: choosing it empties the container and shows the llHome views and
        // the static reset button again.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.container));
        assertTrue(MainActivity.menuItems.get(0).is_select());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llHome).getVisibility());
        assertEquals(View.VISIBLE, MainActivity.resetButton.getVisibility());
    }

    @Test
    public void homeShowsTodaysCountAndResetZeroesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserPreferences preferences = new UserPreferences(app);
        TextView count = activity.findViewById(R.id.txtStepCount);

        // No looper idle follows, because the label is expected to follow the stored count at
        // once; 6000 is the goal shown when none has been set.
        preferences.setStepCount(1234);
        assertEquals("1234", count.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.txtStepGoal)).getText().toString().contains("6000"));

        // Reset clears both the label and the stored count.
        MainActivity.resetButton.performClick();
        assertEquals("0", count.getText().toString());
        assertEquals(0, preferences.getStepCount());
    }

    @Test
    public void mainScreenStartsTheCountingServiceForTheDevice() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // By default the shadow package manager reports no step-sensor features, so the
        // accelerometer service is the one started.
        assertEquals(StepCountService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent must target the persistence receiver, which the hourly test
        // shows saving the count.
        assertEquals(StepCountPersistenceReceiver.class.getName(),
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        // Stopping the services cancels that alarm.
        AppUtils.scheduleStepAlarms(app);
        // getNextScheduledAlarm above took the alarm off the shadow's list, which is why the
        // alarms were just scheduled again; peek then checks that stopping cancelled them, without
        // removing anything.
        AppUtils.stopStepServices(app);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        // With both step sensors the hardware counter is read on an hourly alarm instead.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR, true);
        AppUtils.scheduleStepAlarms(app);
        assertEquals(HardwareStepCountReceiver.class.getName(),
                shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void walkingBecomesStepsAtTheUsersSensitivity() {
        // Peaks of 3 m/s² above gravity count at the default sensitivity 0.75, not at the lowest.
        assertEquals(10, walk(3f));
        // Each walk builds its own service after the sensitivity is stored, so the new value is in
        // force; the stored count keeps its total across walks, which is why walk returns a
        // difference.
        new UserPreferences(app).setSensitivity(0.5f);
        assertEquals(0, walk(3f));
        // Peaks of 2 m/s² count only at a higher sensitivity.
        new UserPreferences(app).setSensitivity(0.75f);
        assertEquals(0, walk(2f));
        new UserPreferences(app).setSensitivity(1.25f);
        assertEquals(10, walk(2f));
    }

    @Test
    public void hourlySaveStoresTheStepsSinceTheLastSave() {
        StepCountService service = startAccelerometerService().get();
        // Any bindService call for StepCountService is answered with this instance's binder, so
        // the persistence receiver reaches the service that holds the walked steps.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, StepCountService.class), service.onBind(new Intent()));
        sendWalk(3f, 0);
        new StepCountPersistenceReceiver().onReceive(app, new Intent());
        // Service connections are delivered through the main looper, so idling lets each save
        // complete before the next walk.
        shadowOf(Looper.getMainLooper()).idle();
        // Starting 10 s later keeps the timestamps rising: the first walk covers 1 s to 5.98 s,
        // and this one 11 s to 15.98 s.
        sendWalk(3f, 10_000_000_000L);
        new StepCountPersistenceReceiver().onReceive(app, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        PedometerDatabase database = new PedometerDatabase(app);
        ArrayList<Steps> hourly = database.getHourlySteps(today);
        assertEquals(2, hourly.size());
        // Each save holds only the steps since the previous one (10 and then 10), even though the
        // service's count keeps growing.
        assertEquals(10, hourly.get(1).getStepCount());
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), hourly.get(0).getCurrentHour());
        // 10 steps of a 50 kg user with a 0.06 (cm / 1000) step length
        assertEquals(0.25, hourly.get(0).getCalories(), 1e-6);
        assertEquals(0.006, hourly.get(0).getDistance(), 1e-6);
        String day = AppUtils.reformatDate(today, "dd/MM/yyyy", "yyyy-MM-dd");
        // The day total and the stored count both hold all 20 steps.
        assertEquals(20, database.getStepsBetween(day, day).get(0).getStepCount());
        assertEquals(20, new UserPreferences(app).getStepCount());
    }

    @Test
    public void hardwareCounterStoresTheDifferenceBetweenReadings() {
        // readCounter looks up a step-counter sensor, so one must be registered first.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        UserPreferences preferences = new UserPreferences(app);
        // The preset 7 is not added to: after the two readings the stored count equals the day's
        // 30.
        preferences.setStepCount(7);

        // The first reading only sets a baseline; 1030 minus 1000 gives the 30 steps.
        readCounter(1000f);
        readCounter(1030f);

        assertEquals(30, new PedometerDatabase(app).getStepsForDate(today).getStepCount());
        assertEquals(30, preferences.getStepCount());
        // After a reboot the counter starts again from 0.
        readCounter(12f);
        // 12 is below the last reading of 1030, so it is taken as 12 new steps: 30 + 12 = 42.
        assertEquals(42, new PedometerDatabase(app).getStepsForDate(today).getStepCount());
    }

    @Test
    public void stepHistoryClosesItsCursors() {
        PedometerDatabase database = new PedometerDatabase(app);
        for (int day = 1; day <= 3; day++) {
            // Three consecutive days in yyyy-MM-dd, all inside the range queried below.
            database.saveSteps("2026-01-0" + day, 9, 100, 1, 1);
        }
        int[] leaks = {0};
        // Collecting before the policy is set keeps objects left unreachable by earlier work out
        // of the count.
        collect();
        // Runnable::run calls the listener on the thread that reports the violation, so leaks are
        // counted while collect() runs.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                .penaltyListener(Runnable::run, violation -> leaks[0]++).build());
        assertEquals(3, database.getStepsBetween("2026-01-01", "2026-01-03").size());
        collect();
        // The policy is restored to LAX so that it does not outlive this test.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        assertEquals(0, leaks[0]);
    }

    /** Finalizes what is unreachable: a cursor left open reports itself then. */
    private static void collect() {
        // System.gc only requests a collection, so it is repeated to give finalizers more chances
        // to run.
        for (int i = 0; i < 3; i++) {
            System.gc();
            System.runFinalization();
        }
    }

    private void readCounter(float reading) {
        // The receiver is expected to start HardwareStepCounterService; its intent is taken back
        // and used to build that service.
        new HardwareStepCountReceiver().onReceive(app, new Intent());
        Intent started = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) passes no flags and start id 1.
        HardwareStepCounterService service = Robolectric.buildService(HardwareStepCounterService.class, started).create().startCommand(0, 1).get();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor counter = sensors.getSensorList(Sensor.TYPE_STEP_COUNTER).get(0);
        // One reading is sent to every registered listener.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{reading}).build());
        // The service must unregister after that reading, so each call reads the counter exactly
        // once.
        assertTrue(!sensors.hasListener(service));
    }

    private int walk(float peak) {
        ServiceController<StepCountService> service = startAccelerometerService();
        // The stored count persists across walks within a test, so the result is the rise during
        // this walk alone.
        int before = new UserPreferences(app).getStepCount();
        sendWalk(peak, 0);
        service.destroy();
        return new UserPreferences(app).getStepCount() - before;
    }

    private ServiceController<StepCountService> startAccelerometerService() {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added only when absent, so repeated calls within a test leave a
        // single accelerometer for sendWalk to read.
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        // Only onCreate runs; the tests rely on it to register for the accelerometer.
        return Robolectric.buildService(StepCountService.class).create();
    }

    /**
     * Ten steps half a second apart, sampled every 20 ms: each step rises to peak above gravity.
     */
    private void sendWalk(float peak, long start) {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = sensors.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
        for (int sample = 0; sample < 250; sample++) {
            // Samples 0 to 4 of each 25-sample (500 ms) cycle trace half a sine: 0, 0.59, 0.95,
            // 0.95 and 0.59 times peak. A peak of 3 therefore tops out near 2.85 above gravity,
            // and the other 20 samples rest at gravity.
            float rise = sample % 25 < 5 ? peak * (float) Math.sin(Math.PI * (sample % 25) / 5) : 0f;
            // All the acceleration lies on z, so the magnitude is gravity plus the rise;
            // timestamps are in nanoseconds, counting from 1 s plus start, 20 ms apart.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                    new float[]{0f, 0f, SensorManager.GRAVITY_EARTH + rise}).setTimestamp(1_000_000_000L + start + sample * 20_000_000L).build());
        }
    }
}
