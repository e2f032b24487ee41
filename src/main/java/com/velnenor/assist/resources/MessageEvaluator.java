/*
 * Runs one named rule against a set of candidate state records and packs the outcome into an
 * Evaluation of produced tips and recorded failures. Subclasses implement doEvaluate, which pushes
 * results into an Evaluation.Builder. The final evaluate method creates that builder, turns any
 * Exception from doEvaluate into an EXCEPTION failure and builds the result. Any failure, whether
 * the subclass reports it or it is caught here, empties the message list, so a result never
 * carries tips alongside failures.
 */
package com.velnenor.assist.resources;

import com.velnenor.assist.events.EventType;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.core.probe.NamedItem;
import com.velnenor.assist.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

public abstract class MessageEvaluator extends NamedItem {

    public static class Evaluation {
        public final String name;
        /**
         * Holds the builder's own list object, since build passes it on without copying.
         */
        public final List<Tip> messages;

        public final List<Failure> failures;
        public final EnumSet<EventType> monitors;

        private Evaluation(String name, List<Tip> messages, List<Failure> failures,
                           EnumSet<EventType> monitors) {

            this.name = name;
            this.messages = messages;
            this.failures = failures;
            this.monitors = monitors;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("name=").append(name);
            // Empty parts are left out, so a run with no output prints just name=x, and a failed
            // one prints something like
            // name=x,failures=[exception:java.lang.IllegalStateException: boom].
            if (!messages.isEmpty()) {
                sb.append(",messages=").append(messages);
            }
            if (!failures.isEmpty()) {
                sb.append(",failures=").append(failures);
            }
            if (!monitors.isEmpty()) {
                sb.append(",monitors=").append(monitors);
            }
            return sb.toString();
        }

        public static class Failure {
            public final Tag category;
            public final String detail;

            public Failure(Tag category, String detail) {
                this.category = category;
                this.detail = detail;
            }

            @Override
            public String toString() {
                // Prints the bare tag when there is no detail and tag:detail otherwise, for
                // example network:timeout.
                return detail == null ? category.tag : category.tag + ":" + detail;
            }
        }

        public static class Builder {
            private final String name;
            private final List<Tip> messages;
            private final List<Failure> failures;
            private final EnumSet<EventType> monitors;

            public Builder(String name) {
                this.messages = new ArrayList<Tip>();
                this.failures = new ArrayList<Failure>();
                this.monitors = EnumSet.noneOf(EventType.class);
                this.name = name;
            }

            public Builder addMessage(Tip message) {
                messages.add(message);
                return this;
            }

            public Builder addFailure(Tag category, String detail) {
                failures.add(new Failure(category, detail));
                return this;
            }

            public Evaluation build() {
                // Call order doesn't matter here: a failure added after messages still drops those
                // messages.
                if (hasFailures()) {
                    // If any failures were recorded, throw away the messages.
                    messages.clear();
                }
                return new Evaluation(name, messages, failures, monitors);
            }

            public boolean hasFailures() {
                return !failures.isEmpty();
            }
        }
    }

    public MessageEvaluator(String name) {
        super(name);
    }

    public final Evaluation evaluate(ServiceLocator services, Set<StateRecord> candidates) {
        Evaluation.Builder builder = new Evaluation.Builder(getName());
        try {
            Logger.debug("MessageEvaluator", "Evaluating: '" + getName() + "'");
            doEvaluate(services, candidates, builder);
        } catch (Exception e) {
            Logger.warn("MessageEvaluator", getName() + " threw exception: " + e.getMessage());
            builder.addFailure(Tag.EXCEPTION, e.toString());
        }
        return builder.build();
    }

    protected abstract void doEvaluate(ServiceLocator services, Set<StateRecord> candidates, Evaluation.Builder builder)
            throws TimeoutException;

    /**
     * Defaults to an empty, unmodifiable set; subclasses may override it.
     */
    public Set<StateType> getMonitors() {
        return Collections.emptySet();
    }

    @Override
    public String toString() {
        return getName();
    }

}
