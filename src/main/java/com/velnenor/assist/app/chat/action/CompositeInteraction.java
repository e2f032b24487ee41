/*
 * Groups several chat actions into one COMPOSITE action, read from the JSON key interaction_list;
 * every accessor reads the list directly.
 */
package com.velnenor.assist.app.chat.action;

import com.squareup.moshi.Json;
import com.velnenor.assist.app.chat.ChatAction;

import java.util.Iterator;
import java.util.List;

public class CompositeInteraction implements ChatAction, Iterable<ChatAction> {

    @Json(name = "interaction_list")
    private List<ChatAction> interactions;

    @Override
    public ActionType getType() {
        return ActionType.COMPOSITE;
    }

    /**
     * Throws IndexOutOfBoundsException when idx is outside 0 to getSize()-1, as List.get does.
     */
    public ChatAction getInteraction(int idx) {
        return interactions.get(idx);
    }

    public int getSize() {
        return interactions.size();
    }

    @Override
    public Iterator<ChatAction> iterator() {
        return interactions.iterator();
    }
}
