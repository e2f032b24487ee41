package com.velnenor.assist.app.intelligence.evaluation;

import com.velnenor.assist.resources.Tip;

import java.io.Serializable;
import java.util.Comparator;

/** Orders tips by descending priority, then by descending relevance. */
public class EvaluationComparator  implements Serializable, Comparator {

    /**
     * Reversed Double.compare puts higher scores first. A NaN priority counts as greater than any
     * number, so it sorts to the front.
     */
    public int compareEvaluations(Tip lhs, Tip rhs) {
        // Compares reversed so the greater will be first when sorting.
        int priorityCompare = Double.compare(rhs.getPriority(), lhs.getPriority());
        if (priorityCompare == 0) {
            return Double.compare(rhs.getRelevance(), lhs.getRelevance());
        }
        return priorityCompare;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Throws ClassCastException if either argument is not a Tip.
        return compareEvaluations((Tip)lhs, (Tip)rhs);
    }
}
