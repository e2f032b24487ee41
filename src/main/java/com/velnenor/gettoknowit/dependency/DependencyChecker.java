package com.velnenor.gettoknowit.dependency;

import android.content.Context;

/**
 * This class is the outward facing class that is responsible for knowing how to set it up
 * and query dependencies.
 */
public final class DependencyChecker {

    private static DependencyResult evaluateFeature(DependencyFeature feature, Context context) {
        try {
            Class<? extends Dependency> dependencyClass = feature.getDependencyClass();
            // A new instance is made on every call, so getResources and every evaluation run again
            // each time. Reflection failures become unchecked RuntimeExceptions.
            Dependency dependency = dependencyClass.newInstance();
            return dependency.validate(context);
        } catch (InstantiationException e) {
            throw new RuntimeException("Failed to instantiate dependency class " + e.getMessage());
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Failed to access dependency class " + e.getMessage());
        }
    }

    /**
     * Checks a feature by validating the dependency class that belongs to it.
     *
     * @param context the current context
     * @param feature the feature to check (a {@link DependencyFeature} value
     * @return true if all requirements for the feature were valid.
     */
    public static boolean isFeatureValid(Context context, DependencyFeature feature) {
        // INVALID and ERROR both map to false.
        return evaluateFeature(feature, context) == DependencyResult.VALID;
    }

}
