package com.velnenor.gettoknowit.dependency;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.velnenor.gettoknowit.debug.toggles.DebugLog;
import com.velnenor.gettoknowit.debug.toggles.FeatureFlag;
import com.velnenor.gettoknowit.utils.UserUtils;

import java.io.File;
import java.util.List;

/**
 * This class knows how to create resources/dependencies.
 */
public final class ResourceFactory {

    /**
     * Resource that is valid only when the current context is the primary user.
     *
     */
    private static class CustomResource implements Resource {

        /**
         * Holds no state, so every instance evaluates the same way.
         */
        CustomResource() {
        }

        @Override
        public DependencyResult evaluate(Context context) {
            // A secondary user gives INVALID, not ERROR.
            return UserUtils.isPrimaryUser(context) ? DependencyResult.VALID : DependencyResult.INVALID;
        }
    }

    /**
     * Creates resources of type Package. The package has to be installed, enabled and,
     * if a minimum version is given, of at least that version.
     *
     */
    private static class PackageResource implements Resource {
        private final String packageName;
        /**
         * -1 means no minimum version. Only values above -1 turn the version check on.
         */
        private int minVersion = -1;

        PackageResource(String packageName) {
            this(packageName, -1);
        }

        PackageResource(String packageName, int minVersion) {
            this.packageName = packageName;
            this.minVersion = minVersion;
        }

        @Override
        public DependencyResult evaluate(Context context) {
            try {
                PackageManager pm = context.getPackageManager();
                // Flags 0 request no extra data. A package that is not installed throws
                // NameNotFoundException, which is caught below.
                PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
                //check version
                if (minVersion > -1 && pInfo.versionCode < minVersion) {
                    return DependencyResult.INVALID;
                }
                //check if enabled
                if (pInfo.applicationInfo != null && !pInfo.applicationInfo.enabled) {
                    return DependencyResult.INVALID;
                }
                return DependencyResult.VALID;
            } catch (PackageManager.NameNotFoundException e) {
                DebugLog.logDebug(FeatureFlag.DEPENDENCY_MANAGER, "NameNotFoundException " + e.getMessage());

            }
            // Reached only after NameNotFoundException, so a missing package is INVALID rather
            // than ERROR. Other exceptions propagate, and Dependency turns them into ERROR.
            return DependencyResult.INVALID;
        }

        @Override
        public String toString() {
            return "Resource type [Package] with arguments [PackageName] -> " + packageName;
        }
    }

    /**
     * Creates resources of type FILE. This is used to check if a file that is expected to be
     * in the system is in place.
     *
     */
    private static class FileResource implements Resource {
        private final String path;

        FileResource(String path) {
            this.path = path;
        }

        @Override
        public DependencyResult evaluate(Context context) {
            DependencyResult result = DependencyResult.INVALID;
            // A null path gives INVALID. Only existence is tested, so a directory at the path also
            // counts as VALID.
            if (path != null && new File(path).exists()) {
                result = DependencyResult.VALID;
            }
            return result;
        }

        @Override
        public String toString() {
            return "Resource type [File] with arguments [path] -> " + path;
        }
    }

    /**
     * Resource interface
     */
    public static interface Resource {
        /**
         * This method describes the validation process for a resource.
         *
         * @param context the application context
         * @return a DependencyResult
         */
        public DependencyResult evaluate(Context context);
    }

    /**
     * Creates resources of type Intent. This is used to check if there are actions on the system which are capable of handling
     * input from the application. If you want to resolve an already existing action you can of course use a PackageResource instead.
     *
     */
    private static class ActivityResource implements Resource {

        private final Intent intent;

        ActivityResource(Intent intent) {
            this.intent = intent;
        }

        @Override
        public DependencyResult evaluate(Context context) {
            DependencyResult result = DependencyResult.INVALID;

            // A null intent gives INVALID without querying the package manager.
            if (intent != null) {
                PackageManager pm = context.getPackageManager();

                // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are
                // the ones an implicit start of this intent can reach.
                List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list != null && !list.isEmpty()) {
                    result = DependencyResult.VALID;
                }
            }
            return result;
        }

        @Override
        public String toString() {
            return "Resource type [Activity] with arguments [Intent] -> " + intent;
        }
    }
    /**
     * Creates resources of type BroadcastReceivers. This is used to check if there are broadcast receivers which are capable of handling
     * input from the application. If you want to resolve an already existing receiver you can of course use a PackageResource instead.
     *
     */
    private static class ReceiverResource implements Resource {

        private final Intent intent;

        ReceiverResource(Intent intent) {
            this.intent = intent;
        }

        @Override
        public DependencyResult evaluate(Context context) {
            DependencyResult result = DependencyResult.INVALID;

            // A null intent gives INVALID without querying the package manager.
            if (intent != null) {
                PackageManager pm = context.getPackageManager();

                // Flags 0 mean any matching receiver, regardless of category, makes the resource
                // VALID.
                List<ResolveInfo> list = pm.queryBroadcastReceivers(intent,0);
                if (list != null && !list.isEmpty()) {
                    result = DependencyResult.VALID;
                }
            }
            return result;
        }

        @Override
        public String toString() {
            return "Resource type [Receiver] with arguments [Intent] -> " + intent;
        }
    }

    /**
     * Create a resource based on an installed package.
     *
     * @param packageName  The name of the package
     * @return created resource
     */
    public static Resource forPackage(String packageName) {
        // No minimum version is set, so any installed and enabled version of the package is
        // accepted.
        return new PackageResource(packageName);
    }

    /**
     * Create a version aware resource based on an installed package. If the version check fails
     * the resource evaluator will treat it as invalid result.
     *
     * @param packageName The name of the package.
     * @param minVersion  The minimum version to be accepted.
     * @return created resource
     */

    public static Resource forPackageVersion(String packageName, int minVersion) {
        // The check requires versionCode to be at least minVersion. Passing -1 behaves like
        // forPackage.
        return new PackageResource(packageName, minVersion);
    }

    /**
     * Create a resource based on an file on the file system. If the file does not exist the dependency
     * will be evaluated to invalid.
     *
     * @param path the path of the file
     * @return a file resource
     */
    public static Resource forFile(String path) {
        return new FileResource(path);
    }

    /**
     * Create a generic resource based on a broadcast receiver. When this resource is evaluated it will be
     * valid only if receivers can be found for the intent.
     *
     * @param receiver a broadcast receiver
     * @return a new resource
     */
    public static Resource forReceiver(Intent receiver) {
        return new ReceiverResource(receiver);
    }

    /**
     * Create a generic resource based on an activity.
     *
     * @param activity an activity intent
     * @return a new resource
     */
    public static Resource forActivity(Intent activity) {
        return new ActivityResource(activity);
    }

    /**
     * Create a new resource that will evaluate if the current context is a primary user.
     *
     * @return a new resource
     */
    public static Resource createCustom() {
        // Every call returns a new, stateless primary-user check.
        return new CustomResource();
    }

}
