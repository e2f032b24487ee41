/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi (Google Play services
 * sign-in); Auth.GoogleSignInApi implements it. See Auth for what the stand-in does.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleSignInApi {
    /**
     * Action of the sign-in intent.
     */
    String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    /**
     * Extra of the result intent that carries the signed-in account's display name.
     */
    String EXTRA_ACCOUNT_NAME = "googleSignInAccount";

    Intent getSignInIntent(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
