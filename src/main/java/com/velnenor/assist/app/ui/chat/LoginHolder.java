/*
 * Shows a sign-in card whose text and clickability follow the item's signed-in state. bind stores
 * the item and, when the user is not signed in, makes the whole card clickable. A click detaches
 * the listener, shows a signing-in text and tells the item to start sign-in. The stored item is
 * shared between bind and the click listener.
 */
package com.velnenor.assist.app.ui.chat;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.chat.ChatItem;
import com.velnenor.assist.app.chat.ChatSession;
import com.velnenor.assist.app.chat.card.GoogleLogin;

/**
 * View holder for the sign-in card.
 */
class LoginHolder extends BaseChatHolder {

    private final TextView loginText;
    private GoogleLogin loginNode;

    LoginHolder(View view, ChatSession listener) {
        super(view, listener);

        loginText = view.findViewById(R.id.login_text);
    }

    @Nullable
    @Override
    Animator getAppearAnimator() {
        return null;
    }

    @Override
    void bind(Context context, ChatItem node) {
        // A wrong item type returns without logging, leaving the text and click listener from any
        // earlier bind.
        if (!(node instanceof GoogleLogin)) {
            return;
        }
        loginNode = (GoogleLogin)node;

        if (loginNode.isLoggedIn()) {
            loginText.setText(R.string.chat_statement_signed_in);
            itemView.setOnClickListener(null);
        } else {
            loginText.setText(R.string.conversation_button_sign_in);
            itemView.setOnClickListener(signInClickListener);
        }
    }

    private final View.OnClickListener signInClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Removing the listener first means repeated taps start sign-in only once, until a
            // later bind of a signed-out item attaches it again.
            itemView.setOnClickListener(null);
            loginText.setText(R.string.chat_statement_signing_in);
            loginNode.onLoginClicked();
        }
    };

    @Nullable
    @Override
    Animator getRemoveAnimator() {
        return null;
    }

    @Nullable
    @Override
    Animator getChangeAnimator() {
        return null;
    }
}
