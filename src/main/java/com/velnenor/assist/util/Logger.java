package com.velnenor.assist.util;

import android.util.Log;

/** Logging class for communicating diagnostic messages */
public class Logger {

    /** Logging output target */
    public interface LogSink {
        /**
         * Indicates whether output is enabled for the specified log level
         * @param logLevel The logging level to check against
         * @return If true, the level is loggable.
         */
        boolean isLoggable(int logLevel);
        /**
         * Outputs debug information
         * @param msg The message to output
         */
        void debug(String msg);
        /**
         * Outputs a noticeable event during process execution.
         * @param msg The message to output
         */
        void info(String msg);
        /**
         * Warning output for a probable malfunction or exception
         * @param msg The message to output
         */
        void warn(String msg);
    }

    private static class AndroidLogger implements LogSink {
        /**
         * Every message goes out under this one tag. The caller's tag is prefixed into the message
         * text.
         */
        public static final String TAG = "Assist";

        @Override
        public void debug(final String msg) {
            // Only debug output is gated by Log.isLoggable. info and warn are always written.
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, msg);
            }
        }

        @Override
        public boolean isLoggable(final int logLevel) {
            return Log.isLoggable(TAG, logLevel);
        }

        @Override
        public void info(final String msg) {
            Log.i(TAG, msg);
        }

        @Override
        public void warn(final String msg) {
            Log.w(TAG, msg);
        }
    }

    /**
     * A single process-wide sink, set when the class is initialized.
     */
    private static LogSink sink = new AndroidLogger();

    /**
     * The message string is built before the sink checks the level, even when debug output is off.
     */
    public static void debug(String tag, String msg) {
        sink.debug(tag + ": " + msg);
    }

    public static boolean isLoggable(final int logLevel) {
        return sink.isLoggable(logLevel);
    }

    public static void info(final String tag, final String msg) {
        sink.info(tag + ": " + msg);
    }

    public static void warn(final String tag, final String msg) {
        // Warnings carry a "*** " prefix, and no space follows the colon.
        sink.warn("*** " + tag + ":" + msg);
    }
}
