package com.velnenor.assist.realtime.fence;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.snapshot.LocationResult;
import com.google.android.gms.common.api.PendingResult;
import com.velnenor.assist.core.probe.google.ClientException;
import com.velnenor.assist.core.probe.google.GoogleApiConnection;
import com.velnenor.assist.util.TimeUtils;

import java.util.concurrent.TimeUnit;

public class FenceFetcher extends GoogleApiConnection {

    /**
     * Default wait used by fetchCurrent: 5 seconds.
     */
    private static final long TIMEOUT_MILLIS = TimeUtils.SECOND_MILLIS * 5;

    public FenceFetcher(Context context) {
        super(context);
    }

    @SuppressLint("MissingPermission")
    private PendingResult<LocationResult> requestFence()
            throws ClientException {
        try {
            // A missing permission shows up as a SecurityException. It is rethrown as a
            // ClientException carrying only the message.
            return Awareness.SnapshotApi.getLocation(getClient());
        } catch (SecurityException e) {
            throw new ClientException(e.getMessage());
        }
    }

    /**
     * Blocks the current thread until the current state is delivered or timed out.
     * @return  The fence state.
     * @throws ClientException If client is not specified, or client is not connected
     */
    public LocationResult fetchCurrent() throws ClientException {
        return fetchWithTimeout(TIMEOUT_MILLIS);
    }

    /**
     * Blocks the current thread until the current state is delivered or timed out.
     * @param timeoutMillis Number of milliseconds to wait for the result
     * @return  The fence state.
     * @throws ClientException If client is not specified, or client is not connected
     */
    public LocationResult fetchWithTimeout(long timeoutMillis)
            throws ClientException {
        // The connection is checked before the request is issued.
        checkConnected();
        // Blocks the calling thread for up to timeoutMillis while waiting for the result.
        return requestFence().await(timeoutMillis, TimeUnit.MILLISECONDS);
    }

}
