/*
 * Maps a rule name to a new MessageEvaluator, the type whose evaluate and getMonitors
 * EvaluationRunner calls; an unrecognised name gives null. Every name here also appears in
 * EvaluationItemFactory except coverEvaluator, and EvaluationItemFactory's coverStand and
 * coverTouch have no case here. The same name selects an evaluator here and a tip object there, so
 * adding a feature means adding its name in both switches.
 */
package com.velnenor.assist.app.intelligence.evaluation;

import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.reminder.ChargeBatteryEvaluator;
import com.velnenor.assist.reminder.EmailDraftStateEvaluator;
import com.velnenor.assist.reminder.ForgotToTurnOnAlarmEvaluator;
import com.velnenor.assist.reminder.LunchEvaluator;
import com.velnenor.assist.reminder.MutedPhoneEvaluator;
import com.velnenor.assist.reminder.RejectedIncomingCallEvaluator;
import com.velnenor.assist.reminder.RoamingEvaluator;
import com.velnenor.assist.tips.AlbumTip;
import com.velnenor.assist.tips.AppDataDrainerTip;
import com.velnenor.assist.tips.AppNotificationSpamTip;
import com.velnenor.assist.tips.AppOldTip;
import com.velnenor.assist.tips.BackupRestoreEvaluator;
import com.velnenor.assist.tips.BatteryOptimizationEvaluator;
import com.velnenor.assist.tips.CameraButtonEvaluator;
import com.velnenor.assist.tips.CoverEvaluator;
import com.velnenor.assist.tips.DseeHxConditions;
import com.velnenor.assist.tips.EnrichedCallingRule;
import com.velnenor.assist.tips.EqualizerEvaluator;
import com.velnenor.assist.tips.FingerprintRule;
import com.velnenor.assist.tips.ForgotSilentModeRule;
import com.velnenor.assist.tips.GloveModeRule;
import com.velnenor.assist.tips.GoodNightTip;
import com.velnenor.assist.tips.HotspotRule;
import com.velnenor.assist.tips.InCaseOfEmergencyRule;
import com.velnenor.assist.tips.IntroductionPersonalizationRule;
import com.velnenor.assist.tips.LockscreenProtectionRule;
import com.velnenor.assist.tips.NotificationsBlockRule;
import com.velnenor.assist.tips.OwnerInfoRule;
import com.velnenor.assist.tips.PermissionsRule;
import com.velnenor.assist.tips.QuickSettingsRule;
import com.velnenor.assist.tips.QuickSettingsShortcutsRule;
import com.velnenor.assist.tips.ScreenPinRule;
import com.velnenor.assist.tips.SignInXperiaServicesRule;
import com.velnenor.assist.tips.SilentModeRule;
import com.velnenor.assist.tips.SmartBacklightRule;
import com.velnenor.assist.tips.SoundEnhancementRule;
import com.velnenor.assist.tips.StableNetworkRule;
import com.velnenor.assist.tips.TapToWakeRule;
import com.velnenor.assist.tips.UltraStaminaRule;
import com.velnenor.assist.tips.WifiCallingRule;
import com.velnenor.assist.tips.XperiaActionsAbroadRule;

public class EvaluatorFactory {
    /**
     * The string switch throws NullPointerException for a null name and matches case-sensitively.
     * Each call constructs a new object rather than reusing one.
     */
    public static MessageEvaluator createEvaluator(String name, byte[] rawConfig) {
        switch (name) {
            case "enrichedCalling":
                return new EnrichedCallingRule();

            case "introductionPersonalization":
                return new IntroductionPersonalizationRule();

            // album gives AlbumTip here, while the same name in EvaluationItemFactory gives
            // AlbumLaunchTip.
            case "album":
                return new AlbumTip();

            case "chargeBattery":
                return new ChargeBatteryEvaluator();

            // coverEvaluator is the one name here with no EvaluationItemFactory case; that factory
            // has coverStand and coverTouch instead.
            case "coverEvaluator":
                return new CoverEvaluator();

            case "dseeHx":
                return new DseeHxConditions();

            case "discoverEqualizer":
                return new EqualizerEvaluator();

            case "mPermissions":
                return new PermissionsRule();

            case "quickSettings":
                return new QuickSettingsRule();

            case "quickSettingsShortcuts":
                return new QuickSettingsShortcutsRule();

            // This is the RoamingEvaluator from the reminder package. ProviderFactory's roaming
            // case builds a different class with the same simple name from the evaluators package,
            // so the import decides which one is meant.
            case "roaming":
                return new RoamingEvaluator();

            case "stableNetwork":
                return new StableNetworkRule();

            case "xperiaActionsAbroad":
                return new XperiaActionsAbroadRule();

            case "lockscreenProtection":
                return new LockscreenProtectionRule();

            case "notificationsBlockV2":
                return new NotificationsBlockRule();

            case "fingerprint":
                return new FingerprintRule();

            case "inCaseOfEmergencyV2":
                return new InCaseOfEmergencyRule();

            case "ownerInfo":
                return new OwnerInfoRule();

            // ahc maps to SoundEnhancementRule here, whereas EvaluationItemFactory maps ahc to
            // AutomaticHeadphoneTip.
            case "ahc":
                return new SoundEnhancementRule();

            case "ultraStamina":
                return new UltraStaminaRule();

            case "backupRestore":
                return new BackupRestoreEvaluator();

            case "batteryOptimization":
                return new BatteryOptimizationEvaluator();

            case "appDataDrainer":
                return new AppDataDrainerTip();

            case "appNotificationSpam":
                return new AppNotificationSpamTip();

            case "appOld":
                return new AppOldTip();

            case "gloveMode":
                return new GloveModeRule();

            case "tapToWakeUp":
                return new TapToWakeRule();

            case "screenPin":
                return new ScreenPinRule();

            case "silentMode":
                return new SilentModeRule();

            case "forgotSilentMode":
                return new ForgotSilentModeRule();

            case "hotspot":
                return new HotspotRule();

            case "wifiCalling":
                return new WifiCallingRule();

            case "lunch":
                return new LunchEvaluator();

            case "forgotToTurnOnAlarm":
                return new ForgotToTurnOnAlarmEvaluator();

            case "mutedPhone":
                return new MutedPhoneEvaluator();

            case "rejectedIncomingCall":
                return new RejectedIncomingCallEvaluator();

            case "smartBacklightControlV2":
                return new SmartBacklightRule();

            case "emailDraftState":
                return new EmailDraftStateEvaluator();

            case "signInXperiaServices":
                return new SignInXperiaServicesRule();

            case "cameraHardwareButton":
                return new CameraButtonEvaluator();

            case "xperiaActionsGoodNight":
                return new GoodNightTip();

            // Unknown names give null instead of an exception. A caller must check the result
            // before handing it to EvaluationRunner, whose loop calls evaluate and getMonitors on
            // each element without a null check.
            default:
                return null;
        }
    }
}
