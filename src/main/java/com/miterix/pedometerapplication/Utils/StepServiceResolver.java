/*
 * Chooses which step-counting service class to use, based on the step sensors the device reports.
 */
package com.miterix.pedometerapplication.Utils;

import android.content.pm.PackageManager;

import com.miterix.pedometerapplication.services.HardwareStepCounterService;
import com.miterix.pedometerapplication.services.StepCountService;

/**
 * Picks the service that counts steps on this device.
 */
public final class StepServiceResolver {

    /**
     * The step counter sensor's service where the device has both step sensors, the accelerometer's
     * otherwise.
     */
    public static Class<?> getServiceClass(PackageManager pm) {
        // Returns only the class; starting the service is left to the caller.
        return AppUtils.hasStepSensors(pm) ? HardwareStepCounterService.class : StepCountService.class;
    }
}
