/*
 * Base of every tip. It holds a name that doubles as its id, a priority, a relevance score and an
 * expiry time, all fixed at construction. Subclasses decide the type, surfaces, enabled state,
 * dismissal and how to build the shown Message, and they can override the optional config and the
 * 30-day default lifetime.
 */
package com.velnenor.assist.resources;

import android.content.res.Resources;

import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

public abstract class Tip
{
    private static final long DEFAULT_LIFETIME_MILLIS = TimeUnit.DAYS.toMillis(30);

    public enum TipType {
        TIP(1),
        REMINDER(2);

        public final int value;

        private TipType(int value) {
            this.value = value;
        }

        /**
         * Maps 1 to TIP and 2 to REMINDER; any other code gives null.
         */
        public static TipType fromValue(int value) {
            for (TipType tipType : values()) {
                if (tipType.value == value) {
                    return tipType;
                }
            }
            return null;
        }
    }

    private final String name;

    private final double priority;
    private final double relevance;

    private final long expiry;

    public abstract boolean isDismissible();

    public abstract String getDetail();

    public Tip(String name, double priority, double relevance, long expiry) {
        this.name = name;
        this.priority = priority;
        this.relevance = relevance;
        this.expiry = expiry;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the field directly and is final, so the id stays the constructor's name even if a
     * subclass overrides getName or getDisplayName.
     */
    public final String getId() {
        return name;
    }

    public String getDisplayName() {
        return getName();
    }

    public abstract boolean isEnabled();

    public abstract EnumSet<DisplaySurface> getSurfaces();

    public abstract TipType getType();

    public String getConfigName() {
        return null;
    }

    public long getLifetimeMillis() {
        return DEFAULT_LIFETIME_MILLIS;
    }

    public abstract Message createMessage(Resources resources);

    public TipConfig createConfig(Resources resources) {
        return null;
    }

    public double getPriority() {
        return priority;
    }

    public double getRelevance() {
        return relevance;
    }

    public final long getExpiry() {
        return expiry;
    }

    @Override
    public String toString() {
        String title = getConfigName();
        if (title == null) {
            title = "<no config>";
        }
        // A tip named lunch with no config, priority 0.3 and relevance 0 prints lunch:<no
        // config>:[0.3, 0.0].
        return getName() + ":" + title + ":[" + getPriority() + ", " + getRelevance() + "]";
    }
}
