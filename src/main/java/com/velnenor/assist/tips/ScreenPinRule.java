/*
 * Proposes a ScreenPinTip only when the lock_to_app_enabled setting reads as null.
 */
package com.velnenor.assist.tips;

import java.util.Set;

import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.MessageEvaluator.Evaluation;
import com.velnenor.assist.resources.Tag;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.events.StateRecord;

public class ScreenPinRule extends MessageEvaluator {

    public ScreenPinRule() {
        super("screenPin");
    }

    @Override
    protected void doEvaluate(ServiceLocator serviceLocator, Set<StateRecord>
        prevState, Evaluation.Builder evaluation) {

        final String pinStatus = serviceLocator.getZenSettings().getSettingString("lock_to_app_enabled");
        // A value of "1" adds the GOAL failure, and any other non-null value adds the SETTING
        // failure. Only a null value leaves no failure, which lets the tip through.
        if ("1".equals(pinStatus)) {
            evaluation.addFailure(Tag.GOAL, "Already enabled");
        } else if (pinStatus != null) {
            evaluation.addFailure(Tag.SETTING, "Has been used before");
        }
        if (!evaluation.hasFailures()){
            evaluation.addMessage(new ScreenPinTip());
        }
    }
}
