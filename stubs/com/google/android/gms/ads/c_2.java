// Stand-in for Google Mobile Ads' AdRequest (short name c_2) and its Builder (c_2.a_2).
package com.google.android.gms.ads;

/**
 * An ad request. It carries nothing, as no ad is ever served.
 */
public final class c_2 {

    private c_2() {
    }

    /**
     * Request builder: a(String) adds a test device id, a() builds.
     */
    public static final class a_2 {

        public a_2 a(String testDeviceId) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
