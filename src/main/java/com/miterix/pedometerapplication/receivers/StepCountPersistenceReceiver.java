/*
 * Runs on its broadcast: binds StepCountService with BIND_AUTO_CREATE, which creates the service
 * if it is not running, hands the binder to StepsSavedNotifier once connected, and unbinds
 * straight after.
 */
package com.miterix.pedometerapplication.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.miterix.pedometerapplication.Utils.StepsSavedNotifier;
import com.miterix.pedometerapplication.services.StepCountService;

/**
 * The hourly alarm: binds StepCountService and hands its binder to StepsSavedNotifier, which saves
 * the steps and tells the screens.
 */
public class StepCountPersistenceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver's own context may not bind, so the application context does.
        Context appContext = context.getApplicationContext();
        // onReceive returns before the connection arrives; the callbacks run later on the main
        // thread.
        appContext.bindService(new Intent(appContext, StepCountService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                StepsSavedNotifier.notifyStepsSaved(service, appContext);
                // Unbinding inside the callback with the same connection pairs each bind with one
                // unbind, so repeated alarms do not pile up bindings.
                appContext.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
