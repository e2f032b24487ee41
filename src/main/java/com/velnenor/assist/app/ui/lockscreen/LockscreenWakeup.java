package com.velnenor.assist.app.ui.lockscreen;

/**
 * Wakeup modes for lockscreen.
 */
interface LockscreenWakeup {
    /**
     * Enumeration for the different wake up modes on the lockscreen. Do not modify!
     */
    enum WakeupMode {
        /**
         * Do not wake up the device.
         */
        DONT_WAKEUP(0),

        /**
         * Wake up in ambient state.
         */
        AMBIENT(1),

        /**
         * Wake up lockscreen.
         */
        LOCKSCREEN(2);

        /**
         * The value used to send wake up mode to lockscreen.
         */
        final int value;

        /**
         * Set value for sending wake up mode to lockscreen.
         *
         * @param value  The value to assign for the constant.
         */
        WakeupMode(int value) {
            // value is the integer sent in the lockscreen WAKEUP extra. The receiver reads these
            // numbers, so each constant's value must stay fixed.
            this.value = value;
        }
    }
}
