/*
 * Stand-in for com.google.android.gms.awareness.fence.FenceUpdateRequest (Google Play services
 * Awareness API): the fences to add, each with the PendingIntent that hears its changes, and the
 * keys to remove.
 */
package com.google.android.gms.awareness.fence;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FenceUpdateRequest {

    /**
     * Stand-in only: one fence to add.
     */
    public static final class Addition {
        public final String key;
        public final AwarenessFence fence;
        public final PendingIntent pendingIntent;

        Addition(String key, AwarenessFence fence, PendingIntent pendingIntent) {
            this.key = key;
            this.fence = fence;
            this.pendingIntent = pendingIntent;
        }
    }

    /**
     * Play services' builder can also remove a fence by its PendingIntent; this stub removes
     * fences only by key.
     */
    public static class Builder {
        private final List<Addition> additions = new ArrayList<>();
        private final List<String> removedKeys = new ArrayList<>();

        public Builder addFence(String fenceKey, AwarenessFence fence, PendingIntent pendingIntent) {
            additions.add(new Addition(fenceKey, fence, pendingIntent));
            return this;
        }

        public Builder removeFence(String fenceKey) {
            removedKeys.add(fenceKey);
            return this;
        }

        public FenceUpdateRequest build() {
            return new FenceUpdateRequest(additions, removedKeys);
        }
    }

    private final List<Addition> additions;
    private final List<String> removedKeys;

    FenceUpdateRequest(List<Addition> additions, List<String> removedKeys) {
        this.additions = Collections.unmodifiableList(new ArrayList<>(additions));
        this.removedKeys = Collections.unmodifiableList(new ArrayList<>(removedKeys));
    }

    /**
     * Stand-in only.
     */
    public List<Addition> getAdditions() {
        return additions;
    }

    /**
     * Stand-in only.
     */
    public List<String> getRemovedKeys() {
        return removedKeys;
    }
}
