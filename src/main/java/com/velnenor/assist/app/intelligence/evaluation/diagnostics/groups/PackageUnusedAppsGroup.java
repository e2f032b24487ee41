/*
 * Diagnostics group that stores how many apps the usage repository reports as unused over a
 * one-month window.
 */
package com.velnenor.assist.app.intelligence.evaluation.diagnostics.groups;

import com.velnenor.assist.app.intelligence.evaluation.diagnostics.DiagnosticsRunner.DiagnosticsType;
import com.velnenor.assist.probe.rules.AppUsageRepository;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.TimeUtils;

import java.util.List;
import java.util.concurrent.TimeoutException;

public class PackageUnusedAppsGroup extends DiagnosticsGroup {

    public PackageUnusedAppsGroup() {
        super(DiagnosticsType.PACKAGE_UNUSED_APPLICATIONS);
    }

    @Override
    public void prepare(ServiceLocator dataSource) throws TimeoutException {
        // Runs the base prepare first so its deadline exists before the repository is queried.
        super.prepare(dataSource);

        // The stored value is only the size of this returned list, so it can be no larger than
        // whatever the call returns.
        final List<AppUsageRepository.AppInfo> unusedApps =
                dataSource.getAppUsageRepository().getUnusedApps(TimeUtils.MONTH_MILLIS, 100);
        // Only the number of unused apps is stored, not their names.
        put("unusedApps", unusedApps.size());
    }
}
