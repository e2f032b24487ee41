package com.velnenor.assist.realtime.state;

import com.velnenor.assist.config.TimingConfig;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.util.DebugBuild;
import com.velnenor.assist.realtime.context.DataProviders;
import com.velnenor.assist.realtime.battery.ChargeBatteryStateEvaluator;
import com.velnenor.assist.realtime.battery.EmailDraftStateEvaluator;
import com.velnenor.assist.realtime.battery.ForgotToTurnOnAlarmStateEvaluator;
import com.velnenor.assist.realtime.battery.LunchStateEvaluator;
import com.velnenor.assist.realtime.battery.MutedPhoneStateEvaluator;
import com.velnenor.assist.realtime.battery.RejectedIncomingCallStateEvaluator;
import com.velnenor.assist.realtime.battery.RoamingStateEvaluator;
import com.velnenor.assist.realtime.fence2.FenceRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Manager class to distribute event data to a list of {@link StateEvaluator} instances.
 */
public final class EvaluatorManager {

    /**
     * The order in which evaluators are added is the order dispatchEvents initializes them.
     */
    private final List<StateEvaluator> evaluators = new ArrayList<StateEvaluator>();

    /**
     * Creates a new {@link EvaluatorManager} instance.
     *
     * @param dataProviders data providers used as configuration for the state machine
     * @param config        the timing config
     * @param factory       the factory instance used to register monitors
     * @param stateListener the listener which will be informed when any states change
     */
    public EvaluatorManager(DataProviders dataProviders, TimingConfig config,
            FenceRegistry factory, StateListener stateListener) {

        evaluators.add(new ChargeBatteryStateEvaluator(config, dataProviders,
                factory, stateListener));
        evaluators.add(new EmailDraftStateEvaluator(config, dataProviders, factory,
                stateListener));
        evaluators.add(new RejectedIncomingCallStateEvaluator(config, dataProviders, factory,
                stateListener));
        evaluators.add(new MutedPhoneStateEvaluator(config, dataProviders, factory,
                stateListener));
        evaluators.add(new ForgotToTurnOnAlarmStateEvaluator(dataProviders, factory,
                stateListener));
        evaluators.add(new RoamingStateEvaluator(dataProviders, factory, stateListener));

        // LunchStateEvaluator is only created on debuggable builds.
        if (DebugBuild.isDebuggable()) {
            evaluators.add(new LunchStateEvaluator(config, factory, stateListener));
        }
    }

    //Filter events to be relevant according to type being sent to evaluator
    private Set<StateRecord> filterEvents(Set<StateRecord> events, StateType subject) {
        // Each evaluator gets a fresh set, possibly empty. An empty set clears that evaluator's
        // current events.
        Set<StateRecord> toEvaluator = new HashSet<StateRecord>();

        for (StateRecord event : events) {
            // Only an exact type match passes. Events whose type matches no evaluator's subject
            // reach no evaluator.
            if (subject.equals(event.type)) {
                toEvaluator.add(event);
            }
        }
        return toEvaluator;
    }

    /**
     * Fan-out the events between evaluators, each evaluator gets the events of its subject.
     *
     * @param events latest events.
     */
    public void dispatchEvents(Set<StateRecord> events) {
        for (StateEvaluator evaluator : evaluators) {
            // initialize does not notify the StateListener. It also catches its own failures, so
            // one bad evaluator does not stop the loop.
            evaluator.initialize(filterEvents(events, evaluator.getSubject()));
        }
    }

}
