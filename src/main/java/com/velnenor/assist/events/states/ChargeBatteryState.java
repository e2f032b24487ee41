package com.velnenor.assist.events.states;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.probe.rules.ScheduleProvider;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenReader.TokenParseException;
import com.velnenor.assist.util.codec.TokenWriter;

/**
 * Battery charging state
 */
public class ChargeBatteryState extends StateRecord {
    /**
     * The latitude and longitude of the device when the charge state
     * was fired.
     */
    public final ScheduleProvider.Coordinates location;
    /** Battery charge level */
    public final int level;
    /** Battery charge flags */
    public final int flags;

    /**
     *
     * @param timestamp The timestamp of the state firing
     * @param location The location of the device
     * @param level The battery level
     * @param flags The battery flags
     */
    public ChargeBatteryState(long timestamp, ScheduleProvider.Coordinates location, int level, int flags) {
        // The location must not be null, because its coordinates are encoded before the fields are
        // assigned.
        super(StateType.CHARGE_BATTERY, timestamp, encodeFields(location, level, flags));

        this.location = location;
        this.level = level;
        this.flags = flags;
    }

    /**
     *
     * @param timestamp The timestamp of the state firing
     * @param value The serialized components of the state
     * @return The deserialized charge battery state, or {@code null} if not valid
     */
    public static ChargeBatteryState parse(long timestamp, String value) {
        // Same as parseState. Returns null when any of the four fields cannot be read.
        return parseState(timestamp, value);
    }

    /**
     * Field order is latitude, longitude, level, flags. parseState reads them back in this exact
     * order, so the two must change together.
     */
    private static String encodeFields(ScheduleProvider.Coordinates location, int level, int flags) {
        return new TokenWriter()
                .appendDouble(location.latitude)
                .appendDouble(location.longitude)
                .appendInt(level)
                .appendInt(flags).build();
    }

    public static ChargeBatteryState parseState(long timestamp, String value) {
        try {
            TokenReader reader = new TokenReader(value);
            double latitude  = reader.nextDouble();
            double longitude = reader.nextDouble();
            int level        = reader.nextInt();
            int flags        = reader.nextInt();
            return new ChargeBatteryState(timestamp, new ScheduleProvider.Coordinates(latitude, longitude), level, flags);
        } catch (TokenParseException ex) {
            // A malformed value is logged at debug level and reported as null instead of throwing.
            Logger.debug("ChargeBatteryState", "parser Error:" + ex.getMessage());
            return null;
        }
    }

    /**
     * @return The serialized components of the state
     */
    public String serialize() {
        return encodeFields(location, level, flags);
    }

    /**
     * Check if the state has all of the given flags set
     * @param flagBit The flags to test
     * @return {@code true} if all of the flags are set
     */
    public boolean hasFlag(int flagBit) {
        // All bits of flagBit must be set. With flags = 0b0110, hasFlag(0b0010) is true and
        // hasFlag(0b0011) is false. hasFlag(0) is always true.
        return (flags & flagBit) == flagBit;
    }
}
