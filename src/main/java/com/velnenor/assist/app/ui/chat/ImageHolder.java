/*
 * Binds an image card: the Image item supplies a title and a drawable resource, both resolved
 * through the context's resources and set on the description text and the image view. No
 * animations are supplied and no input is handled, so the holder keeps no item reference after
 * bind.
 */
package com.velnenor.assist.app.ui.chat;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.chat.ChatItem;
import com.velnenor.assist.app.chat.ChatSession;
import com.velnenor.assist.app.chat.card.Image;
import com.velnenor.assist.util.Logger;

class ImageHolder extends BaseChatHolder {

    private final TextView descriptionText;
    private final ImageView imageView;

    ImageHolder(View view, ChatSession listener) {
        super(view, listener);

        descriptionText = view.findViewById(R.id.description);
        imageView = view.findViewById(R.id.image);
    }

    @Nullable
    @Override
    Animator getAppearAnimator() {
        return null;
    }

    @Override
    void bind(Context context, ChatItem node) {
        // A mismatched item is logged with its type name, and the views keep whatever they showed
        // before, which on a recycled holder is the previous card's content.
        if (!(node instanceof Image)) {
            Logger.warn("ImageHolder", "Wrong node type for this holder: " +
                    node.getItemType().name());
            return;
        }
        Image imageNode = (Image)node;
        Resources res = context.getResources();

        descriptionText.setText(imageNode.getTitleResource(res));
        imageView.setImageResource(imageNode.getImageResource(res));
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
