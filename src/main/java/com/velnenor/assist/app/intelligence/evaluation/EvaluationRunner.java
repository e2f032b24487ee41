package com.velnenor.assist.app.intelligence.evaluation;

import android.os.SystemClock;

import com.velnenor.assist.app.analytics.AnalyticsTracker;
import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.events.StateType;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EvaluationRunner {

    private final List<MessageEvaluator> evaluators;

    public EvaluationRunner(List<MessageEvaluator> evaluators) {
        this.evaluators = evaluators;
    }

    /**
     * Keeps evaluator order, then the message order within each evaluation. The result is
     * unmodifiable. The initial capacity is one per evaluation, and trimToSize drops any spare
     * room.
     */
    public static List<Tip> flattenResults(List<MessageEvaluator.Evaluation> results) {
        ArrayList<Tip> evalItems = new ArrayList<>(results.size());
        for (MessageEvaluator.Evaluation result : results) {
            evalItems.addAll(result.messages);
        }
        evalItems.trimToSize();
        return Collections.unmodifiableList(evalItems);
    }

    private Set<StateRecord> filterByIds(Set<StateRecord> allProbeEntries, Set<StateType> monitoredProbes) {
        final Set<StateRecord> monitoredEntries;
        if (allProbeEntries.isEmpty() || monitoredProbes.isEmpty()) {
            // Nothing to do, or the given evaluator does not need any monitored probes.
            monitoredEntries = Collections.emptySet();
        } else {
            monitoredEntries = new HashSet<>();
            for (StateRecord probe : allProbeEntries) {
                // A record is kept when its type is one the evaluator monitors.
                if (monitoredProbes.contains(probe.type)) {
                    monitoredEntries.add(probe);
                }
            }
        }
        return monitoredEntries;
    }

    /**
     * Runs all the evaluators.
     *
     * @param serviceLocator the service locator passed to each evaluator
     * @param probeEntries the probe entries to filter for each evaluator
     * @return the evaluation results, one per evaluator
     * @throws InterruptedException if the thread is interrupted.
     */
    public List<MessageEvaluator.Evaluation> runEvaluators(ServiceLocator serviceLocator, Set<StateRecord> probeEntries) throws InterruptedException {
        // uptimeMillis excludes deep sleep, so the tracked time covers only awake time.
        long start = SystemClock.uptimeMillis();
        List<MessageEvaluator.Evaluation> evalResults = new ArrayList<>(evaluators.size());
        for (MessageEvaluator evaluator : evaluators) {
            // only use the monitoring probes.
            final MessageEvaluator.Evaluation results = evaluator.evaluate(serviceLocator, filterByIds(probeEntries, evaluator.getMonitors()));
            // Interruption is checked only between evaluators; an evaluate call already running is
            // not stopped. isInterrupted leaves the flag set, and results gathered so far are
            // dropped.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException("Interrupted after " + evaluator.getName());
            }
            evalResults.add(results);
        }

        // Reached only when every evaluator has finished.
        AnalyticsTracker.TimingTracker.trackConditionsEvaluateTime(SystemClock.uptimeMillis() - start);

        return evalResults;
    }
}
