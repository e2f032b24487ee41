/*
 * Base for reminder tips. They report type REMINDER, go to the grouped notification and the lock
 * screen, cannot be dismissed and live for a week. They are enabled only when their name matches a
 * ReminderSetting key whose default is on.
 */
package com.velnenor.assist.resources;

import com.velnenor.assist.util.TimeUtils;

import java.util.EnumSet;

public abstract class ReminderTip extends Tip
{
    public enum ReminderPriority {
        /**
         * weight is passed to Tip as the priority.
         */
        IMPORTANT(0.5),
        DEFAULT(0.3);

        public final double weight;

        private ReminderPriority(double weight) {
            this.weight = weight;
        }
    }

    private static final long LIFETIME_MILLIS = TimeUtils.WEEK_MILLIS;

    /**
     * The caller supplies the expiry, and badness becomes Tip's relevance.
     */
    public ReminderTip(long expiry, ReminderPriority priority, String name, double badness) {
        super(name, priority.weight, badness, expiry);
    }

    @Override
    public TipType getType() {
        return TipType.REMINDER;
    }

    @Override
    public EnumSet<DisplaySurface> getSurfaces() {
        return EnumSet.of(DisplaySurface.GROUP_NOTIFICATION, DisplaySurface.LOCKSCREEN);
    }

    @Override
    public boolean isDismissible() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        // For example, a tip named "lunch" resolves to LUNCH, which is off by default, so this
        // returns false; a name that matches no key also returns false.
        ReminderSetting setting = ReminderSetting.fromKey(getName());
        return setting != null && setting.enabledByDefault;
    }

    @Override
    public long getLifetimeMillis() {
        return LIFETIME_MILLIS;
    }

    @Override
    public String getDetail() {
        return null;
    }
}
