package com.velnenor.assist.tips;

import java.util.Set;

import com.velnenor.assist.events.EventType;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.probe.rules.QuietHoursController;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;
import com.velnenor.assist.evaluators.SoundEnhancementEvent;

/**
 * Evaluator for {@link DiscoverEqualizerTip}. The criteria for showing the tip:
 * <ul>
 *     <li>Clear Audio+ or DSEE HX is not enabled.</li>
 *     <li>If the current device has Clear Audio+.</li>
 *     <li>Has not opened equalizer.</li>
 *     <li>The audio effect process has started recently (currently set to 60 days).</li>
 * </ul>
 */
public class EqualizerEvaluator extends MessageEvaluator {
    public EqualizerEvaluator() {
        super("discoverEqualizer");
    }

    @Override
    protected void doEvaluate(ServiceLocator locator,
            Set<StateRecord> events, MessageEvaluator.Evaluation.Builder evaluation) {
        QuietHoursController audio = locator.getQuietHours();
        // isClearAudioPlusOn().value is used as the Clear Audio+ flag and isDseeHxOn().value as the
        // DSEE HX flag. A null Clear Audio+ value means the feature is unavailable.
        Boolean clearAudio = audio.isClearAudioPlusOn().value;
        Boolean dsee = audio.isDseeHxOn().value;
        if (clearAudio == null) {
            evaluation.addFailure(Tag.SETTING, "Clear Audio+ not available");
        }
        // && binds tighter than ||, and each Boolean is null-checked before unboxing. A null DSEE
        // HX value is treated as off.
        if (clearAudio != null && clearAudio || dsee != null && dsee) {
            evaluation.addFailure(Tag.SETTING_2, "Clear Audio+ or DSEE HX already enabled");
        }
        for (ProbeEntry probeEntry : locator.getTipEventSource().getTips(ProbeType.SOUND_ENHANCEMENT)) {
            // This cast assumes every SOUND_ENHANCEMENT entry is a SoundEnhancementEvent; any
            // other type throws ClassCastException.
            SoundEnhancementEvent se = (SoundEnhancementEvent)probeEntry;
            if (se.levels.containsKey(SoundEnhancementEvent.SoundEnhancementType.EQUALIZER)) {
                evaluation.addFailure(Tag.GOAL, "Already opened equalizer");
                // One equalizer entry is enough, so the scan stops at the first match.
                break;
            }
        }

        // len is a long, so 60 * DAY_MILLIS is computed in long arithmetic.
        final long len = 60;
        if (locator.getEventSource().getEventsFor(EventType.AUDIO_EFFECTS, len * TimeUtils.DAY_MILLIS).isEmpty()) {
            evaluation.addFailure(Tag.USAGE,
                "Audio effect process have not started in the past " + len + " days");
        }

        // The tip is added only when every check passed.
        if (!evaluation.hasFailures()) {
            evaluation.addMessage(new DiscoverEqualizerTip());
        }
    }
}
