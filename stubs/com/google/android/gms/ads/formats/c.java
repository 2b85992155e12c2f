// Stand-in for Google Mobile Ads' NativeAd (short name c): only its Image type (c.b_2) is used.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Holder of the native ad image type.
 */
public abstract class c {

    /**
     * A native ad image: a() is its drawable.
     */
    public abstract static class b_2 {

        public abstract Drawable a();
    }
}
