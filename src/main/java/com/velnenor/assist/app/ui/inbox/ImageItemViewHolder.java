/*
 * Binds one history entry to a row showing an icon, title, text and formatted date, and reports
 * taps on the whole row to a listener. bind builds a Message from the entry and fills the views.
 * It then stores the entry as the row's tag and registers this holder as the row's click handler,
 * so onClick reads that tag back.
 */
package com.velnenor.assist.app.ui.inbox;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationHistory;
import com.velnenor.assist.app.util.DateFormatHelper;
import com.velnenor.assist.resources.Message;

public class ImageItemViewHolder extends BaseItemViewHolder {

    private final ImageView imageView;
    private final TextView titleView;
    private final TextView descriptionView;
    private final TextView dateView;
    private OnItemClickListener listener;

    public ImageItemViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
        titleView = itemView.findViewById(R.id.title);
        descriptionView = itemView.findViewById(R.id.description);
        dateView = itemView.findViewById(R.id.date);
    }

    @Override
    public void bind(EvaluationHistory.HistoryEntry entry, OnItemClickListener listener) {
        // Kept per bind because the holder is recycled; onClick uses whichever listener the latest
        // bind supplied.
        this.listener = listener;

        Context context = itemView.getContext();
        Resources resources = context.getResources();

        Message message = entry.message.createMessage(resources);
        long timestamp = entry.timestamp;

        imageView.setImageDrawable(resources.getDrawable(message.entryPointIconResId, context.getTheme()));
        titleView.setText(message.title);
        descriptionView.setText(message.text);
        dateView.setText(DateFormatHelper.formatDateTime(context, timestamp));
        // Overwriting the tag on every bind means a recycled row reports the entry it currently
        // shows.
        itemView.setTag(entry);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        EvaluationHistory.HistoryEntry tag = (EvaluationHistory.HistoryEntry) view.getTag();
        listener.onItemClicked(tag);
    }
}
