package com.velnenor.gettoknowit.dependency;

import android.content.Context;

import com.velnenor.gettoknowit.debug.toggles.DebugLog;
import com.velnenor.gettoknowit.debug.toggles.FeatureFlag;

import java.util.List;

/**
 * A Dependency has the ability to return what sort of requirements a
 * shortcut has to be displayed as an action.
 */
public abstract class Dependency {


    /**
     * Resources are checked in list order, and the first result that is not VALID ends the loop.
     * Resources after it are never evaluated.
     */
    private DependencyResult evaluateResources(List<ResourceFactory.Resource> resources, Context context) {
        DependencyResult result;
        for (ResourceFactory.Resource resource : resources) {
            // Reset for each resource, so an exception yields ERROR rather than carrying over the
            // previous VALID.
            result = DependencyResult.ERROR;
            try {
                result = resource.evaluate(context);
                DebugLog.logDebug(FeatureFlag.DEPENDENCY_MANAGER, "Following resource " + resource.toString() + " was evaluated as : " + result);
            } catch (Exception ex) {
                DebugLog.logDebug(FeatureFlag.DEPENDENCY_MANAGER, "Following resource " + resource.toString() + " caused an exception with message : " + ex.getMessage());
            }
            // INVALID and ERROR both stop the loop and are returned unchanged to the caller.
            if (result != DependencyResult.VALID) {
                DebugLog.logDebug(FeatureFlag.DEPENDENCY_MANAGER, "Following resource "+resource.toString()+" was not valid");
                return result;
            }
        }
        result = DependencyResult.VALID;
        return result;
    }

    private String getDependencyName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Validates the list of resources of this dependency. The validation method
     * does not test the resources itself, it asks each resource to test itself.
     * <p/>
     * We log a warning if there is no resource information to validate.
     *
     * @param context the current context
     * @return a dependency result
     */
    final DependencyResult validate(Context context) {
        // A null context, a null resource list, or an empty one all give ERROR. A dependency with
        // no resources never counts as VALID.
        DependencyResult result = DependencyResult.ERROR;
        if (context != null) {
            List<ResourceFactory.Resource> resources = getResources(context);
            if (resources != null && resources.size() > 0) {
                result = evaluateResources(resources, context);
            } else {
                DebugLog.logWarning(DependencyResult.ERROR.toString() + " while validating " + getDependencyName() + " because there is no resource information");
            }
        }
        return result;
    }

    /**
     * Get resources that need to be available.
     *
     * @param context the application context
     * @return a list of resources that need to be present
     */
    protected abstract List<ResourceFactory.Resource> getResources(Context context);

}
