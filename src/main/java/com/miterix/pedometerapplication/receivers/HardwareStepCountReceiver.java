/*
 * Turns a received step-count alarm broadcast into a start of HardwareStepCounterService.
 */
package com.miterix.pedometerapplication.receivers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.miterix.pedometerapplication.services.HardwareStepCounterService;

public class HardwareStepCountReceiver extends WakefulBroadcastReceiver {
    private static final String TAG = HardwareStepCountReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Received hardware step count alarm");
        // A fresh intent is built, so no extras from the received intent reach the service.
        Intent serviceIntent = new Intent(context, HardwareStepCounterService.class);
        context.startService(serviceIntent);
    }
}
