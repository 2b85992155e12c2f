// Stand-in for Google Mobile Ads' InterstitialAd: no ad ever loads; each load reports failure.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Interstitial ad. loadAd(request) posts onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main Looper
 * to the listener set by then. Only a test sets loaded; show() then reports opened and closed at
 * once (the user closes the ad) and the ad is used up.
 */
public final class InterstitialAd {

    /**
     * The library has no such field, and loadAd never sets it here, so only outside code does.
     */
    public boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
            // Here this follows at once; in the library it waits until the user dismisses the ad.
            listener.onAdClosed();
        }
    }
}
