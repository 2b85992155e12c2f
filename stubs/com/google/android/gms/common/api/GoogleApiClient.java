// Stand-in for Play services' GoogleApiClient: it never connects, so no connection failure is reported.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

/**
 * Client for the sign-in API; building, stopping and disconnecting do nothing.
 */
public final class GoogleApiClient {

    private GoogleApiClient() {
    }

    public void stopAutoManage(FragmentActivity activity) {
    }

    public void disconnect() {
    }

    /**
     * Hears a failed connection (never, here).
     */
    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    /**
     * Client builder.
     */
    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            // Ignored here, while the library connects with the activity's lifecycle and calls the
            // listener on unresolved failures.
            return this;
        }

        public Builder addApi(Object api, GoogleSignInOptions options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
