/*
 * Decides whether to offer DseeHxTip by collecting every reason against it and adding the tip only
 * when none was found. It reads two sound settings from the QuietHoursController and scans
 * SOUND_ENHANCEMENT probe entries and MUSIC_PLAYER events over the last 60 days. Each failed
 * condition is recorded on the builder with a tag. No check returns early, so one evaluation lists
 * all failures.
 */
package com.velnenor.assist.tips;

import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.types.MusicPlayerEvent;
import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.probe.rules.EventSource;
import com.velnenor.assist.probe.rules.QuietHoursController;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;
import com.velnenor.assist.evaluators.SoundEnhancementEvent;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public class DseeHxConditions extends MessageEvaluator {
    /**
     * 60 days in milliseconds (5,184,000,000), used as the lookback for both probe entries and
     * music events.
     */
    private static final long HISTORY_WINDOW_MILLIS = TimeUnit.DAYS.toMillis(60);

    public DseeHxConditions() {
        super("dseeHx");
    }

    /**
     * Returns true at the first MUSIC_PLAYER event in the window that is a MusicPlayerEvent with
     * both shuffle and repeat set. Events of other classes are skipped; with no match the result
     * is false.
     */
    private boolean hasLocalMusicWithHeadset(EventSource eventSource) {
        for (Event event : eventSource.getEventsFor(EventType.MUSIC_PLAYER, HISTORY_WINDOW_MILLIS)) {
            if (!(event instanceof MusicPlayerEvent)) {
                continue;
            }
            MusicPlayerEvent musicEvent = (MusicPlayerEvent) event;
            if (musicEvent.shuffle && musicEvent.repeat) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void doEvaluate(ServiceLocator locator, Set<StateRecord> enabledSettings, Evaluation.Builder builder) {
        QuietHoursController controller = locator.getQuietHours();
        EventSource eventSource = locator.getEventSource();

        Tag dseeHxSetting = Tag.SETTING;
        Boolean dseeHxSettingValue = controller.isDseeHxOn().value;
        // null means unavailable and is tagged SETTING, true is tagged GOAL, and false adds
        // nothing. Null is tested first so unboxing in the else-if cannot fail.
        if (dseeHxSettingValue == null) {
            builder.addFailure(dseeHxSetting, "DSEE HX is not available");
        } else if (dseeHxSettingValue) {
            builder.addFailure(Tag.GOAL, "Already enabled");
        }

        Tag clearAudioPlus = Tag.SETTING_2;
        Boolean clearAudioPlusValue = controller.isClearAudioPlusOn().value;
        // A null value counts as off, so only an explicit true blocks the tip.
        if (clearAudioPlusValue != null && clearAudioPlusValue) {
            builder.addFailure(clearAudioPlus, "Clear Audio+ is enabled");
        }

        ProbeType soundProbeType = ProbeType.SOUND_ENHANCEMENT;

        for (ProbeEntry probe : locator.getTipEventSource().getTipsSince(soundProbeType, HISTORY_WINDOW_MILLIS)) {
            SoundEnhancementEvent soundEvent = (SoundEnhancementEvent) probe;
            if (soundEvent.levels.containsKey(SoundEnhancementEvent.SoundEnhancementType.SETTINGS)) {
                builder.addFailure(Tag.GOAL, "DSEE HX screen have been visited");
                // One matching entry is enough, so the scan stops after adding the failure.
                break;
            }
        }
        if (!hasLocalMusicWithHeadset(eventSource)) {
            builder.addFailure(Tag.MONITOR, "No local music with headset has been listened to");
        }

        // A failure from any check above suppresses the tip.
        if (!builder.hasFailures()) {
            builder.addMessage(new DseeHxTip());
        }
    }
}
