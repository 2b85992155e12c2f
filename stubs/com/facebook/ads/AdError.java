// Stand-in for Facebook Audience Network's AdError: a load error with its message.
package com.facebook.ads;

/**
 * Why an ad did not load.
 */
public class AdError {

    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
