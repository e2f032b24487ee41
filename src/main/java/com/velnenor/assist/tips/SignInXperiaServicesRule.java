/*
 * Proposes a sign-in tip that names the user's most launched installed app. Three account and
 * package checks run first, and each may add a failure. The usage scan then runs regardless. The
 * tip is added only when the top app has at least five launches in the past year and no earlier
 * failure was recorded.
 */
package com.velnenor.assist.tips;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.MessageEvaluator.Evaluation;
import com.velnenor.assist.resources.Tag;
import com.velnenor.assist.probe.rules.AppUsageRepository;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.util.TimeUtils;

public class SignInXperiaServicesRule extends MessageEvaluator {

    public SignInXperiaServicesRule() {
        super("signInXperiaServices");
    }


    @Override
    protected void doEvaluate(ServiceLocator serviceLocator,
                              Set<StateRecord> prevState,
                              Evaluation.Builder evaluation) {
        // do we have the service
        if (!serviceLocator.getTipAvailability().isActionResolvable("com.velnenor.xperiaservices.intent.action.ACTION_LAUNCH")) {
            // Failures accumulate rather than return, so every unmet condition appears in the
            // evaluation.
            evaluation.addFailure(Tag.PACKAGE, "Missing Xperia services package");
        }

        // do we already have an account
        if (serviceLocator.getPackageFilter().hasAccountOfType("com.velnenor.xperiaservices")) {
            evaluation.addFailure(Tag.GOAL, "Have Xperia account already");
        }

        // do we have a google account?
        if (!serviceLocator.getPackageFilter().hasAccountOfType("com.google")) {
            evaluation.addFailure(Tag.USAGE, "Have no Google account");
        }

        // are we a advanced user?
        Collection<String> installed =
            serviceLocator.getAppUsageRepository().getInstalledPackages();

        // pick the listed package with the highest usage
        long topCount = 0L;
        String topPackage = null;
        // Only packages that are still installed count. Because the test is strictly greater, a
        // launch count of 0 never wins, and on a tie the entry met first keeps the top spot.
        for (Map.Entry<String, AppUsageRepository.UsageSummary> entry : serviceLocator.getAppUsageRepository()
                .getUsageStats(TimeUtils.millisSinceYearsAgo(1)).entrySet()) {
            if (installed.contains(entry.getKey())) {
                // getLaunchCount() is the value ranked as the usage count here.
                final int count = entry.getValue().getLaunchCount();
                if (count > topCount) {
                    topCount = count;
                    topPackage = entry.getKey();
                }
            }
        }

        // Example: launches {a: 3, b: 7} with both apps installed give topPackage b and topCount
        // 7, which passes. A top count of 4 adds the USAGE failure instead.
        if (topPackage != null && topCount >= 5L) {
            // Any failure from the checks above still suppresses the tip.
            if (!evaluation.hasFailures()) {
                final String label =
                        serviceLocator.getAppUsageRepository().getAppLabel(topPackage);
                final String appName;
                // Falls back to the package name when the repository returns no label.
                if (label != null) {
                    appName = label;
                } else {
                    appName = topPackage;
                }
                evaluation.addMessage(new SignInXperiaServicesTip(appName));
            }
        } else {
            evaluation.addFailure(Tag.USAGE, "Have not used any XS " +
                    "powered app more than 5 times");
        }
    }
}
