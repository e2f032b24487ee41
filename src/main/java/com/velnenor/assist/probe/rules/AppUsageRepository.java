/*
 * Abstracts queries about apps: whether they are installed and enabled, their labels, storage
 * size, activity resolution, launch history, usage events and usage statistics. Results are
 * carried in three small value classes. AppInfo holds a package with its label and last time used,
 * AppEvent holds one usage event, and UsageSummary holds the aggregated use of a package. AppEvent
 * and UsageSummary each have a factory that copies fields out of the platform usage types.
 */
package com.velnenor.assist.probe.rules;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.content.pm.ActivityInfo;

import com.velnenor.assist.util.SystemServiceAccess.UsageStatsReader;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface AppUsageRepository {

    Collection<String> getInstalledPackages();

    /**
     * Returns the matches as AppInfo values.
     */
    List<AppInfo> getUnusedApps(long delta, int maxCount);

    String getAppLabel(String pkg);

    List<AppEvent> getEventsForPackage(String pkg, long time);

    /**
     * Takes an array of package names with a single time argument.
     */
    List<AppEvent> getEventsForPackages(String[] pkg, long time);

    boolean wasLaunched(String packageName);

    boolean hasActivity(String packageName, String className);

    Map<String, UsageSummary> getUsageStats(long startTime);

    long getStorageSize(String pkg);

    boolean canResolveActivity(String action, String data);

    boolean isAppEnabled(String pkg);

    boolean isAppInstalled(String pkg);

    ActivityInfo getActivityInfo(String packageName, String className);

    class AppInfo {

        /**
         * Public final fields only; AppInfo defines no equals, so instances compare by reference.
         */
        public final String packageName;

        public final String label;

        public final long lastTimeUsed;

        public AppInfo(String packageName, String label, long lastTimeUsed) {
            this.packageName = packageName;
            this.label = label;
            this.lastTimeUsed = lastTimeUsed;
        }


        @Override
        public String toString() {
            return "AppInfo{" +
                    "packageName='" + packageName + '\'' +
                    ", label='" + label + '\'' +
                    ", lastTimeUsed=" + lastTimeUsed +
                    '}';
        }
    }

    class AppEvent {

        private final String packageName;
        private final String className;
        private final long timestamp;

        public AppEvent(String packageName, String className, long timestamp) {
            this.packageName = packageName;
            this.className = className;
            this.timestamp = timestamp;
        }

        /**
         * Copies the package, class and timestamp into a new object, so the values stay separate
         * from the platform event object.
         */
        public static AppEvent fromEvent(UsageEvents.Event event) {
            return new AppEvent(event.getPackageName(), event.getClassName(), event.getTimeStamp());
        }

        public String getPackageName() {
            return packageName;
        }

        public String getClassName() {
            return className;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    class UsageSummary {

        /**
         * Set only by the constructor; packageName has no getter in this class.
         */
        private String packageName;
        private long lastTimeUsed;
        private int launchCount;

        public UsageSummary(String packageName, long lastTimeUsed, int launchCount) {
            this.packageName = packageName;
            this.lastTimeUsed = lastTimeUsed;
            this.launchCount = launchCount;
        }

        /**
         * The launch count is read through UsageStatsReader.
         */
        public static UsageSummary fromUsageStats(UsageStats stats) {
            // The package name and last time used come directly from UsageStats.
            return new UsageSummary(stats.getPackageName(), stats.getLastTimeUsed(),
                    new UsageStatsReader(stats).getLaunchCount());
        }

        public long getLastTimeUsed() {
            return lastTimeUsed;
        }

        public int getLaunchCount() {
            return launchCount;
        }
    }
}
