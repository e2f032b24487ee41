/*
 * Stand-in for com.google.android.gms.awareness.FenceApi (Google Play services Awareness API).
 * No device service watches the fences here: updateFences records the PendingIntent of
 * each fence key, and a run fires a recorded fence through fire, which sends that PendingIntent
 * with the FenceState extras the way Play services does when a fence changes.
 */
package com.google.android.gms.awareness;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.awareness.fence.FenceState;
import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FenceApi {
    /** CommonStatusCodes.API_NOT_CONNECTED */
    private static final int API_NOT_CONNECTED = 17;

    private final Map<String, PendingIntent> intents = new HashMap<>();

    FenceApi() {
    }

    /**
     * Applies the removals, then the additions, of the request; fails when the client is not
     * connected.
     */
    public PendingResult<Status> updateFences(GoogleApiClient client, FenceUpdateRequest request) {
        final Status status;
        if (!client.isConnected()) {
            status = new Status(API_NOT_CONNECTED);
        } else {
            synchronized (this) {
                for (String key : request.getRemovedKeys()) {
                    intents.remove(key);
                }
                for (FenceUpdateRequest.Addition addition : request.getAdditions()) {
                    intents.put(addition.key, addition.pendingIntent);
                }
            }
            status = new Status(0);
        }
        return new PendingResult<Status>() {
            @Override
            public Status await() {
                return status;
            }

            @Override
            public Status await(long time, TimeUnit unit) {
                return status;
            }
        };
    }

    /**
     * Stand-in only: reports a state change of the fence registered under key to its
     * PendingIntent.
     *
     * @return false when no fence is registered under key or its PendingIntent is cancelled
     */
    public boolean fire(Context context, String key, int currentState, int previousState) {
        PendingIntent pendingIntent;
        synchronized (this) {
            pendingIntent = intents.get(key);
        }
        if (pendingIntent == null) {
            return false;
        }
        Intent fillIn = new Intent();
        new FenceState(key, currentState, previousState).writeTo(fillIn);
        try {
            pendingIntent.send(context, 0, fillIn);
            return true;
        } catch (PendingIntent.CanceledException e) {
            return false;
        }
    }
}
