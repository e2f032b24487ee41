/*
 * Holds the shared state and behavior of a checklist card: immutable resource ids, an accent
 * color, the app flag, a preference key, an analytics name and a replaceable change listener.
 * Subclasses supply the status, the intent and a carrier widget string, and call notifyListener,
 * trackCompletion and updateWidget from updateStatus. Status 3 is completed and 4 is skipped;
 * isStatusChanged, the analytics calls, the tip flag and the dismiss label all key off those two
 * values. equals and hashCode use the resource fields, and equals also compares the status and the
 * intents.
 */
package com.velnenor.gettoknowit.cards;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.velnenor.gettoknowit.R;
import com.velnenor.gettoknowit.analytics.AnalyticsPrefs;
import com.velnenor.gettoknowit.analytics.TagManagerAnalytics;
import com.velnenor.gettoknowit.dependency.DependencyChecker;
import com.velnenor.gettoknowit.dependency.DependencyFeature;
import com.velnenor.gettoknowit.utils.XperiaTipsWriter;

/**
 * A Card represents a Learn check list card.
 */
public abstract class Card {
    /**
     * Title resource.
     */
    @StringRes
    private final int titleRes;

    /**
     * Expanded title resource.
     */
    @StringRes
    private final int expandedTitleRes;

    /**
     * Description String resource.
     */
    @StringRes
    private final int descriptionRes;

    /**
     * Icon resource.
     */
    @DrawableRes
    private final int iconRes;

    /**
     * "Show me"-button string resource.
     */
    @StringRes
    private final int showMeRes;

    /**
     * "Dismiss" button string resource.
     */
    @StringRes
    private final int dismissRes;

    /**
     * In-card widget string resource.
     */
    @StringRes
    private final int widgetRes;

    /**
     * Whether this is an app card.
     */
    private final boolean appCard;

    /**
     * Accent color of the card.
     */
    @ColorInt
    private final int accentColor;

    /**
     * Preferences key to be marked when completed.
     */
    private final String prefKey;

    /**
     * "Analytics name" of this card.
     */
    private final String analyticsName;

    /**
     * Listener notified about {@code Card} status changes.
     */
    private volatile ChangeListener listener;

    /**
     * Stores the values as given, with no null or range checks. accentColor holds a resolved
     * color value, not a resource id.
     */
    protected Card(
            @StringRes int titleRes,
            @StringRes int expandedTitleRes,
            @StringRes int descriptionRes,
            @DrawableRes int iconRes,
            @StringRes int showMeRes,
            @StringRes int dismissRes,
            @ColorInt int accentColor,
            @StringRes int widgetRes,
            boolean appCard,
            ChangeListener listener,
            String prefKey,
            String analyticsName) {
        this.titleRes = titleRes;
        this.expandedTitleRes = expandedTitleRes;
        this.descriptionRes = descriptionRes;
        this.iconRes = iconRes;
        this.showMeRes = showMeRes;
        this.dismissRes = dismissRes;
        this.widgetRes = widgetRes;
        this.appCard = appCard;
        this.listener = listener;
        this.accentColor = accentColor;
        this.prefKey = prefKey;
        this.analyticsName = analyticsName;
    }

    public abstract int getStatus();

    public int getWidget(Context context) {
        // When DependencyChecker reports the DOCOMO feature, the subclass's carrier widget string
        // replaces widgetRes.
        if (DependencyChecker.isFeatureValid(context, DependencyFeature.DOCOMO)) {
            return getDcmWidgetRes();
        }
        return widgetRes;
    }

    public abstract void updateStatus(Context context, int newStatus);

    /**
     * Status 3 means completed, 4 means skipped.
     */
    boolean isFinished(int status) {
        // Statuses 1, 2 and any other value count as unfinished.
        return (status == 4
                || status == 3);
    }

    /**
     * Helper for checking if status is changed.
     */
    protected boolean isStatusChanged(int currentStatus, int newStatus) {
        // A change needs different values with at least one side unfinished: 1 to 3 and 3 to 1
        // count, 3 to 4 and 4 to 3 do not, so a finished card is never tracked again as finished.
        return (currentStatus != newStatus
                && ((currentStatus != 3
                && currentStatus != 4)
                || (newStatus != 3
                && newStatus != 4)));
    }

    public abstract int getDcmWidgetRes();

    /**
     * Tracks the start of this card's task.
     *
     * @param context Context for persistent storage
     */
    public final void trackStart(final Context context) {

        String name = getAnalyticsName();

        // Track as page view.
        TagManagerAnalytics.pushAppView(name);

        // Track as regular event.
        TagManagerAnalytics.pushEvent("Tasks", "Started task", name, 0L);

        // The value returned by AnalyticsPrefs.incrementTaskStarts for this name is pushed as the
        // timing value, labelled with the card's analytics name.
        TagManagerAnalytics.pushTiming("Tasks", AnalyticsPrefs.incrementTaskStarts(context, name),
                "Number of task starts", name);
    }

    final void trackCompletion(final int status) {
        // Only the two finished statuses push an event; 1 and 2 send nothing.
        if (status == 3) {
            TagManagerAnalytics.pushEvent("Tasks", "Completed task", getAnalyticsName(), 0L);
        } else if (status == 4) {
            TagManagerAnalytics.pushEvent("Tasks", "Skipped task", getAnalyticsName(), 0L);
        }
    }

    public final void updateWidget(Context context, int status) {
        // The tip flag is keyed by this card's preference key and is set only for statuses 3 and
        // 4.
        if (isFinished(status)) {
            XperiaTipsWriter.setTipFlag(context,
                    getPrefKey());
        }
    }

    /**
     * Tracks the rating given for a completed or skipped card.
     *
     * @param rating the rating
     */
    public final void trackRating(int rating) {
        // Uses the status the card was built with, so a card built while still at 1 or 2 reports
        // no rating.
        final int status = getStatus();
        if (status == 3) {
            TagManagerAnalytics.pushCustomEvent("Rating",
                    getAnalyticsName() + " - Completed",
                    String.valueOf(rating), rating);
        } else if (status == 4) {
            TagManagerAnalytics.pushCustomEvent("Rating",
                    getAnalyticsName() + " - Skipped",
                    String.valueOf(rating), rating);
        }
    }

    public abstract boolean isDone();

    public abstract Intent getIntent();

    public abstract boolean hasLearnActivity();

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o == null || !(o instanceof Card)) {
            return false;
        }
        Card c = (Card) o;
        // prefKey and analyticsName are left out, so two cards with the same resources and status
        // are told apart only by their intents.
        boolean equal = titleRes == c.titleRes
                && expandedTitleRes == c.expandedTitleRes
                && descriptionRes == c.descriptionRes
                && iconRes == c.iconRes
                && showMeRes == c.showMeRes
                && dismissRes == c.dismissRes
                && widgetRes == c.widgetRes
                && appCard == c.appCard
                && accentColor == c.accentColor
                && getStatus() == c.getStatus();
        if (!equal) {
            return false;
        }

        // Compare the intents by their string form.
        Intent thisIntent = getIntent();
        Intent thatIntent = c.getIntent();
        if (thisIntent == null) {
            if (thatIntent != null) {
                equal = false;
            }
        } else {
            if (!TextUtils.equals(thisIntent.toString(), thatIntent.toString())) {
                equal = false;
            }
        }

        return equal;
    }

    final String getAnalyticsName() {
        return analyticsName;
    }

    final String getPrefKey() {
        return this.prefKey;
    }

    public int getTitleRes() {
        return titleRes;
    }

    @Override
    public final int hashCode() {
        // Covers the resource ids, accent color and app flag but not status or intents; since
        // equals also checks all of these, equal cards still hash alike.
        int result = 31 * titleRes + expandedTitleRes;
        result = 31 * result + descriptionRes;
        result = 31 * result + iconRes;
        result = 31 * result + showMeRes;
        result = 31 * result + dismissRes;
        result = 31 * result + widgetRes;
        result = 31 * result + accentColor;
        result = 31 * result + (appCard ? 1 : 0);
        return result;
    }

    public int getExpandedTitleRes() {
        return expandedTitleRes;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    @StringRes
    public int getDismissButtonRes() {
        // Finished cards show the close label in place of the card's own dismiss text.
        return isFinished(getStatus()) ? R.string.learn_button_close : dismissRes;
    }

    public int getShowMeRes() {
        return showMeRes;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public boolean isAppCard() {
        return appCard;
    }

    public void clearListener() {
        // Later status changes are still persisted and tracked, but no one is notified.
        listener = null;
    }

    void notifyListener() {
        // Card has been changed. Notify UI.
        ChangeListener c = listener;
        if (c != null) {
            c.onStatusChanged();
        }
    }
}
