/*
 * Wraps a shared AnalyticsManager and the Tag Manager data layer behind static methods. initialize
 * configures logging and dispatch, then starts a container load that reports back through a
 * listener; callbacks are queued until that report, and callers after it get the stored result at
 * once. Data layer pushes, messages and timings are silently dropped until initialize has run.
 * Screen names and the long-valued event go straight to AnalyticsManager.getInstance() without
 * that check.
 */
package com.velnenor.assist.core.analytics;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.velnenor.analytics.AnalyticsConfig;
import com.velnenor.analytics.AnalyticsManager;
import com.velnenor.analytics.DebugLog;
import com.velnenor.assist.core.AppResources;
import com.velnenor.assist.util.CtaDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AnalyticsTracker {

    public interface ContainerLoadCallback {
        void onContainerLoaded(boolean success, boolean isDefaultContainer);
    }

    /**
     * Set only after loadContainer has been requested, not when the load finishes.
     */
    private static boolean mInitialized = false;
    private static AnalyticsManager mAnalytics;
    /**
     * Callbacks waiting for the in-flight load; emptied after each load result is delivered.
     */
    private static List<ContainerLoadCallback> mPendingCallbacks = new ArrayList<>(0);
    /**
     * Null until the first load reports; afterwards holds that load's success flag.
     */
    private static Boolean mContainerLoaded;

    public static Map<String, Object> mapOf(Object... parms) {
        return DataLayer.mapOf(parms);
    }

    /**
     * Initializes GA/GTM tracking and loads the container. Callbacks registered before
     * the container has loaded are called once loading has finished.
     */
    public static void initialize(Context context, final boolean debug,
            ContainerLoadCallback callback) {
        if (mInitialized) {
            // On a repeat call, a null callback or CtaDetector reporting CTA installed stops the
            // method here, so no reload happens; the first call never takes this exit.
            if (CtaDetector.isCtaInstalled(context) || callback == null) {
                return;
            }
            if (mContainerLoaded != null) {
                // A load has already reported, so the callback fires now and is not queued, which
                // means the reload started below will not call it again.
                callback.onContainerLoaded(mContainerLoaded, isContainerReady());
            } else {
                mPendingCallbacks.add(callback);
            }
        } else {
            if (callback != null) {
                mPendingCallbacks.add(callback);
            }
        }

        if (debug) {
            DebugLog.setEnabled(true);
            TagManager.getInstance(context).setVerboseLoggingEnabled(true);
        }

        AnalyticsConfig.init(context);
        AnalyticsConfig.setDispatchPeriod(10);
        mAnalytics = AnalyticsManager.getInstance();
        // Every call that gets past the early exit repeats the configuration and calls
        // loadContainer again.
        mAnalytics.loadContainer(context,
                context.getResources().getString(AppResources.IdResources.gtm_container_id),
                AppResources.ValueResources.gtm_container, 1, 2,
                new AnalyticsManager.ContainerListener() {
                    @Override
                    public void onLoaded(boolean success) {
                        if (debug) {
                            Log.d("Assist", "Container loaded, success=" + success);
                        }
                        mContainerLoaded = success;
                        // True only when a container holder and a container both exist and that
                        // container is the default one.
                        boolean isDefaultContainer = isContainerReady();
                        for (ContainerLoadCallback callback : mPendingCallbacks) {
                            callback.onContainerLoaded(success, isDefaultContainer);
                        }
                        // Cleared after delivery so each queued callback runs once per load.
                        mPendingCallbacks.clear();
                    }
                });
        mInitialized = true;
    }

    /**
     * Send a message to GA.
     */
    public static void sendMessage(String message) {
        if (mInitialized) {
            mAnalytics.logMessage(message);
        }
    }

    /**
     * Send a timing event to GA without sending any description.
     */
    public static void sendTiming(String action, long timeMs, String category) {
        if (mInitialized) {
            mAnalytics.reportTiming(action, timeMs, category, "");
        }
    }

    /**
     * Send a timing event to GA, including a description for further
     * details.
     */
    public static void sendTiming(String action, long timeMs,
                                  String category, String description) {
        if (mInitialized) {
            mAnalytics.reportTiming(action, timeMs, category, description);
        }
    }

    /**
     * Track an event to GTM with an event value of 0 and no extras.
     */
    public static void trackEvent(String category, String action, String label) {
        trackEvent(category, action, label, 0, null);
    }

    /**
     * Track an event to GTM with the eventValue set to optionalValue
     */
    public static void trackEvent(String category, String action, String label, int optionalValue,
            Map<String, Object> extras) {
        // The event value is always present; the three-argument overload sets it to 0.
        Map<String, Object> map = DataLayer.mapOf(
            "event", "event",
            "gagtm-eventCategory", category,
            "gagtm-eventAction", action,
            "gagtm-eventLabel", label,
            "gagtm-eventValue", optionalValue);

        // Extras are merged last, so an extra with a base key replaces it: extras holding
        // "gagtm-eventLabel" = "x" override the label argument.
        if (extras != null) {
            map.putAll(extras);
        }
        sendDataLayer(map);
    }

    /**
     * Track an event to GA with the eventValue set to optionalValue.
     */
    public static void trackEvent(String category, String action, String label, long optionalValue) {
        // Overload trap: trackEvent(c, a, l, 5) widens 5 to long and lands here, reporting to GA
        // directly and skipping the initialization check; only the five-argument form pushes to
        // GTM.
        AnalyticsManager.getInstance().reportEvent(category, action, label, optionalValue);
    }

    public static void trackScreen(String screenName, Map<String, Object> extras,
            boolean shouldUploadHistory) {
        // The manager's screen name is updated even before initialize, while the appView push
        // below is dropped until initialization.
        AnalyticsManager.getInstance().updateScreenName(screenName);

        Map<String, Object> map = DataLayer.mapOf(
            "event", "appView",
            "gagtm-screenName", screenName,
            "getmore-sessionControl", shouldUploadHistory ? "start" : "");
        if (extras != null) {
            map.putAll(extras);
        }
        sendDataLayer(map);
    }

    public static void sendEvent(Map<String, Object> events) {
        // events must not be null; an empty map is skipped instead of pushed.
        if(!events.isEmpty()) {
            sendDataLayer(events);
        }
    }

    /*
     * Update current screen name.
     */
    public static void setScreenName(String screenName) {
        AnalyticsManager.getInstance().updateScreenName(screenName);
    }

    public static void sendDataLayer(Map<String, Object> map) {
        if (mInitialized) {
            mAnalytics.pushToDataLayer(map);
        }
    }

    private static boolean isContainerReady() {
        ContainerHolder container = AnalyticsManager.getInstance().getContainerHolder();
        return container != null
                && container.getContainer() != null
                && container.getContainer().isDefault();
    }
}
