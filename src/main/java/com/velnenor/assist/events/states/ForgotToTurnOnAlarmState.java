package com.velnenor.assist.events.states;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.probe.rules.AlarmSource.Alarm;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenReader.TokenParseException;
import com.velnenor.assist.util.codec.TokenWriter;

/**
 * State for an alarm that was forgotten to be turned on
 */
public class ForgotToTurnOnAlarmState extends StateRecord {

    /**
     * An enumeration of alarm activity status
     */
    public enum AlarmStatus {
        /** Initial state, also used for unknown codes */
        IDLE(1),
        /** The alarm has been turned on */
        ON(2),
        /** The alarm has been turned off */
        OFF(3),
        /** The goal state */
        GOAL(4),
        /** Goal update state */
        GOAL_UPDATE(5);
        
        /**
         * Unique per constant, because fromCode returns the first constant whose code matches.
         */
        private int code;
        
        AlarmStatus(int code) {
            this.code = code;
        }
        
        /**
         * Linear scan over all constants. Any unmatched code, such as 0 or 99, falls back to IDLE
         * instead of failing.
         */
        public static AlarmStatus fromCode(int code) {
            for (AlarmStatus status : AlarmStatus.values()) {
                if (code == status.getCode()) {
                    return status;
                }
            }
            return IDLE;
        }
        
        public int getCode() { return code; }
    }
    
    // Default alarm instance
    public static final Alarm defaultAlarm = new Alarm(-1, 0, 0, 0, false, "", false, "");

    /** The alarm instance */
    public final Alarm alarm;
    /** The activity status of the alarm */
    public final AlarmStatus state;

    /**
     *
     * @param timestamp The timestamp of the state firing
     * @param alarm The alarm instance
     * @param state The activity status of the alarm
     */
    public ForgotToTurnOnAlarmState(long timestamp, Alarm alarm, AlarmStatus state) {
        // The alarm and status are encoded before the fields are assigned, so neither may be null.
        super(StateType.FORGOT_TO_TURN_ON_ALARM, timestamp, encode(alarm, state));

        this.alarm = alarm;
        this.state = state;
    }

    /**
     *
     * @param timestamp The timestamp of the state firing
     * @param value The serialized components of the state
     * @return The deserialized alarm state, or {@code null} if not valid
     */
    public static ForgotToTurnOnAlarmState parse(long timestamp, String value) {
        return parseState(timestamp, value);
    }

    /**
     * Serialize the alarm and status information into a string
     * @param alarm The alarm instance
     * @param state The activity status of the alarm
     * @return the serialized components
     */
    public static String encode(Alarm alarm, AlarmStatus state) {
        // Nine tokens in a fixed order: id, hour, minutes, days, enabled, message, vibrate,
        // ringtone, status code. parseState must read them in the same order and with the same
        // types.
        return new TokenWriter()
                .appendInt(alarm.getId())
                .appendInt(alarm.getHour())
                .appendInt(alarm.getMinutes())
                .appendInt(alarm.getDaysOfWeek())
                .appendBoolean(alarm.isEnabled())
                .appendString(alarm.getMessage())
                .appendBoolean(alarm.isVibrate())
                .appendString(alarm.getRingtone())
                .appendInt(state.getCode()).build();
    }

    /**
     * Deserialize the alarm and status information from a string
     * @param timestamp The timestamp of the state firing
     * @param value The serialized components of the state
     * @return The alarm state, or {@code null} if deserialize failed
     */
    public static ForgotToTurnOnAlarmState parseState(long timestamp, String value) {
        try {
            TokenReader reader = new TokenReader(value);
            // The arguments are evaluated left to right, so each nextX call consumes the token for
            // the parameter named beside it.
            Alarm alarm = new Alarm(
                    /* id = */ reader.nextInt(),
                    /* hour = */ reader.nextInt(),
                    /* minutes = */ reader.nextInt(),
                    /* daysOfWeek = */ reader.nextInt(),
                    /* enabled = */ reader.nextBoolean(),
                    /* message = */ reader.nextString(),
                    /* vibrate = */ reader.nextBoolean(),
                    /* ringtone = */ reader.nextString()
            );
            // An unknown status code becomes IDLE and is not a parse error. Only unreadable tokens
            // make this method return null.
            AlarmStatus state = AlarmStatus.fromCode(reader.nextInt());
            return new ForgotToTurnOnAlarmState(timestamp, alarm, state);
        } catch (TokenParseException ex) {
            Logger.debug("ForgotToTurnOnAlarmState", "parser Error:" + ex.getMessage());
            return null;
        }
    }

    /**
     * @return The unique alarm identifier specified as code
     */
    public int getAlarmCode() {
        // Used as the identifying code of this state.
        return alarm.getId();
    }

    @Override
    public String toString() {
        return "ForgotToTurnOnAlarmState{" +
                "alarm=" + alarm +
                ", state=" + state +
                '}';
    }
}
