/*
 * Told by AdController's interstitial listeners when an interstitial closes.
 */
package com.miterix.pedometerapplication.ads;

public interface AdDismissListener {
    void onAdDismissed();
}
