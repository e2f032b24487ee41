/*
 * Decides whether to offer the personalization introduction tip. It checks that an activity
 * resolves the personalization page, that the introduction card is not marked done, and that the
 * sound, theme and wallpaper checks report defaults. Each failed condition is added to the
 * evaluation builder, and the tip is added only when none was recorded.
 */
package com.velnenor.assist.tips;

import java.util.Set;

import android.content.Intent;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.probe.rules.ZenScheduleSource;
import com.velnenor.assist.probe.rules.EventStore;
import com.velnenor.assist.resources.Tag;
import com.velnenor.assist.util.NullableBoolean;

/**
 * Surfaces the introduction personalization tip while ringtone, notification sound, theme and
 * wallpaper are all still at their defaults.
 */
public class IntroductionPersonalizationRule extends MessageEvaluator {

    public IntroductionPersonalizationRule() {
        super("introductionPersonalization");
    }

    @Override
    protected void doEvaluate(final ServiceLocator locator,
        final Set<StateRecord> stateEvents,
        final Evaluation.Builder eb) {

        EventStore eventStore = locator.getEventStore();

        // This is the only check that returns early, because the tip's click opens this same URI.
        // Every later check runs even after a failure, so all reasons are recorded.
        if (!locator.getAppUsageRepository().canResolveActivity(Intent.ACTION_VIEW, "gtki://pages/personalization")) {
            eb.addFailure(Tag.PACKAGE, "Personalization page not available");
            return;
        }

        // The stored value is compared with the string "1"; null or any other value counts as not
        // done.
        String alreadyDone = eventStore.getData("com.velnenor.gettoknowit",
            "card_personalization");
        if ("1".equals(alreadyDone)) {
            eb.addFailure(Tag.GOAL, "Already finished introduction");
        }

        ZenScheduleSource zenSchedule = locator.getZenScheduleSource();
        NullableBoolean defaultRingtone = zenSchedule.isDefaultRingtone();
        // A null value means the setting could not be read. It is tagged as a BUG failure rather
        // than USAGE, so an unknown setting still blocks the tip.
        if (defaultRingtone.value == null) {
            eb.addFailure(Tag.BUG, "Cannot determine default ringtone");
        } else if (!defaultRingtone.value) {
            eb.addFailure(Tag.USAGE, "Ringtone changed");
        }

        NullableBoolean defaultNotificationSound = zenSchedule.isDefaultNotificationSound();
        if (defaultNotificationSound.value == null) {
            eb.addFailure(Tag.BUG_2, "Cannot determine default notification");
        } else if (!defaultNotificationSound.value) {
            eb.addFailure(Tag.USAGE_2, "Notification changed");
        }

        NullableBoolean defaultTheme = zenSchedule.isDefaultTheme();
        if (defaultTheme.value == null) {
            eb.addFailure(Tag.BUG_3, "Cannot determine default theme");
        } else if (!defaultTheme.value) {
            eb.addFailure(Tag.USAGE_3, "Theme changed");
        }

        // Wallpaper comes back as a plain boolean, so it has no unknown case.
        if (!zenSchedule.isDefaultWallpaper()) {
            eb.addFailure(Tag.USAGE_4, "Wallpaper changed");
        }

        if (!eb.hasFailures()) {
            eb.addMessage(new IntroductionPersonalizationTip());
        }
    }

}
