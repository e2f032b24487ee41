/*
 * Chat node presenting choices stored as string resource names. selectOption checks and records
 * the choice, then decides which action follows. A configured onOptionSelected composite with one
 * entry per option is split so that each option gets its own action; with no configured action,
 * option i leads to child i.
 */
package com.velnenor.assist.app.chat.card;

import android.content.res.Resources;

import com.squareup.moshi.Json;
import com.velnenor.assist.app.chat.ChatAction;
import com.velnenor.assist.app.chat.ItemType;
import com.velnenor.assist.app.chat.action.CompositeInteraction;
import com.velnenor.assist.app.chat.action.ShowChildInteraction;
import com.velnenor.assist.app.chat.json.AbstractChatNode;

import java.util.Map;

public class Options extends AbstractChatNode<Options.OptionsState> {

    public Options(int id, OptionsState data, Map<String, ChatAction> actions) {
        super(id, data, actions);
    }

    public int getOptionText(Resources res, int index) {
        return getResourceId(res, data.options[index], "string");
    }

    @Override
    public ItemType getItemType() {
        return ItemType.OPTIONS;
    }

    public void selectOption(int index) {
        data.selectedIndex = index;
        final int optionCount = getOptionCount();
        if (index < 0 || index >= optionCount) {
            throw new IndexOutOfBoundsException("Index " + index + " larger than number of " +
                    "options (" + optionCount + ")");
        }

        ChatAction interaction = getInteraction("onOptionSelected");

        if (interaction instanceof CompositeInteraction) {
            CompositeInteraction composite = (CompositeInteraction) interaction;
            // Only a composite of matching size is split: with 3 options and 3 entries, index 2
            // sends entry 2; a composite of any other size is sent whole.
            if (composite.getSize() == optionCount) {
                interaction = composite.getInteraction(index);
            }
        } else if (interaction == null) {
            // The default maps the option index to the child index, so option 1 shows child 1.
            interaction = new ShowChildInteraction(index);
        }

        notifyInteraction(interaction);
    }


    public int getOptionCount() {
        return data.options.length;
    }

    public int getSelectedIndex() {
        return data.selectedIndex;
    }

    public static final class OptionsState {

        @Json(name = "options")
        private String[] options;
        /**
         * -1 means no option has been selected yet.
         */
        @Json(name = "selected_index")
        private int selectedIndex = -1;
    }
}
