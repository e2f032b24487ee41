/*
 * Turns a Tip and its history data into an InboxItem. create resolves the tip's config and builds
 * the title, from the config's HTML or, without a config, from the tip's message text. It also
 * picks the icon resource, evaluates the trigger for the checked flag, and formats the time
 * relative to now. ResourceImageGetter resolves image names inside the HTML through the config's
 * value provider.
 */
package com.velnenor.assist.app.ui.inbox;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.format.DateUtils;

import com.velnenor.assist.R;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRecord;
import com.velnenor.assist.app.ui.IntentFactory;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.util.HtmlUtil;
import com.velnenor.assist.resources.Tip;
import com.velnenor.assist.resources.TipConfig;
import com.velnenor.assist.resources.TipConfig.ValueProvider;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Creates InboxItems from a Tip instance.
 */
public class InboxItemFactory {

    private static class ResourceImageGetter implements Html.ImageGetter {
        private Context context;
        private ValueProvider resolver;

        public ResourceImageGetter(Context context, ValueProvider resolver) {
            this.context = context;
            this.resolver = resolver;
        }

        @Override
        public Drawable getDrawable(String name) {
            Drawable result = null;
            // Resource id 0 is never a valid resource, so a name the provider cannot resolve
            // yields no drawable.
            int resId = resolver.getValue(name);
            if (resId != 0) {
                result = context.getDrawable(resId);
                // Bounds set to the intrinsic size make the drawable render at its natural size
                // inside the title.
                result.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
            }
            return result;
        }
    }

    private static int getIconRes(TipConfig config) {
        // With a config, the icon resource is config.imageResId; the default card drawable is used
        // only when there is no config.
        return config != null ? config.imageResId : R.drawable.card_default;
    }

    /**
     * Constructs a InboxItem representing a Tip.
     */
    public static InboxItem create(
            ServiceLocator serviceLocator,
            Context context,
            Tip tip,
            long id,
            long timestamp,
            boolean isRead) {
        Resources resources = context.getResources();
        TipConfig config = tip.createConfig(resources);
        CharSequence title = buildTitle(context, tip);
        int iconRes = getIconRes(config);
        boolean visibility = isVisible(serviceLocator, config);
        Intent intent = IntentFactory.createTipCardIntent(context,
                                            new EvaluationRecord(tip, id, timestamp),
                                            "inbox");
        String timeText = formatTime(context, System.currentTimeMillis(), timestamp);
        // The timestamp is passed as itemId, so CardAdapter's stable ids and thumbnail cache keys
        // are tip timestamps; the trigger result becomes the checked flag behind the card's check
        // mark.
        return new InboxItem(id,
                             tip.getName(),
                             timestamp,
                             isRead,
                             title,
                             iconRes,
                             visibility,
                             intent,
                             timeText);
    }

    private static CharSequence buildTitle(Context context, Tip tip) {
        CharSequence title;
        Resources resources = context.getResources();
        TipConfig config = tip.createConfig(resources);
        if (config == null) {
            title = tip.createMessage(resources).text;
        } else {
            ValueProvider val = config.valueProvider;
            // Without a value provider the HTML is parsed with no image getter.
            Html.ImageGetter imageGetter = val != null
                    ? new ResourceImageGetter(context, val)
                    : null;
            title = HtmlUtil.fromHtmlWithImages(config.title, imageGetter);
        }
        return title;
    }

    private static String formatTime(Context context, long currentTimeMillis, long timestamp) {
        // Positive when the timestamp lies in the past, zero or negative when it lies in the
        // future.
        long difference = currentTimeMillis - timestamp;
        boolean today = DateUtils.isToday(timestamp);
        String timeText;
        // Example: a timestamp from today two hours ago gives 7,200,000 ms, under the three-hour
        // offset of 10,800,000 ms, so a relative span is shown; four hours ago shows the clock
        // time instead.
        if (today) {
            long offset = TimeUnit.HOURS.toMillis(3);
            CharSequence time;
            if (difference < offset) {
                time = DateUtils.getRelativeTimeSpanString(timestamp,
                        currentTimeMillis,
                        0);
            } else {
                time = DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_TIME);
            }
            timeText = time.toString();
        } else {
            // A past timestamp on another day gets a span at day resolution, showing an
            // abbreviated-month date.
            if (difference > 0) {
                timeText = DateUtils.getRelativeTimeSpanString(timestamp,
                        currentTimeMillis,
                        DateUtils.DAY_IN_MILLIS,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH)
                                .toString();
            } else {
                long resolution;
                boolean showDate;
                SimpleDateFormat dateFormat;
                // Future timestamps more than a week away use week resolution and append the date;
                // ten days ahead gives a week-based span plus the date in parentheses, while three
                // days ahead gives only a day-based span.
                if (Math.abs(difference) > DateUtils.WEEK_IN_MILLIS) {
                    showDate = true;
                    resolution = DateUtils.WEEK_IN_MILLIS;
                } else {
                    showDate = false;
                    resolution = DateUtils.DAY_IN_MILLIS;
                }
                // Locale.US keeps the yyyy-MM-dd digits the same whatever the device locale is.
                dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                timeText = DateUtils.getRelativeTimeSpanString(timestamp,
                        currentTimeMillis,
                        resolution)
                        .toString() + (showDate
                        ? " (" + dateFormat.format(timestamp) + ")"
                        : "");
            }
        }
        return timeText;
    }

    private static boolean isVisible(ServiceLocator serviceLocator, TipConfig config) {
        boolean visible = false;
        if (config != null) {
            // True only when a config exists, it has a trigger, and the trigger says it should
            // run; a tip without a config is never checked.
            visible = config.trigger != null && config.trigger.shouldRun(serviceLocator);
        }
        return visible;
    }
}
