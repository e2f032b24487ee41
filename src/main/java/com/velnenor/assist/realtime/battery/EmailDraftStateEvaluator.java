/*
 * Tracks whether the first message returned by the email query over the past week stays in place
 * long enough to be reported as a draft state. Email changes and initialization run evaluate,
 * which drives a three-state machine: IDLE holds no candidate, CANDIDATE holds a message and a
 * pending timer, and TRIGGERED means the EmailDraftState has been published. refreshCandidate
 * replaces the candidate and arms a timer keyed by its message id; when that timer fires while
 * still in CANDIDATE, onTimer publishes the state. If the message disappears, the candidate is
 * dropped and the query runs again.
 */
package com.velnenor.assist.realtime.battery;

import com.velnenor.assist.config.TimingConfig;
import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.events.states.EmailDraftState;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.realtime.state.StateEvaluator;
import com.velnenor.assist.realtime.state.StateListener;
import com.velnenor.assist.realtime.context.DataProviders;
import com.velnenor.assist.realtime.context.EmailMessageQuery;
import com.velnenor.assist.realtime.fence2.FenceRegistry;
import com.velnenor.assist.realtime.observer.ObservedSource;
import com.velnenor.assist.realtime.fence2.TimeoutManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EmailDraftStateEvaluator extends StateEvaluator {

    private enum State {
        IDLE,
        CANDIDATE,
        TRIGGERED
    }

    /**
     * Delay a candidate must survive before it is reported; the constructor scales it by the
     * configured factor.
     */
    private static final long baseWindow = 2 * TimeUtils.HOUR_MILLIS;
    /**
     * Window passed to registerTimedMonitor for email changes.
     */
    private static final long eventWindow = 2 * TimeUtils.SECOND_MILLIS;
    /**
     * How far back, one week, each email query looks for messages.
     */
    private static final long lookbackWindow = TimeUtils.WEEK_MILLIS;

    private final long window;
    private State state;
    /**
     * Timer handle and message for the current candidate; both are null when no candidate is held
     * and are set together by refreshCandidate.
     */
    private TimeoutManager.TimeoutKey candidateHandle;
    private EmailMessageQuery.MessageRef candidate;

    private final DataProviders store;

    public EmailDraftStateEvaluator(TimingConfig config, DataProviders store,
            FenceRegistry fences, StateListener listener) {
        super(StateType.EMAIL_DRAFT, fences, listener);

        this.store = store;
        this.state = State.IDLE;
        if (config != null) {
            // A factor of 0.5 gives a one-hour window; 1.5 gives three hours.
            this.window = Math.round(baseWindow * config.durationMinutes);
        }
        else {
            this.window = baseWindow;
        }
    }

    private void setState(State newState) {
        Logger.debug("EmailDraftStateEvaluator", "Change state " + state.name() + " to " + newState.name());
        this.state = newState;
    }

    private void onTimer(String request) {
        switch (state) {
        case CANDIDATE:
            // Timer data is the message id string set in refreshCandidate, so a timer left from an
            // earlier candidate does not match and is ignored; non-numeric data makes parseLong
            // throw. Timers arriving in IDLE or TRIGGERED fall through the switch.
            if (this.candidate.getMessageId() == Long.parseLong(request)) {
                emitDraftEvent();
                setState(State.TRIGGERED);
            }
            break;
        }
    }

    private void evaluate() {
        switch (state) {
        case CANDIDATE:
            if (!isCandidateStillPresent()) {
                refreshCandidate();
            }
            break;
        case TRIGGERED:
            // Once triggered, the published state is withdrawn only when its message is gone, and
            // then a new candidate is searched for.
            if (!isCandidateStillPresent()) {
                clearEvents();
                refreshCandidate();
            }
            break;
        case IDLE:
            refreshCandidate();
            break;
        }
    }

    private void refreshCandidate() {
        // A held candidate has its timer cancelled before a new search, so at most one candidate
        // timer is pending.
        if (this.candidate != null) {
            Logger.warn("EmailDraftStateEvaluator", "In state " + state.name() + " a draft was lingering.");
            cancelTimeout(this.candidateHandle);
            this.candidate = null;
            this.candidateHandle = null;
        }
        EmailMessageQuery.MessageRef candidate = findRecentDraft();
        if (candidate != null) {
            this.candidate = candidate;
            setState(State.CANDIDATE);
            String messageId = Long.toString(this.candidate.getMessageId());
            // Arms the timer that later hands messageId back to onTimer as event data.
            this.candidateHandle = createRequest(this.window, messageId);
        }
        else {
            // No message in the last week leaves the machine IDLE.
            setState(State.IDLE);
        }
    }

    private void emitDraftEvent() {
        Set<StateRecord> events = new HashSet<StateRecord>();
        events.add(new EmailDraftState(TimeUtils.nowMillis(), this.candidate.getMessageId()));
        updateState(events);
    }

    private void clearEvents() {
        updateState(Collections.<StateRecord>emptySet());
    }

    private EmailMessageQuery.MessageRef findRecentDraft() {
        long now = TimeUtils.nowMillis();
        long then = TimeUtils.nowMillis() - lookbackWindow;
        List<EmailMessageQuery.MessageRef> results =
            store.getEmailQuery().queryMessagesBetween(then, now);
        // Only the first result is used, so which message becomes the candidate depends on the
        // query's ordering.
        return results.isEmpty() ? null : results.get(0);
    }

    /**
     * Re-runs the same one-week query and scans it for the candidate's id; returns false when no
     * candidate is held.
     */
    private boolean isCandidateStillPresent() {
        if (this.candidate != null) {
            long now = TimeUtils.nowMillis();
            long then = TimeUtils.nowMillis() - lookbackWindow;
            Iterator<EmailMessageQuery.MessageRef> iter =
                store.getEmailQuery().queryMessagesBetween(then, now).iterator();
            while (iter.hasNext()) {
                EmailMessageQuery.MessageRef ref = iter.next();
                if (ref.getMessageId() == this.candidate.getMessageId()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void handleEvent(Event event) {
        Logger.debug("EmailDraftStateEvaluator", "Got event " + event.type.name() + " in state " + state.name());

        switch (event.type) {
        case EMAIL:
            evaluate();
            break;
        case TIMER:
            onTimer(event.data);
            break;
        }
    }

    @Override
    public void onInitialize() {
        // Email changes are observed first, then evaluate runs once so a message already present
        // becomes a candidate without waiting for a change.
        registerTimedMonitor(ObservedSource.EMAIL, eventWindow);
        evaluate();
    }
}
