/*
 * Music-player event holding a player source plus shuffle and repeat flags, encoded as the
 * source's integer code followed by two booleans. The stored form uses PlayerSource's explicit
 * codes rather than enum ordinals.
 */
package com.velnenor.assist.events.types;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenWriter;

public class MusicPlayerEvent extends Event {

    public enum PlayerSource {
        ANDROID(0), GOOGLE(1), SONY(2);

        private int code;

        private PlayerSource(int code) {
            this.code = code;
        }

        /**
         * Linear search that returns null for any code other than 0, 1 or 2.
         */
        public static PlayerSource fromCode(int code) {
            for (PlayerSource src : PlayerSource.values()) {
                if (src.code == code) {
                    return src;
                }
            }
            return null;
        }

        public int getCode() {
            return code;
        }
    }

    public final PlayerSource source;
    public final boolean shuffle;
    public final boolean repeat;

    public MusicPlayerEvent(long timestamp, PlayerSource source, boolean shuffle, boolean repeat) {
        super(EventType.MUSIC_PLAYER, timestamp, serialize(source, shuffle, repeat));
        this.source = source;
        this.shuffle = shuffle;
        this.repeat = repeat;
    }

    public static MusicPlayerEvent parse(long timestamp, String input) {
        try {
            TokenReader tokenReader = new TokenReader(input);
            // An unknown source code returns null before the flags are read, e.g. for input whose
            // first token is 5.
            PlayerSource src = PlayerSource.fromCode(tokenReader.nextInt());
            if (src == null) {
                return null;
            }

            boolean shuffle = tokenReader.nextBoolean();
            boolean repeat = tokenReader.nextBoolean();
            return new MusicPlayerEvent(timestamp, src, shuffle, repeat);
        } catch (TokenReader.TokenParseException exception) {
            // ignore
        }
        return null;
    }

    /**
     * source must be non-null, because getCode is called on it.
     */
    private static String serialize(PlayerSource source, boolean shuffle, boolean repeat) {
        return new TokenWriter()
                .appendInt(source.getCode())
                .appendBoolean(shuffle)
                .appendBoolean(repeat)
                .build();
    }
}
