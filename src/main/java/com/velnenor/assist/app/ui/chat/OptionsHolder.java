/*
 * Shows a single-choice options card. bind resolves each option's text resource into the options
 * view, restores a previous selection, and attaches a listener. That listener records a tapped
 * option on the item bound last and then marks the option selected in the view. Both bind and the
 * listener read the stored item, so a rebind redirects later taps to the new item.
 */
package com.velnenor.assist.app.ui.chat;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.chat.ChatItem;
import com.velnenor.assist.app.chat.ChatSession;
import com.velnenor.assist.app.chat.card.Options;
import com.velnenor.assist.app.ui.views.OptionsView;
import com.velnenor.assist.util.Logger;

/**
 * View holder for user choice options card.
 */
class OptionsHolder extends BaseChatHolder {
    private final OptionsView optionsView;
    private final ImageView undoButton;
    private Options optionsNode;

    OptionsHolder(View view, ChatSession listener) {
        super(view, listener);

        optionsView = view.findViewById(R.id.options_root);
        undoButton = view.findViewById(R.id.options_undo);
    }

    @Nullable
    @Override
    Animator getAppearAnimator() {
        return null;
    }

    @Override
    void bind(Context context, ChatItem node) {
        if (!(node instanceof Options)) {
            Logger.warn("OptionsHolder", "Wrong node type for this holder: " +
                    node.getItemType().name());
            return;
        }
        optionsNode = (Options)node;
        Resources res = context.getResources();
        int count = optionsNode.getOptionCount();
        int[] textResources = new int[count];

        for (int i = 0; i < count; i++) {
            textResources[i] = optionsNode.getOptionText(res, i);
        }
        optionsView.setOptions(textResources);
        // A negative index means nothing is chosen yet, so the view keeps its default. For
        // example, -1 skips the call, while 2 highlights the third option.
        int selectedIndex = optionsNode.getSelectedIndex();
        if (selectedIndex >= 0) {
            optionsView.setSelectedOption(selectedIndex);
        }
        optionsView.setOnOptionsClickedListener(optionClickListener);
    }

    private final OptionsView.OnOptionClickListener optionClickListener = new
            OptionsView.OnOptionClickListener() {
        @Override
        public void onOptionClicked(final int option) {
            if (optionsNode != null) {
                optionsNode.selectOption(option);
            }
            // Highlighting is posted to the view's message queue, so it runs after selectOption
            // has returned and after anything queued earlier, not inside the click callback
            // itself.
            optionsView.post(new Runnable() {
                @Override
                public void run() {
                    optionsView.setSelectedOption(option);
                }
            });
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
