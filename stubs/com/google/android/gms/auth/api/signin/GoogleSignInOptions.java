/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (Google Play services
 * sign-in): the options a GoogleApiClient is built with. The stand-in's sign-in asks for nothing,
 * so the options carry no values.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Api;

public class GoogleSignInOptions implements Api.ApiOptions.HasOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
