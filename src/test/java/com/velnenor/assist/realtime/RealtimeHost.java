package com.velnenor.assist.realtime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.realtime.dao.ActiveStateDao;
import com.velnenor.assist.realtime.provider.RealtimeProvider;
import com.velnenor.assist.realtime.service.RealtimeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The host's part for realtime tests: what the system does in the field (registering the declared
 * provider, creating the service, delivering queued work), and reading back what the engine
 * stored and announced.
 */
public final class RealtimeHost {

    private RealtimeHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Registers the realtime provider, as the system does for the declared provider.
     */
    public static void installRealtimeProvider() {
        Robolectric.setupContentProvider(RealtimeProvider.class,
                "com.velnenor.assist.process.realtime");
    }

    /**
     * Creates the realtime service, as the persistent app's binding does, and lets its background
     * thread build the controller; announcements made while starting are consumed.
     */
    public static ServiceController<RealtimeService> startEngine() {
        ServiceController<RealtimeService> engine = Robolectric.buildService(RealtimeService.class)
                .create();
        settle();
        statesUpdatedAnnounced();
        return engine;
    }

    /**
     * Runs the main looper and every live background looper until queued work is done.
     */
    public static void settle() {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }

    /**
     * Moves the system clocks forward and runs what came due.
     */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        settle();
    }

    /**
     * Installs the Google Play services package, so Google API clients connect.
     */
    public static void installPlayServices() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app().getPackageManager()).installPackage(playServices);
    }

    /**
     * Saves states as an earlier run of the engine would have left them.
     */
    public static void storeActiveStates(StateRecord... records) {
        Map<StateType, Set<StateRecord>> states = new HashMap<>();
        for (StateRecord record : records) {
            if (!states.containsKey(record.type)) {
                states.put(record.type, new HashSet<StateRecord>());
            }
            states.get(record.type).add(record);
        }
        new ActiveStateDao(app().getContentResolver()).saveActiveStates(states);
    }

    /**
     * The one stored active state of a type; fails unless exactly one is stored.
     */
    public static StateRecord activeState(StateType type) {
        Set<StateRecord> states = activeStates(type);
        if (states.size() != 1) {
            throw new AssertionError("Expected one " + type + " state, found " + states);
        }
        return states.iterator().next();
    }

    /**
     * The stored active states of one type.
     */
    public static Set<StateRecord> activeStates(StateType type) {
        Set<StateRecord> result = new HashSet<>();
        for (StateRecord record : new ActiveStateDao(app().getContentResolver()).getActiveStates()) {
            if (record.type == type) {
                result.add(record);
            }
        }
        return result;
    }

    /**
     * Whether a "realtimeStatesUpdated" request went to the app's CallbackService since the last
     * call; consumes every recorded service start.
     */
    public static boolean statesUpdatedAnnounced() {
        boolean announced = false;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if ("realtimeStatesUpdated".equals(intent.getAction())
                    && intent.getComponent() != null
                    && "com.velnenor.assist.app.service.CallbackService".equals(
                            intent.getComponent().getClassName())
                    && app().getPackageName().equals(intent.getComponent().getPackageName())) {
                announced = true;
            }
        }
        return announced;
    }
}
