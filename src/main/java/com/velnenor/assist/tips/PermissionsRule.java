/*
 * Offers the permissions tip when a support package is installed, the network is connected, and
 * the past week's permission requests show enough denials and few grants. A missing package
 * returns at once. The later checks all run and add failures to the builder, and the tip is added
 * only if none was recorded.
 */
package com.velnenor.assist.tips;

import java.util.List;
import java.util.Set;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.evaluators.PermissionRequestEvaluator.PermissionRequestEvent;
import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.probe.rules.ModeSettings;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.Tag;
import com.velnenor.assist.util.TimeUtils;

/**
 * Permissions rule
 * use PermissionsTip
 */
public class PermissionsRule extends MessageEvaluator {

    /**
     * Seven days in milliseconds, passed as the lookback to getTipsSince.
     */
    private static final long permissionWindow = 7L * TimeUtils.DAY_MILLIS;

    public PermissionsRule() {
        super("mPermissions");
    }

    /**
     * Casts each entry to PermissionRequestEvent, so the list must hold only that type.
     * minimumAllowed is compared with the denial count and maximumForbidden with the grant count.
     * An empty list gives 0 denials and fails any minimum above 0.
     */
    static boolean isPermissionBalanceOk(
        final List<ProbeEntry> requests,
        final int minimumAllowed,
        final int maximumForbidden) {

        int denied = 0;
        int granted = 0;

        for (ProbeEntry request : requests) {
            PermissionRequestEvent pre = (PermissionRequestEvent) request;
            if (pre.granted) {
                granted++;
            } else {
                denied++;
            }
        }

        return granted <= maximumForbidden && denied >= minimumAllowed;
    }

    @Override
    protected void doEvaluate(
        final ServiceLocator locator,
        final Set<StateRecord> stateEvents,
        final Evaluation.Builder eb) {

        ModeSettings ms = locator.getModeSettings();

        if (!locator.getAppUsageRepository().isAppInstalled("com.velnenor.support")) {
            eb.addFailure(Tag.PACKAGE, "Xperia Care is not installed");
            return;
        }

        if (!ms.isNetworkConnected()) {
            eb.addFailure(Tag.NETWORK, "Have no network access");
        }

        List<ProbeEntry> requests =
            locator.getTipEventSource().getTipsSince(ProbeType.PERMISSION_REQUEST, permissionWindow);
        // Example: 3 denials with 1 grant pass; 2 denials, or 3 denials with 2 grants, fail.
        if (!isPermissionBalanceOk(requests, 3, 1)) {
            eb.addFailure(
                Tag.USAGE,
                "Not enough permissions has been denied or too many permissions has been granted recently");
        }

        if (!eb.hasFailures()) {
            eb.addMessage(new PermissionsTip());
        }
    }

}
