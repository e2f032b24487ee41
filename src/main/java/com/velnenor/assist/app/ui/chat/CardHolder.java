/*
 * Binds a Card chat item to a text view and an image view, resolving the item's text and image
 * through a TipConfig from the app resources. When no config resolves, it shows the untitled
 * string and a default image and removes the click handler. Only a resolved card forwards image
 * taps to the item's onClick.
 */
package com.velnenor.assist.app.ui.chat;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.chat.ChatItem;
import com.velnenor.assist.app.chat.ChatSession;
import com.velnenor.assist.app.chat.card.Card;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.resources.TipConfig;

/**
 * Shows one Card as an image and title. Null animators make ChatItemAnimator use its default
 * 100 ms fades.
 */
class CardHolder extends BaseChatHolder {

    private final TextView description;
    private final ImageView image;
    /**
     * One listener serves every bind; it reads the node field when clicked, so it always targets
     * the most recently bound card.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            node.onClick();
        }
    };

    private Card node;

    CardHolder(View parent, ChatSession chat) {
        super(parent, chat);
        description = parent.findViewById(R.id.description);
        image = parent.findViewById(R.id.image);
    }

    @Override
    Animator getRemoveAnimator() {
        return null;
    }

    @Override
    void bind(Context context, ChatItem item) {
        // An item of another type is logged and leaves the views, node and listener from the
        // previous bind unchanged.
        if (!(item instanceof Card)) {
            Logger.warn("CardHolder", "Wrong node type for this holder: " + item.getItemType().name());
        } else {
            node = (Card) item;
            Resources res = context.getResources();
            TipConfig card = node.resolveText(res);
            if (card == null) {
                Logger.warn("CardHolder", "Node doesn't have a valid card");
                description.setText(android.R.string.untitled);
                image.setImageResource(R.drawable.card_default);
                image.setOnClickListener(null);
            } else {
                description.setText(card.description);
                image.setImageResource(card.imageResId);
                image.setOnClickListener(clickListener);
            }
        }
    }

    @Override
    Animator getAppearAnimator() {
        return null;
    }

    @Override
    Animator getChangeAnimator() {
        return null;
    }
}
