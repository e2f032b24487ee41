/*
 * Offers the owner info tip when a lock screen is enabled but carries no owner info message. Both
 * settings are read from ZenSettings, and every failed check is recorded before deciding. The tip
 * is added only when neither check failed.
 */
package com.velnenor.assist.tips;

import java.util.Set;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.probe.rules.ZenSettings;
import com.velnenor.assist.resources.Tag;

public class OwnerInfoRule extends MessageEvaluator {

    public OwnerInfoRule() {
        super("ownerInfo");
    }

    @Override
    protected void doEvaluate(
        final ServiceLocator locator,
        final Set<StateRecord> stateEvents,
        final Evaluation.Builder eb) {

        ZenSettings zenSettings = locator.getZenSettings();

        if (!zenSettings.isLockScreenEnabled()) {
            eb.addFailure(Tag.USAGE, "Lockscreen is not set");
        }

        if (zenSettings.hasOwnerInfo()) {
            eb.addFailure(Tag.GOAL, "Lockscreen has owner info message");
        }

        if (!eb.hasFailures()) {
            eb.addMessage(new OwnerInfoTip());
        }
    }

}
