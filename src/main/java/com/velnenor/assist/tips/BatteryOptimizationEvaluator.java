/*
 * Adds a BatteryOptimizationTip only when the stamina source reports it active at the high level;
 * each unmet condition records its own failure.
 */
package com.velnenor.assist.tips;

import java.util.Set;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.probe.rules.StaminaSource;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;

/**
 * Evaluator class for {@link BatteryOptimizationTip}. The criteria for showing the tip:
 * <ul>
 *     <li>STAMINA mode is turned on with a high level.</li>
 * </ul>
 */
public class BatteryOptimizationEvaluator extends MessageEvaluator {
    public BatteryOptimizationEvaluator() {
        super("batteryOptimization");
    }

    @Override
    protected void doEvaluate(ServiceLocator locator,
            Set<StateRecord> toIgnore, MessageEvaluator.Evaluation.Builder evaluation) {
        if (!locator.getStaminaSource().isStaminaActive()) {
            evaluation.addFailure(Tag.USAGE, "STAMINA is not enabled");
        }
        // The level is checked even when STAMINA is inactive, so an inactive device can record two
        // failures, tagged USAGE and USAGE_2.
        StaminaSource.StaminaLevel level = locator.getStaminaSource().getActiveLevel();
        if (level != StaminaSource.StaminaLevel.STAMINA_ACTIVE_LEVEL_HIGH) {
            evaluation.addFailure(Tag.USAGE_2, "STAMINA level is " + level);
        }
        // hasFailures reads the whole builder, so a failure added by either check above blocks the
        // tip.
        if (!evaluation.hasFailures()) {
            evaluation.addMessage(new BatteryOptimizationTip());
        }
    }
}
