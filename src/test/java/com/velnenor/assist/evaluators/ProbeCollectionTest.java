/*
 * Seeds the probe-name table with six names and fakes device signals: roaming, the Play services
 * package, a weather snapshot and three foreground usage events. It then runs
 * ListController.addItems over a ServiceRegistry and reads the stored entries back per ProbeType.
 * Each entry is cast to its evaluator's event class and checked field by field. The weather is set
 * on the static SnapshotApi, so clearWeather resets it after each test.
 */
package com.velnenor.assist.evaluators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.state.Weather;
import com.velnenor.assist.app.controller.ListController;
import com.velnenor.assist.app.intelligence.evaluation.device.ServiceRegistry;
import com.velnenor.assist.app.ui.Screens;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.probe.rules.TipEventSource;
import com.velnenor.assist.util.TimeUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The daily probe collection: the probe names stored in the app's provider select the probes,
 * which compute their entries from the device signals of the ServiceRegistry; the stored entries
 * read back typed.
 */
@RunWith(RobolectricTestRunner.class)
public class ProbeCollectionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearWeather() {
        // Clears the weather set on the static snapshot API, so it does not carry into later
        // tests.
        Awareness.SnapshotApi.setWeather(null);
    }

    /**
     * Records one MOVE_TO_FOREGROUND usage event for the given package and class at the given
     * time.
     */
    private void appResumed(String packageName, String className, long time) {
        ShadowUsageStatsManager usage = shadowOf(context.getSystemService(UsageStatsManager.class));
        usage.addEvent(EventBuilder.buildEvent().setPackage(packageName).setClass(className)
                .setTimeStamp(time).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }

    @Test
    public void collectionStoresEachProbesEntriesAndReadsThemBackTyped() throws Exception {
        Screens.provider();
        DatabaseTables tables = new DatabaseTables(context.getContentResolver());
        // The names stored here select which probes run; "hotspotUsage" is stored although no
        // hotspot signal is set.
        tables.getNameDao().insertNames(new HashSet<>(Arrays.asList(
                "roaming", "weather", "albumUsage", "soundEnhancement", "hotspotUsage",
                "nameless")));

        shadowOf(context.getSystemService(TelephonyManager.class)).setIsNetworkRoaming(true);
        // Installed so Google API clients connect, as RealtimeHost.installPlayServices also does.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(context.getPackageManager()).installPackage(playServices);
        // Snapshot weather of 2 °C with a feels-like temperature of -3 °C, expected back unchanged
        // in the weather entry.
        Awareness.SnapshotApi.setWeather(new Weather(2f, -3f));
        // One shared now keeps the resume times in order: home at -3000 ms, album at -2000 ms and
        // equalizer at -1500 ms.
        long now = TimeUtils.nowMillis();
        appResumed("com.velnenor.home", "com.velnenor.home.Home", now - 3000);
        appResumed("com.sonyericsson.album", "com.sonyericsson.album.Main", now - 2000);
        appResumed("com.sonyericsson.soundenhancement",
                "com.sonyericsson.soundenhancement.EqualizerActivity", now - 1500);

        AppContextHolder holder = new AppContextHolder(context);
        ServiceRegistry registry = new ServiceRegistry(holder);
        // Runs the collection; the probes' entries are stored through the given tables.
        ListController.addItems(holder, registry, tables);

        // Entries are read back through the registry's event source, not from the signals
        // directly.
        TipEventSource stored = registry.getTipEventSource();
        List<ProbeEntry> roaming = stored.getTips(ProbeType.ROAMING);
        // Exactly one roaming entry, carrying the true roaming flag.
        assertEquals(1, roaming.size());
        assertTrue(((RoamingEvaluator.RoamingEvent) roaming.get(0)).roaming);

        WeatherEvaluator.WeatherEvent weather =
                (WeatherEvaluator.WeatherEvent) stored.getTips(ProbeType.WEATHER).get(0);
        // A delta of 0 requires the exact float values to survive storage.
        assertEquals(2f, weather.weather.celsius, 0f);
        assertEquals(-3f, weather.weather.feelsLikeCelsius, 0f);

        AlbumUsageEvaluator.AlbumUsageEvent album =
                (AlbumUsageEvaluator.AlbumUsageEvent) stored.getTips(ProbeType.ALBUM_USAGE).get(0);
        // The album resume follows the home resume, and the entry is expected to report it as
        // opened from home, not from the camera, with the album's resume time.
        assertTrue(album.fromHome);
        assertFalse(album.fromCamera);
        assertEquals(now - 2000, album.timestamp);

        SoundEnhancementEvent sound =
                (SoundEnhancementEvent) stored.getTips(ProbeType.SOUND_ENHANCEMENT).get(0);
        // The levels map is keyed by enhancement type; EQUALIZER holds the time of the
        // EqualizerActivity resume, now minus 1500.
        assertEquals(Long.valueOf(now - 1500),
                sound.levels.get(SoundEnhancementEvent.SoundEnhancementType.EQUALIZER));

        // A named probe with no matching signal stores nothing, so its list is empty, not null.
        assertTrue(stored.getTips(ProbeType.HOTSPOT_USAGE_SETTING).isEmpty());
    }
}
