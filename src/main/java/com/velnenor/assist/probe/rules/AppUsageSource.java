package com.velnenor.assist.probe.rules;

/**
 * An interface for statistics about app usage, on package/component level.
 */
public interface AppUsageSource {

    int getForegroundCount(long day);

    ComponentName2 getComponent(long day, int position);

    int getLaunchCount(long day);

    /**
     * Plain pair of package and class name. It has no equals or hashCode, so instances compare by
     * identity.
     */
    class ComponentName2 {

        public final String packageName;

        public final String className;

        public ComponentName2(String packageName, String className) {
            this.packageName = packageName;
            this.className = className;
        }
    }

}
