/*
 * Holds a tip with its id and timestamp, and turns it into and back out of an Intent's extras. To
 * read it back, it uses EvaluationItemFactory to rebuild the tip from its name, timestamp and
 * config extra.
 */
package com.velnenor.assist.app.intelligence.evaluation;

import android.content.Intent;

import com.velnenor.assist.resources.DisplaySurface;
import com.velnenor.assist.resources.Tip;

/**
 * A simple class to help with serialization and passing message information in intents.
 */
public class EvaluationRecord {
    @com.squareup.moshi.Json(name = "message")
    public final Tip message;
    @com.squareup.moshi.Json(name = "type")
    public final Tip.TipType type;
    @com.squareup.moshi.Json(name = "id")
    public final long id;
    @com.squareup.moshi.Json(name = "timestamp")
    public final long timestamp;

    /**
     * message must be non-null, since its type is read here and stored alongside it.
     */
    public EvaluationRecord(Tip message, long id, long timestamp) {
        this.message = message;
        this.type = message.getType();
        this.id = id;
        this.timestamp = timestamp;
    }

    /**
     * The channel and config extras are written only when non-null. fromIntent does not read
     * channel back, and the type is not written at all, because it is taken again from the rebuilt
     * tip.
     */
    public Intent toIntent(String action, DisplaySurface channel) {
        Intent intent = new Intent(action);
        intent.putExtra("name", this.message.getName());
        intent.putExtra("timestamp", this.timestamp);
        if (channel != null) {
            intent.putExtra("channel", channel.value);
        }
        String configName = this.message.getConfigName();
        if (configName != null) {
            intent.putExtra("config", configName);
        }
        intent.putExtra("id", this.id);
        return intent;
    }

    @Override
    public String toString() {
        return this.id + ":" + this.message;
    }


    public static EvaluationRecord fromIntent(Intent intent) {
        EvaluationRecord history = null;
        final String name = intent.getStringExtra("name");
        if (name != null) {
            final String configName = intent.getStringExtra("config");

            // -1 marks a missing extra. A record whose id or timestamp really is -1 therefore
            // comes back as null, as does one whose name has no factory case.
            long itemId = intent.getLongExtra("id", -1);
            if (itemId != -1) {
                long historyTimestamp = intent.getLongExtra("timestamp", -1);
                if (historyTimestamp != -1) {
                    final Tip message = EvaluationItemFactory.createItem(name, historyTimestamp, configName);
                    if (message != null) {
                        history = new EvaluationRecord(message, itemId, historyTimestamp);
                    }
                }
            }
        }
        return history;
    }

}
