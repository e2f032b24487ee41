/*
 * Marks a GOOGLE_LOGIN action that carries no data, and declares two callback interfaces whose
 * methods each pair a result with an int error code.
 */
package com.velnenor.assist.app.chat.action;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.velnenor.assist.app.chat.ChatAction;

public class GoogleLoginInteraction implements ChatAction {

    @Override
    public ActionType getType() {
        return ActionType.GOOGLE_LOGIN;
    }

    public interface GoogleLoginCallback {
        void onResult(GoogleApiCallback callback, int errorCode);
    }

    /**
     * Reports the sign-in result and the API connection result through separate methods.
     */
    public interface GoogleApiCallback {
        void onSignInResult(GoogleSignInResult account, int errorCode);
        void onApiResult(ConnectionResult connectionResult, int errorCode);
    }
}
