// Stand-in for Google Mobile Ads' NativeAd: only its Image type (NativeAd.Image) is used.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Holder of the native ad image type.
 */
public abstract class NativeAd {

    /**
     * A native ad image: getDrawable() is its drawable.
     */
    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
