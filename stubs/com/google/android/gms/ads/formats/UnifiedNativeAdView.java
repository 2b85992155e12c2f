// Stand-in for Google Mobile Ads' UnifiedNativeAdView: a FrameLayout that keeps the asset views it is given.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Root of a native ad layout. It holds the registered asset views; binding an ad does nothing.
 */
public class UnifiedNativeAdView extends FrameLayout {

    private View headline, callToAction, icon, advertiser, starRating, price, body, store;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headline = view;
    }

    public View getHeadlineView() {
        return headline;
    }

    public void setCallToActionView(View view) {
        callToAction = view;
    }

    public View getCallToActionView() {
        return callToAction;
    }

    public void setIconView(View view) {
        icon = view;
    }

    public View getIconView() {
        return icon;
    }

    public void setAdvertiserView(View view) {
        advertiser = view;
    }

    public View getAdvertiserView() {
        return advertiser;
    }

    public void setStarRatingView(View view) {
        starRating = view;
    }

    public View getStarRatingView() {
        return starRating;
    }

    public void setPriceView(View view) {
        price = view;
    }

    public View getPriceView() {
        return price;
    }

    public void setBodyView(View view) {
        body = view;
    }

    public View getBodyView() {
        return body;
    }

    public void setStoreView(View view) {
        store = view;
    }

    public View getStoreView() {
        return store;
    }

    /**
     * Unlike the other asset setters, this drops the view; the library keeps it.
     */
    public void setImageView(View view) {
    }

    /**
     * This does nothing, while the library registers the ad so that clicks and impressions on the
     * asset views are tracked.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
    }
}
