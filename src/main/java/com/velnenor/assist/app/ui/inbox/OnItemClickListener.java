/*
 * Callback receiving the history entry behind a tapped inbox row.
 */
package com.velnenor.assist.app.ui.inbox;

import com.velnenor.assist.app.intelligence.evaluation.EvaluationHistory;

public interface OnItemClickListener {

    void onItemClicked(EvaluationHistory.HistoryEntry tag);
}
