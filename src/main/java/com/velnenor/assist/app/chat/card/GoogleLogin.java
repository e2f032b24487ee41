/*
 * Chat node for a Google account login step: it stores the signed-in name and a logged-in flag,
 * and each of its three events picks a configured action or a default. A click falls back to a
 * GoogleLoginInteraction, success falls back to child 0 and failure to child 1, and each child
 * default applies only when enough children exist.
 */
package com.velnenor.assist.app.chat.card;

import com.squareup.moshi.Json;
import com.velnenor.assist.app.chat.ChatAction;
import com.velnenor.assist.app.chat.ItemType;
import com.velnenor.assist.app.chat.action.GoogleLoginInteraction;
import com.velnenor.assist.app.chat.action.ShowChildInteraction;
import com.velnenor.assist.app.chat.json.AbstractChatNode;

import java.util.Map;

/**
 * This class contains the states and events related to the google account login item in chat.
 */
public class GoogleLogin extends AbstractChatNode<GoogleLogin.GoogleLoginState> {

    public GoogleLogin(int id, GoogleLoginState data, Map<String, ChatAction> actions) {
        super(id, data, actions);
    }

    @Override
    public ItemType getItemType() {
        return ItemType.GOOGLE_LOGIN;
    }

    public void onLoginSuccess(String name) {
        data.name = name;
        data.loggedIn = true;

        ChatAction interaction = getInteraction("onLoginSuccess");
        // Child 0 is the success branch; with no children and no onLoginSuccess action, null is
        // passed on.
        if (interaction == null && getChildCount() >= 1) {
            interaction = new ShowChildInteraction(0);
        }

        notifyInteraction(interaction);
    }

    public void onLoginClicked() {
        ChatAction interaction = getInteraction("onLoginClicked");

        if (interaction == null) {
            interaction = new GoogleLoginInteraction();
        }

        notifyInteraction(interaction);
    }

    public void onLoginFailed() {
        // Clears the name, so a failure after an earlier success leaves no old account name
        // behind.
        data.name = null;
        data.loggedIn = false;

        ChatAction interaction = getInteraction("onLoginFailed");
        // At least two children are needed because the failure branch is child index 1.
        if (interaction == null && getChildCount() >= 2) {
            interaction = new ShowChildInteraction(1);
        }

        notifyInteraction(interaction);
    }

    /**
     * Returns whether the login has succeeded.
     */
    public boolean isLoggedIn() {
        return data.loggedIn;
    }

    public static final class GoogleLoginState {
        @Json(name = "name") String name;
        @Json(name = "isLoggedIn") boolean loggedIn;
    }

}
