/*
 * Each test sets device state through Robolectric shadows, content providers and the app's own
 * tables, then evaluates one named rule and asserts either one offered tip of a given class or a
 * given first failure. setUp readies the providers and builds the table and event accessors on the
 * application's resolver. tearDown resets the ClearAudioPlus state that the audio test turns on.
 * The final test instead runs TipController over two rules and checks which tip lands in the
 * history table.
 */
package com.velnenor.assist.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.velnenor.assist.app.controller.TipController;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRecord;
import com.velnenor.assist.app.provider.probe.HistoryTableHelper;
import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.config.BuildChannel;
import com.velnenor.assist.core.database.FactTable;
import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.realtime.RealtimeHost;
import com.velnenor.assist.resources.Tip;
import com.velnenor.assist.app.intelligence.evaluation.device.ServiceRegistry;
import com.velnenor.assist.app.intelligence.evaluation.device.ShadowInstrumentedPackageManager;
import com.velnenor.assist.app.provider.probe.MessageTableHelper;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.events.Event;
import com.velnenor.assist.events.EventType;
import com.velnenor.assist.events.types.RingerModeEvent;
import com.velnenor.assist.realtime.dao.ActiveStateDao;
import com.velnenor.assist.realtime.dao.MonitorEventDao;
import com.velnenor.assist.resources.MessageEvaluator.Evaluation;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.audioeffect.ClearAudioPlus;
import com.velnenor.getset.suggest.GetsetInfoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowStorageStatsManager;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.Calendar;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each tip family: one rule offers its tip when its device signals hold, and records a failure
 * when they do not. Rules run as the app runs them: named in the app's config table, built by
 * MessageTableHelper and run on the active states against the ServiceRegistry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInstrumentedPackageManager.class)
public class TipFamiliesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseTables tables;
    private MonitorEventDao events;
    /**
     * Read once per test instance, so every seeded timestamp in a test is offset from the same
     * instant.
     */
    private final long now = TimeUtils.nowMillis();

    @Before
    public void setUp() {
        Screens.provider();
        RealtimeHost.installRealtimeProvider();
        // Both accessors are built after the provider setup calls above, on the same resolver.
        tables = new DatabaseTables(context.getContentResolver());
        events = new MonitorEventDao(context.getContentResolver());
    }

    @After
    public void tearDown() {
        // setState is a static call, so the state set in the audio test is put back to false,
        // false after each test instead of carrying over.
        ClearAudioPlus.setState(false, false);
    }

    /**
     * Adds the rule name with a null payload to the config table, loads evaluators through
     * MessageTableHelper, and runs them with a fresh ServiceRegistry on the states that
     * ActiveStateDao reports. Exactly one evaluation must come back, so each test's config must
     * name a single rule at that point.
     */
    private Evaluation evaluate(String name) throws InterruptedException {
        tables.getConfigTable().insertConfigs(Collections.<String, byte[]>singletonMap(name, null));
        List<Evaluation> results = MessageTableHelper.loadEvaluators(context.getContentResolver())
                .runEvaluators(new ServiceRegistry(new AppContextHolder(context)),
                        new ActiveStateDao(context.getContentResolver()).getActiveStates());
        assertEquals(1, results.size());
        return results.get(0);
    }

    private void event(Event event) {
        // Stores the event as a monitor event row made of its type code, timestamp and data.
        events.insert(event.type.getCode(), event.timestamp, event.data);
    }

    private static void assertOffers(Evaluation evaluation, Class<?> tipClass) {
        // The evaluation's toString is the assertion message, so an unexpected refusal shows its
        // failures.
        assertEquals(evaluation.toString(), 1, evaluation.messages.size());
        assertTrue(tipClass.isInstance(evaluation.messages.get(0)));
    }

    private static void assertRefuses(Evaluation evaluation, String failure) {
        assertTrue(evaluation.messages.isEmpty());
        // Failures print as a key, a colon and a reason, e.g. "goal:Already enabled"; only the
        // first failure is compared.
        assertEquals(failure, evaluation.failures.get(0).toString());
    }

    @Test
    public void settingsTipOffersScreenPinningUntilItWasUsed() throws Exception {
        // On a fresh device screen pinning is unset, so the tip is offered.
        assertOffers(evaluate("screenPin"), ScreenPinTip.class);

        // Writing "1" to lock_to_app_enabled makes the rule fail on its goal.
        Settings.System.putString(context.getContentResolver(), "lock_to_app_enabled", "1");
        assertRefuses(evaluate("screenPin"), "goal:Already enabled");
    }

    /**
     * An app last used 130 days ago that holds 70 MB.
     */
    private void installUnusedAppHoldingStorage() {
        PackageInfo app = new PackageInfo();
        app.packageName = "org.example.old";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(context.getPackageManager()).installPackage(app);
        // The stats span runs from 200 days ago to one second ago, so the last use 130 days ago
        // lies inside it.
        UsageStats usage = UsageStatsBuilder.newBuilder().setPackageName(app.packageName)
                .setFirstTimeStamp(now - 200 * TimeUtils.DAY_MILLIS).setLastTimeStamp(now - 1000)
                .setLastTimeUsed(now - 130 * TimeUtils.DAY_MILLIS).build();
        shadowOf(context.getSystemService(UsageStatsManager.class))
                .addUsageStats(UsageStatsManager.INTERVAL_BEST, usage);
        StorageStats storage = new StorageStats();
        // Only the code bytes are set, keyed by the default storage volume and the user handle of
        // uid 0.
        storage.codeBytes = 70_000_000;
        ((ShadowStorageStatsManager) Shadow.extract(
                context.getSystemService(StorageStatsManager.class))).addStorageStats(
                StorageManager.UUID_DEFAULT, app.packageName, UserHandle.getUserHandleForUid(0),
                storage);
    }

    @Test
    public void appUsageTipOffersAnUnusedAppThatHoldsStorage() throws Exception {
        // With no such app installed, the usage check fails first.
        assertRefuses(evaluate("appOld"), "usage:No unused app found");

        installUnusedAppHoldingStorage();
        Evaluation offered = evaluate("appOld");
        assertOffers(offered, AppStorageDrainerTip.class);
        // For this app the tip's relevance comes out at exactly 1.0; the delta of 0 allows no
        // rounding.
        assertEquals(1.0, offered.messages.get(0).getRelevance(), 0.0);
    }

    @Test
    public void audioTipOffersTheEqualizerUntilAnEffectIsOn() throws Exception {
        // An audio-effects event from a day ago, with no data, is logged before the first
        // evaluation, and the effects are still off.
        event(new Event(EventType.AUDIO_EFFECTS, now - TimeUtils.DAY_MILLIS, null));
        assertOffers(evaluate("discoverEqualizer"), DiscoverEqualizerTip.class);

        // With both flags on, the rule fails on its setting_2 check.
        ClearAudioPlus.setState(true, true);
        assertRefuses(evaluate("discoverEqualizer"),
                "setting_2:Clear Audio+ or DSEE HX already enabled");
    }

    /**
     * Installs the actions app with one action of the given type, discovered or not.
     */
    private void installActionsApp(String actionType, String discovered) {
        PackageInfo getset = new PackageInfo();
        getset.packageName = "com.velnenor.getset";
        // Installs the package with a fixed version code, then registers GetsetInfoProvider and
        // inserts one action row through its actions/data uri.
        getset.versionCode = 2097157;
        shadowOf(context.getPackageManager()).installPackage(getset);
        Robolectric.setupContentProvider(GetsetInfoProvider.class, GetsetInfoProvider.AUTHORITY);
        ContentValues action = new ContentValues();
        action.put("action_type", actionType);
        action.put("discovered", discovered);
        context.getContentResolver().insert(
                Uri.parse("content://com.velnenor.getset.info/actions/data"), action);
    }

    @Test
    public void roamingTipsOfferUltraStaminaAbroadAndSkipKnownActions() throws Exception {
        // A roaming value of "1" logged a second ago, plus a sticky battery broadcast at level 80
        // of scale 100, make the stamina tip offered.
        tables.getEventLogDao().insertEntry(now - 1000, ProbeType.ROAMING.getValue(), "1");
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100);
        context.sendStickyBroadcast(battery);
        assertOffers(evaluate("ultraStamina"), UltraStaminaTip.class);

        // A later "0" entry, half a second ago, ends roaming, and the usage_2 check then fails.
        tables.getEventLogDao().insertEntry(now - 500, ProbeType.ROAMING.getValue(), "0");
        assertRefuses(evaluate("ultraStamina"), "usage_2:User has not been roaming for 2 days");

        // The abroad action is marked discovered "1" and telephony reports roaming, so this rule
        // fails on its goal.
        installActionsApp("abroad", "1");
        shadowOf(context.getSystemService(TelephonyManager.class)).setIsNetworkRoaming(true);
        assertRefuses(evaluate("xperiaActionsAbroad"), "goal:Xperia Abroad Action already enabled");
    }

    /**
     * Screen off at the night's time and on after sleepMillis, one night further back for each
     * night.
     */
    private void sleepNights(Calendar night, int nights, long sleepMillis) {
        // The calendar steps back one day before each night and is left moved, so calls of 4 and
        // then 1 give five nights in a row, each with the screen off at the calendar's time and on
        // sleepMillis later.
        for (int i = 0; i < nights; i++) {
            night.add(Calendar.DAY_OF_MONTH, -1);
            long off = night.getTimeInMillis();
            event(new Event(EventType.SCREEN_OFF, off, null));
            event(new Event(EventType.SCREEN_ON, off + sleepMillis, null));
        }
    }

    @Test
    public void goodNightTipOffersTheActionAfterFiveNightsOfSleep() throws Exception {
        installActionsApp("good_night", "0");
        Calendar night = Calendar.getInstance();
        night.set(Calendar.HOUR_OF_DAY, 23);
        night.set(Calendar.MINUTE, 0);
        sleepNights(night, 4, 8 * TimeUtils.HOUR_MILLIS);
        // Four nights of screen off at 23:00 and on at 7:00 are too few sleep cycles.
        assertRefuses(evaluate("xperiaActionsGoodNight"), "usage:Too few sleep cycles");
        sleepNights(night, 1, 8 * TimeUtils.HOUR_MILLIS);
        // After the fifth night the calendar is at the earliest night's 23:00, so the phone goes
        // silent at 23:01 that night.
        event(new RingerModeEvent(night.getTimeInMillis() + 60_000,
                AudioManager.RINGER_MODE_SILENT));

        assertOffers(evaluate("xperiaActionsGoodNight"), GoodNightNotificationTip.class);
    }

    @Test
    public void goodNightTipRoundsAWakeUpJustBeforeTheHourUpToTheHour() throws Exception {
        installActionsApp("good_night", "0");
        Calendar night = Calendar.getInstance();
        night.set(Calendar.HOUR_OF_DAY, 23);
        night.set(Calendar.MINUTE, 0);
        // Wakes at 6:59.
        sleepNights(night, 5, 8 * TimeUtils.HOUR_MILLIS - 60_000);
        event(new RingerModeEvent(night.getTimeInMillis() + 60_000,
                AudioManager.RINGER_MODE_SILENT));

        Evaluation offered = evaluate("xperiaActionsGoodNight");
        assertOffers(offered, GoodNightNotificationTip.class);
        // The offered message's config name holds an intent URI; its suggest_time_stop extra reads
        // "7:00", the 6:59 wake-up rounded up.
        Intent action = Intent.parseUri(offered.messages.get(0).getConfigName(),
                Intent.URI_INTENT_SCHEME);
        assertEquals("7:00", action.getStringExtra("suggest_time_stop"));
    }

    @Test
    public void securityTipOffersFingerprintUntilOneIsEnrolled() throws Exception {
        ShadowFingerprintManager fingerprints = Shadow.extract(
                context.getSystemService(FingerprintManager.class));
        // Hardware is present but nothing is enrolled, so the tip is offered until an enrollment
        // is reported.
        fingerprints.setIsHardwareDetected(true);
        assertOffers(evaluate("fingerprint"), FingerprintTip.class);

        fingerprints.setHasEnrolledFingerprints(true);
        assertRefuses(evaluate("fingerprint"), "goal:Fingerprint is already enabled");
    }

    @Test
    public void eventLogTipOffersSmartBacklightAfterQuickScreenToggles() throws Exception {
        // Makes the package manager know the backlight guidance activity.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(new ComponentName(
                "com.velnenor.intelligent.backlight",
                "com.velnenor.intelligent.backlight.SmartBacklightGuidance"));
        // One screen-on comes 2 seconds after a screen-off; a single quick turn-on counts as 1 of
        // the 2 needed.
        event(new Event(EventType.SCREEN_OFF, now - 60_000, null));
        event(new Event(EventType.SCREEN_ON, now - 58_000, null));
        assertRefuses(evaluate("smartBacklightControlV2"),
                "usage:Not enough quick screen turn ons (1/2)");

        // A second off-on pair, 1 second apart, brings the count to two, and the tip is offered.
        event(new Event(EventType.SCREEN_OFF, now - 30_000, null));
        event(new Event(EventType.SCREEN_ON, now - 29_000, null));
        assertOffers(evaluate("smartBacklightControlV2"), SmartBacklightTip.class);
    }

    @Test
    public void controllerShowsTheBestOfferedTipOutsideOptedOutCategories() throws Exception {
        installUnusedAppHoldingStorage();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(
                context.getPackageName()).signatures = new Signature[] {new Signature("00")};
        Map<String, byte[]> rules = new HashMap<>();
        rules.put("appOld", null);
        rules.put("screenPin", null);
        tables.getConfigTable().insertConfigs(rules);
        // Device age is stored as 60 days in milliseconds, written as a string.
        tables.getKeyValueTable().setValue("device-age-elapsed",
                String.valueOf(60 * TimeUtils.DAY_MILLIS));
        // FUNCTIONAL tips are opted out before processing.
        FactTable.OptOutSettings.setOptOutTipCategories(tables.getFactTable(),
                EnumSet.of(TipCategory.FUNCTIONAL));

        TipController.processTips(new AppContextHolder(context),
                new ServiceRegistry(new AppContextHolder(context)), BuildChannel.LIVE, tables);

        // Only unacted TIP entries in the history table count as shown: exactly one, appOld, while
        // screenPin, which the first test shows offered on a fresh device, is not among them.
        List<EvaluationRecord> shown = new HistoryTableHelper(tables.getHistoryTable())
                .queryByType(Tip.TipType.TIP).getUnactedEntries();
        assertEquals(1, shown.size());
        assertEquals("appOld", shown.get(0).message.getName());
    }
}
