package com.velnenor.assist.realtime.state;

import com.google.android.gms.awareness.fence.AwarenessFence;
import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.realtime.fence.FenceBuilder;
import com.velnenor.assist.realtime.fence2.FenceRegistry;
import com.velnenor.assist.realtime.fence2.FenceStateListener;
import com.velnenor.assist.realtime.fence2.TimeoutManager;
import com.velnenor.assist.realtime.observer.ObservedSource;
import com.velnenor.assist.realtime.fence.trigger.FenceTrigger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A class that represents a state, similar to {@link FenceStateListener} with extra things specific
 * to the Assist state-machine.
 */
public abstract class StateEvaluator implements FenceStateListener {

    private static final String TAG = "StateEvaluator";

    private final StateType subject;

    private final FenceRegistry factory;

    private final StateListener listener;

    /**
     * Starts as an empty immutable set, so hasEvents, updateState and getCurrentEvents work before
     * initialize.
     */
    private Set<StateRecord> currentEvents = Collections.<StateRecord>emptySet();

    /**
     * Custom state evaluator constructor.
     *
     * @param subject  subject for state
     * @param factory  factory for triggers
     * @param listener for general state changes.
     */
    protected StateEvaluator(StateType subject, FenceRegistry factory, StateListener listener) {
        this.subject = subject;
        this.factory = factory;
        this.listener = listener;
    }

    /**
     * Sets the events being current for the state.
     * Will create unmodifiableSet from candidate.
     *
     * @param candidate the set of candidate
     */
    private void setEvents(Set<StateRecord> candidate) {
        // Copying before wrapping means neither the caller's later changes nor the listeners can
        // alter the current state.
        currentEvents = Collections.unmodifiableSet(new HashSet<StateRecord>(candidate));
    }

    /**
     * The {@link StateType} of the subject.
     *
     * @return subject
     */
    public final StateType getSubject() {
        return subject;
    }

    /**
     * <strong>Initialize</strong> the state evaluator with its current state/events.
     * <p/>
     * <em>NOTE</em>: this does not trigger the {@link StateListener}.
     * @param initialEvents the state/events to initialize with
     */
    public final void initialize(Set<StateRecord> initialEvents) {
        try {
            // Exceptions from setEvents or onInitialize are logged and swallowed, so one failing
            // evaluator cannot stop the others from initializing. If setEvents throws,
            // onInitialize is not called.
            setEvents(initialEvents);
            // Runs after setEvents, so subclasses can read getCurrentEvents here.
            onInitialize();
        } catch (Exception e) {
            Logger.warn(TAG, "onInitialize " + getSubject().name + ": " + e);
        }
    }

    /**
     * Called after the evaluator has been initialized with its current events.
     */
    protected abstract void onInitialize();

    /**
     * Called when an event is occurring.
     *
     * @param event Event that occurred
     */
    protected abstract void handleEvent(Event event);

    /**
     * Starts a timeout for this evaluator.
     *
     * @param registrationKey the key to use for the request.
     * @param request         the request to execute
     * @return the key of the started timeout
     */
    protected TimeoutManager.TimeoutKey createRequest(long registrationKey,
            String request) {
        return factory.startTimeout(this, registrationKey, request);
    }

    /**
     * Registers the fence built by the given builder for the subject of this evaluator.
     *
     * @param fenceBuilder builder to create the fence from
     * @param timeout timeout for the fence
     */
    protected void requestLocation(FenceBuilder fenceBuilder, int timeout) {
        try {
            AwarenessFence fence = fenceBuilder.build();
            // The fence is registered under the subject's name.
            factory.registerFence(this, getSubject().name, timeout,
                    fence);
        } catch (SecurityException e) {
            Logger.warn(TAG, e.getMessage());
        }
    }

    /**
     * Monitor a specific {@link FenceTrigger}.
     *
     * @param trigger the type to monitor
     */
    protected void registerMonitor(FenceTrigger trigger) {
        factory.registerMonitor(this, trigger);
    }

    /**
     * Monitor a specific {@link ObservedSource}.
     *
     * @param request the type to monitor
     */
    protected void registerMonitor(ObservedSource request) {
        factory.registerMonitor(this, request);
    }

    /**
     * Monitor a specific {@link ObservedSource}, with its changes throttled.
     *
     * @param request  the type to monitor
     * @param throttle the minimum time between two events
     */
    protected void registerTimedMonitor(ObservedSource request, long throttle) {
        factory.registerTimedMonitor(this, request, throttle);
    }

    protected void cancelTimeout(TimeoutManager.TimeoutKey key) {
        factory.cancelTimeout(key);
    }

    /**
     * Called when an event has occurred that changes the state.
     * NOTE: This will call {@link StateListener#onStateChanged(StateType, java.util.Set)}
     *
     * @param changed set of active new current changed events
     */
    protected final void updateState(Set<StateRecord> changed) {
        // Set equality compares contents, so an equal set leaves the state untouched and the
        // listener is not called. The listener receives the stored unmodifiable copy, not the
        // caller's set.
        if (!currentEvents.equals(changed)) {
            setEvents(changed);
            listener.onStateChanged(getSubject(), currentEvents);
        }
    }

    @Override
    public final void onEvent(Event event) {
        try {
            // Exceptions thrown by a subclass are only logged, so a failing event handler cannot
            // propagate to the caller.
            handleEvent(event);
        } catch (Exception e) {
            Logger.warn(TAG, "onEventReceived " + getSubject().name + ": " + e);
        }
    }

    /**
     * Check if events are set.
     *
     * @return false if events are empty
     */
    public final boolean hasEvents() {
        return !currentEvents.isEmpty();
    }

    /**
     * Gets current events.
     *
     * @return current set of events
     */
    public final Set<StateRecord> getCurrentEvents() {
        // The returned set is unmodifiable. Callers must use updateState to change it.
        return currentEvents;
    }

}
