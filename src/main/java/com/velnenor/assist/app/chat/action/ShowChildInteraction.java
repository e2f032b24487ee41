/*
 * Action asking for the child at a given position to be shown; index stays 0 when the deserialized
 * JSON has no index key.
 */
package com.velnenor.assist.app.chat.action;

import com.squareup.moshi.Json;
import com.velnenor.assist.app.chat.ChatAction;

public class ShowChildInteraction implements ChatAction {

    @Json(name = "index")
    private int index = 0;

    private ShowChildInteraction() {} // Used for deserialization.

    public ShowChildInteraction(int index) {
        this.index = index;
    }

    @Override
    public ActionType getType() {
        return ActionType.SHOW_CHILD;
    }

    public int getIndex() {
        return index;
    }
}
