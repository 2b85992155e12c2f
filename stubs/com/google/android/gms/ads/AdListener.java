// Stand-in for Google Mobile Ads' AdListener: every callback is a no-op to override.
package com.google.android.gms.ads;

/**
 * Ad events: loaded, failed to load, opened, closed, left the app, clicked.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClicked() {
    }
}
