// Stand-in for Google Mobile Ads' AdSize: only the smart banner constant (short name g) is used.
package com.google.android.gms.ads;

/**
 * Banner size. g is the smart banner.
 */
public final class AdSize {

    public static final AdSize g = new AdSize();

    private AdSize() {
    }
}
