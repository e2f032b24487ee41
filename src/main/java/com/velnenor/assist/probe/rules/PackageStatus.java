package com.velnenor.assist.probe.rules;

/**
 * A status interface, reporting the value of a boolean resource of the android package.
 */
public interface PackageStatus {

    /**
     * @param name
     * @return the value of the boolean resource with this name.
     */
    Status getBoolResource(String name);

    /**
     * The status values.
     */
    enum Status {
        TRUE,
        FALSE,
        /**
         * Distinct from FALSE: the resource could not be found at all.
         */
        NOT_FOUND
    }
}
