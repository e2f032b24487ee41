/*
 * Adds a TouchCoverTip when the cover app package is installed and no COVER_DIALOG tip event has
 * been recorded.
 */
package com.velnenor.assist.tips;

import java.util.Set;

import com.velnenor.assist.events.StateRecord;
import com.velnenor.assist.probe.eval.ProbeType;
import com.velnenor.assist.probe.rules.AppUsageRepository;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.MessageEvaluator;
import com.velnenor.assist.resources.Tag;

/**
 * Evaluation class for {@link TouchCoverTip}.
 */
public class CoverEvaluator extends MessageEvaluator {

    public CoverEvaluator() {
        super("coverEvaluator");
    }

    @Override
    protected void doEvaluate(ServiceLocator locator,
            Set<StateRecord> toIgnore, MessageEvaluator.Evaluation.Builder evaluation) {
        AppUsageRepository apps = locator.getAppUsageRepository();
        if (!apps.isAppInstalled("com.velnenor.coverapp2")) {
            evaluation.addFailure(Tag.PACKAGE, "Missing package");
        }
        // A shown cover dialog records its failure and skips the message, while a missing-package
        // failure is kept beside it; otherwise the tip is added only when the package check has
        // not failed.
        if (!locator.getTipEventSource().getTips(ProbeType.COVER_DIALOG).isEmpty()) {
            evaluation.addFailure(Tag.GOAL, "Cover dialog shown");
        } else if (!evaluation.hasFailures()){
            evaluation.addMessage(new TouchCoverTip());
        }
    }
}
