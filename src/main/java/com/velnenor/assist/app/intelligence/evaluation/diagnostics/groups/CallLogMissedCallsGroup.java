/*
 * Diagnostics group that stores, under "missedCalls", the missed-call count the app-usage source
 * reports for a one-month window.
 */
package com.velnenor.assist.app.intelligence.evaluation.diagnostics.groups;

import com.velnenor.assist.app.intelligence.evaluation.diagnostics.DiagnosticsRunner.DiagnosticsType;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.TimeUtils;

import java.util.concurrent.TimeoutException;

public class CallLogMissedCallsGroup extends DiagnosticsGroup {

    public CallLogMissedCallsGroup() {
        super(DiagnosticsType.CALL_LOG_MISSED_CALLS);
    }

    @Override
    public void prepare(ServiceLocator dataSource) throws TimeoutException {
        // Must come first so the base class sets up its deadline from the locator's clock before
        // any query runs.
        super.prepare(dataSource);

        int count = dataSource.getAppUsage().countMissedCalls(TimeUtils.MONTH_MILLIS);
        put("missedCalls", count);
    }

}
