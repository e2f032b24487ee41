package com.velnenor.assist.app.intelligence.evaluation.diagnostics.groups;

import android.content.ComponentName;

import com.velnenor.assist.app.intelligence.evaluation.diagnostics.DiagnosticsRunner.DiagnosticsType;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.TimeUtils;

import java.util.Set;
import java.util.concurrent.TimeoutException;

public class PackageUnusedAppsGroup extends DiagnosticsGroup {

    public PackageUnusedAppsGroup() {
        super(DiagnosticsType.PACKAGE_UNUSED_APPLICATIONS);
    }

    @Override
    public void prepare(ServiceLocator dataSource) throws TimeoutException {
        // Runs first, so the deadline is set before the repository is queried.
        super.prepare(dataSource);

        long startTimestamp = TimeUtils.MONTH_MILLIS;
        final Set<ComponentName> unusedApps = dataSource.getAppUsageRepository().getUnusedApps(startTimestamp, 100);
        // Only the number of unused apps is stored, not their component names.
        put("unusedApps", unusedApps.size());
    }
}
