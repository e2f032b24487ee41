package com.velnenor.assist.app.chat.action;

import com.google.android.gms.auth.api.signin.b;
import com.google.android.gms.common.a_2;
import com.velnenor.assist.app.chat.ChatAction;

/**
 * Carries no data, so only its type matters; GoogleLogin sends it by default when login is
 * clicked.
 */
public class GoogleLoginInteraction implements ChatAction {

    @Override
    public ActionType getType() {
        return ActionType.GOOGLE_LOGIN;
    }

    public interface GoogleLoginCallback {
        void onResult(GoogleApiCallback callback, int errorCode);
    }

    public interface GoogleApiCallback {
        void onSignInResult(b account, int errorCode);
        void onApiResult(a_2 connectionResult, int errorCode);
    }
}
