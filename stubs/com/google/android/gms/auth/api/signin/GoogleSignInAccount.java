/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Google Play services
 * sign-in): the signed-in account, here only its display name.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String displayName;

    public GoogleSignInAccount(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
