package com.velnenor.assist.probe.eval;

import com.velnenor.assist.core.probe.NamedItem;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.Logger;

import java.util.List;

/**
 * Superclass for all probe evaluators.
 * Ensures all instances have a name and a run method that catches all exceptions.
 */
public abstract class ProbeEvaluator extends NamedItem {

    public ProbeEvaluator(String name) {
        super(name);
    }

    /**
     * Runs the probe and adds its results to the output list.
     *
     * @param locator data source(s)
     * @param output  list receiving the probe entries
     */
    protected abstract void evaluate(ServiceLocator locator, List<ProbeEntry> output);

    /**
     * Final, so every probe runs inside this catch-all. Entries added before a failure stay in
     * output.
     */
    public final boolean runProbe(ServiceLocator locator, List<ProbeEntry> output) {
        try {
            Logger.debug("ProbeEvaluator", "Evaluating probe: '" + getName() + "'");
            evaluate(locator, output);
            return true;
        } catch (Exception ex) {
            // Only the exception message is logged, not the stack trace.
            Logger.warn("ProbeEvaluator", "Exception evaluating probe " + getName() + ": " +
                    ex.getMessage());
            return false;
        }
    }
}
