/*
 * Maps a build channel to a TimingConfig. LIVE returns a LiveConfig holding fixed values.
 * PROTOTYPE, DEMO and DEBUG each build a fresh LiveConfig subclass, whose build() copies those
 * inherited values into a new plain TimingConfig, halving, zeroing or dividing some fields by 60.
 */
package com.velnenor.assist.config;

import com.velnenor.assist.util.TimeUtils;

/**
 * Provides the configuration parameters for each build channel.
 */
public class ConfigProvider {

    private static TimingConfig cached;

    /**
     * Retrieves the configuration parameters for the given build channel.
     *
     * @return TimingConfig wrapper based on build channel.
     * @throws IllegalStateException if no configuration exists.
     */
    public static TimingConfig forChannel(BuildChannel channel) {
        // A non-null cached config is returned for every channel, before the switch is reached.
        if (cached != null) {
            return cached;
        }

        switch(channel) {
            case LIVE:
                return new LiveConfig();
            case PROTOTYPE:
                return new PrototypeConfig().build();
            case DEMO:
                return new DemoConfig().build();
            case DEBUG:
                return new DebugConfig().build();
            default:
                throw new IllegalStateException("No configuration for " + channel);
        }
    }

    private static class LiveConfig extends TimingConfig {

        private static final long BASE_TIME = TimeUtils.WEEK_MILLIS;
        private static final long BASE_DURATION = TimeUtils.WEEK_MILLIS * 8;
        private static final long START_TIME = TimeUtils.DAY_MILLIS;
        private static final long END_TIME = TimeUtils.DAY_MILLIS;

        LiveConfig() {
            // Arguments follow TimingConfig's constructor order: startTime gets BASE_TIME, endTime
            // gets BASE_DURATION, scale gets 0.5, interval gets START_TIME and limit gets
            // END_TIME.
            super(1.0, 1.0, BASE_TIME, BASE_DURATION, 0.5, 1.0, 1.0, START_TIME, END_TIME);
        }
    }

    private static class PrototypeConfig extends LiveConfig {
        /**
         * This runs on a fresh LiveConfig, so the inherited offsets and angle of 1.0 become 0.5.
         * startTime becomes 0, and endTime shrinks from BASE_DURATION to END_TIME.
         */
        public TimingConfig build() {
            double offsetX = this.offsetX / 2.0;
            double offsetY = this.offsetY / 2.0;
            double angle = this.angle / 2.0;
            long endTime = LiveConfig.END_TIME;

            return new TimingConfig(offsetX, offsetY, 0, endTime, scale, angle, durationMinutes,
                    interval, limit);
        }
    }

    private static class DemoConfig extends LiveConfig {
        public TimingConfig build() {
            double offsetX = 0.0;
            double offsetY = this.offsetY / 2.0;
            double angle = 0.0;
            long endTime = LiveConfig.END_TIME;
            // With the inherited 1.0 this yields 1.0 / 60, about 0.0167.
            double durationMinutes = this.durationMinutes / 60;
            return new TimingConfig(offsetX, offsetY, 0, endTime, scale, angle, durationMinutes,
                    interval, limit);
        }
    }

    private static class DebugConfig extends LiveConfig {
        public TimingConfig build() {
            double offsetX = 0.0;
            double offsetY = 0.0;
            double angle = 0.0;

            // This keeps LiveConfig's startTime and endTime, while PrototypeConfig and DemoConfig
            // reset them to 0 and END_TIME.
            return new TimingConfig(offsetX, offsetY, startTime, endTime, scale, angle,
                    durationMinutes / 60, interval, limit);
        }
    }
}
