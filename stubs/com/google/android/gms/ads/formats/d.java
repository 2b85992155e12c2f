// Stand-in for Google Mobile Ads' NativeAdOptions (short name d) and its Builder (d.a_2).
package com.google.android.gms.ads.formats;

/**
 * Native ad options. They carry nothing, as no ad is ever served.
 */
public final class d {

    private d() {
    }

    /**
     * Options builder: e is the ad choices placement, a() builds.
     */
    public static final class a_2 {

        public int e;

        public d a() {
            return new d();
        }
    }
}
