package com.velnenor.assist.probe.rules;

public interface ModeSettings {
    boolean isSupported();

    long getLongForKey(String key, long defValue);

    boolean isModeEnabled(int mode);

    long getLongFor(int mode, long fallBack);

    /**
     * Unlike defValue, fallback is a boxed Integer and may be null.
     */
    long getLongForDefault(int mode, long defValue, Integer fallback);

    boolean isActive();
}
