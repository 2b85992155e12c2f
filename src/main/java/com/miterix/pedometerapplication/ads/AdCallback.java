/*
 * Callbacks that AdController fires while a native ad starts filling or fails.
 */
package com.miterix.pedometerapplication.ads;

public interface AdCallback {

    void onAdLoadStarted();

    void onAdFailed(int type);
}
