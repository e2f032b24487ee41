/*
 * Loads a chat tree with a Moshi built from the chat adapters. JSON comes from the supplied string
 * when there is one, or from an app asset otherwise. The engine then starts at the parsed head
 * node. I/O and data errors are logged and rethrown.
 */
package com.velnenor.assist.app.chat.json;

import android.content.Context;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import com.velnenor.assist.app.chat.ChatEngine;
import com.velnenor.assist.app.chat.ChatItem;
import com.velnenor.assist.util.Logger;

import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSource;
import okio.Okio;

/**
 * ChatEngine that loads a chat tree from a given JSON string or, if none is given,
 * from an asset JSON file.
 */
public class JsonChatEngine extends ChatEngine {
    private final String assetPath;
    private final String jsonString;
    private final Moshi moshi;

    public JsonChatEngine(String assetPath) {
        this(assetPath, null);
    }

    public JsonChatEngine(String assetPath, String jsonString) {
        this.assetPath = assetPath;
        this.jsonString = jsonString;
        // ChatItem is read through ChatJsonAdapter, nodes through ChatNodeJsonAdapter, data
        // payloads through ChatNodeDataAdapter, and interactions through InteractionJsonAdapter.
        this.moshi = new Moshi.Builder()
                .add(new ChatJsonAdapter())
                .add(new ChatNodeJsonAdapter())
                .add(new ChatNodeDataAdapter())
                .add(new InteractionJsonAdapter())
                .build();
    }

    @Override
    public void load(final Context context) throws IOException {
        try {
            final ChatItem head;
            // A non-null string takes precedence, and assetPath is then never opened.
            if (jsonString != null) {
                final JsonAdapter<ChatItem> adapter = moshi.adapter(ChatItem.class);
                head = adapter.fromJson(jsonString);
            } else {
                // try-with-resources closes the Okio source and the asset stream even when parsing
                // throws.
                try (InputStream is = context.getAssets().open(assetPath);
                     BufferedSource source = Okio.buffer(Okio.source(is))) {
                    final JsonAdapter<ChatItem> adapter = moshi.adapter(ChatItem.class);
                    head = adapter.fromJson(source);
                }
            }
            // A top-level JSON null parses to null. Treating it as an error keeps start from being
            // called without a head.
            if (head == null)
                throw new JsonDataException("Failed to load head node!");
            start(context, head);
        } catch (IOException | JsonDataException e) {
            Logger.warn("JsonChatEngine", "Failed to parse chat asset: " +
                    e.getMessage());
            // After logging, the same exception propagates, so the caller still sees the failure.
            throw e;
        }
    }
}
