/*
 * Wraps a GoogleApiClient built with the Awareness and Location APIs and tracks whether it is
 * connected or suspended. The three-argument constructor runs client callbacks on the caller's
 * Handler, registers this object for them, and forwards success or failure to a
 * ConnectionListener. The single-argument constructor creates and starts its own HandlerThread and
 * has no listener. Connecting happens either asynchronously through connectAsync, with the flags
 * updated by the callbacks, or by blocking in connectWithTimeout; checkConnected guards use of
 * getClient, and close disconnects and stops any thread this object owns.
 */
package com.velnenor.assist.core.probe.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.io.Closeable;
import java.util.concurrent.TimeUnit;

/**
 * Wrapper around GoogleApiClient.
 */
public class GoogleApiConnection implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, Closeable {

    private final GoogleApiClient client;
    private final ConnectionListener listener;

    /**
     * Plain fields, written both by the callbacks on the handler's thread and by the connect
     * methods on the caller's thread.
     */
    private boolean suspended;
    private boolean connected;
    /**
     * Non-null only when the single-argument constructor created the thread; close quits it only
     * in that case.
     */
    private final HandlerThread handlerThread;

    /**
     * Constructor.
     *
     * @param context context
     * @param handler handler
     * @param listener Connection listener
     */
    public GoogleApiConnection(Context context, Handler handler, ConnectionListener listener) {
        handlerThread = null;
        // Built on the application context, so the client keeps no reference to a shorter-lived
        // context passed in.
        this.client = new GoogleApiClient.Builder(context.getApplicationContext())
                .addApi(Awareness.API)
                .addApi(LocationServices.API)
                .setHandler(handler)
                .build();
        this.listener = listener;
        // The casts select the listener and callback registration overloads; the registered
        // callbacks drive the flags and the forwarding to the listener.
        this.client.registerConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this);
        this.client.registerConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this);
    }

    /**
     * Constructor, a handler on an own thread will be used for callbacks.
     *
     * @param context context
     */
    public GoogleApiConnection(Context context) {
        handlerThread = new HandlerThread(GoogleApiConnection.class.getSimpleName());
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that is not running.
        handlerThread.start();

        Handler handler = new Handler(handlerThread.getLooper());
        this.client = new GoogleApiClient.Builder(context.getApplicationContext())
                .addApi(Awareness.API)
                .addApi(LocationServices.API)
                .setHandler(handler)
                .build();
        // This constructor registers no callbacks, so connected is set here through
        // connectWithTimeout.
        this.listener = null;
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspension clears connected, so checkConnected fails until onConnected runs again.
        suspended = true;
        connected = false;
    }

    @Override
    public void onConnected(Bundle bundle) {
        suspended = false;
        connected = true;
        if (listener != null) {
            listener.onConnected();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        connected = false;
        suspended = false;
        if (listener != null) {
            listener.onConnectionFailed(connectionResult);
        }
    }

    /**
     * connect returns at once; the outcome arrives later through onConnected or
     * onConnectionFailed.
     */
    public void connectAsync() {
        client.connect();
        suspended = true;
    }

    public void connectWithTimeout(long timeoutMs) {
        // Blocks the calling thread for up to timeoutMs; connected takes the result's success
        // flag, so a timeout or a failure leaves it false.
        connected = client.blockingConnect(timeoutMs, TimeUnit.MILLISECONDS).isSuccess();
    }

    public void connect() {
        connectWithTimeout(500);
    }

    @Override
    public void close() {
        // Disconnects first; quitSafely then lets messages already queued on the owned looper run
        // before it stops.
        disconnectClient();
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
    }

    public void checkConnected() throws ClientException {
        if (!connected) {
            throw new ClientException("Not connected to Google client");
        }
    }

    public boolean isSuspended() {
        return suspended;
    }

    public boolean isConnected() {
        return connected;
    }

    public GoogleApiClient getClient() {
        return client;
    }

    public void disconnectClient() {
        client.disconnect();
    }

    /**
     * Connection listener.
     */
    public interface ConnectionListener {

        /**
         * Connected successfully.
         */
        void onConnected();

        /**
         * Connection was not established.
         */
        void onConnectionFailed(ConnectionResult connectionResult);
    }
}
