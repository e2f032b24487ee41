/*
 * Chat node showing a drawable with a string title, both stored as resource names and turned into
 * ids through getResourceId. When added, it reports onAdded or, if it has exactly one child, a
 * timed step to that child.
 */
package com.velnenor.assist.app.chat.card;

import android.content.res.Resources;

import com.squareup.moshi.Json;
import com.velnenor.assist.app.chat.ChatAction;
import com.velnenor.assist.app.chat.ItemType;
import com.velnenor.assist.app.chat.action.ShowChildInteraction;
import com.velnenor.assist.app.chat.action.TimerInteraction;
import com.velnenor.assist.app.chat.json.AbstractChatNode;

import java.util.Map;

public class Image extends AbstractChatNode<Image.ImageState> {

    public Image(int id, ImageState data, Map<String, ChatAction> actions) {
        super(id, data, actions);
    }

    public int getTitleResource(Resources res) {
        return getResourceId(res, data.title, "string");
    }

    @Override
    public ItemType getItemType() {
        return ItemType.IMAGE;
    }

    public int getImageResource(Resources res) {
        // Looks the name up under the drawable type, while the title is looked up as a string.
        return getResourceId(res, data.image, "drawable");
    }

    @Override
    public void activate() {
        ChatAction interaction = getInteraction("onAdded");

        if (interaction == null && getChildCount() == 1) {
            // Same default as the other single-child nodes: child 0 is shown after 500; with any
            // other child count, null reaches notifyInteraction.
            interaction = new TimerInteraction(500, new ShowChildInteraction(0));
        }

        notifyInteraction(interaction);
    }

    public static final class ImageState {

        @Json(name = "image")
        private String image;
        @Json(name = "title")
        private String title;
    }
}
