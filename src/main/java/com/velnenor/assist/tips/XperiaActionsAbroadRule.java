/*
 * Decides whether to offer an automation tip for travel abroad, using the tip provider's "abroad"
 * discovery entry. If the provider is unavailable nothing else runs, and if the entry is already
 * discovered the goal counts as met. Otherwise it requires roaming and gathers the behaviours to
 * suggest: owner info when a lock screen is set, and the data blocker when data roaming is "1".
 * Only with no failures does it build the provider intent, turn it into a URI string and pass that
 * string to the tip.
 */
package com.velnenor.assist.tips;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.probe.rules.TipIntentProvider.DiscoveryState;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.probe.rules.TipIntentProvider;
import com.velnenor.assist.probe.rules.ZenSettings;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;

public class XperiaActionsAbroadRule extends MessageEvaluator {

    public XperiaActionsAbroadRule() {
        super("xperiaActionsAbroad");
    }

    @Override
    protected void doEvaluate(ServiceLocator locator, Set<StateRecord> states,
            Evaluation.Builder builder) {
        TipIntentProvider tipProvider = locator.getTipProvider();
        if (!tipProvider.isAvailable()) {
            builder.addFailure(Tag.PACKAGE, "No GetSet or too old GetSet package version");
        } else {
            // A null result adds a failure but does not return, so the checks below still run;
            // that failure alone keeps the tip from being added.
            DiscoveryState discoveryState = tipProvider.getDiscoveryState("abroad");
            if (discoveryState == null) {
                builder.addFailure(Tag.BUG, "Invalid result from actions provider query");
            }
            if (DiscoveryState.DISCOVERED == discoveryState) {
                builder.addFailure(Tag.GOAL, "Xperia Abroad Action already enabled");
            } else {
                if (!locator.getProbeState().isRoaming()) {
                    builder.addFailure(Tag.USAGE, "MUT is not roaming");
                }
                ZenSettings zenSettings = locator.getZenSettings();
                // Insertion order sets the list order passed to buildIntent: owner_info comes
                // before data_blocker.
                List<String> behaviorsToSuggest = new ArrayList<>();
                if (zenSettings.isLockScreenEnabled()) {
                    behaviorsToSuggest.add("owner_info");
                }
                if ("1".equals(zenSettings.getSettingValue("data_roaming"))) {
                    behaviorsToSuggest.add("data_blocker");
                }
                // An empty list means neither the lock-screen nor the data-roaming condition held.
                if (behaviorsToSuggest.size() == 0) {
                    builder.addFailure(Tag.USAGE_2, "No behavior to automate");
                }
                if (!builder.hasFailures()) {
                    // The intent is built only after every check passes; its URI string is the
                    // action the tip launches.
                    Intent intent = tipProvider.buildIntent("abroad", behaviorsToSuggest, null);
                    String intentUri = tipProvider.toUriString(intent);
                    // The tip is given the URI text rather than the Intent object.
                    builder.addMessage(new XperiaActionsAbroadTip(intentUri));
                }
            }
        }
    }
}
