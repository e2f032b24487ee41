package com.velnenor.assist.app.intelligence.evaluation;

import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.evaluators.AlbumUsageEvaluator;
import com.velnenor.assist.evaluators.PermissionRequestEvaluator;
import com.velnenor.assist.evaluators.RoamingEvaluator;
import com.velnenor.assist.evaluators.ShortcutEvent;
import com.velnenor.assist.evaluators.SoundEnhancementEvent;
import com.velnenor.assist.evaluators.WeatherEvaluator;

/**
 * Factory to create and parse serializable probe entries via type identification.
 * Types are integer identifiers, used by the probes.
 */
public class ItemTypeFactory {

    /**
     * Extend this to incorporate new probe types.
     *
     * @param typeId identifier for the given record type.
     * @param timestamp item timestamp, same as in {@link ProbeEntry}
     * @param value Item value, same as in {@link ProbeEntry}
     * @return an instance of a probe record of an appropriate type.
     */
    public static ProbeEntry createItemByType(int typeId, long timestamp, String value) {
        // Unknown type ids return null, so callers must handle records whose type is not defined.
        final ProbeType probeType = ProbeType.fromValue(typeId);
        if (probeType == null) {
            return null;
        }

        // The types listed here get a typed parse of value. Any other defined type keeps the raw
        // value in a plain ProbeEntry with the original id.
        switch (probeType) {
            case ALBUM_USAGE:
                return AlbumUsageEvaluator.AlbumUsageEvent.parse(timestamp, value);
            case ROAMING:
                return RoamingEvaluator.RoamingEvent.parse(timestamp, value);
            case WEATHER:
                return WeatherEvaluator.WeatherEvent.parse(timestamp, value);
            case QUICK_SETTINGS_SHORTCUT:
                return ShortcutEvent.parse(timestamp, value);
            case SOUND_ENHANCEMENT:
                return SoundEnhancementEvent.parse(timestamp, value);
            case PERMISSION_REQUEST:
                return PermissionRequestEvaluator.PermissionRequestEvent.parse(timestamp, value);
            default:
                return new ProbeEntry(typeId, timestamp, value);
        }
    }
}
