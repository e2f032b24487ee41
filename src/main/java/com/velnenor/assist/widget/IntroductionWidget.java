/*
 * Runs the home-screen widget. For each widget id it picks one of three RemoteViews layouts: a
 * launcher icon, a loading view with a message from EntryPointHelper, or a view flipper filled by
 * WidgetViewService. The choice depends on widget width, the stored message and AnalyticsPrefs
 * task completion. Every incoming intent first passes AppInitializer and
 * EntryPointHelper.handleIntent before AppWidgetProvider dispatches it to onUpdate, onDeleted or
 * the options callback. refresh either rebroadcasts a full update or only reloads the flipper
 * data. Removing a widget shows a toast and pushes Tag Manager events and timings.
 */
package com.velnenor.assist.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.analytics.AnalyticsPrefs;
import com.velnenor.gettoknowit.analytics.TagManagerAnalytics;
import com.velnenor.gettoknowit.animation.CardManagerFactory;
import com.velnenor.gettoknowit.cards.Card;
import com.velnenor.gettoknowit.entrypoint.EntryPointHelper;
import com.velnenor.gettoknowit.entrypoint.EntryPointHelper.Message;
import com.velnenor.gettoknowit.entrypoint.EntryPointHelper.MessageIcon;
import com.velnenor.gettoknowit.main.AppInitializer;
import com.velnenor.gettoknowit.main.MainActivity;
import com.velnenor.gettoknowit.utils.PhoneType;
import com.velnenor.gettoknowit.utils.RunningAppUtils;
import com.velnenor.gettoknowit.widget.WidgetViewService;

import java.util.List;

/**
 * AppWidgetProvider implementation.
 */
public class IntroductionWidget extends AppWidgetProvider {

    /**
     * Does nothing beyond the base call unless RunningAppUtils.isHomeRunningWithoutDemo passes;
     * the timing is pushed only for a day count above -1.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        if (!RunningAppUtils.isHomeRunningWithoutDemo(context)) {
            return;
        }
        showRemovedToast(context);
        reportRemoved(context);

        long daysSinceTimeZero = AnalyticsPrefs.getDaysSinceTimeZero(context);
        if (daysSinceTimeZero > -1) {
            TagManagerAnalytics.pushTiming(
                    "Widget",
                    daysSinceTimeZero,
                    "Removed widget after days",
                    null);
        }
    }

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        AppInitializer.initialize(context);
        // AppInitializer runs before dispatch so the widget callbacks work on an initialized app,
        // and the base class routes on the intent handleIntent returns, not on the one received.
        super.onReceive(context, EntryPointHelper.handleIntent(context, intent));
    }

    @Override
    public void onAppWidgetOptionsChanged(
            Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // Re-renders just this id after its options change, so isNarrow is checked again against
        // the new minimum width.
        onUpdate(context, appWidgetManager, new int[] { appWidgetId });
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // True when no previous phone is stored.
        boolean isOldAccount = PhoneType.getPreviousPhone(context) == null;
        boolean inactivityWidgetOverride = hasInactivityOverride(context);
        // 86400000000000 ns is one day.
        boolean showInitialMessage = isOldAccount
                && !inactivityWidgetOverride
                && System.nanoTime() > 86400000000000L;
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
        // refresh is reached here only while tasks are unfinished, so it takes its
        // notifyAppWidgetViewDataChanged branch and reloads the flipper rather than broadcasting
        // another update.
        if (showInitialMessage && !AnalyticsPrefs.hasFinishedAllTasks(context)) {
            refresh(context);
        }
        AnalyticsPrefs.recordTimeZero(context);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Trigger a new refresh of the widget.
     *
     * @param context The {@link Context} to use for the refresh.
     */
    public static void refresh(Context context) {
        // When all tasks are finished, the broadcast from createUpdateIntent comes back through
        // onReceive and onUpdate for every id of this provider, which re-picks each layout;
        // otherwise only the flipper collection of those ids is asked to reload.
        AppWidgetManager appWidgetManager = (AppWidgetManager) context
                .getSystemService(Context.APPWIDGET_SERVICE);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(context.getPackageName(), IntroductionWidget.class.getName()));
        if (AnalyticsPrefs.hasFinishedAllTasks(context)) {
            context.sendBroadcast(createUpdateIntent(context));
        } else {
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds,
                    AppResources.id.view_flipper);
        }
    }

    /**
     * Choice for one id: a narrow widget always gets the launcher view, and a wide widget with a
     * message gets the loading view. A wide one without a message gets the launcher when all tasks
     * are finished and the flipper otherwise. E.g. width 200, no message and tasks unfinished
     * yields createFlipperViews.
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        RemoteViews view;
        Message message = EntryPointHelper.loadMessage(context);
        boolean showInitialMessage = message != null;
        boolean showLauncherView = isNarrow(appWidgetManager, appWidgetId)
                || (AnalyticsPrefs.hasFinishedAllTasks(context) && !showInitialMessage);

        if (showLauncherView) {
            view = createLauncherViews(context, message);
        } else {
            if (showInitialMessage) {
                view = createLoadingViews(context, message);
            } else {
                view = createFlipperViews(context);
            }
        }
        appWidgetManager.updateAppWidget(appWidgetId, view);
    }

    private boolean isNarrow(AppWidgetManager appWidgetManager, int appWidgetId) {
        // A width below 120 counts as narrow; Bundle.getInt yields 0 when the option is absent, so
        // a widget without size options is treated as narrow.
        return appWidgetManager.getAppWidgetOptions(appWidgetId)
                .getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) < 120;
    }

    /**
     * Requires a non-null message; updateWidget calls it only when loadMessage returned one.
     */
    private RemoteViews createLoadingViews(Context context, Message message) {
        RemoteViews view;
        // FLAG_UPDATE_CURRENT with request code 0 reuses a matching existing PendingIntent and
        // replaces its extras with those of message.intent.
        PendingIntent mainActivityIntent = PendingIntent.getActivity(context, 0,
                message.intent, PendingIntent.FLAG_UPDATE_CURRENT);

        view = new RemoteViews(context.getPackageName(),
                AppResources.layout.introduction_widget_initial_loading);

        // Clearing the container before addView keeps repeated updates from stacking icons.
        view.removeAllViews(AppResources.id.icon_container);
        RemoteViews iconView = new RemoteViews(context.getPackageName(), message.icon.iconResId);
        view.addView(AppResources.id.icon_container, iconView);
        view.setTextViewText(AppResources.id.static_text, message.text);
        view.setOnClickPendingIntent(AppResources.id.widget_root, mainActivityIntent);
        return view;
    }

    private RemoteViews createLauncherViews(Context context, Message message) {
        RemoteViews view;
        // Without a message, a click opens MainActivity with the widget launch action, and the
        // BULB icon is shown.
        Intent intent = message != null
                ? message.intent
                : new Intent("com.velnenor.gettoknowit.LAUNCH_FROM_WIDGET",
                        null, context, MainActivity.class);
        PendingIntent mainActivityIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        view = new RemoteViews(context.getPackageName(),
                AppResources.layout.introduction_widget_icon);
        view.removeAllViews(AppResources.id.icon_container);
        MessageIcon messageIcon = message != null ? message.icon : MessageIcon.BULB;
        RemoteViews iconView = new RemoteViews(context.getPackageName(), messageIcon.iconResId);
        view.addView(AppResources.id.icon_container, iconView);
        view.setOnClickPendingIntent(AppResources.id.widget_root, mainActivityIntent);
        return view;
    }

    private RemoteViews createFlipperViews(Context context) {
        RemoteViews view;
        Intent openIntent = new Intent("com.velnenor.gettoknowit.LAUNCH_FROM_WIDGET",
                null, context, MainActivity.class);

        PendingIntent openPendingIntent = PendingIntent.getActivity(context, 0, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        view = new RemoteViews(context.getPackageName(),
                AppResources.layout.introduction_widget_flipper);

        // WidgetViewService supplies the flipper's child views; refresh's
        // notifyAppWidgetViewDataChanged targets this same view id to reload them.
        view.setRemoteAdapter(AppResources.id.view_flipper, new Intent(context,
                WidgetViewService.class));

        // Clicks on flipper items are filled in against this template, which opens MainActivity.
        view.setPendingIntentTemplate(AppResources.id.view_flipper, openPendingIntent);
        return view;
    }

    /**
     * Retrieves the update intent for the {@link IntroductionWidget}.
     * @param context used for the intent
     * @return the intent to use for update.
     */
    public static Intent createUpdateIntent(Context context) {
        // An explicit ACTION_APPWIDGET_UPDATE intent carrying every current id of this provider;
        // AppWidgetProvider.onReceive turns it into an onUpdate call for those ids.
        Intent intent = new Intent(context, IntroductionWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager
                .getAppWidgetIds(new ComponentName(context, IntroductionWidget.class));
        Bundle bundle = new Bundle();
        bundle.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Check if the widget inactivity override preference has been set.
     * @param context used for retrieving preference data.
     * @return <code>true</code> if the preference is present, otherwise <code>false</code>.
     */
    public static boolean hasInactivityOverride(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Only the key's presence matters; its stored value is not read here.
        return sharedPreferences.contains("widget_inactivity_override");
    }

    private void showRemovedToast(Context context) {
        Toast removedToast = Toast.makeText(
                context,
                AppResources.string.widget_removed_dialog_message,
                Toast.LENGTH_LONG);
        // Places the toast at the top edge, offset 30 vertically.
        removedToast.setGravity(Gravity.TOP, 0, 30);
        removedToast.show();
    }

    private void reportRemoved(Context context) {
        // Each removal pushes exactly one event: an unstarted app or a missing previous phone
        // stops early with a fixed label.
        if (!AnalyticsPrefs.hasStartedApp(context)) {
            TagManagerAnalytics.pushEvent("Widget", "Removed widget", "Application not started", 0L);
            return;
        }
        PhoneType previousPhoneType = PhoneType.getPreviousPhone(context);
        if (previousPhoneType == null) {
            TagManagerAnalytics.pushEvent(
                    "Widget", "Removed widget",
                    "Previous phone not selected", 0L);
            return;
        }
        // The cards are rebuilt for the previous phone type so the number already done can be
        // counted.
        List<Card> cardList = CardManagerFactory
                .create(context, previousPhoneType, false)
                .getCards();
        int numCompletedCards = 0;
        for (Card card : cardList) {
            if (card.isDone()) {
                numCompletedCards++;
            }
        }
        int totalNumCards = cardList.size();
        String label;
        // An empty card list counts as all completed. E.g. 5 cards with 2 done gives "Some tasks
        // completed" and value 2; 0 cards gives "All tasks completed" and value 0.
        if (totalNumCards == 0 || numCompletedCards == totalNumCards) {
            label = "All tasks completed";
        } else if (numCompletedCards == 0) {
            label = "No tasks completed";
        } else {
            label = "Some tasks completed";
        }
        TagManagerAnalytics.pushEvent("Widget", "Removed widget", label, numCompletedCards);
    }


}
