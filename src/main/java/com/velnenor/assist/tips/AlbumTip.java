/*
 * Decides whether to offer AlbumLaunchTip, based on album usage probes. It first requires the
 * album package to be enabled. It then folds all ALBUM_USAGE entries into two flags and picks one
 * of three outcomes: already launched from home, offer the tip, or no camera-driven use yet.
 */
package com.velnenor.assist.tips;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;
import com.velnenor.assist.evaluators.AlbumUsageEvaluator.AlbumUsageEvent;

import java.util.Set;

/**
 * Evaluator of Album app tip.
 */
public class AlbumTip extends MessageEvaluator {

    public AlbumTip() {
        super("album");
    }

    @Override
    protected void doEvaluate(ServiceLocator locator, Set<StateRecord> state,
            Evaluation.Builder builder) {
        if (!locator.getAppUsageRepository().isAppEnabled("com.sonyericsson.album")) {
            builder.addFailure(Tag.PACKAGE, "Album not installed");
            return;
        }

        // The flags are OR-ed over every entry, so one entry with fromHome set outweighs any
        // number of camera launches.
        boolean fromHome = false;
        boolean fromCamera = false;
        for (ProbeEntry entry : locator.getTipEventSource().getTips(ProbeType.ALBUM_USAGE)) {
            // Entries of ALBUM_USAGE are expected to be AlbumUsageEvent; any other type throws
            // ClassCastException.
            AlbumUsageEvent albumUsageEntry = (AlbumUsageEvent) entry;

            fromHome |= albumUsageEntry.fromHome;
            fromCamera |= albumUsageEntry.fromCamera;
        }

        // Home use is checked first, so a user who opened the album both ways gets the GOAL
        // failure rather than the tip. An empty probe list ends in the USAGE failure.
        if (fromHome) {
            builder.addFailure(Tag.GOAL, "Album has been launched");
        } else if (fromCamera) {
            builder.addMessage(new AlbumLaunchTip());
        } else {
            builder.addFailure(Tag.USAGE, "Album has not been used from camera");
        }
    }
}
