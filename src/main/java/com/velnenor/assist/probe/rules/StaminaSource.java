/*
 * Reports a stamina level, whether stamina is active, and the active level as a StaminaLevel.
 */
package com.velnenor.assist.probe.rules;

public interface StaminaSource {

    int getLevel();

    boolean isStaminaActive();

    StaminaLevel getActiveLevel();

    enum StaminaLevel {
        STAMINA_ACTIVE_LEVEL_OFF(-1),
        STAMINA_ACTIVE_LEVEL_LOW(0),
        STAMINA_ACTIVE_LEVEL_MIDDLE(1),
        STAMINA_ACTIVE_LEVEL_HIGH(2),
        STAMINA_ACTIVE_LEVEL_UNKNOWN(Integer.MAX_VALUE);

        private int value;

        StaminaLevel(int value) {
            this.value = value;
        }

        /**
         * Maps raw values -1 to 2 onto the four named levels; any other value, such as 5, gives
         * STAMINA_ACTIVE_LEVEL_UNKNOWN.
         */
        public static StaminaLevel fromValue(int value) {
            for (StaminaLevel level : values()) {
                if (level.value == value) {
                    return level;
                }
            }
            return STAMINA_ACTIVE_LEVEL_UNKNOWN;
        }
    }
}
