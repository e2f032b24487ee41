/*
 * Runs each ProbeEvaluator in list order, lets each one append to a single shared list, and
 * returns that list as a read-only view.
 */
package com.velnenor.assist.app.intelligence.evaluation;

import com.velnenor.assist.probe.eval.ProbeEntry;
import com.velnenor.assist.probe.eval.ProbeEvaluator;
import com.velnenor.assist.probe.rules.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper class collecting probe entries from all the given probe providers.
 */
public class ItemCollector {

    private final List<ProbeEvaluator> providers;

    public ItemCollector(List<ProbeEvaluator> providers) {
        this.providers = providers;
    }

    public List<ProbeEntry> collectItems(ServiceLocator serviceLocator) throws InterruptedException {
        ArrayList<ProbeEntry> entries = new ArrayList<>(128);
        for (ProbeEvaluator provider : providers) {
            provider.runProbe(serviceLocator, entries);
            // Interruption is checked only between providers, so a running provider finishes
            // first, and the entries already collected are discarded with the exception.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException("Interrupted after " + provider.getName());
            }
        }

        return Collections.unmodifiableList(entries);
    }
}
