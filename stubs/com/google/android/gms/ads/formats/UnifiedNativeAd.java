// Stand-in for Google Mobile Ads' UnifiedNativeAd: never created here, as no ad ever loads.
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * A native ad's assets. Optional assets may be null.
 */
public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract List<NativeAd.Image> getImages();

    public abstract String getBody();

    public abstract NativeAd.Image getIcon();

    public abstract String getCallToAction();

    public abstract String getAdvertiser();

    public abstract Double getStarRating();

    public abstract String getStore();

    public abstract String getPrice();

    /**
     * Called with each native ad that loads.
     */
    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
