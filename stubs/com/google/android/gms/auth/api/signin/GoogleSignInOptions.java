// Stand-in for Google sign-in's GoogleSignInOptions: options are accepted and not kept.
package com.google.android.gms.auth.api.signin;

/**
 * Sign-in options; DEFAULT_SIGN_IN is the base the Builder starts from.
 */
public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    /**
     * Options builder.
     */
    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            // Ignored here, while the library adds the email scope to the built options.
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
