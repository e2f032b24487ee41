/*
 * Routes app events to two sinks: the core analytics tracker and EventLogger's typed debug, cloud,
 * user-interaction and notification logs. initialize must run first; when the analytics_enable
 * resource is true and CtaDetector.isCtaOnly is false, it sets up both sinks once. The nested
 * trackers never check that flag themselves. Each nested class groups one area, turning typed
 * arguments into strings or dimension maps, and most methods report the same fact to both sinks
 * under slightly different keys. The only state is the static initialized flag.
 */
package com.velnenor.assist.app.analytics;

import android.database.SQLException;

import com.velnenor.assist.R;
import com.velnenor.assist.app.network.SslException;
import com.velnenor.assist.app.provider.probe.NotificationAction;
import com.velnenor.assist.app.provider.probe.Polarity;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.util.CtaDetector;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.resources.DisplaySurface;
import com.velnenor.assist.resources.Tip.TipType;

import java.security.SignatureException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class AnalyticsTracker {

    /**
     * Set only after both sinks are initialized, so it stays false when the resource switch or
     * CtaDetector blocks setup and a later call checks again.
     */
    private static boolean initialized = false;

    /**
     * The conditions short-circuit in order, so the resource lookup and CtaDetector call are
     * skipped once initialized is true. The core tracker is initialized before EventLogger.init,
     * and both run before the flag is set, so an exception from either leaves the flag false.
     */
    public static void initialize(AppContextHolder holder) {
        if (!initialized
                && holder.appContext.getResources().getBoolean(R.bool.analytics_enable)
                && !CtaDetector.isCtaOnly(holder.appContext)) {
            com.velnenor.assist.core.analytics.AnalyticsTracker.initialize(holder.appContext, false, null);
            EventLogger.init(holder.appContext);
            initialized = true;
        }
    }


    /**
     * This one-argument overload is distinct from the core tracker's three-argument trackEvent: it
     * reports the string as a screen name with no dimensions. Unqualified trackEvent calls inside
     * UserActionTracker resolve here, while qualified calls reach the core tracker.
     */
    private static void trackEvent(String type) {
        com.velnenor.assist.core.analytics.AnalyticsTracker.trackScreen(type, null, false);
    }

    /**
     * Reports action as a screen with the message name under getmore-messageName, e.g.
     * trackCardView on message tipA sends screen cardView with dimension getmore-messageName=tipA.
     */
    private static void trackAction(String action, String getMoreMessageName) {
        com.velnenor.assist.core.analytics.AnalyticsTracker.trackScreen(
                action,com.velnenor.assist.core.analytics.AnalyticsTracker.mapOf(
                        "getmore-messageName", getMoreMessageName), false);
    }

    /**
     * Each method logs under the app area and mirrors to EventLogger.DebugEvent. All except
     * trackDebugMode use the core trackEvent with that area.
     */
    public static class AppLifecycleTracker {
        private static final String AREA_APP = "app";
        /**
         * Empty label passed for enable and disable, which carry no value.
         */
        private static final String NO_OP = "";

        public static void trackEnable() {
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent(AREA_APP, "enable", NO_OP);

            EventLogger.DebugEvent.log(AREA_APP, null, "enable", null);
        }

        public static void trackDisable() {
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent(AREA_APP, "disable", NO_OP);
            EventLogger.DebugEvent.log(AREA_APP, null, "disable", null);
        }

        /**
         * The label format is name:old->new, e.g. tips.db upgraded from 3 to 4 gives tips.db:3->4.
         * The same string goes to both sinks, and EventLogger files it under database/upgrade.
         */
        public static void trackDatabaseUpgrade(String dbName, int oldVer, int newVer) {
            String upgrade = dbName + ":" + oldVer + "->" + newVer;
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent(AREA_APP, "databaseUpgrade", upgrade);

            EventLogger.DebugEvent.log(AREA_APP, "database", "upgrade", upgrade);
        }

        /**
         * Same label format as trackDatabaseUpgrade, e.g. tips.db going from 5 to 4 gives
         * tips.db:5->4; only the action names differ.
         */
        public static void trackDatabaseDowngrade(String dbName, int oldVer, int newVer) {
            String upgrade = dbName + ":" + oldVer + "->" + newVer;
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent(AREA_APP, "databaseDowngrade", upgrade);

            EventLogger.DebugEvent.log(AREA_APP, "database", "downgrade", upgrade);
        }

        /**
         * The core tracker gets the raw boolean in a dimension map through sendEvent, while
         * EventLogger gets the string 1 or 0.
         */
        public static void trackDebugMode(boolean debugModeEnabled) {
            String enabled = debugModeEnabled ? "1" : "0";
            Map<String, Object> dimensions = com.velnenor.assist.core.analytics.AnalyticsTracker.mapOf(
                    "getmore-debugMode",debugModeEnabled);

            com.velnenor.assist.core.analytics.AnalyticsTracker.sendEvent(dimensions);


            EventLogger.DebugEvent.log(AREA_APP, "debugMode", "enabled", enabled);
        }

        public static void trackDisableOldClientFailed(Exception e) {
            // getMessage may return null, and that null is passed unchanged to both sinks.
            String error = e.getMessage();
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent(AREA_APP, "disableOldClientFailed", error);

            EventLogger.DebugEvent.log(AREA_APP, null, "disableOldClientFailed", error);
        }

        public static void trackClearOldClientFailed(Exception e) {
            String error = e.getMessage();
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent(AREA_APP, "clearOldClientFailed", error);

            EventLogger.DebugEvent.log(AREA_APP, null, "clearOldClientFailed", error);
        }

        public static void trackDatabaseMigrationSucceeded(int version) {
            // Version is sent as its decimal string, e.g. 12 becomes "12".
            String versionString = Integer.toString(version);
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent(AREA_APP, "databaseMigrationSucceeded", versionString);

            EventLogger.DebugEvent.log(AREA_APP, "databaseMigration", "succeeded", versionString);
        }

        public static void trackDatabaseMigrationFailed(Exception e) {
            String eString = e.getMessage();
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent(AREA_APP, "databaseMigrationFailed", eString);

            EventLogger.DebugEvent.log(AREA_APP, "databaseMigration", "failed", eString);
        }
    }

    /**
     * Times go to the core sendTiming as numbers and to EventLogger as decimal strings. No unit
     * conversion happens here.
     */
    public static class TimingTracker {
        private static final String TYPE_TIMING = "timing";

        public static void trackConditionsEvaluateTime(long time) {
            com.velnenor.assist.core.analytics.AnalyticsTracker.sendTiming(TYPE_TIMING, time, "conditionsEvaluate");

            EventLogger.DebugEvent.log(TYPE_TIMING, "conditionsEvaluate", "time", String.valueOf(time));
        }

        public static void trackSyncCompletedTime(long time) {
            com.velnenor.assist.core.analytics.AnalyticsTracker.sendTiming(TYPE_TIMING, time, "syncCompleted");

            EventLogger.DebugEvent.log(TYPE_TIMING, "syncCompleted", "time", String.valueOf(time));
        }

    }

    public static class JobTracker {
        private static final String AREA_JOB = "job";

        public static void trackJobInterrupted(int jobId) {
            // The core label has a space after the colon and the EventLogger value has none: jobId
            // 7 gives "jobId: 7" and "jobId:7".
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent(AREA_JOB, "jobInterrupted", "jobId: " + jobId);

            EventLogger.DebugEvent.log(AREA_JOB, null, "interrupted", "jobId:" + jobId);
        }

    }

    /**
     * Core events here all use area cloud. Each one is mirrored to EventLogger.CloudEvent with a
     * CloudStatus that classifies it.
     */
    public static class CloudSyncTracker {
        public static void trackDataplatformUploadFailed(int status) {
            // HTTP-style status is sent as a decimal string and tagged ERROR under
            // dataplatformUpload/statusCode.
            String statusString = String.valueOf(status);
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent("cloud",
                    "dataplatformUploadFail", statusString);

            EventLogger.CloudEvent.log(EventLogger.CloudEvent.CloudStatus.ERROR,
                    "dataplatformUpload", "statusCode", statusString);
        }

        public static void trackDataplatformUploadSucceeded(int numberOfPendingEvents) {
            // On success, the label is the pending-event count, tagged COMPLETION under numEvents.
            String pendingEventsString = String.valueOf(numberOfPendingEvents);
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent("cloud",
                    "dataplatformUploadSucceeded", pendingEventsString);

            EventLogger.CloudEvent.log(EventLogger.CloudEvent.CloudStatus.COMPLETION,
                    "dataplatformUpload", "numEvents", pendingEventsString);
        }

        public static void trackSignatureError(SignatureException e) {
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent("cloud",
                    "syncSignatureException", e.getMessage());

            EventLogger.CloudEvent.log(EventLogger.CloudEvent.CloudStatus.EXCEPTION, "signature",
                    null, e.getMessage());
        }

        public static void trackSyncCompleted(boolean result) {
            // Result is encoded as "1" for true and "0" for false in both sinks.
            String resultString = result ? "1" : "0";
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent("cloud",
                    "syncCompleted", resultString);

            EventLogger.CloudEvent.log(EventLogger.CloudEvent.CloudStatus.COMPLETION, "sync", null,
                    resultString);
        }

        /**
         * The Error and Ok variants send the same code string. They differ only in action name and
         * in STATUS_ERROR versus OK.
         */
        public static void trackManifestStatusError(int code) {
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent("cloud",
                    "syncManifestStatusError", String.valueOf(code));

            EventLogger.CloudEvent.log(EventLogger.CloudEvent.CloudStatus.STATUS_ERROR, "manifest",
                    "statusCode", String.valueOf(code));
        }

        public static void trackManifestStatusOk(int code) {
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent("cloud",
                    "syncManifestStatusOk", String.valueOf(code));

            EventLogger.CloudEvent.log(EventLogger.CloudEvent.CloudStatus.OK, "manifest",
                    "statusCode", String.valueOf(code));
        }

        public static void trackManifestContentError(String error) {
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent("cloud",
                    "syncManifestContentError", error);

            EventLogger.CloudEvent.log(EventLogger.CloudEvent.CloudStatus.CONTENT_ERROR, "manifest",
                    null, error);
        }

        public static void trackManifestNetworkError(String error) {
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent("cloud",
                    "syncManifestNetworkError", error);

            EventLogger.CloudEvent.log(EventLogger.CloudEvent.CloudStatus.NETWORK_ERROR, "manifest",
                    null, error);
        }

        /**
         * Internal timeouts and SQL errors both map to STATUS_ERROR and are told apart by the
         * syncInternalTimeout and syncSqliteError names.
         */
        public static void trackInternalTimeoutError(TimeoutException e) {
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent("cloud",
                    "syncInternalTimeoutError", e.getMessage());

            EventLogger.CloudEvent.log(EventLogger.CloudEvent.CloudStatus.STATUS_ERROR,
                    "syncInternalTimeout", null, e.getMessage());
        }

        public static void trackSqlError(SQLException e) {
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent("cloud", "syncSqlError",
                    e.getMessage());

            EventLogger.CloudEvent.log(EventLogger.CloudEvent.CloudStatus.STATUS_ERROR,
                    "syncSqliteError", null, e.getMessage());
        }

        /**
         * Signature and SSL failures share the EXCEPTION status. Each passes the exception
         * message, which may be null.
         */
        public static void trackSslError(SslException e) {
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent("cloud",
                    "syncSslContextException", e.getMessage());

            EventLogger.CloudEvent.log(EventLogger.CloudEvent.CloudStatus.EXCEPTION, "ssl",
                    null, e.getMessage());
        }

    }

    public static class BugTracker {
        private static final String AREA_BUG = "bug";

        /**
         * Unlike the other trackers, this one sends the error to Logger.warn with a Bug.critical:
         * prefix and to the core tracker as a free-form message rather than an event.
         */
        public static void trackCriticalBug(String error) {
            Logger.warn("Analytics", "Bug.critical: " + error);

            com.velnenor.assist.core.analytics.AnalyticsTracker.sendMessage(error);
            EventLogger.DebugEvent.log(AREA_BUG, "critical", null, error);
        }

    }

    /**
     * Tracking methods related to user actions
     */
    public static class UserActionTracker {

        /**
         * Screen names for card actions, sent through trackAction with the message name as a
         * dimension.
         */
        private static final String SCREEN_LINK_ACTION = "cardActionLink";

        private static final String SCREEN_TOGGLE_ACTION_ON = "cardActionToggleOn";
        private static final String SCREEN_TOGGLE_ACTION_OFF = "cardActionToggleOff";

        private static final String SCREEN_POSITIVE_ACTION = "cardActionPositive";

        /**
         * The constant name becomes part of the reported screen and the EventLogger value, so
         * renaming a constant changes what is reported.
         */
        public enum OptOutFeedback {
            LIKE, NOT_RELEVANT, OPT_OUT
        }

        public static void trackOptOutFeedback(OptOutFeedback feedback) {
            // OptOutFeedback does not override toString, so the name is used, e.g. NOT_RELEVANT
            // yields screen optOutDialogFeedback:NOT_RELEVANT.
            String currentScreen = "optOutDialogFeedback:" + feedback.toString();

            trackEvent(currentScreen);
            EventLogger.UserInteractionEvent.log(EventLogger.UserInteractionEvent.InteractionSource.OPTOUT,
                    "feedback", feedback.toString(), null, -1L);
        }

        public static void trackLostUserConsent() {
            // Reported to the core tracker only; no EventLogger entry is written.
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent("user", "userConsent", "proprietary-lostUserConsent");
        }

        public static void trackInboxView() {
            trackEvent("inboxView");
            // Every UserInteractionEvent log in this class passes -1L in the last slot, except
            // trackNotificationAction, which passes showDurationHours there.
            EventLogger.UserInteractionEvent.log(EventLogger.UserInteractionEvent.InteractionSource.INBOX,
                    "view", null, null, -1L);
        }

        public static void trackCardToggle(String getMoreMessageName, boolean state) {
            // true selects cardActionToggleOn and EventLogger value on; false selects
            // cardActionToggleOff and off.
            String action = state ? SCREEN_TOGGLE_ACTION_ON : SCREEN_TOGGLE_ACTION_OFF;
            trackAction(action, getMoreMessageName);
            EventLogger.UserInteractionEvent.log(EventLogger.UserInteractionEvent.InteractionSource.CARD, "toggle",
                    state ? "on" : "off", getMoreMessageName, -1L);
        }

        public static void trackCardLinkAction(String getMoreMessageName) {
            trackAction(SCREEN_LINK_ACTION, getMoreMessageName);
            EventLogger.UserInteractionEvent.log(EventLogger.UserInteractionEvent.InteractionSource.CARD, "open",
                    "link", getMoreMessageName, -1L);
        }

        public static void trackCardPositiveAction(String getMoreMessageName) {
            trackAction(SCREEN_POSITIVE_ACTION, getMoreMessageName);
            EventLogger.UserInteractionEvent.log(EventLogger.UserInteractionEvent.InteractionSource.CARD, "open",
                    "positive", getMoreMessageName, -1L);
        }

        public static void trackNotificationShown(
                String getMoreMessageName,
                TipType tipType,
                DisplaySurface channel,
                int showCount,
                long lastShownHours,
                long runningMillis,
                long discoveredCount) {

            // runningMillis is converted to whole days for the "getmore-daysRunning" key, the same
            // key that trackDiscoveredTips fills with runningDays.
            Map<String, Object> dimensions = com.velnenor.assist.core.analytics.AnalyticsTracker.mapOf(
                    "getmore-messageName", getMoreMessageName,
                    "getmore-messageType", tipType.name(),
                    "getmore-channel", channel.name(),
                    "getmore-showCount", showCount,
                    "getmore-lastShown", lastShownHours,
                    "getmore-daysRunning", TimeUnit.MILLISECONDS.toDays(runningMillis),
                    "getmore-discovered", discoveredCount);

            // This is the only trackScreen call in the class that passes true as the third
            // argument. runningMillis goes raw to EventLogger but as truncated whole days to the
            // core tracker, e.g. 129,600,000 ms (1.5 days) becomes 1.
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackScreen("notificationShow", dimensions, true);

            EventLogger.NotificationShowEvent.log(getMoreMessageName, showCount, lastShownHours,
                    runningMillis, discoveredCount);
        }

        public static void trackNotificationAction(
                String getMoreMessageName,
                TipType tipType,
                DisplaySurface channel,
                NotificationAction action,
                long showDurationHours) {

            // Dimensions match trackNotificationShown without the counters, with the duration
            // under getmore-hoursShown.
            Map<String, Object> dimensions = com.velnenor.assist.core.analytics.AnalyticsTracker.mapOf(
                    "getmore-messageName", getMoreMessageName,
                    "getmore-messageType", tipType.name(),
                    "getmore-channel", channel.name(),
                    "getmore-hoursShown", showDurationHours);

            // The screen is notificationAction: followed by action's string form. The same string
            // is the EventLogger action, so both sinks key on it.
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackScreen("notificationAction:" + action,
                    dimensions, false);

            EventLogger.UserInteractionEvent.log(EventLogger.UserInteractionEvent.InteractionSource.NOTIFICATION,
                    action.toString(), null, getMoreMessageName, showDurationHours);
        }

        public static void trackCardFeedback(String getMoreMessageName, Polarity polarity) {
            // Polarity's string form is both the screen suffix after cardActionFeedback: and the
            // EventLogger value.
            String action = polarity.toString();
            trackAction("cardActionFeedback:" + action, getMoreMessageName);
            EventLogger.UserInteractionEvent.log(EventLogger.UserInteractionEvent.InteractionSource.CARD, "feedback",
                    action, getMoreMessageName, -1L);
        }

        public static void trackCardView(String getMoreMessageName, String origin) {
            // origin goes only to EventLogger; the core tracker sees just cardView and the message
            // name.
            trackAction("cardView", getMoreMessageName);
            EventLogger.UserInteractionEvent.log(EventLogger.UserInteractionEvent.InteractionSource.CARD, "view", origin,
                    getMoreMessageName, -1L);
        }

        public static void trackInboxIntroductionClick() {
            trackEvent("inboxIntroductionLinkClicked");
            EventLogger.UserInteractionEvent.log(EventLogger.UserInteractionEvent.InteractionSource.INBOX, "openIntroduction",
                    null, null, -1L);
        }

        public static void trackOptOutView() {
            trackEvent("optOutView");
            EventLogger.UserInteractionEvent.log(EventLogger.UserInteractionEvent.InteractionSource.OPTOUT, "view", null,
                    null, -1L);
        }

        public static void trackDiscoveredTips(long discoveredCount, int runningDays) {
            Map<String, Object> dimensions = com.velnenor.assist.core.analytics.AnalyticsTracker.mapOf(
                    "getmore-discovered", discoveredCount,
                    "getmore-daysRunning", runningDays);
            // Uses the core five-argument trackEvent, with the count as the label, runningDays as
            // the fourth argument, and both figures again as dimensions. Nothing goes to
            // EventLogger.
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent(
                    "intelligence", "discoveredTips", String.valueOf(discoveredCount), runningDays, dimensions);
        }

        public static void trackProprietaryConsent(boolean enabled) {
            // The label pairs a prefix with the state, e.g. true gives proprietary-activated.
            // EventLogger gets the answer action with "true" or "false".
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent("user", "userConsent",
                    enabled ? "proprietary-activated" : "proprietary-deactivated");
            EventLogger.UserInteractionEvent.log(EventLogger.UserInteractionEvent.InteractionSource.USERCONSENT, "answer",
                    String.valueOf(enabled), null, -1L);
        }

        public static void trackXperiaServicesConsent(boolean enabled) {
            // Same pattern as trackProprietaryConsent but under the activated action, so false
            // produces the deactivated label and value "false".
            com.velnenor.assist.core.analytics.AnalyticsTracker.trackEvent("user", "userConsent",
                    enabled ? "xperiaServices-activated" : "xperiaServices-deactivated");
            EventLogger.UserInteractionEvent.log(EventLogger.UserInteractionEvent.InteractionSource.USERCONSENT, "activated",
                    String.valueOf(enabled), null, -1L);
        }

        public static void trackUserConsentView() {
            trackEvent("userConsent");
            EventLogger.UserInteractionEvent.log(EventLogger.UserInteractionEvent.InteractionSource.USERCONSENT, "view",
                    null, null, -1L);
        }

        public static void trackInboxEmptyView() {
            trackEvent("inboxEmptyView");
            // Shares the INBOX view action with trackInboxView; only the emptyState value tells
            // them apart.
            EventLogger.UserInteractionEvent.log(EventLogger.UserInteractionEvent.InteractionSource.INBOX, "view",
                    "emptyState", null, -1L);
        }

    }
}
