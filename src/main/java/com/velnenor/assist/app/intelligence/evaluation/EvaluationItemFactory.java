/*
 * Rebuilds a Tip from the string name that EvaluationRecord.fromIntent reads back out of an
 * intent, together with the record's timestamp and config name. Each case either calls a
 * no-argument constructor, or passes the timestamp, the config name, or both to a constructor or
 * static factory of the tip class. Arguments a case does not use are dropped. An unrecognised name
 * gives null, which fromIntent turns into a null record, so a tip survives the trip through an
 * intent only when the name its getName() returns has a case here.
 */
package com.velnenor.assist.app.intelligence.evaluation;

import com.velnenor.assist.resources.Tip;
import com.velnenor.assist.reminder.ChargeBatteryReminder;
import com.velnenor.assist.reminder.EmailDraftReminder;
import com.velnenor.assist.reminder.ForgotToTurnOnAlarmReminder;
import com.velnenor.assist.reminder.LunchReminder;
import com.velnenor.assist.reminder.MutedPhoneReminder;
import com.velnenor.assist.reminder.RejectedIncomingCallReminder;
import com.velnenor.assist.reminder.RoamingOnReminder;
import com.velnenor.assist.tips.AppDataDrainerNotificationTip;
import com.velnenor.assist.tips.AppNotificationSpamNotificationTip;
import com.velnenor.assist.tips.AppStorageDrainerTip;
import com.velnenor.assist.tips.AutomaticHeadphoneTip;
import com.velnenor.assist.tips.AlbumLaunchTip;
import com.velnenor.assist.tips.BackupRestoreTip;
import com.velnenor.assist.tips.BatteryOptimizationTip;
import com.velnenor.assist.tips.CameraButtonTip;
import com.velnenor.assist.tips.CoverStandTip;
import com.velnenor.assist.tips.DiscoverEqualizerTip;
import com.velnenor.assist.tips.DseeHxTip;
import com.velnenor.assist.tips.EnrichedCallingTip;
import com.velnenor.assist.tips.FingerprintTip;
import com.velnenor.assist.tips.ForgotSilentModeTip;
import com.velnenor.assist.tips.GloveModeTip;
import com.velnenor.assist.tips.GoodNightNotificationTip;
import com.velnenor.assist.tips.HotspotTip;
import com.velnenor.assist.tips.InCaseOfEmergencyTip;
import com.velnenor.assist.tips.IntroductionPersonalizationTip;
import com.velnenor.assist.tips.LockscreenProtectionTip;
import com.velnenor.assist.tips.NotificationsBlockTip;
import com.velnenor.assist.tips.OwnerInfoTip;
import com.velnenor.assist.tips.PermissionsTip;
import com.velnenor.assist.tips.QuickSettingsShortcutTip;
import com.velnenor.assist.tips.QuickSettingsTip;
import com.velnenor.assist.tips.ScreenPinTip;
import com.velnenor.assist.tips.SignInXperiaServicesTip;
import com.velnenor.assist.tips.SilentModeTip;
import com.velnenor.assist.tips.SmartBacklightTip;
import com.velnenor.assist.tips.StableNetworkTip;
import com.velnenor.assist.tips.TapToWakeTip;
import com.velnenor.assist.tips.TouchCoverTip;
import com.velnenor.assist.tips.UltraStaminaTip;
import com.velnenor.assist.tips.WifiCallingTip;
import com.velnenor.assist.tips.XperiaActionsAbroadTip;

/**
 * Factory to create serializable messages via type identification.
 * Types are string identifiers, used for managing configs etc.
 */
public class EvaluationItemFactory {

    /**
     * Because the switch is on a String, a null name throws NullPointerException before any case
     * is tried. Matching is exact and case-sensitive, so "Album" falls to the default. Every call
     * builds a new instance, even for tips that take no arguments.
     */
    public static Tip createItem(String name, long timestamp, String configName) {
        // Factory method for the actual items (mimics the registry for evaluators & providers)
        switch (name) {
            case "album":
                return new AlbumLaunchTip();
            case "discoverEqualizer":
                return new DiscoverEqualizerTip();
            case "stableNetwork":
                return new StableNetworkTip();
            // Only reminder classes receive the timestamp. roaming and mutedPhone take it through
            // their constructors, and chargeBattery through its static create.
            case "roaming":
                return new RoamingOnReminder(timestamp);
            case "chargeBattery":
                return ChargeBatteryReminder.create(timestamp);
            case "hotspot":
                return new HotspotTip();
            case "wifiCalling":
                return new WifiCallingTip();
            case "dseeHx":
                return new DseeHxTip();
            case "quickSettings":
                return new QuickSettingsTip();
            case "coverStand":
                return new CoverStandTip();
            case "coverTouch":
                return new TouchCoverTip();
            case "lockscreenProtection":
                return new LockscreenProtectionTip();
            // This is the only case that passes just the config name to a constructor. The other
            // config-only cases go through static methods such as of, create, createPlaceholder
            // and parseTip.
            case "signInXperiaServices":
                return new SignInXperiaServicesTip(configName);
            case "notificationsBlockV2":
                return new NotificationsBlockTip();
            case "mPermissions":
                return new PermissionsTip();
            // lunch, forgotToTurnOnAlarm, rejectedIncomingCall and emailDraftState are the cases
            // that use both arguments, each through a static create(timestamp, configName). When
            // the intent had no config extra, fromIntent passes a null configName, and that null
            // is what create receives.
            case "lunch":
                return LunchReminder.create(timestamp, configName);
            case "forgotToTurnOnAlarm":
                return ForgotToTurnOnAlarmReminder.create(timestamp, configName);
            case "enrichedCalling":
                return EnrichedCallingTip.of(configName);
            case "mutedPhone":
                return new MutedPhoneReminder(timestamp);
            case "rejectedIncomingCall":
                return RejectedIncomingCallReminder.create(timestamp, configName);
            case "introductionPersonalization":
                return new IntroductionPersonalizationTip();
            case "smartBacklightControlV2":
                return new SmartBacklightTip();
            case "ahc":
                return new AutomaticHeadphoneTip();
            case "emailDraftState":
                return EmailDraftReminder.create(timestamp, configName);
            case "cameraHardwareButton":
                return new CameraButtonTip();
            case "inCaseOfEmergencyV2":
                return new InCaseOfEmergencyTip();
            case "fingerprint":
                return new FingerprintTip();
            case "batteryOptimization":
                return new BatteryOptimizationTip();
            case "backupRestore":
                return new BackupRestoreTip();
            case "appDataDrainer":
                return AppDataDrainerNotificationTip.create(configName);
            case "appNotificationSpam":
                return AppNotificationSpamNotificationTip.create(configName);
            case "appOld":
                return AppStorageDrainerTip.createPlaceholder(configName);
            case "xperiaActionsAbroad":
                return XperiaActionsAbroadTip.create(configName);
            // The config name is handed unchanged to parseTip, including null when the intent
            // carried no config extra.
            case "quickSettingsShortcuts":
                return QuickSettingsShortcutTip.parseTip(configName);
            case "xperiaActionsGoodNight":
                return GoodNightNotificationTip.create(configName);
            case "gloveMode":
                return new GloveModeTip();
            case "tapToWakeUp":
                return new TapToWakeTip();
            case "screenPin":
                return new ScreenPinTip();
            case "silentMode":
                return new SilentModeTip();
            case "forgotSilentMode":
                return new ForgotSilentModeTip();
            case "ownerInfo":
                return new OwnerInfoTip();
            case "ultraStamina":
                return new UltraStaminaTip();
            // Unknown names return null rather than throwing. fromIntent checks for this and
            // returns a null record, and any other caller must also check before using the result.
            default:
                return null;
        }
    }
}
