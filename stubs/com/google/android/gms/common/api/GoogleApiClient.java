/*
 * Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services base).
 * Google Play services is a device service that no registry serves. This plain replacement
 * connects when GoogleApiAvailability finds the Play services package installed and otherwise
 * fails with ConnectionResult.SERVICE_MISSING; callbacks run on the handler given to the builder.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private Handler handler;
        private boolean autoManage;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Play services records each added API for the client to connect; this stub ignores the
         * API and any options, and connecting depends only on the Play services package being
         * installed.
         */
        public Builder addApi(Api<?> api) {
            return this;
        }

        public <O extends Api.ApiOptions.HasOptions> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /**
         * The built client connects at once; a failure goes to the given listener.
         */
        public Builder enableAutoManage(FragmentActivity activity,
                OnConnectionFailedListener listener) {
            // The activity is ignored. Play services ties an auto-managed client to the activity's
            // lifecycle, connecting on start and disconnecting on stop; this stub connects once,
            // in build.
            failedListeners.add(listener);
            autoManage = true;
            return this;
        }

        public Builder setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context,
                    handler != null ? handler : new Handler(Looper.getMainLooper()));
            client.connectionCallbacks.addAll(connectionCallbacks);
            client.failedListeners.addAll(failedListeners);
            if (autoManage) {
                client.connect();
            }
            return client;
        }
    }

    private final Context context;
    private final Handler handler;
    private final List<ConnectionCallbacks> connectionCallbacks = new CopyOnWriteArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new CopyOnWriteArrayList<>();
    private volatile boolean connected;

    GoogleApiClient(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public Context getContext() {
        return context;
    }

    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        connectionCallbacks.add(callbacks);
    }

    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.add(listener);
    }

    /**
     * Connects asynchronously: the registered callbacks hear the outcome on the client's handler.
     */
    public void connect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ConnectionResult result = tryConnect();
                if (result.isSuccess()) {
                    for (ConnectionCallbacks callbacks : connectionCallbacks) {
                        callbacks.onConnected(null);
                    }
                } else {
                    for (OnConnectionFailedListener listener : failedListeners) {
                        listener.onConnectionFailed(result);
                    }
                }
            }
        });
    }

    /**
     * Connects on the calling thread and returns the outcome.
     */
    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        // The timeout is ignored and the answer comes at once, unlike Play services, which waits
        // up to the timeout.
        return tryConnect();
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    private ConnectionResult tryConnect() {
        ConnectionResult result = new ConnectionResult(
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context));
        connected = result.isSuccess();
        return result;
    }
}
