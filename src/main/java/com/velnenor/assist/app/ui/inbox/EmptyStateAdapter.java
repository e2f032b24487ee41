/*
 * Shows a single empty-inbox card whose introduction text has links that open the get-to-know-it
 * activity instead of their URLs. The constructor builds that text only when the activity's intent
 * resolves. applyUrlSpans swaps each URLSpan parsed from the HTML string for an IntentUrlSpan.
 * onBindViewHolder installs a LinkMovementMethod so the spans receive clicks.
 */
package com.velnenor.assist.app.ui.inbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.analytics.AnalyticsTracker;
import com.velnenor.assist.app.util.ActivityUtils;
import com.velnenor.assist.util.HtmlUtil;

class EmptyStateAdapter extends RecyclerView.Adapter {

    private static class EmptyStateViewHolder extends RecyclerView.ViewHolder {
        final TextView introText;

        EmptyStateViewHolder(View itemView) {
            super(itemView);
            introText = itemView.findViewById(R.id.inbox_empty_introduction);
        }
    }

    private final Context context;
    private CharSequence text;

    /**
     * Creates an adapter for the inbox view.
     */
    EmptyStateAdapter(Context context) {
        this.context = context;
        // When the intent does not resolve, text stays null and the bound TextView shows no
        // introduction.
        if (ActivityUtils.canResolveIntent(context, createGetToKnowItIntent())) {
            text = buildIntroText();
        }
    }

    /**
     * Each replacement span keeps the original start, end and flags, so only the click behaviour
     * changes; the URL is stored on the new span, but its onClick does not use it.
     */
    private SpannableString applyUrlSpans(Spanned input) {
        SpannableString spannableString = new SpannableString(input);
        int start = 0;
        int end = spannableString.length();
        URLSpan[] spans = spannableString.getSpans(start, end, URLSpan.class);

        for (URLSpan span : spans) {
            int spanStart = spannableString.getSpanStart(span);
            int spanEnd = spannableString.getSpanEnd(span);
            int spanFlags = spannableString.getSpanFlags(span);
            spannableString.removeSpan(span);
            spannableString.setSpan(new IntentUrlSpan(span.getURL()), spanStart, spanEnd, spanFlags);
        }
        return spannableString;
    }

    private CharSequence buildIntroText() {
        String introductionText = context.getString(R.string.empty_inbox_introduction);
        return applyUrlSpans(HtmlUtil.fromHtml(introductionText));
    }

    private android.content.Intent createGetToKnowItIntent() {
        android.content.Intent launchIntent = new android.content.Intent();
        // The introduction app ships in this package.
        String gtkiClass = "com.velnenor.gettoknowit.main.MainActivity";
        launchIntent.setClassName(context, gtkiClass);
        // NEW_TASK lets startActivity work from a non-activity context, and combined with
        // CLEAR_TASK it clears any existing task of that activity before launching.
        int flags = android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
                | android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
        launchIntent.setFlags(flags);
        return launchIntent;
    }

    @Override
    public int getItemCount() {
        // The list always has exactly one row, the empty-state card.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View emptyStateView = LayoutInflater.from(context).inflate(R.layout.inbox_empty_state, parent, false);
        return new EmptyStateViewHolder(emptyStateView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TextView textView = ((EmptyStateViewHolder) holder).introText;
        textView.setVisibility(View.VISIBLE);
        // Without a LinkMovementMethod the TextView would not route touches to the spans, and the
        // links would not react.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(text);
    }

    @SuppressLint("ParcelCreator")
    private class IntentUrlSpan extends URLSpan {

        IntentUrlSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            // The click is recorded before the activity is launched.
            AnalyticsTracker.UserActionTracker.trackInboxIntroductionClick();
            context.startActivity(createGetToKnowItIntent());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Links keep the colour applied by super but are drawn without an underline.
            ds.setUnderlineText(false);
        }
    }
}
