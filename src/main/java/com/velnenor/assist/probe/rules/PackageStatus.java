package com.velnenor.assist.probe.rules;

/**
 * A status interface, reporting the status of the specified package.
 */
public interface PackageStatus {

    /**
     * @param packageName
     * @return the status of the specified package.
     */
    Status getStatus(String packageName);

    /**
     * The status values.
     */
    enum Status {
        TRUE,
        FALSE,
        /**
         * Distinct from FALSE: the package could not be found at all.
         */
        NOT_FOUND
    }
}
