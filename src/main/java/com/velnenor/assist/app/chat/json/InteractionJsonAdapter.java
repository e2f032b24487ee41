/*
 * Converts between InteractionRecord, a type plus a generic data map, and the concrete ChatAction
 * classes. Reading writes the map back to JSON and re-parses it with the adapter of the class that
 * the type selects. Writing serializes the concrete action and parses that JSON into a map. Each
 * call builds its own Moshi that includes this adapter, so ChatAction values nested inside an
 * action go through the same conversion.
 */
package com.velnenor.assist.app.chat.json;

import android.text.TextUtils;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.ToJson;
import com.squareup.moshi.Types;
import com.velnenor.assist.app.chat.ChatAction;
import com.velnenor.assist.app.chat.action.CompositeInteraction;
import com.velnenor.assist.app.chat.action.ShowChildInteraction;
import com.velnenor.assist.app.chat.action.TimerInteraction;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.Map;

class InteractionJsonAdapter {

    @FromJson
    ChatAction fromJson(InteractionRecord interactionJson) throws IOException {

        // The generic map must become a JSON string before the concrete class's adapter can read
        // it.
        ParameterizedType type = Types.newParameterizedType(Map.class, String.class, Object.class);
        Moshi moshi = new Moshi.Builder()
                .add(new InteractionJsonAdapter())
                .build();

        String jsonString = moshi.adapter(type).toJson(interactionJson.data);

        ChatAction result = null;
        // A type with no case leaves result null, which is reported below.
        switch (interactionJson.type) {
            case COMPOSITE:
                result = moshi.adapter(CompositeInteraction.class).fromJson(jsonString);
                break;

            case TIMER:
                result = moshi.adapter(TimerInteraction.class).fromJson(jsonString);
                break;

            case SHOW_CHILD:
                result = moshi.adapter(ShowChildInteraction.class).fromJson(jsonString);
                break;
        }

        // A JSON null from a case's adapter also ends here as a JsonDataException.
        if (result == null)
            throw new JsonDataException("Couldn't create Interaction from: " + jsonString);
        else
            return result;
    }

    @ToJson
    InteractionRecord toJson(ChatAction interaction) throws IOException {
        Moshi moshi = new Moshi.Builder()
                .add(new InteractionJsonAdapter())
                .build();

        ChatAction.ActionType interactionType = interaction.getType();
        String interactionData;
        switch (interactionType) {
            case COMPOSITE:
                interactionData = moshi.adapter(CompositeInteraction.class)
                        .toJson((CompositeInteraction) interaction);
                break;

            case TIMER:
                interactionData = moshi.adapter(TimerInteraction.class)
                        .toJson((TimerInteraction) interaction);
                break;

            case SHOW_CHILD:
                interactionData = moshi.adapter(ShowChildInteraction.class)
                        .toJson((ShowChildInteraction) interaction);
                break;

            default:
                throw new JsonDataException("Not a valid Interaction type: " + interactionType);
        }

        if (TextUtils.isEmpty(interactionData))
            throw new JsonDataException("Couldn't write Interaction to JSON.");
        else {
            ParameterizedType type = Types.newParameterizedType(Map.class, String.class,
                    Object.class);
            JsonAdapter<Map<String, Object>> adapter = moshi.adapter(type);
            Map<String, Object> interactionJson = adapter.fromJson(interactionData);
            return new InteractionRecord(interactionType, interactionJson);
        }
    }
}
