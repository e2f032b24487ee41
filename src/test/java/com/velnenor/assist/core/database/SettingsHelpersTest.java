/*
 * Exercises the typed setting helpers of KeyValueTable and FactTable through the provider that
 * setUp registers. It checks the defaults read before any write and the values read back after
 * writes. It also checks that debug overrides count only while the build type is debuggable, and
 * that device age adds only short gaps between recordings. Each test builds its own KeyValueTable
 * in setUp, after the provider is registered.
 */
package com.velnenor.assist.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;

import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.config.BuildChannel;
import com.velnenor.assist.config.UxVersion;
import com.velnenor.assist.core.probe.TipCategory;
import com.velnenor.assist.core.probe.TipTrigger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

/**
 * The settings helpers read and write through the app's own provider.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsHelpersTest {

    /**
     * The Robolectric application; each test gets a fresh one.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private KeyValueTable table;

    @Before
    public void setUp() {
        // Registers the provider before the table is created, so every helper call below goes
        // through it.
        Screens.provider();
        table = new KeyValueTable(resolver);
    }

    @Test
    public void storedSettingsReadBack() {
        // Tips read as enabled while nothing is stored; the context argument is passed for that
        // default read.
        assertTrue(KeyValueTable.TipsSettings.isTipsEnabled(table, context));
        KeyValueTable.TipsSettings.setTipsEnabled(table, false);
        assertFalse(KeyValueTable.TipsSettings.isTipsEnabled(table, context));

        KeyValueTable.UserConsentSettings.setUserConsent(table, ConsentState.PROPRIETARY);
        assertEquals(ConsentState.PROPRIETARY,
                KeyValueTable.UserConsentSettings.getUserConsent(table));

        // Unset sample rate reads -1 and unset sampling reads disabled, before either is written.
        assertEquals(-1, KeyValueTable.SampleSettings.getSampleRate(table));
        assertFalse(KeyValueTable.SampleSettings.isSampleEnabled(table));
        KeyValueTable.SampleSettings.setSampleRate(table, 25);
        KeyValueTable.SampleSettings.setSampleEnabled(table, true);
        assertEquals(25, KeyValueTable.SampleSettings.getSampleRate(table));
        assertTrue(KeyValueTable.SampleSettings.isSampleEnabled(table));

        // Unset etag reads null; the etag, timestamp and minimum version then round-trip as a
        // string, a long and an int.
        assertNull(KeyValueTable.CloudManifestSettings.getManifestEtag(table));
        KeyValueTable.CloudManifestSettings.setManifestEtag(table, "e1");
        KeyValueTable.CloudManifestSettings.setManifestTimestamp(table, 5L);
        KeyValueTable.CloudManifestSettings.setRequiredMinAppVersion(table, 7);
        assertEquals("e1", KeyValueTable.CloudManifestSettings.getManifestEtag(table));
        assertEquals(5L, KeyValueTable.CloudManifestSettings.getManifestTimestamp(table));
        assertEquals(7, KeyValueTable.CloudManifestSettings.getRequiredMinAppVersion(table));

        // Opt-out sets go through a FactTable over the same resolver and come back as equal
        // EnumSets, so both enum types must round-trip through storage.
        FactTable facts = new FactTable(resolver);
        FactTable.OptOutSettings.setOptOutReminders(facts,
                EnumSet.of(TipTrigger.MUTED_PHONE, TipTrigger.LUNCH));
        FactTable.OptOutSettings.setOptOutTipCategories(facts, EnumSet.of(TipCategory.SOUND));
        assertEquals(EnumSet.of(TipTrigger.MUTED_PHONE, TipTrigger.LUNCH),
                FactTable.OptOutSettings.getOptOutReminders(facts));
        assertEquals(EnumSet.of(TipCategory.SOUND),
                FactTable.OptOutSettings.getOptOutTipCategories(facts));
    }

    @Test
    public void debugChannelAndUxCountOnlyOnDebuggableBuilds() {
        // With a "userdebug" build type the stored channel and UX overrides are returned as
        // written.
        ShadowBuild.setType("userdebug");
        KeyValueTable.DebugSettings.setDebugAppProfile(resolver, table, BuildChannel.PROTOTYPE);
        KeyValueTable.DebugSettings.setDebugUxConfig(resolver, table, UxVersion.UX_2018_1H);
        assertEquals(BuildChannel.PROTOTYPE, KeyValueTable.DebugSettings.getDebugAppProfile(table));
        assertEquals(UxVersion.UX_2018_1H, KeyValueTable.DebugSettings.getDebugUxConfig(table));

        // Under "user" the stored values stay, but the getters return BuildChannel.current() and
        // UxVersion.current() instead.
        ShadowBuild.setType("user");
        assertEquals(BuildChannel.current(), KeyValueTable.DebugSettings.getDebugAppProfile(table));
        assertEquals(UxVersion.current(), KeyValueTable.DebugSettings.getDebugUxConfig(table));
    }

    @Test
    public void deviceAgeAddsOnlyGapsShorterThanAWeek() {
        // A gap of one hour, 3,600,000 ms, is shorter than a week, so recordDeviceAge adds it and
        // elapsed lands at or above one hour and below two.
        long hour = TimeUnit.HOURS.toMillis(1);
        table.setValue("device-age-timestamp", String.valueOf(System.currentTimeMillis() - hour));
        KeyValueTable.DeviceAgeSettings.recordDeviceAge(table);
        long elapsed = KeyValueTable.DeviceAgeSettings.getDeviceAgeElapsed(table);
        assertTrue(elapsed >= hour && elapsed < 2 * hour);

        // Eight days is 691,200,000 ms, longer than a week's 604,800,000 ms, so elapsed is
        // expected to stay unchanged while the stored timestamp moves to now.
        table.setValue("device-age-timestamp",
                String.valueOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)));
        KeyValueTable.DeviceAgeSettings.recordDeviceAge(table);
        assertEquals(elapsed, KeyValueTable.DeviceAgeSettings.getDeviceAgeElapsed(table));
        assertTrue(System.currentTimeMillis()
                - KeyValueTable.DeviceAgeSettings.getDeviceAgeTimestamp(table) < hour);
    }
}
