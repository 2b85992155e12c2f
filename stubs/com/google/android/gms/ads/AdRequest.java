// Stand-in for Google Mobile Ads' AdRequest and its Builder.
package com.google.android.gms.ads;

/**
 * An ad request. It carries nothing, as no ad is ever served.
 */
public final class AdRequest {

    /** The error code the stand-ins report: no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /**
     * Request builder: addTestDevice(String) adds a test device id, build() builds.
     */
    public static final class Builder {

        /**
         * The id is ignored, while the library records it so that test ads are served.
         */
        public Builder addTestDevice(String testDeviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
