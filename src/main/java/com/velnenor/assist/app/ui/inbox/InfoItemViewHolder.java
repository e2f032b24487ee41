/*
 * Binds one history entry to a compact row with an icon, the message title, a read or received
 * label and a formatted date. Unlike the image row, only the image area is clickable. The entry is
 * stored as that area's tag, and onClick passes it to the listener from the latest bind.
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
import com.velnenor.assist.resources.TipConfig;

public class InfoItemViewHolder extends BaseItemViewHolder {

    private final View imageHolder;
    private final ImageView imageView;
    private final TextView descriptionView;
    private final TextView infoView;
    private final TextView dateView;
    private OnItemClickListener listener;

    public InfoItemViewHolder(View itemView) {
        super(itemView);
        imageHolder = itemView.findViewById(R.id.image_holder);
        imageView = itemView.findViewById(R.id.image);
        descriptionView = itemView.findViewById(R.id.description);
        infoView = itemView.findViewById(R.id.info);
        dateView = itemView.findViewById(R.id.date);
    }

    @Override
    public void bind(EvaluationHistory.HistoryEntry entry, OnItemClickListener listener) {
        this.listener = listener;

        Context context = itemView.getContext();
        Resources resources = context.getResources();

        Message message = entry.message.createMessage(resources);
        TipConfig tipConfig = entry.message.createConfig(resources);
        long timestamp = entry.timestamp;

        // A tip config, when the entry yields one, supplies the image; otherwise the message's
        // entry point icon is used, so entries without a config still get an icon.
        int iconRes;
        if (tipConfig != null) {
            iconRes = tipConfig.imageResId;
        } else {
            iconRes = message.entryPointIconResId;
        }
        imageView.setImageDrawable(resources.getDrawable(iconRes, context.getTheme()));
        descriptionView.setText(message.title);
        // Dismissed entries show the read label, others the received label.
        infoView.setText(entry.dismissed ? R.string.assist_inbox_tip_read : R.string.assist_inbox_tip_received);
        dateView.setText(DateFormatHelper.formatDateTime(context, timestamp));
        // The tag sits on imageHolder, the same view that receives clicks, so getTag in onClick
        // returns this entry.
        imageHolder.setTag(entry);
        imageHolder.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        EvaluationHistory.HistoryEntry tag = (EvaluationHistory.HistoryEntry) view.getTag();
        listener.onItemClicked(tag);
    }
}
