/*
 * Stand-in for com.velnenor.analytics.AnalyticsManager, the maker's Google Analytics and Tag
 * Manager wrapper, which was not shipped. This plain replacement sends nothing off the device:
 * the container comes from the app's default container resource, data layer pushes go to the
 * Tag Manager stand-in's DataLayer, and analytics hits are written to the log.
 */
package com.velnenor.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class AnalyticsManager {

    private static final String TAG = "AnalyticsManager";

    public interface ContainerListener {
        void onLoaded(boolean success);
    }

    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    private volatile Context context;
    private volatile ContainerHolder containerHolder;

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the container asynchronously: with no Tag Manager server to reach, it opens the
     * default container resource, and the listener hears on the main thread whether it could.
     *
     * @param firstOption  passed on by the caller; the stand-in does not use it.
     * @param secondOption passed on by the caller; the stand-in does not use it.
     */
    public void loadContainer(Context context, final String containerId,
            final int defaultContainerResId, int firstOption, int secondOption,
            final ContainerListener listener) {
        this.context = context.getApplicationContext();
        final Resources resources = context.getResources();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean success;
                try (InputStream in = resources.openRawResource(defaultContainerResId)) {
                    success = in.read() != -1;
                } catch (IOException | Resources.NotFoundException e) {
                    success = false;
                }
                if (success) {
                    final Container container = new Container(containerId, true);
                    containerHolder = new ContainerHolder() {
                        @Override
                        public Container getContainer() {
                            return container;
                        }
                    };
                }
                listener.onLoaded(success);
            }
        });
    }

    public ContainerHolder getContainerHolder() {
        return containerHolder;
    }

    /**
     * Pushes to the Tag Manager data layer once a container load has started.
     */
    public void pushToDataLayer(Map<String, Object> data) {
        Context current = context;
        if (current != null) {
            TagManager.getInstance(current).getDataLayer().push(data);
        }
    }

    public void updateScreenName(String screenName) {
        log("screen " + screenName);
    }

    public void reportEvent(String category, String action, String label, long value) {
        log("event " + category + "/" + action + "/" + label + "=" + value);
    }

    public void reportTiming(String action, long timeMs, String category, String label) {
        log("timing " + category + "/" + action + "/" + label + "=" + timeMs + "ms");
    }

    public void logMessage(String message) {
        log("message " + message);
    }

    private static void log(String text) {
        if (DebugLog.isEnabled()) {
            Log.d(TAG, text);
        }
    }
}
