/*
 * Registers Awareness fences and routes their state changes to per-fence listeners. Public calls
 * post to the Handler, so both maps change on that thread, where the fence receiver also delivers.
 * Requests go straight to the API when connected; otherwise they wait until onConnected flushes
 * them. The receiver is registered with the first fence and unregistered, with the client
 * disconnected, when all are cleared.
 */
package com.velnenor.assist.realtime.fence2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.fence.AwarenessFence;
import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.common.ConnectionResult;

import com.velnenor.assist.core.probe.google.GoogleApiConnection;
import com.velnenor.assist.events.types.FenceEvent;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.realtime.fence.FenceKey;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FenceManager implements GoogleApiConnection.ConnectionListener, FenceEventReceiver.FenceEventListener {
    /**
     * Fence key to listener; its emptiness decides when the receiver is registered and whether the
     * client stays connected after a flush.
     */
    private final Map<String, FenceStateListener> listeners = new HashMap();
    private final GoogleApiConnection apiClient;
    /**
     * Requests waiting for a connection, one per key, so a later request for a key replaces an
     * earlier one, for instance a removal replaces a pending add.
     */
    private final Map<String, FenceUpdateRequest> fences = new HashMap();
    private final Context context;
    private final FenceEventReceiver receiver;
    private final Handler handler;
    private final PendingIntent pendingIntent;

    public FenceManager(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
        this.receiver = new FenceEventReceiver("FENCE_ACTION", this);
        this.apiClient = new GoogleApiConnection(context, handler, this);
        // The broadcast is limited to this app's package and uses the action the receiver listens
        // for; FLAG_UPDATE_CURRENT reuses one PendingIntent for all fences, which are told apart
        // by the key inside the FenceState.
        this.pendingIntent = PendingIntent.getBroadcast(this.context, 0, new Intent("FENCE_ACTION").setPackage(this.context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void dispatchFence(String key, FenceUpdateRequest fence) {
        if (this.apiClient.isConnected()) {
            Awareness.FenceApi.updateFences(this.apiClient.getClient(), fence);
        } else {
            // Kept until the API client is connected
            this.fences.put(key, fence);
            // No connect is started while the client reports itself suspended; the request stays
            // queued until onConnected sends it.
            if (!this.apiClient.isSuspended()) {
                this.apiClient.connectAsync();
            }
        }
    }

    private void addFence(FenceStateListener listener, AwarenessFence fence, String name, int version) {
        String key = (new FenceKey(name, version)).toKey();
        FenceUpdateRequest fence2 = new FenceUpdateRequest.Builder().addFence(key, fence, this.pendingIntent).build();
        this.dispatchFence(key, fence2);
        // Checked before the put below, so the receiver is registered only for the first fence;
        // replacing an existing key doesn't change the count.
        if (this.listeners.size() == 0) {
            Logger.debug("FenceManager", "Register receiver for fence events");
            this.receiver.register(this.context, this.handler);
        }

        this.listeners.put(key, listener);
    }

    private void clearFences() {
        Iterator iterator = this.listeners.keySet().iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            FenceUpdateRequest removal = new FenceUpdateRequest.Builder().removeFence(key).build();
            this.dispatchFence(key, removal);
        }

        this.listeners.clear();
        // If not connected, the removals just queued stay in fences; onConnected later sends them
        // and, finding no listeners, disconnects.
        if (this.apiClient.isConnected()) {
            this.fences.clear();
            this.apiClient.disconnectClient();
        }
        this.receiver.unregister(this.context);
    }

    @Override
    public void onConnected() {
        Logger.debug("FenceManager", "On api connected");
        Iterator iterator = this.fences.values().iterator();

        while (iterator.hasNext()) {
            FenceUpdateRequest request = (FenceUpdateRequest) iterator.next();
            Awareness.FenceApi.updateFences(this.apiClient.getClient(), request);
        }

        this.fences.clear();
        // Covers removals queued by clearFences while disconnected: once they are sent there is
        // nothing left to watch.
        if (this.listeners.isEmpty()) {
            this.apiClient.disconnectClient();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Logger.debug("FenceManager", "Connection to api failed " + (result.getErrorMessage() != null ? result.getErrorMessage() : result.getErrorCode()));
        Iterator iterator = this.listeners.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            FenceStateListener listener = (FenceStateListener) entry.getValue();
            FenceKey fenceKey = FenceKey.parse(key);
            // Each listener learns of the failure through an event carrying its fence version and
            // the connection error code; the listeners stay registered.
            listener.onEvent(FenceEvent.createNow(fenceKey.getVersion(), result.getErrorCode()));
        }
    }

    public void registerFence(final FenceStateListener listener, final AwarenessFence fence, final String name, final int version) {
        this.handler.post(new Runnable() {
            public void run() {
                FenceManager.this.addFence(listener, fence, name, version);
            }
        });
    }

    @Override
    public void onFenceEvent(String key, FenceEvent event) {
        FenceStateListener listener = this.listeners.get(key);
        if (listener != null) {
            listener.onEvent(event);
        }

    }

    public void unregisterAll() {
        this.handler.post(new Runnable() {
            public void run() {
                FenceManager.this.clearFences();
            }
        });
    }
}
