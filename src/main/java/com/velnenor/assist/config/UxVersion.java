package com.velnenor.assist.config;

/**
 * Contains a set of different UX versions with their corresponding string representation.
 * Helpful methods for getting the current version exist.
 */
public enum UxVersion {
    UX_2017_2H("ux_2017_2h"),
    UX_2018_1H("ux_2018_1h");

    private static final String[] LEGACY_MARKERS = {"H"};
    private static final String[] LEGACY_CODES = {"99"};

    private String value;

    UxVersion(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match; null or an unknown value returns null.
     */
    public static UxVersion fromValue(String value) {
        if (value == null) {
            return null;
        }
        for (UxVersion uxVersion : UxVersion.values()) {
            if (uxVersion.value.equals(value)) {
                return uxVersion;
            }
        }
        return null;
    }

    /**
     * Returns the current UX version.
     */
    public static UxVersion current() {
        // Always UX_2017_2H; nothing about the running build is checked.
        return UX_2017_2H;
    }

    public String getValue() {
        return value;
    }

}
