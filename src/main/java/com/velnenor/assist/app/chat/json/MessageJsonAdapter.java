/*
 * Maps a message record to a Tip through EvaluationItemFactory, and writes a Tip back as its name,
 * expiry and config name.
 */
package com.velnenor.assist.app.chat.json;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.ToJson;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationItemFactory;
import com.velnenor.assist.resources.Tip;

class MessageJsonAdapter {
    @FromJson
    Tip fromJson(MessageRecord messageRecord) {
        Tip result = EvaluationItemFactory.createItem(messageRecord.name,
                messageRecord.timestamp,
                messageRecord.config);
        // A null from the factory means the name or config could not be turned into a Tip, and the
        // parse fails.
        if (result == null)
            throw new JsonDataException("Message " + messageRecord.name + " is " +
                    "not valid or is not configured correctly.");
        return result;
    }

    @ToJson
    MessageRecord toJson(Tip tip) {
        return new MessageRecord(tip.getName(), tip.getExpiry(),
                tip.getConfigName());
    }
}
