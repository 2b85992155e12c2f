/*
 * Sends debug messages to Logcat under a caller-given tag.
 */
package com.miterix.pedometerapplication.Utils;

import android.util.Log;

/**
 * Debug log wrapper. TAG and DEFAULT are the tags handed to the backup manager.
 */
public final class Logger {

    public static String TAG = "Pedometer";
    public static String DEFAULT = "PedometerBackup";

    public static void log(String tag, String message) {
        // Logs at debug priority.
        Log.d(tag, message);
    }
}
