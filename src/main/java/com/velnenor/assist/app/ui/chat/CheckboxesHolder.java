/*
 * Shows a checkbox card: bind copies each option's text resource and checked state from the
 * Checkboxes item into the options view, and the done button writes the view's checked states back
 * to that item. The item stored by the last bind is shared with the click listener, so a tap acts
 * on whichever item the holder was most recently bound to. Once the item reports done, the options
 * and the button are disabled and the listener is detached.
 */
package com.velnenor.assist.app.ui.chat;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.chat.ChatItem;
import com.velnenor.assist.app.chat.ChatSession;
import com.velnenor.assist.app.chat.card.Checkboxes;
import com.velnenor.assist.app.ui.views.CheckboxOptionsView;
import com.velnenor.assist.util.Logger;

import java.util.BitSet;

/**
 * View holder for checkboxes card.
 */
class CheckboxesHolder extends BaseChatHolder {

    private final CheckboxOptionsView checkboxOptions;
    private final TextView doneButton;
    /**
     * Assigned in bind before the done listener is attached, so the listener always finds a
     * non-null item when it runs.
     */
    private Checkboxes checkboxesNode;

    CheckboxesHolder(View view, ChatSession listener) {
        super(view, listener);

        checkboxOptions = view.findViewById(R.id.checkbox_options);
        doneButton = view.findViewById(R.id.checkbox_options_done);
    }

    @Nullable
    @Override
    Animator getAppearAnimator() {
        return null;
    }

    @Override
    void bind(Context context, ChatItem node) {
        if (!(node instanceof Checkboxes)) {
            Logger.warn("CheckboxesHolder", "Wrong node type for this holder: " +
                    node.getItemType().name());
            return;
        }

        checkboxesNode = (Checkboxes)node;
        Resources res = context.getResources();
        int count = checkboxesNode.getCount();
        int[] textResources = new int[count];
        // Bit i mirrors isChecked(i); for example, count 3 with only option 1 checked gives the
        // bit set {1}.
        BitSet checks = new BitSet(count);

        for (int i = 0; i < count; i++) {
            textResources[i] = checkboxesNode.getTextResource(res, i);
            checks.set(i, checkboxesNode.isChecked(i));
        }

        checkboxOptions.setOptions(textResources, checks);
        boolean enable = !checkboxesNode.isDone();
        checkboxOptions.setEnabled(enable);
        doneButton.setEnabled(enable);
        // A done item gets no listener, so a recycled or finished card cannot submit again.
        doneButton.setOnClickListener(enable ? doneClickListener : null);
    }

    private final View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view is locked and the listener removed before the states are written back, so
            // further taps neither change the boxes nor submit a second time.
            doneButton.setEnabled(false);
            checkboxOptions.setEnabled(false);
            doneButton.setOnClickListener(null);
            checkboxesNode.setChecked(checkboxOptions.getCheckedStates());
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
