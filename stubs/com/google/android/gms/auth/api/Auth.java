/*
 * Stand-in for com.google.android.gms.auth.api.Auth (Google Play services sign-in). Google
 * sign-in is a Google service that no registry serves and that needs a device service. This plain
 * replacement builds the sign-in intent and reads the result from the intent that comes back: a
 * run answers the sign-in with the account's display name under GoogleSignInApi.EXTRA_ACCOUNT_NAME
 * in the result intent; without it the result is a failed status.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API =
            new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(ACTION_SIGN_IN);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String name = data != null ? data.getStringExtra(EXTRA_ACCOUNT_NAME) : null;
            if (name == null) {
                return new GoogleSignInResult(null, new Status(SIGN_IN_FAILED));
            }
            return new GoogleSignInResult(new GoogleSignInAccount(name),
                    new Status(0));
        }
    };

    /**
     * Status code of a sign-in that did not succeed.
     */
    private static final int SIGN_IN_FAILED = 12500;

    private Auth() {
    }
}
