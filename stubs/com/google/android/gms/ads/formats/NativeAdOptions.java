// Stand-in for Google Mobile Ads' NativeAdOptions and its Builder.
package com.google.android.gms.ads.formats;

/**
 * Native ad options. They carry nothing, as no ad is ever served.
 */
public final class NativeAdOptions {

    public static final int ADCHOICES_TOP_RIGHT = 1;

    private NativeAdOptions() {
    }

    /**
     * Options builder: setAdChoicesPlacement(int) sets the ad choices placement, build() builds.
     */
    public static final class Builder {

        private int adChoicesPlacement;

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            this.adChoicesPlacement = adChoicesPlacement;
            return this;
        }

        public NativeAdOptions build() {
            // The placement is dropped, while the library's options carry it to the loader.
            return new NativeAdOptions();
        }
    }
}
