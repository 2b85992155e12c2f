/*
 * Started, never bound: on start it looks for the step counter sensor and stops at once if there
 * is none. Otherwise the first sensor event does all the work: it turns the counter reading into
 * new steps, adds them to today's count in UserPreferences, stores them as an hourly row,
 * broadcasts STEPS_SAVED locally and stops.
 */
package com.miterix.pedometerapplication.services;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.miterix.pedometerapplication.preferences.UserPreferences;

/**
 * Reads the step counter sensor once, stores the steps since its last reading and stops.
 */
public class HardwareStepCounterService extends Service implements SensorEventListener {

    private SensorManager sensorManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter == null) {
            stopSelf();
        } else {
            sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // Not restarted by the system if its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Unregistered first so that only this one reading is used.
        sensorManager.unregisterListener(this);
        UserPreferences preferences = new UserPreferences(this);
        float reading = event.values[0];
        float last = preferences.getStepCounter();
        // The first reading only sets the base. The counter starts again at 0 after a reboot, so a
        // reading below the last one is all new steps.
        int steps = last < 0 ? 0 : (int) (reading >= last ? reading - last : reading);
        // Example: base 1000 and reading 1250 give 250 steps; after a reboot a reading of 40 gives
        // 40. The reading becomes the next base.
        preferences.setStepCounter(reading);

        // Checked before storeSteps writes today's row; after that the check would find steps and
        // skip the reset.
        StepCountService.resetCountOnNewDay(this, preferences);
        preferences.setStepCount(preferences.getStepCount() + steps);
        StepCountService.storeSteps(this, steps);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.miterix.pedometerapplication.STEPS_SAVED"));
        stopSelf();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
