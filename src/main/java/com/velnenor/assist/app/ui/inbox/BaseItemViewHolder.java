/*
 * Abstract base for inbox history row holders. Subclasses fill their views from a HistoryEntry in
 * bind and supply the click handling the class declares.
 */
package com.velnenor.assist.app.ui.inbox;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnenor.assist.app.intelligence.evaluation.EvaluationHistory;

public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public BaseItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(EvaluationHistory.HistoryEntry entry, OnItemClickListener listener);
}
