/*
 * Hosts the realtime work on one background HandlerThread: the RealtimeController is built and
 * released on that thread, and the EventLogController shares its looper. The binder hands that
 * EventLogController to clients. Creating the service also starts RealtimeNotificationService, and
 * destroying it stops it. onDestroy stops the controller, posts the release, quits the looper
 * safely and joins the thread, in that order.
 */
package com.velnenor.assist.realtime.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;

import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.realtime.IRealtimeService;
import com.velnenor.assist.eventlog.IEventLogController;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.realtime.event.EventLogController;
import com.velnenor.assist.realtime.event.RealtimeController;

/**
 * Service that runs the realtime controllers on a background thread and exposes the
 * event log controller through its binder.
 */
public class RealtimeService extends Service {

    private static final String TAG = "RealtimeService";
    private Handler handler;
    private HandlerThread thread;
    private RealtimeController session;
    private EventLogController controller;

    /**
     * Returns the EventLogController assigned in onCreate, the same instance on every call.
     */
    private final Binder binder = new IRealtimeService.Stub() {
        @Override
        public IEventLogController getService() {
            return controller;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "create");
        thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper());
        // Constructed on the background thread, so the controller and the handler it receives are
        // used from that thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                session = new RealtimeController(new AppContextHolder(RealtimeService.this), handler);
            }
        });
        controller = new EventLogController(this, thread.getLooper());
        startService(new Intent(this, RealtimeNotificationService.class));
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "destroy");
        controller.stop();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (session != null) {
                    session.release();
                }
            }
        });
        // quitSafely still runs messages already queued, so the release posted above executes
        // before the looper ends; join then blocks until the thread has finished.
        handler.getLooper().quitSafely();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // Ignored; continue shutting down.
        }
        stopService(new Intent(this, RealtimeNotificationService.class));
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger.debug(TAG, "start command");
        return RealtimeService.START_STICKY;
    }
}
