/*
 * Tests IntroductionWidget by creating one widget in the shadow AppWidgetManager, calling the
 * widget's receiver and onUpdate directly, and then reading the views the manager last applied.
 * Flipper items depend on the default shared preferences; a narrow width or finished tasks switch
 * the widget to an icon. Other tests check the broadcasts the widget sends and how it shows and
 * clears messages sent to it by broadcast. Every test starts from a widget 250 dp wide.
 */
package com.velnenor.assist.widget;

import static com.velnenor.gettoknowit.IntroTests.texts;
import static com.velnenor.gettoknowit.IntroTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.velnenor.assist.app.intelligence.evaluation.EvaluationRecord;
import com.velnenor.assist.app.ui.entrypoint.EntryPointActivity;
import com.velnenor.assist.app.ui.entrypoint.EntryPointChannelManager;
import com.velnenor.assist.reminder.RoamingOnReminder;
import com.velnenor.assist.resources.ResourceIds.StringIds;
import com.velnenor.gettoknowit.R;
import com.velnenor.gettoknowit.entrypoint.EntryPointHelper;
import com.velnenor.gettoknowit.main.MainActivity;
import com.velnenor.gettoknowit.widget.WidgetViewService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntroductionWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private int widgetId;

    @Before
    public void placeWideWidget() {
        // Each update applies its views afresh, as a home screen does after a data change.
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
        // The widget starts with the flipper layout; setWidth then rebuilds it at 250 dp.
        widgetId = shadowOf(manager).createWidget(IntroductionWidget.class,
                R.layout.introduction_widget_flipper);
        setWidth(250);
    }

    /** Resizes the widget as the home screen does, which rebuilds it. */
    private void setWidth(int dp) {
        Bundle options = new Bundle();
        // Only the minimum width is put in the options; the manager stores them before the widget
        // gets the change.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, dp);
        manager.updateAppWidgetOptions(widgetId, options);
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
    }

    private void broadcast(Intent intent) {
        // The intent goes straight to a new widget instance instead of through the system; idling
        // the main looper then runs posted work before views are read.
        new IntroductionWidget().onReceive(app, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View widget() {
        // Because views are recreated on every update, this is the view from the latest update.
        return shadowOf(manager).getViewFor(widgetId);
    }

    /** The texts of every item of the widget's flipper. */
    private List<String> flipperTexts() {
        AdapterViewFlipper flipper = widget().findViewById(R.id.view_flipper);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < flipper.getAdapter().getCount(); i++) {
            // Each adapter position is built with no view to reuse, and all texts found in it are
            // gathered in order.
            texts.addAll(texts(flipper.getAdapter().getView(i, null, flipper)));
        }
        return texts;
    }

    private List<String> sentActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // A broadcast without a package shows up as "null" after its action, which the no-loop
            // test looks for.
            actions.add(intent.getAction() + " " + intent.getPackage());
        }
        return actions;
    }

    @Test
    public void flipperShowsWelcomeThenUnfinishedCardsAndOpensChecklist() throws Exception {
        // With empty preferences, the flipper holds only the welcome and start-here items.
        assertEquals("[Widget welcome, Widget start here]", flipperTexts().toString());

        // With a previous phone stored and card_assist set to 3, the personalization card shows
        // and the assist card does not.
        prefs.edit().putString("previous_phone", "android").putInt("card_assist", 3).commit();
        // The next update of the widget loads the items again.
        setWidth(250);
        List<String> texts = flipperTexts();
        assertTrue(texts.toString(), texts.contains("Widget personalization"));
        assertTrue(texts.toString(), !texts.contains("Widget assist"));

        // The home screen shows each item from the service in the flipper, marked as a
        // collection item; a tap on it sends the flipper's template with the item's fill-in.
        AdapterViewFlipper flipper = widget().findViewById(R.id.view_flipper);
        // Item 1 comes from a freshly created WidgetViewService factory, built from an empty
        // intent.
        RemoteViews item = Robolectric.buildService(WidgetViewService.class).create().get()
                .onGetViewFactory(new Intent()).getViewAt(1);
        item.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        flipper.setDisplayedChild(1);
        FrameLayout frame = (FrameLayout) flipper.getCurrentView();
        // The flipper's current frame gets item 1 applied in place of its old content, so the
        // click below reaches the item's fill-in.
        frame.removeAllViews();
        frame.addView(item.apply(app, frame));
        flipper.performItemClick(frame, 1, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The tap opens the checklist through the widget launch action.
        assertEquals("com.velnenor.gettoknowit.LAUNCH_FROM_WIDGET", opened.getAction());

        opened.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.velnenor.assist"));
        // The referrer marks the launch as coming from the assist package before MainActivity is
        // set up with that intent.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        // Waiting until more than one row exists and animations have stopped ensures getChildAt(1)
        // is laid out.
        waitFor(() -> list.getChildCount() > 1 && !list.getItemAnimator().isRunning());
        // The tapped card (personalization, second in the list) is the expanded one.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.details).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.details).getVisibility());
    }

    @Test
    public void narrowOrFinishedWidgetShowsIcon() {
        // At 100 dp the widget shows only its icon.
        setWidth(100);
        assertNotNull(widget().findViewById(R.id.icon_container));
        assertNull(widget().findViewById(R.id.view_flipper));

        setWidth(250);
        assertNotNull(widget().findViewById(R.id.view_flipper));
        prefs.edit().putBoolean("analytics_finished_all_tasks", true).commit();
        // Once all tasks are marked finished, the widget is rebuilt as the icon even at 250 dp.
        setWidth(250);
        assertNotNull(widget().findViewById(R.id.icon_container));
    }

    /** Instrumented so that the widget reads the uptime from the test clock. */
    @Test
    @Config(instrumentedPackages = "com.velnenor.assist.widget")
    public void finishedWidgetWithoutPhoneDoesNotUpdateItselfAgain() {
        prefs.edit().putBoolean("analytics_finished_all_tasks", true).commit();
        // No phone is stored and the device has been up for over a day.
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        new IntroductionWidget().onUpdate(app, manager, new int[] {widgetId});
        // Another full update would run onUpdate again, and so on without end.
        List<String> actions = sentActions();
        // Only an update broadcast with no package set is checked for.
        assertTrue(actions.toString(),
                !actions.contains(AppWidgetManager.ACTION_APPWIDGET_UPDATE + " null"));
    }

    @Test
    public void enablingAndDisablingTellAssistChannel() {
        // Enabling and disabling each broadcast a channel action to the assist package.
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        List<String> actions = sentActions();
        assertTrue(actions.toString(), actions.contains(
                "com.velnenor.assist.ENTRY_POINT_CHANNEL_REGISTERED com.velnenor.assist"));
        assertTrue(actions.toString(), actions.contains(
                "com.velnenor.assist.ENTRY_POINT_CHANNEL_UNREGISTERED com.velnenor.assist"));
    }

    @Test
    public void assistMessageShowsAndOpensItsIntentUntilCancelled() {
        // A roaming reminder record is published, and idling delivers it to the widget.
        new EntryPointChannelManager(app, null)
                .publishMessage(new EvaluationRecord(new RoamingOnReminder(0), 1, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[" + app.getString(StringIds.reminder_notification_title_roaming_on) + "]",
                texts(widget()).toString());
        // A tap on the root opens EntryPointActivity, the message's intent.
        widget().findViewById(R.id.widget_root).performClick();
        assertEquals(EntryPointActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The Assist clears its badge with an update that carries no message.
        app.sendBroadcast(new Intent("com.velnenor.assist.ENTRY_POINT_UPDATE_MESSAGE")
                .setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the message is cleared, the flipper is back.
        assertNotNull(widget().findViewById(R.id.view_flipper));
    }

    @Test
    public void messageTextWithABarShows() {
        // The message carries an icon code, a text with a bar and a launch intent.
        app.sendBroadcast(new Intent("com.velnenor.assist.ENTRY_POINT_UPDATE_MESSAGE")
                .setPackage(app.getPackageName())
                .putExtra("custom_icon", EntryPointHelper.MessageIcon.PHONE_MISSED.code)
                .putExtra("custom_text", "Ann|Bob")
                .putExtra("launch_intent", new Intent(app, EntryPointActivity.class)));
        shadowOf(Looper.getMainLooper()).idle();

        // The bar is kept, and the text is shown as one string.
        assertEquals("[Ann|Bob]", texts(widget()).toString());
    }
}
