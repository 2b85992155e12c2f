package com.miterix.pedometerapplication.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.miterix.pedometerapplication.services.StepCountService;

public class StepsSavedNotifier {
    public static String TAG = "com.miterix.pedometerapplication.Utils.i";

    /**
     * Stores the step count through the bound service and broadcasts an intent so UI can notify the step count was updated.
     * @param service binder of the service that stores the steps
     * @param context the context that received the step count notification
     */
    public static boolean notifyStepsSaved(IBinder service, Context context) {
        // Without a binder nothing is saved and no broadcast is sent; false tells the caller which
        // happened.
        if (service == null) {
            Log.e(TAG, "Cannot store step count because service binder is null.");
            return false;
        }
        // The binder must be a StepCountService.StepCountBinder; any other IBinder throws
        // ClassCastException here.
        StepCountService.saveSteps(((StepCountService.StepCountBinder) service).getService());

        // Notify listeners that step count has been saved
        Intent i = new Intent("com.miterix.pedometerapplication.STEPS_SAVED");
        // Sent only after saveSteps returns, so receivers of the STEPS_SAVED action see the steps
        // already stored.
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);

        return true;
    }
}
