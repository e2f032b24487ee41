/*
 * Loads every debug evaluator into a two-section list and lets a developer preview each one from a
 * long-press dialog. MessageListLoader reads tip names from the config table on a worker thread
 * and builds header and item rows for DebugMessagesAdapter. It then installs them on the
 * RecyclerView back on the main thread. Long-pressing a row calls one of the two onItemLongClick
 * overloads, which offer a notification preview, a published entry-point message or a tip card.
 * Notification previews go through NotificationPoster, with the surface choosing its reminder or
 * tip path.
 */
package com.velnenor.assist.app.ui.debug;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.resources.ActionTip;
import com.velnenor.assist.resources.DisplaySurface;
import com.velnenor.assist.resources.ReminderSetting;
import com.velnenor.assist.resources.ReminderTip;
import com.velnenor.assist.resources.Tip;
import com.velnenor.assist.app.debug.DebugEvaluators;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRecord;
import com.velnenor.assist.app.provider.probe.HistoryTableHelper;
import com.velnenor.assist.app.ui.IntentFactory;
import com.velnenor.assist.app.ui.entrypoint.EntryPointChannelManager;
import com.velnenor.assist.app.ui.notification.NotificationPoster;
import com.velnenor.assist.core.database.ConfigTable;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.core.database.HistoryTable;
import com.velnenor.assist.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DebugAllMessagesActivity extends Activity implements DebugMessagesAdapter.MessageListener {

    /**
     * Holds the load task started in onCreate; the task reaches this activity only through a weak
     * reference, so it does not keep a finished activity alive.
     */
    private MessageListLoader messageLoader;

    /**
     * Options dialog for a reminder row: the card option is hidden, and the other two options
     * cancel the dialog before acting, so it is already gone when the notification or published
     * message appears.
     */
    @Override
    public void onItemLongClick(ReminderTip tip) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.debug_evaluation_card_options);

        TextView title = dialog.findViewById(R.id.title);
        title.setText(tip.getName());

        View btn_card = dialog.findViewById(R.id.btnViewCard);
        btn_card.setVisibility(View.GONE);

        View btn_notification = dialog.findViewById(R.id.btnViewNotification);
        btn_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                showReminderNotification(tip);
            }
        });

        View btn_entryPoint = dialog.findViewById(R.id.btnViewEntryPoint);
        btn_entryPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                openReminderEntryPoint(tip);
            }
        });

        dialog.show();
    }

    /**
     * Action tips use the same dialog layout with the entry-point option hidden instead.
     */
    @Override
    public void onItemLongClick(ActionTip tip) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.debug_evaluation_card_options);

        TextView title = dialog.findViewById(R.id.title);
        title.setText(tip.getName());

        View btn_card = dialog.findViewById(R.id.btnViewCard);
        View btn_notification = dialog.findViewById(R.id.btnViewNotification);
        View btn_entryPoint = dialog.findViewById(R.id.btnViewEntryPoint);
        btn_entryPoint.setVisibility(View.GONE);

        btn_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                showTipNotification(tip);
            }
        });

        // The card option is wired only when the tip yields a config from the current resources;
        // if createConfig returns null, the button keeps the layout's own visibility and has no
        // click handler.
        if (tip.createConfig(getResources()) != null) {
            btn_card.setVisibility(View.VISIBLE);
            btn_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    openTipInbox(tip);
                }
            });
        }

        dialog.show();
    }

    /**
     * Wraps the reminder in a new in-memory record stamped with the current time. The
     * GROUP_NOTIFICATION surface sends it down NotificationPoster's reminder path: channel per
     * reminder key, group summary, tag per message id.
     */
    private void showReminderNotification(ReminderTip tip) {
        NotificationPoster channelManager = new NotificationPoster(this);

        EvaluationRecord record = new EvaluationRecord(tip, 0, TimeUtils.nowMillis());

        channelManager.postNotification(record, DisplaySurface.GROUP_NOTIFICATION);
    }

    /**
     * The plain NOTIFICATION surface sends the record down the tip path, where a fixed tag and id
     * make each preview replace the previous tip notification.
     */
    private void showTipNotification(ActionTip tip) {
        NotificationPoster channelManager = new NotificationPoster(this);

        EvaluationRecord record = new EvaluationRecord(tip, 0, TimeUtils.nowMillis());

        channelManager.postNotification(record, DisplaySurface.NOTIFICATION);
    }

    /**
     * This stores the tip as a new history record rather than building a detached one. The record
     * is published first, and its thread id is set afterwards.
     */
    private void openReminderEntryPoint(ReminderTip tip) {
        DatabaseTables db = new DatabaseTables(getContentResolver());
        EntryPointChannelManager manager = new EntryPointChannelManager(this, db);

        HistoryTable haTable = new HistoryTable(getContentResolver());
        HistoryTableHelper helper = new HistoryTableHelper(haTable);
        // insert writes the tip to the history table and returns the stored record, whose id is
        // then used to update that same row.
        EvaluationRecord record = helper.insert(tip);

        manager.publishMessage(record);
        haTable.setThreadId(record.id, -4L);
    }

    /**
     * Unlike the entry-point path, this record is built in memory and never written to the history
     * table.
     */
    private void openTipInbox(ActionTip tip) {
        Intent intent = IntentFactory.createTipCardIntent(this, new EvaluationRecord(tip, 0, TimeUtils.nowMillis()), "inbox");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.debug_reminders_layout);

        // getActionBar returns null when the theme has no action bar, so the up button and
        // subtitle are set only when one exists.
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setSubtitle(R.string.subtitle_activity_all_messages);
        }

        messageLoader = new MessageListLoader(this);
        messageLoader.execute();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        // The home (up) item acts like back; any other item returns false so other handlers may
        // take it.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

    /**
     * Runs the config query on a worker thread, builds the flat row list, and installs the adapter
     * in onPostExecute on the main thread.
     */
    private static class MessageListLoader extends AsyncTask<Void, Void, List<DebugMessagesAdapter.MessageItem>> {
        private final ConfigTable nameQuery;
        private final WeakReference<DebugAllMessagesActivity> activityRef;

        MessageListLoader(DebugAllMessagesActivity activity) {
            activityRef = new WeakReference<>(activity);
            // The ConfigTable is built here on the calling thread, so the worker never needs the
            // activity to get a ContentResolver.
            nameQuery = new ConfigTable(activity.getContentResolver());
        }

        @Override
        protected List<DebugMessagesAdapter.MessageItem> doInBackground(Void... params) {
            List<DebugMessagesAdapter.MessageItem> messages = new ArrayList<>();

            // A set gives constant-time lookups and folds duplicate names in the config table into
            // one entry.
            Set<String> existingTips = new HashSet<>();
            final String[] columns = new String[]{"name"};

            // try-with-resources closes the cursor even if reading throws. A null cursor leaves
            // the set empty, so every tip below is then marked as not existing.
            try (Cursor cursor = nameQuery.queryConfigs(columns, null, null)) {
                if (cursor != null) {
                    final int indexOfName = cursor.getColumnIndexOrThrow("name");
                    while (cursor.moveToNext()) {
                        existingTips.add(cursor.getString(indexOfName));
                    }
                }
            }


            // Header rows carry no tip, only title text. Each reminder whose key yields an
            // evaluator is added with both flags true, without a config-table check.
            messages.add(new DebugMessagesAdapter.MessageItem(null, "Reminders", false, false));
            for (ReminderSetting item : ReminderSetting.values()) {
                Tip tip = DebugEvaluators.createEvaluator(item.key);
                if (tip != null) {
                    messages.add(new DebugMessagesAdapter.MessageItem(tip, null, true, true));
                }
            }

            messages.add(new DebugMessagesAdapter.MessageItem(null, "Tips", false, false));
            // Names that produce no evaluator are skipped. For each remaining tip, the third
            // argument says whether the config table has a row with its name, and the fourth is
            // the tip's own isEnabled. Example: rows A and B mark tip B true and tip C false.
            for (String name : DebugEvaluators.getEvaluatorNames()) {
                final Tip item = DebugEvaluators.createEvaluator(name);
                if (item == null) {
                    continue;
                }

                boolean exists = existingTips.contains(item.getName());
                boolean enabled = item.isEnabled();
                messages.add(new DebugMessagesAdapter.MessageItem(item, null, exists, enabled));
            }

            return messages;
        }

        @Override
        protected void onPostExecute(List<DebugMessagesAdapter.MessageItem> messages) {
            showMessages(messages);
        }

        /**
         * Called on the main thread. If the activity was collected or destroyed while the query
         * ran, the result is dropped rather than touching dead views.
         */
        protected void showMessages(List<DebugMessagesAdapter.MessageItem> messages) {
            DebugAllMessagesActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed() || messages.size() <= 0) {
                return;
            }

            RecyclerView recyclerView = activity.findViewById(R.id.reminder_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(new DebugMessagesAdapter(messages, activity));
        }
    }
}
