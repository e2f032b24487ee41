package com.velnenor.assist.probe.rules;

/**
 * Interface for checking the accounts on the device.
 */
public interface PackageFilter {
    /**
     * Returns true when at least one account of the given type exists.
     */
    boolean hasAccountOfType(String accountType);
}
