/*
 * A started, sticky service that clients may also bind to. onCreate notes the day, resets a stale
 * count and registers the accelerometer; each sample goes through onSensorChanged's edge test, and
 * each counted step raises both today's count in UserPreferences and unsavedSteps. saveSteps,
 * given the instance through StepCountBinder, writes unsavedSteps as a database row and clears it;
 * storeSteps and resetCountOnNewDay are shared with HardwareStepCounterService.
 */
package com.miterix.pedometerapplication.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

import com.miterix.pedometerapplication.Utils.AppUtils;
import com.miterix.pedometerapplication.database.PedometerDatabase;
import com.miterix.pedometerapplication.preferences.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Counts steps from the accelerometer. A step is a rise of the acceleration above gravity by more
 * than THRESHOLD divided by the user's sensitivity, so a higher sensitivity counts smaller moves.
 * Today's count is kept in UserPreferences; the steps since the last save wait for saveSteps.
 */
public class StepCountService extends Service implements SensorEventListener {

    /**
     * In m/s². At the default sensitivity 0.75 a step must rise 2.67 m/s² above gravity.
     */
    private static final float THRESHOLD = 2.0f;

    /**
     * Peaks closer than 250 ms belong to the same step.
     */
    private static final long MIN_STEP_NANOS = 250000000L;

    private final StepCountBinder binder = new StepCountBinder();
    private UserPreferences preferences;
    /**
     * Short date of the last counted day, so onStep can see midnight pass.
     */
    private String day;
    /**
     * True while the acceleration stays above the bound; a step counts only on the rise into it.
     */
    private boolean aboveThreshold;
    private long lastStepTime;
    private int unsavedSteps;

    public class StepCountBinder extends Binder {
        public StepCountService getService() {
            return StepCountService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = new UserPreferences(this);
        day = AppUtils.toShortDate(AppUtils.getCurrentDateTimeString());
        resetCountOnNewDay(this, preferences);
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer the service still runs but never counts.
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Example: a sample of (0, 0, 12.5) gives 12.5 - 9.81 = 2.69.
        float rise = (float) Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        // At sensitivity 0.75 the bound is 2 / 0.75 = 2.67, so that sample counts; a sensitivity
        // of 0 makes the bound infinite and nothing counts.
        if (rise <= THRESHOLD / preferences.getSensitivity()) {
            aboveThreshold = false;
        } else if (!aboveThreshold) {
            aboveThreshold = true;
            // A rise within 250 ms of the last step is used up but not counted, and lastStepTime
            // stays put.
            if (event.timestamp - lastStepTime >= MIN_STEP_NANOS) {
                lastStepTime = event.timestamp;
                onStep();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void onStep() {
        String today = AppUtils.toShortDate(AppUtils.getCurrentDateTimeString());
        // The first step after midnight restarts today's count, so it becomes 1.
        if (!today.equals(day)) {
            day = today;
            preferences.setStepCount(0);
        }
        // Not cleared at midnight: storeSteps dates a row when it is written, so these steps go to
        // the hour of the save.
        unsavedSteps++;
        preferences.setStepCount(preferences.getStepCount() + 1);
    }

    /**
     * Stores the steps counted since the last save as one row of the current hour.
     */
    public static void saveSteps(StepCountService service) {
        // Stored before clearing; with 0 pending, storeSteps writes nothing and the clear changes
        // nothing.
        storeSteps(service, service.unsavedSteps);
        service.unsavedSteps = 0;
    }

    /**
     * Calories are about 0.5 kcal per kg of body weight for 1000 steps. The step length is kept as
     * cm / 1000, so steps times it over 100 is the distance in km.
     */
    static void storeSteps(Context context, int steps) {
        if (steps <= 0) {
            return;
        }
        UserPreferences preferences = new UserPreferences(context);
        Calendar now = Calendar.getInstance();
        // The English locale keeps the digits ASCII whatever the device language.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(now.getTime());
        // Example: 1000 steps at 70 kg give 1000 * 70 * 0.0005 = 35 kcal; a 70 cm step kept as
        // 0.07 gives 1000 * 0.07 / 100 = 0.7 km.
        PedometerDatabase.getInstance(context).saveSteps(date, now.get(Calendar.HOUR_OF_DAY), steps,
                steps * preferences.getWeight() * 0.0005, steps * preferences.getStepLength() / 100);
    }

    /**
     * With no steps saved today, the stored count is from an earlier day and starts again at 0.
     */
    static void resetCountOnNewDay(Context context, UserPreferences preferences) {
        String today = AppUtils.toShortDate(AppUtils.getCurrentDateTimeString());
        // Example: the first start after midnight finds no row for the new day and sets the count
        // to 0; once a row is saved today the count is left alone.
        if (PedometerDatabase.getInstance(context).getStepsForDate(today).getStepCount() == 0) {
            preferences.setStepCount(0);
        }
    }
}
