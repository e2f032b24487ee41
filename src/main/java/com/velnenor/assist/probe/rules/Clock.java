package com.velnenor.assist.probe.rules;

/**
 * Interface for objects that tell the current time.
 */
public interface Clock {

    /**
     * @return the current time in milliseconds
     */
    long currentTimeMillis();

    class Deadline {

        private Clock clock;
        private long deadlineMillis;

        public Deadline(Clock clock, long durationMillis) {
            this.clock = clock;
            // The deadline is fixed once, at construction, as the current time plus the duration.
            this.deadlineMillis = this.clock.currentTimeMillis() + durationMillis;
        }

        public boolean isExpired() {
            // Strictly greater: at exactly deadlineMillis the deadline has not yet expired.
            return clock.currentTimeMillis() > deadlineMillis;
        }
    }
}
