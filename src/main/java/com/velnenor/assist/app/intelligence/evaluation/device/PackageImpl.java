package com.velnenor.assist.app.intelligence.evaluation.device;

import android.annotation.TargetApi;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.util.ArraySet;

import com.velnenor.assist.app.util.ActivityUtils;
import com.velnenor.assist.probe.rules.AppUsageRepository;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.SystemServiceAccess;
import com.velnenor.assist.util.TimeUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of AppUsageRepository.
 */
public class PackageImpl implements AppUsageRepository {

    private static final long usageWindow = 36L * TimeUtils.MONTH_MILLIS;

    private static final Map<String, AppUsageRepository.UsageSummary> overrideStats = Collections.emptyMap();

    private static class UsageEntryComparator implements Comparator<AppInfo>, Serializable {
        public int compareEntries(AppInfo ua, AppInfo ub) {
            if (ua.lastTimeUsed == ub.lastTimeUsed) {
                return ua.packageName.compareTo(ub.packageName);
            } else {
                long diff = ua.lastTimeUsed - ub.lastTimeUsed;
                return (diff < 0) ? -1 : ((diff > 0) ? +1 : 0);
            }
        }

        @Override
        public int compare(AppInfo ua, AppInfo ub) {
            return compareEntries(ua, ub);
        }
    }

    private static class PackageStatsHolder {
        PackageStats stats;
    }

    private final Context context;

    /**
     * Constructor.
     *
     * @param context Context.
     */
    public PackageImpl(Context context) {
        this.context = context;
    }

    private Map<String, AppUsageRepository.UsageSummary> convertStats(Map<String, UsageStats> usageMap) {

        Map<String, AppUsageRepository.UsageSummary> result = new ArrayMap<>(usageMap.size());
        for (Map.Entry<String, UsageStats> entry : usageMap.entrySet()) {
            result.put(entry.getKey(), AppUsageRepository.UsageSummary.fromUsageStats(entry.getValue()));
        }
        if (!overrideStats.isEmpty()) {
            Logger.debug("PackageImpl", "Overriding usage stats");
            result.putAll(overrideStats);
        }
        return result;
    }

    private List<ApplicationInfo> getUserApps() {

        List<ApplicationInfo> userApps = new ArrayList<>();

        PackageManager pm = context.getPackageManager();
        Set<String> testPackages = getTestPackages(pm);

        final int flagNotSystemApps = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        List<ApplicationInfo> installedApps = pm.getInstalledApplications(0);

        for (ApplicationInfo app : installedApps) {
            boolean isTestOnly = (app.flags & ApplicationInfo.FLAG_TEST_ONLY) != 0;
            boolean isFactoryInstalled = (app.flags & flagNotSystemApps) != 0;
            boolean isTestPackage = testPackages.contains(app.packageName);

            if (app.enabled && !isTestOnly && !isFactoryInstalled && !isTestPackage) {
                userApps.add(app);
            }
        }

        return userApps;
    }

    private Set<String> getTestPackages(PackageManager pm) {
        List<InstrumentationInfo> testPackages = pm.queryInstrumentation(null, 0);
        Set<String> result = new HashSet<>(testPackages.size());
        for (InstrumentationInfo ii : testPackages) {
            result.add(ii.packageName);
        }

        return result;
    }

    private long getPackageSize(final String packageName) {

        final PackageStatsHolder o = new PackageStatsHolder();
        final CountDownLatch latch = new CountDownLatch(1);

        SystemServiceAccess.PackageSizeReader psr = SystemServiceAccess.PackageSizeReader.create(context);
        IPackageStatsObserver observer = new IPackageStatsObserver.Stub() {
            @Override
            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                o.stats = pStats;
                latch.countDown();
            }
        };

        psr.requestSize(packageName, observer);

        try {
            if (latch.await(500, TimeUnit.MILLISECONDS)) {
                long size = 0;
                if (o.stats != null) {
                    size = o.stats.cacheSize + o.stats.codeSize + o.stats.dataSize
                            + o.stats.externalCacheSize + o.stats.externalCodeSize + o.stats.externalDataSize +
                            o.stats.externalMediaSize + o.stats.externalObbSize;
                }
                return size;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        throw new RuntimeException("Timeout getting package size: " + packageName);
    }

    private boolean isWhitelisted(String packageName) {
        if (packageName == null) return false;
        if ("android".equals(packageName)) return true;

        final String[] whiteListPrefixes = {
                "com.velnenor.",
                "com.sonyericsson.",
                "com.google."
        };

        for (String prefix : whiteListPrefixes) {
            if (packageName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ActivityInfo getActivityInfo(String action, String category) {
        Intent intent = new Intent(action);
        intent.addCategory(category);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return null != resolveInfo ? resolveInfo.activityInfo : null;
    }

    PackageInfo getPackageInfoOrNull(String packageName, int flags) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException exc) {
            return null;
        }
    }

    /**
     * Get the label for a package
     *
     * @param packageName the package name
     * @return the label, or null if none exist
     */
    @Override
    public String getAppLabel(String packageName) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;

        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo == null) return null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        return packageManager.getApplicationLabel(applicationInfo).toString();
    }

    @Override
    public Collection<String> getInstalledPackages() {
        Set<String> installedPackages = new ArraySet<>();

        PackageManager packageManager = context.getPackageManager();
        Intent getInstalledAppsIntent = new Intent("com.velnenor.xperiaservices.intent.action.ACTION_ACTIVATE_SERVICE");

        List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(getInstalledAppsIntent, 0);
        for (ResolveInfo resolveInfo : receivers) {
            if (resolveInfo.activityInfo != null) {
                String packageName = resolveInfo.activityInfo.packageName;
                if ("com.sonyericsson.home".equals(packageName)
                    || "com.velnenor.home".equals(packageName)
                    || "com.velnenor.assist".equals(packageName)) {
                    continue;
                }

                try {
                    ApplicationInfo applicationInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA).applicationInfo;
                    Bundle metaData = applicationInfo.metaData;
                    if (metaData != null && metaData.getInt("com.velnenor.xperiaservices.account_types") != 0) {
                        installedPackages.add(packageName);
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        }
        return installedPackages;
    }

    @Override
    public List<AppInfo> getUnusedApps(final long delta, final int max) {
        long now = TimeUtils.nowMillis();

        List<ApplicationInfo> userApps = getUserApps();

        Map<String, UsageSummary> usageMap = queryUsageStats(now - usageWindow, now);

        ArrayList<AppInfo> candidates = new ArrayList<>();
        for (ApplicationInfo appInfo : userApps) {
            String packageName = appInfo.packageName;

            if (isWhitelisted(packageName)) {
                Logger.debug("PackageImpl", packageName + " is whitelisted");
                continue;
            }

            if (isDefaultInputMethod(packageName)) {
                Logger.debug("PackageImpl", packageName + " is default input method");
                continue;
            }

            UsageSummary usage = usageMap.get(packageName);
            if (usage == null) {
                Logger.debug("PackageImpl", "Selected interval contained no usage of app " + packageName);
                continue;
            }

            long lastTimeUsed = usage.getLastTimeUsed();
            long unusedMillis = now - lastTimeUsed;
            Logger.debug("PackageImpl", packageName + " days since last used: " + TimeUnit.MILLISECONDS.toDays(unusedMillis));

            if ((now - lastTimeUsed) >= delta) {
                String label = getAppLabel(packageName);
                candidates.add(new AppInfo(packageName, label, lastTimeUsed));
            }
        }
        Collections.sort(candidates, new UsageEntryComparator());

        return (candidates.size() > max) ? candidates.subList(0, max) : candidates;
    }

    @Override
    public List<AppEvent> getEventsForPackage(final String packageName, final long interval) {
        long now = TimeUtils.nowMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents usageEvents = usageStatsManager.queryEvents(now - interval, now);
        UsageEvents.Event ue = new UsageEvents.Event();
        List<AppEvent> events = new ArrayList<>();
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(ue);
            if(ue.getPackageName().equals(packageName)
                    && ue.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                events.add(AppEvent.fromEvent(ue));
            }
        }
        return events;
    }


    @Override
    public List<AppEvent> getEventsForPackages(final String[] packageName, final long interval) {
        long now = TimeUtils.nowMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents usageEvents = usageStatsManager.queryEvents(now - interval, now);
        UsageEvents.Event ue = new UsageEvents.Event();
        List<AppEvent> events = new ArrayList<>();
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(ue);
            for(String p : packageName)
                if(ue.getPackageName().equals(p)
                        && ue.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    events.add(AppEvent.fromEvent(ue));
                }
        }
        return events;
    }
    @Override
    public Map<String, UsageSummary> getUsageStats(long interval) {
        long now = TimeUtils.nowMillis();
        return queryUsageStats(now - interval, now);
    }

    public Map<String, UsageSummary> queryUsageStats(long beginTime, long endTime) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        Map<String, UsageStats> usageMap = usm.queryAndAggregateUsageStats(beginTime, endTime);
        return convertStats(usageMap);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public long getStorageSize(String packageName) {
        long size;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            size = getPackageSize(packageName);
        } else {
            StorageStatsManager stats = context.getSystemService(StorageStatsManager.class);
            try {
                StorageStats s = stats.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, UserHandle.getUserHandleForUid(0));
                size = s.getAppBytes() + s.getDataBytes() + s.getCacheBytes();
            } catch (PackageManager.NameNotFoundException e) {
                Logger.warn("PackageImpl", "Package not found " + packageName);
                size = 0;
            } catch (IOException e) {
                throw new RuntimeException("Could not get storage size for package " + packageName);
            }
        }
        return size;
    }

    @Override
    public boolean canResolveActivity(String action, String data) {

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(action);
        if (null != data) {
            intent.setData(Uri.parse(data));
        }

        ResolveInfo scanResolveInfo = pm.resolveActivity(intent, 0 /* no result flags needed */);
        if (scanResolveInfo != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean wasLaunched(String packageName) {
        Map<String, AppUsageRepository.UsageSummary> usageStats = getUsageStats(usageWindow);
        UsageSummary summary = usageStats.get(packageName);
        return summary != null && summary.getLaunchCount() > 0;
    }

    @Override
    public boolean hasActivity(String packageName, String className) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return null != resolveInfo;
    }

    @Override
    public boolean isAppEnabled(String pkg) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(pkg, 0);
            if (null == info) {
                return false;
            }
            ApplicationInfo app = info.applicationInfo;
            if (!app.enabled) {
                return false;
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    boolean isDefaultInputMethod(String packagename) {
        String defaultImeId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return defaultImeId != null && defaultImeId.startsWith(packagename + "/");
    }

    @Override
    public boolean isAppInstalled(String packageName) {
        return ActivityUtils.arePackagesEnabled(context, packageName);
    }

}
