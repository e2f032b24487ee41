/*
 * Decides from the first LunchState among the monitored records whether a lunch reminder can be
 * published. The record's meal id selects the outcome. For 0 and 1 it records failures. For 2 it
 * checks network access, loads today's menu through the settings loader and publishes a
 * LunchReminder carrying that menu. Outcomes that publish nothing record a tagged failure, except
 * an unknown id, which throws.
 */
package com.velnenor.assist.reminder;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.events.states.LunchState;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.probe.rules.SettingsLoader.ValueMap;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * LunchEvaluator checks for monitored states which may trigger a reminder regarding lunch items.
 */
public class LunchEvaluator extends MessageEvaluator {

    public LunchEvaluator() {
        super("lunch");
    }

    @Override
    public Set<StateType> getMonitors() {
        return Collections.unmodifiableSet(EnumSet.of(StateType.LUNCH));
    }

    @Override
    protected void doEvaluate(ServiceLocator serviceLocator, Set<StateRecord> stateRecords,
            Evaluation.Builder evaluationBuilder) {
        // Only the first LunchState found is used; when there are several, set iteration order
        // decides which one, and the rest are ignored.
        LunchState lunchState = null;
        for (StateRecord os : stateRecords) {
            if ( os instanceof LunchState ) {
                lunchState = (LunchState)os;
                break;
            }
        }
        // An empty set, or one without any LunchState, ends here with a USAGE failure.
        if ( lunchState == null ) {
            evaluationBuilder.addFailure(Tag.USAGE, "No fence state available.");
        } else {
            switch (lunchState.getMealId()) {
                case 1:
                    evaluationBuilder.addFailure(Tag.GOAL,"Fence is not fulfilled.");
                    break;
                case 2:
                    // Network access is checked before the menu is loaded; without it the method
                    // returns early with a NETWORK failure.
                    if (!serviceLocator.getModeSettings().isNetworkConnected()) {
                        Logger.warn("LunchEvaluator", "No network access. Exiting...");
                        evaluationBuilder.addFailure(Tag.NETWORK,
                                "No network present. Cannot request menu.");
                        return;
                    }

                    try {
                        // Any exception from loading the menu or building the reminder is caught
                        // and recorded as an EXCEPTION failure with its message, so evaluation
                        // ends without a reminder instead of propagating the error.
                        ValueMap menu = serviceLocator.getSettingsLoader().loadTodaysMenu();
                        evaluationBuilder.addMessage(LunchReminder.create(lunchState.timestamp,
                                menu));
                        Logger.debug("LunchEvaluator", "Published lunch reminder.");
                    } catch (Exception e) {
                        evaluationBuilder.addFailure(Tag.EXCEPTION, e.getMessage());
                    }
                    break;
                case 0:
                    evaluationBuilder.addFailure(Tag.GOOGLEPLAY,"Connection problems with Awareness API");
                    break;
                default:
                    // An unrecognized meal id is not recorded as a failure; the
                    // IllegalStateException propagates out of doEvaluate.
                    throw new IllegalStateException("Unknown FenceState "
                            + lunchState.getMealId());
            }
        }
    }

}
