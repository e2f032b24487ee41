/*
 * Answers network questions for rules: byte usage from NetworkStatsManager, carrier Wi-Fi calling
 * support, the active network type, and connectivity through ServiceState. Every usage query ends
 * in the three-argument getDataUsage. It sums received and sent bytes over a window ending now,
 * either for every app when the uid is null or for one uid resolved from a package name. Lookup
 * failures surface as unchecked exceptions rather than zero results.
 */
package com.velnenor.assist.app.intelligence.evaluation.device;

import android.annotation.SuppressLint;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PersistableBundle;
import android.os.RemoteException;
import android.telephony.CarrierConfigManager;
import android.telephony.TelephonyManager;

import com.velnenor.assist.app.util.ServiceState;
import com.velnenor.assist.probe.rules.ModeSettings;
import com.velnenor.assist.util.TimeUtils;

public class NetworkUsageProbe implements ModeSettings {

    private final Context context;

    public NetworkUsageProbe(Context context) {
        this.context = context;
    }

    /**
     * Turns an unknown package into an unchecked RuntimeException, so getMobileDataUsage throws
     * instead of reporting zero for a missing app.
     */
    private int getUidForPackage(String pkg) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
            return ai.uid;
        } catch (NameNotFoundException e) {
            throw new RuntimeException("Could not find package with name: " + pkg);
        }
    }

    @SuppressLint("HardwareIds")
    private String getSubscriberId() {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            throw new IllegalStateException("Failed to get telephony manager");
        }
        return telephonyManager.getSubscriberId();
    }

    @Override
    public long getDataUsage(int networkType, long windowMillis) {
        // Query all apps
        return getDataUsage(networkType, windowMillis,null);
    }

    @Override
    public long getMobileDataUsage(String packageName, long windowMillis) {
        int uid = getUidForPackage(packageName);
        return getDataUsage(ConnectivityManager.TYPE_MOBILE, windowMillis, uid);
    }

    @Override
    public long getDataUsage(int networkType, long windowMillis, Integer uid) {
        NetworkStatsManager networkStatsManager =
                (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        if (networkStatsManager == null) {
            throw new IllegalStateException("Failed to get network manager");
        }

        long totalBytesMobile = 0L;

        long endTime = TimeUtils.nowMillis();
        // windowMillis is the window length in milliseconds ending now. 3600000 covers the last hour.
        long startTime = endTime - windowMillis;
        try {
            try (NetworkStats networkStatsDetail = networkStatsManager.querySummary(
                    networkType,
                    getSubscriberId(),
                    startTime,
                    endTime)) {
                if (networkStatsDetail != null) {  // may be null
                    NetworkStats.Bucket result = new NetworkStats.Bucket();
                    // Each bucket's received and transmitted bytes are added, and buckets of other
                    // uids are skipped. Buckets for uid 1000 with 200 and 50 bytes and uid 2000
                    // with 100 and 0 give 350 for a null uid and 100 for uid 2000.
                    while (networkStatsDetail.getNextBucket(result)) {
                        if (uid != null && uid != result.getUid()) {
                            continue;
                        }
                        totalBytesMobile += result.getRxBytes() + result.getTxBytes();
                    }
                }
            }
        } catch (RemoteException e) {
            // The checked RemoteException is rethrown as an unchecked IllegalStateException that
            // carries only its text.
            throw new IllegalStateException("RemoteException: " + e);
        }

        return totalBytesMobile;
    }

    @Override
    public boolean isWifiCallingAvailable() {
        // Stays false when the carrier config service or its bundle is missing, and the bundle
        // lookup itself defaults to false.
        boolean available = false;

        CarrierConfigManager configManager =
                (CarrierConfigManager) context.getSystemService(Context.CARRIER_CONFIG_SERVICE);

        if (configManager != null) {
            final PersistableBundle persistableBundle = configManager.getConfig();
            if (persistableBundle != null) {
                available = persistableBundle.getBoolean(
                        CarrierConfigManager.KEY_CARRIER_WFC_IMS_AVAILABLE_BOOL,
                        false);
            }
        }
        return available;
    }

    @Override
    public boolean isActiveNetworkType(int networkType) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network counts as a mismatch, so this returns false when offline.
        return activeNetwork != null && activeNetwork.getType() == networkType;
    }

    @Override
    public boolean isNetworkConnected() {
        return ServiceState.isActive(this.context);
    }
}
