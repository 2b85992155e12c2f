// Stand-in for Facebook Audience Network's InterstitialAd: no ad ever loads; each load reports onError.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Interstitial ad. loadAd() posts onError ("No fill") on the main Looper to the listener set by
 * then. Only a test sets loaded; show() then reports displayed and dismissed at once (the user
 * closes the ad) and the ad is used up.
 */
public class InterstitialAd implements Ad {

    public boolean loaded;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Never loads an ad here, unlike the Audience Network class, which requests one for the
     * placement and can report onAdLoaded.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(this, new AdError("No fill"));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
    }
}
