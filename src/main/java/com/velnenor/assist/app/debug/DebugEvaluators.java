/*
 * Builds debug instances of tips, reminders, message evaluators and probe evaluators from fixed
 * string names. createEvaluator maps one name to a directly constructed Tip, using constant
 * arguments and, for reminders, the current time. getEvaluatorNames exposes the extended name
 * list, and every entry in it has a case in that switch. createMessageEvaluators and
 * createProbeEvaluators instead pass their own arrays to EvaluatorFactory and ProviderFactory. Any
 * name those factories return null for is logged and skipped, and the rest come back in array
 * order.
 */
package com.velnenor.assist.app.debug;

import com.velnenor.assist.app.intelligence.evaluation.EvaluationRunner;
import com.velnenor.assist.app.intelligence.evaluation.EvaluatorFactory;
import com.velnenor.assist.app.intelligence.evaluation.ProviderFactory;
import com.velnenor.assist.app.intelligence.evaluation.device.RemoteConfigLoader;
import com.velnenor.assist.events.states.EmailDraftState;
import com.velnenor.assist.events.states.ForgotToTurnOnAlarmState;
import com.velnenor.assist.events.states.RejectedIncomingCallState;
import com.velnenor.assist.probe.eval.ProbeEvaluator;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tip;
import com.velnenor.assist.reminder.ChargeBatteryReminder;
import com.velnenor.assist.reminder.EmailDraftReminder;
import com.velnenor.assist.reminder.ForgotToTurnOnAlarmReminder;
import com.velnenor.assist.reminder.LunchReminder;
import com.velnenor.assist.reminder.MutedPhoneReminder;
import com.velnenor.assist.reminder.RejectedIncomingCallReminder;
import com.velnenor.assist.reminder.RoamingOnReminder;
import com.velnenor.assist.tips.AlbumLaunchTip;
import com.velnenor.assist.tips.AppDataDrainerNotificationTip;
import com.velnenor.assist.tips.AppNotificationSpamNotificationTip;
import com.velnenor.assist.tips.AppStorageDrainerTip;
import com.velnenor.assist.tips.AutomaticHeadphoneTip;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Controller of evaluators which are used in debug mode.
 */
public class DebugEvaluators {

    /**
     * Names handed to EvaluatorFactory by createMessageEvaluators, and their order is the order of
     * evaluators in the returned runner. Unlike the extended list, it holds chargeBattery and
     * coverEvaluator rather than coverStand and coverTouch. An unmapped name is only logged and
     * skipped, so the runner can hold fewer evaluators than this array has names.
     */
    private static final String[] messageEvaluatorNames = {
            "ahc",
            "album",
            "appDataDrainer",
            "appNotificationSpam",
            "appOld",
            "backupRestore",
            "batteryOptimization",
            "cameraHardwareButton",
            "chargeBattery",
            "coverEvaluator",
            "discoverEqualizer",
            "dseeHx",
            "enrichedCalling",
            "fingerprint",
            "forgotSilentMode",
            "gloveMode",
            "hotspot",
            "inCaseOfEmergencyV2",
            "introductionPersonalization",
            "lockscreenProtection",
            "mPermissions",
            "notificationsBlockV2",
            "ownerInfo",
            "quickSettings",
            "quickSettingsShortcuts",
            "screenPin",
            "signInXperiaServices",
            "silentMode",
            "smartBacklightControlV2",
            "stableNetwork",
            "tapToWakeUp",
            "ultraStamina",
            "wifiCalling",
            "xperiaActionsAbroad",
            "xperiaActionsGoodNight"
    };

    /**
     * Names offered through getEvaluatorNames and meant for createEvaluator, which has a case for
     * each one, so none falls to the null default. Adding a name here needs a matching case in
     * that switch.
     */
    private static final String[] messageEvaluatorNamesExtended = {
            "ahc",
            "album",
            "appDataDrainer",
            "appNotificationSpam",
            "appOld",
            "backupRestore",
            "batteryOptimization",
            "cameraHardwareButton",
            "coverStand",
            "coverTouch",
            "discoverEqualizer",
            "dseeHx",
            "enrichedCalling",
            "fingerprint",
            "forgotSilentMode",
            "gloveMode",
            "hotspot",
            "inCaseOfEmergencyV2",
            "introductionPersonalization",
            "lockscreenProtection",
            "mPermissions",
            "notificationsBlockV2",
            "ownerInfo",
            "quickSettingsShortcuts",
            "quickSettings",
            "screenPin",
            "signInXperiaServices",
            "silentMode",
            "smartBacklightControlV2",
            "stableNetwork",
            "tapToWakeUp",
            "ultraStamina",
            "wifiCalling",
            "xperiaActionsAbroad",
            "xperiaActionsGoodNight"
    };

    /**
     * Names handed to ProviderFactory by createProbeEvaluators, in the order the returned list
     * keeps. Only roaming, quickSettings and quickSettingsShortcuts also appear as cases in
     * createEvaluator.
     */
    private static final String[] probeEvaluatorNames = {
            "albumUsage",
            "coverDetected",
            "hotspotUsage",
            "permissionRequest",
            "quickSettings",
            "quickSettingsShortcuts",
            "roaming",
            "soundEnhancement",
            "weather"
    };

    /**
     * Creates a {@link Tip} which is used for debugging from evaluator name.
     * @param evaluatorName name of the {@link Tip}
     * @return instance of the {@link Tip}, or null if the name is unknown
     */
    public static Tip createEvaluator(String evaluatorName) {
        // Each case assigns tip once and breaks, so the single return sees either a new instance
        // or the default's null.
        Tip tip;

        // A String switch compares with equals, so matching is case-sensitive, and a null name
        // throws NullPointerException. Cases such as lunch, mutedPhone or emailDraftState appear
        // in no name array, so callers reach them only by passing the string directly.
        switch (evaluatorName) {
            case "album":
                tip = new AlbumLaunchTip();
                break;
            case "appOld":
                // This tip and the two below receive the same fixed package name and the number
                // 1.0, so every call builds an equal instance.
                tip = new AppStorageDrainerTip("com.velnenor.test.package",
                        "Test fake app", 1.0d);
                break;
            case "appDataDrainer":
                tip = new AppDataDrainerNotificationTip("com.velnenor.test.package", 1.0);
                break;
            case "appNotificationSpam":
                tip = new AppNotificationSpamNotificationTip("com.velnenor.test.package", 1.0);
                break;
            case "batteryOptimization":
                tip = new BatteryOptimizationTip();
                break;
            case "enrichedCalling":
                tip = new EnrichedCallingTip("070 123456789");
                break;
            case "fingerprint":
                tip = new FingerprintTip();
                break;
            case "stableNetwork":
                tip = new StableNetworkTip();
                break;
            case "cameraHardwareButton":
                tip = new CameraButtonTip();
                break;
            case "hotspot":
                tip = new HotspotTip();
                break;
            case "lockscreenProtection":
                tip = new LockscreenProtectionTip();
                break;
            case "notificationsBlockV2":
                tip = new NotificationsBlockTip();
                break;
            case "screenPin":
                tip = new ScreenPinTip();
                break;
            case "silentMode":
                tip = new SilentModeTip();
                break;
            case "forgotSilentMode":
                tip = new ForgotSilentModeTip();
                break;
            case "backupRestore":
                tip = new BackupRestoreTip();
                break;
            case "xperiaActionsGoodNight":
                // Built through the create factory from the URI made by goodNightIntent; the
                // abroad case follows the same pattern with abroadIntent.
                tip = GoodNightNotificationTip.create(goodNightIntent());
                break;
            case "tapToWakeUp":
                tip = new TapToWakeTip();
                break;
            case "quickSettings":
                tip = new QuickSettingsTip();
                break;
            case "quickSettingsShortcuts":
                // Always the BT_TIP resource, so no other ShortcutTipResource value can be
                // produced here.
                tip = new QuickSettingsShortcutTip(QuickSettingsShortcutTip.ShortcutTipResource.BT_TIP, 1.0d);
                break;
            case "wifiCalling":
                tip = new WifiCallingTip();
                break;
            case "ahc":
                tip = new AutomaticHeadphoneTip();
                break;
            case "lunch":
                String lunch;
                try {
                    // Loading or serializing the menu may throw any exception; the catch keeps
                    // this case from failing and hands LunchReminder an empty string instead.
                    lunch = new RemoteConfigLoader().loadTodaysMenu().serialize();
                } catch (Exception e) {
                    lunch = "";
                }
                // Stamped with the current time, as are the charge, muted, alarm, rejected-call,
                // email-draft and roaming cases, so calls at different moments give different
                // timestamps.
                tip = LunchReminder.create(TimeUtils.nowMillis(), lunch);
                break;
            case "signInXperiaServices":
                tip = new SignInXperiaServicesTip("com.velnenor.xperia.app");
                break;
            case "chargeBattery":
                tip = new ChargeBatteryReminder(TimeUtils.nowMillis());
                break;
            case "mutedPhone":
                tip = new MutedPhoneReminder(TimeUtils.nowMillis());
                break;
            case "forgotToTurnOnAlarm":
                // The state combines now, the state class's defaultAlarm and the GOAL status, so
                // the reminder's content follows that default.
                tip = new ForgotToTurnOnAlarmReminder(new ForgotToTurnOnAlarmState(
                        TimeUtils.nowMillis(), ForgotToTurnOnAlarmState.defaultAlarm,
                        ForgotToTurnOnAlarmState.AlarmStatus.GOAL));
                break;
            case "rejectedIncomingCall":
                // Rejected-call and email-draft reminders each wrap a fresh state holding now plus
                // constant call info or the id 1.
                tip = new RejectedIncomingCallReminder(new RejectedIncomingCallState(
                        TimeUtils.nowMillis(), new RejectedIncomingCallState.CallInfo("070123456789", "Test")));
                break;
            case "emailDraftState":
                tip = new EmailDraftReminder(
                        new EmailDraftState(TimeUtils.nowMillis(), 1L));
                break;
            case "discoverEqualizer":
                tip = new DiscoverEqualizerTip();
                break;
            case "introductionPersonalization":
                tip = new IntroductionPersonalizationTip();
                break;
            case "roaming":
                tip = new RoamingOnReminder(TimeUtils.nowMillis());
                break;
            case "xperiaActionsAbroad":
                tip = XperiaActionsAbroadTip.create(abroadIntent());
                break;
            case "coverTouch":
                tip = new TouchCoverTip();
                break;
            case "coverStand":
                tip = new CoverStandTip();
                break;
            case "inCaseOfEmergencyV2":
                tip = new InCaseOfEmergencyTip();
                break;
            case "smartBacklightControlV2":
                tip = new SmartBacklightTip();
                break;
            case "gloveMode":
                tip = new GloveModeTip();
                break;
            case "dseeHx":
                tip = new DseeHxTip();
                break;
            case "ownerInfo":
                tip = new OwnerInfoTip();
                break;
            case "mPermissions":
                tip = new PermissionsTip();
                break;
            case "ultraStamina":
                tip = new UltraStaminaTip();
                break;
            // Unknown names yield null rather than an exception, so callers must check the result.
            default:
                tip = null;
        }
        return tip;
    }

    /**
     * A fixed-size view backed by the static array. add and remove throw
     * UnsupportedOperationException, and set writes into the array every later caller sees.
     */
    public static List<String> getEvaluatorNames() {
        return Arrays.asList(messageEvaluatorNamesExtended);
    }

    /**
     * Creates all {@link MessageEvaluator}s which are used for debugging.
     * @return runner for the created evaluators
     */
    public static EvaluationRunner createMessageEvaluators() {
        // Capacity assumes every name maps; skipped names leave part of it unused.
        List<MessageEvaluator> evaluators = new ArrayList<MessageEvaluator>(
                messageEvaluatorNames.length);

        for (String evaluatorName : messageEvaluatorNames) {
            // The second argument is null for every debug evaluator; a null result drops the name
            // below.
            MessageEvaluator evaluator = EvaluatorFactory.createEvaluator(evaluatorName, null);
            if (evaluator != null) {
                evaluators.add(evaluator);
            } else {
                // The warning omits the name, so a skipped evaluator shows only as this line and a
                // smaller runner.
                Logger.warn("DebugIntelligence", "Unmapped message evaluator");
            }
        }
        // PowerMeasurement runs this runner once the screen is off.
        return new EvaluationRunner(evaluators);
    }

    /**
     * Creates all {@link ProbeEvaluator}s which are used for debugging.
     * @return unmodifiable list of {@link ProbeEvaluator}s
     */
    public static List<ProbeEvaluator> createProbeEvaluators() {
        List<ProbeEvaluator> evaluators = new ArrayList<ProbeEvaluator>(probeEvaluatorNames.length);

        for (String evaluatorName : probeEvaluatorNames) {
            // ProviderFactory takes only the name; a null return is logged and skipped.
            ProbeEvaluator evaluator = ProviderFactory.createProvider(evaluatorName);
            if (evaluator != null) {
                evaluators.add(evaluator);
            } else {
                Logger.warn("DebugIntelligence", "Unmapped probe evaluator");
            }
        }
        // Wrapped unmodifiable, so callers cannot add or remove. For example, if ProviderFactory
        // maps all but weather, the list holds eight evaluators in array order.
        return Collections.unmodifiableList(evaluators);
    }

    /**
     * Builds the URI for GoodNightNotificationTip.create in intent-URI syntax: S. prefixes string
     * extras, B. a boolean, and characters clashing with separators are percent-encoded.
     */
    private static String goodNightIntent() {
        String intent =
                "intent:#Intent;action=com.velnenor.getset.ACTION_SUGGEST;" +
                        "component=com.velnenor.getset/.SuggestActionActivity;" +
                        "S.suggest_automation_type=good_night;" +
                        "S.suggest_time_days=1%2C2%2C3%2C4%2C5%2C6%2C7;" +
                        "S.suggest_time_stop=8%3A30;" +
                        "S.suggest_time_start=22%3A00;" +
                        "B.has_time_suggestion=true;end";
        return intent;
    }

    private static String abroadIntent() {
        // Same syntax as goodNightIntent, with the abroad type, one action-types extra and no
        // boolean extra.
        String intent =
                "intent:#Intent;action=com.velnenor.getset.ACTION_SUGGEST;" +
                        "component=com.velnenor.getset/.SuggestActionActivity;" +
                        "S.suggest_automation_type=abroad;" +
                        "S.suggest_action_types=data_blocker;" +
                        "end";
        return intent;
    }
}
