/*
 * Action that asks for a card to be shown for one EvaluationRecord, serialized under
 * history_message; the record is set once in the constructor and only read back after that.
 */
package com.velnenor.assist.app.chat.action;

import com.squareup.moshi.Json;
import com.velnenor.assist.app.chat.ChatAction;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRecord;

public class ShowCardInteraction implements ChatAction {

    @Json(name = "history_message")
    private final EvaluationRecord historyMessage;

    public ShowCardInteraction(EvaluationRecord historyMessage) {
        this.historyMessage = historyMessage;
    }

    @Override
    public ActionType getType() {
        return ActionType.SHOW_CARD;
    }

    public EvaluationRecord getHistoryMessage() {
        return historyMessage;
    }
}
