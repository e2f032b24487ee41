/*
 * Binds a text input card: the TextInput item supplies done, hint and skip texts for the input
 * view, and a listener forwards a skip or the entered text back to that item. The listener reads
 * the stored item when it is called, so after a rebind its callbacks reach the newly bound item.
 */
package com.velnenor.assist.app.ui.chat;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.view.View;

import com.velnenor.assist.R;
import com.velnenor.assist.app.chat.ChatItem;
import com.velnenor.assist.app.chat.ChatSession;
import com.velnenor.assist.app.chat.card.TextInput;
import com.velnenor.assist.app.ui.views.UserInputView;

/**
 * Holder for text input card.
 */
class TextInputHolder extends BaseChatHolder {
    private final UserInputView userInputView;
    private TextInput inputNode;

    TextInputHolder(View view, ChatSession listener) {
        super(view, listener);

        userInputView = view.findViewById(R.id.user_input_layout);
    }

    @Nullable
    @Override
    Animator getAppearAnimator() {
        return null;
    }

    @Override
    void bind(Context context, ChatItem node) {
        // Unlike the sibling holders, a wrong item type throws IllegalArgumentException instead of
        // being logged and ignored.
        if (!(node instanceof TextInput)) {
            throw new IllegalArgumentException("ChatNode isn't a TextInputNode.");
        }
        Resources res = context.getResources();
        inputNode = (TextInput)node;
        userInputView.setDoneText(inputNode.getDoneTextResource(res));
        userInputView.setHintText(inputNode.getHintResource(res));
        userInputView.setSkipText(inputNode.getSkipTextResource(res));

        // Each bind installs a fresh listener object. onDone hands the view's string to submitText
        // unchanged, and onSkip calls skip with no text.
        userInputView.setUserInputListener(new UserInputView.UserInputListener() {
            @Override
            public void onSkip() {
                inputNode.skip();
            }

            @Override
            public void onDone(String input) {
                inputNode.submitText(input);
            }
        });
    }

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
