/*
 * Receives AdController's banner load success or failure, without an error code.
 */
package com.miterix.pedometerapplication.ads;

public interface BannerAdListener {

    void onAdLoaded();
    void onAdFailedToLoad();

}
