/*
 * Chat node collecting free text: it resolves its hint, skip and done labels from string resource
 * names, stores the submitted text, and reports an action on submit or skip. Configured
 * onTextInput and onSkip actions take priority; otherwise submit leads to child 0 and skip leads
 * to child 1.
 */
package com.velnenor.assist.app.chat.card;

import android.content.res.Resources;

import com.squareup.moshi.Json;
import com.velnenor.assist.app.chat.ChatAction;
import com.velnenor.assist.app.chat.ItemType;
import com.velnenor.assist.app.chat.action.ShowChildInteraction;
import com.velnenor.assist.app.chat.json.AbstractChatNode;

import java.util.Map;

public class TextInput extends AbstractChatNode<TextInput.TextInputState> {

    public TextInput(int id, TextInputState data, Map<String, ChatAction> actions) {
        super(id, data, actions);
    }

    public int getSkipTextResource(Resources res) {
        return getResourceId(res, data.skipText, "string");
    }

    @Override
    public ItemType getItemType() {
        return ItemType.TEXT_INPUT;
    }

    public int getHintResource(Resources res) {
        return getResourceId(res, data.hint, "string");
    }

    public void submitText(String text) {
        // The text is kept in the state whether the configured action or the default is reported.
        data.text = text;
        ChatAction a = getInteraction("onTextInput");
        if (a != null) {
            notifyInteraction(a);
        } else {
            notifyInteraction(new ShowChildInteraction(0));
        }
    }

    public int getDoneTextResource(Resources res) {
        return getResourceId(res, data.doneText, "string");
    }

    public void skip() {
        ChatAction a = getInteraction("onSkip");
        if (a != null) {
            notifyInteraction(a);
        } else {
            // Child 1 is the skip branch, while child 0 is the submit branch.
            notifyInteraction(new ShowChildInteraction(1));
        }
    }

    public static final class TextInputState {

        @Json(name = "skip")
        private String skipText;
        @Json(name = "hint")
        private String hint;
        @Json(name = "done")
        private String doneText;
        @Json(name = "text")
        private String text = "";
    }
}
