package com.velnenor.assist.probe.rules;

/**
 * Interface for filtering on package names.
 */
public interface PackageFilter {
    /**
     * Returns true when the named package passes this filter.
     */
    boolean accepts(String packageName);
}
