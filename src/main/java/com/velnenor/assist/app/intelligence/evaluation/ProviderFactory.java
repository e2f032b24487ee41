/*
 * Maps a probe provider name to a new ProbeEvaluator, the type ItemCollector runs. An unrecognised
 * name gives null, and a null name makes the string switch throw NullPointerException.
 */
package com.velnenor.assist.app.intelligence.evaluation;

import com.velnenor.assist.probe.eval.ProbeEvaluator;
import com.velnenor.assist.evaluators.AlbumUsageEvaluator;
import com.velnenor.assist.evaluators.CoverDetectedEvaluator;
import com.velnenor.assist.evaluators.HotspotUsageEvaluator;
import com.velnenor.assist.evaluators.PermissionRequestEvaluator;
import com.velnenor.assist.evaluators.QuickSettingsEvaluator;
import com.velnenor.assist.evaluators.QuickSettingsShortcutsEvaluator;
import com.velnenor.assist.evaluators.RoamingEvaluator;
import com.velnenor.assist.evaluators.SoundEnhancementEvaluator;
import com.velnenor.assist.evaluators.WeatherEvaluator;

public class ProviderFactory {

    public static ProbeEvaluator createProvider(String name) {
        switch (name) {
            case "albumUsage":
                return new AlbumUsageEvaluator();
            case "coverDetected":
                return new CoverDetectedEvaluator();
            // This RoamingEvaluator comes from the evaluators package, not the reminder-package
            // class of the same simple name that EvaluatorFactory builds for its own roaming key.
            case "roaming":
                return new RoamingEvaluator();
            case "hotspotUsage":
                return new HotspotUsageEvaluator();
            case "quickSettings":
                return new QuickSettingsEvaluator();
            case "quickSettingsShortcuts":
                return new QuickSettingsShortcutsEvaluator();
            case "soundEnhancement":
                return new SoundEnhancementEvaluator();
            case "permissionRequest":
                return new PermissionRequestEvaluator();
            case "weather":
                return  new WeatherEvaluator();
            // A null result must be dropped before it reaches ItemCollector, whose loop calls
            // runProbe on each provider without a null check.
            default:
                return null;
        }
    }

}
