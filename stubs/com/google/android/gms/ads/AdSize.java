// Stand-in for Google Mobile Ads' AdSize: only the smart banner constant is used.
package com.google.android.gms.ads;

/**
 * Banner size. Only SMART_BANNER is used.
 */
public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
