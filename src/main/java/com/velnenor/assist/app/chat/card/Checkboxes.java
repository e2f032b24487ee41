/*
 * Chat node listing checkbox labels stored as string resource names. setChecked stores the user's
 * answers, marks the node done and reports the onDoneClicked action, falling back to showing the
 * first child.
 */
package com.velnenor.assist.app.chat.card;

import android.content.res.Resources;

import com.squareup.moshi.Json;
import com.velnenor.assist.app.chat.ChatAction;
import com.velnenor.assist.app.chat.ItemType;
import com.velnenor.assist.app.chat.action.ShowChildInteraction;
import com.velnenor.assist.app.chat.json.AbstractChatNode;

import java.util.Map;

public class Checkboxes extends AbstractChatNode<Checkboxes.CheckboxesState> {

    public Checkboxes(int id, CheckboxesState data, Map<String, ChatAction> actions) {
        super(id, data, actions);
    }

    /**
     * index must lie within texts; the name at that position is looked up as a string resource.
     */
    public int getTextResource(Resources res, int index) {
        return getResourceId(res, data.texts[index], "string");
    }

    @Override
    public ItemType getItemType() {
        return ItemType.CHECKBOXES;
    }

    public void setChecked(boolean[] checked) {
        // isChecked(i) reads checked[i] from this array, so it needs an entry for every index a
        // caller asks about; until setChecked runs, checked holds whatever the JSON supplied.
        data.checked = checked;
        data.done = true;
        ChatAction interaction = getInteraction("onDoneClicked");
        if (interaction == null && getChildCount() > 0) {
            interaction = new ShowChildInteraction(0);
        }

        notifyInteraction(interaction);
    }

    public boolean isChecked(int index) {
        return data.checked[index];
    }

    public int getCount() {
        return data.texts.length;
    }

    public boolean isDone() {
        return data.done;
    }


    public static final class CheckboxesState {

        @Json(name = "texts")
        private String[] texts;
        @Json(name = "checked")
        private boolean[] checked;
        @Json(name = "is_done")
        private boolean done = false;
    }
}
