package com.velnenor.assist.util;

/**
 * Holder for a Boolean value that may be null.
 */
public final class NullableBoolean {
    public final Boolean value;

    /**
     * The wrapped value may itself be null. The holder does not change it.
     */
    public NullableBoolean(Boolean value) {
        this.value = value;
    }
}
