/*
 * Binds to a service in the same package, blocks until its binder arrives or one second passes,
 * and returns it as an IRealtimeService. The caller and the connection callbacks meet on the
 * client's own monitor: getService waits on it, onServiceConnected stores the interface and
 * notifies.
 */
package com.velnenor.assist.realtime;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * Client that handles binding to and communication with the realtime service.
 * Should not be used on the main thread.
 */
public class RealtimeServiceClient {

    private volatile IRealtimeService service;
    private Context context;

    public RealtimeServiceClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public IRealtimeService getService() {
        synchronized (this) {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".realtime.service.RealtimeService");
            // A true return only means the bind was requested; wait releases the monitor so the
            // callback can deliver the binder. Each call requests a new binding.
            if (context.bindService(intent, connection, 0)) {
                try {
                    wait(1000);
                } catch (InterruptedException e) {}
            }
        }
        // A timeout or a swallowed interrupt both reach this check with the field possibly still
        // null.
        if (service == null) {
            throw new IllegalStateException("RealtimeService not bound");
        }
        return service;
    }

    public void unbind() {
        context.unbindService(connection);
    }

    private final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            synchronized (RealtimeServiceClient.this) {
                service = IRealtimeService.Stub.asInterface(iBinder);
                RealtimeServiceClient.this.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d("RealtimeServiceClient", "Service disconnected");
            synchronized (RealtimeServiceClient.this) {
                // After this, getService throws until a new connection arrives.
                service = null;
            }
        }
    };
}
