/*
 * Checks that running every diagnostics type over seeded call-log rows and app usage stats yields
 * two JSON groups, unused apps first and missed calls second, each counting only the recent items.
 * Robolectric shadows install the packages and usage stats, and a test provider registered under
 * the call-log authority supplies the calls. The runner is built over a ServiceRegistry that wraps
 * the application context, and the config's package-manager shadow answers instrumentation queries
 * with an empty list.
 */
package com.velnenor.assist.app.intelligence.evaluation.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.CallLog;

import com.velnenor.assist.app.intelligence.evaluation.device.ServiceRegistry;
import com.velnenor.assist.app.intelligence.evaluation.device.ShadowInstrumentedPackageManager;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.realtime.CallLogTestProvider;
import com.velnenor.assist.util.TimeUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.EnumSet;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInstrumentedPackageManager.class)
public class DiagnosticsRunnerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured once, so every seeded timestamp and the runner's view of recency share one
     * reference point.
     */
    private final long now = TimeUtils.nowMillis();

    /**
     * Registers the package with the package manager and also gives it a usage-stats entry, so the
     * runner sees an installed app that has usage data with the given last-used time.
     */
    private void appLastUsed(String packageName, long lastUsed) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(app);
        // The entry spans from 100 days ago to one second ago, so both last-used times seeded
        // below (40 days and one day back) fall inside its interval.
        shadowOf(context.getSystemService(UsageStatsManager.class)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder()
                        .setPackageName(packageName)
                        .setFirstTimeStamp(now - 100 * TimeUtils.DAY_MILLIS)
                        .setLastTimeStamp(now - 1000).setLastTimeUsed(lastUsed).build());
    }

    @Test
    public void groupsCountLastMonthsMissedCallsAndUnusedApps() throws Exception {
        // Routes resolver queries for the call-log authority to the test provider that addCall
        // writes into.
        Robolectric.setupContentProvider(CallLogTestProvider.class, CallLog.AUTHORITY);
        // Of the three calls, only this missed call from two days ago is expected to count: the
        // one 40 days old is too old and the incoming one is not missed, which gives the
        // missedCalls value of 1.
        CallLogTestProvider.addCall(context, CallLog.Calls.MISSED_TYPE,
                now - 2 * TimeUtils.DAY_MILLIS, 0, "5551234", null);
        CallLogTestProvider.addCall(context, CallLog.Calls.MISSED_TYPE,
                now - 40 * TimeUtils.DAY_MILLIS, 0, "5551234", null);
        CallLogTestProvider.addCall(context, CallLog.Calls.INCOMING_TYPE,
                now - TimeUtils.DAY_MILLIS, 0, "5551234", null);
        // Only the app last used 40 days ago should count as unused; the one used a day ago should
        // not, which gives unusedApps 1.
        appLastUsed("org.example.idle", now - 40 * TimeUtils.DAY_MILLIS);
        appLastUsed("org.example.busy", now - TimeUtils.DAY_MILLIS);

        DiagnosticsRunner runner =
                new DiagnosticsRunner(new ServiceRegistry(new AppContextHolder(context)));
        // Every DiagnosticsType is run, so the result must hold exactly the groups that found
        // something, in the order asserted below.
        runner.run(EnumSet.allOf(DiagnosticsRunner.DiagnosticsType.class));

        JSONArray groups = new JSONArray(runner.toJson());
        assertEquals(2, groups.length());
        assertEquals("packageUnusedApplications", groups.getJSONObject(0).getString("group"));
        assertEquals(1, groups.getJSONObject(0).getInt("unusedApps"));
        assertEquals("callLogMissedCalls", groups.getJSONObject(1).getString("group"));
        assertEquals(1, groups.getJSONObject(1).getInt("missedCalls"));
    }
}
