package com.velnenor.gettoknowit.dependency;

/**
 * This dependency result tells how the validation of a certain {@link Dependency}
 * result was and if the Dependency requirements were fulfilled for this specific device.
 */
public enum DependencyResult {
    /**
     * This means that the dependency was evaluated correctly and the
     * requirements were fulfilled.
     */
    VALID,
    /**
     * This means that the dependency was evaluated correctly and the
     * requirements were not fulfilled.
     */
    INVALID,

    /**
     * This means that the dependency could not be evaluated correctly and in
     * this case it should be treated as if it was invalid.
     */
    ERROR
}
