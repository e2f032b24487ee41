/*
 * Drops a tip when hasOptOutStopTip on the evaluation history returns true for its name. The
 * lookup goes only by name, so tips that share a name are treated alike.
 */
package com.velnenor.assist.app.intelligence.delay.filter;

import com.velnenor.assist.app.intelligence.evaluation.EvaluationHistory;
import com.velnenor.assist.resources.Tip;

/**
 * Filter by evaluation history
 */
public class EvaluationFilter implements NotificationFilter {

    private final EvaluationHistory evaluator;

    public EvaluationFilter(EvaluationHistory evaluator){
        this.evaluator = evaluator;
    }

    @Override
    public boolean accept(Tip tip) {
        return evaluator.hasOptOutStopTip(tip.getName());
    }
}
