// Stand-in for Google sign-in's Auth entry point: the sign-in Intent opens nothing.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Sign-in API. The result reaches onActivityResult only from whoever drives the activity.
 */
public final class Auth {

    /** Token naming the sign-in API for GoogleApiClient.Builder.addApi. */
    public static final Object GOOGLE_SIGN_IN_API = new Object();

    public static final SignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    /**
     * getSignInIntent gives an Intent whose action no app handles.
     */
    public static final class SignInApi {

        private SignInApi() {
        }

        public Intent getSignInIntent(GoogleApiClient client) {
            // This is a fixed action that ignores the client, while the library's Intent starts
            // the Google sign-in screen.
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        /** The app ignores the result, so nothing is read from the Intent. */
        public void getSignInResultFromIntent(Intent data) {
        }
    }
}
