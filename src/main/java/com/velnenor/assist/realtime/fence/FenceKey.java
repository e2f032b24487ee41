package com.velnenor.assist.realtime.fence;

import com.velnenor.assist.util.codec.TokenReader;
import com.velnenor.assist.util.codec.TokenWriter;

/**
 * Struct holding the properties of a fence key
 */

public class FenceKey {

    private final String name;

    private final int version;

    /**
     * Creates a fence key struct
     * @param name fence name
     * @param version fence version
     */
    public FenceKey(String name, int version) {
        this.name = name;
        this.version = version;
    }

    /**
     * Create a key from a string produced by {@link FenceKey#toKey}
     * @param key A previously serialized key
     * @return The created key
     */
    public static FenceKey parse(String key) {
        // Any token error, including a null key or a non-numeric version, becomes an
        // IllegalArgumentException without the cause. Tokens after the version are ignored.
        try {
            TokenReader reader = new TokenReader(key);
            String fenceName;
            int fenceVersion;

            fenceName = reader.nextString();
            fenceVersion = reader.nextInt();
            return new FenceKey(fenceName, fenceVersion);
        } catch (TokenReader.TokenParseException e) {
            throw new IllegalArgumentException("Provided fence key was not valid " + key);
        }
    }

    public int getVersion() {
        return version;
    }

    /**
     * Serializes the key into a unique string
     * @return The encoded string
     */
    public String toKey() {
        // Writes name then version, the order parse reads them. Pipes and backslashes in the name
        // are escaped, so the key splits back into exactly two tokens.
        return new TokenWriter()
                .appendString(name)
                .appendInt(version)
                .build();
    }
}
