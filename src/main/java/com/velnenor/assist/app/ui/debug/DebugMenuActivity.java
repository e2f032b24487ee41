/*
 * Builds a developer menu that stays open only in debuggable builds, shows scheduling stats,
 * switches the stored build channel and UX config, and starts debug screens and jobs. onCreate
 * wires every button and both radio groups to this activity as listener and starts LoadStatsTask.
 * That task reads stored timestamps and settings in the background and fills the text views and
 * radio buttons afterwards. The radio listener writes selections back through
 * KeyValueTable.DebugSettings using evaluationStore. Three nested AsyncTasks do the slow work and
 * hold the activity or context weakly; the two that touch views skip that step once the activity
 * is gone or destroyed.
 */
package com.velnenor.assist.app.ui.debug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.analytics.AnalyticsTracker;
import com.velnenor.assist.app.controller.ListController;
import com.velnenor.assist.app.intelligence.evaluation.device.ServiceRegistry;
import com.velnenor.assist.app.service.DailyJobService;
import com.velnenor.assist.app.service.DebugPowerService;
import com.velnenor.assist.app.ui.main.MainActivity;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.config.BuildChannel;
import com.velnenor.assist.config.UxVersion;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.core.database.EventLogDao;
import com.velnenor.assist.core.database.HistoryTable;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.realtime.dao.ContributionEventDao;
import com.velnenor.assist.realtime.dao.ContributionStateDao;
import com.velnenor.assist.realtime.dao.MonitorEventDao;
import com.velnenor.assist.util.DebugBuild;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

@SuppressLint("SetTextI18n")
public class DebugMenuActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener  {

    /**
     * Filled once by LoadStatsTask.showStats; they stay null when onCreate finishes early, but
     * then no task is started either.
     */
    private TextView daysSinceText;
    private TextView lastSyncText;
    private TextView lastEvaluationText;
    private TextView nextEvaluationText;
    private TextView evaluationIntervalText;
    private RadioGroup radioGroup;
    private ScrollView scrollView;
    private ProgressBar progressBar;
    /**
     * Assigned last in onCreate; onCheckedChanged needs it to write settings.
     */
    private DatabaseTables evaluationStore;
    private RadioGroup uxRadioGroup;


    /**
     * Maps a channel to its radio button id, or to -1 when no button exists, which showStats
     * treats as leaving the group unchecked.
     */
    private int radioIdForChannel(BuildChannel channel) {
        switch (channel) {
            case LIVE:
                return R.id.radio_btn_live;
            case PROTOTYPE:
                return R.id.radio_btn_prototype;
            case DEMO:
                return R.id.radio_btn_demo;
            case DEBUG:
                return R.id.radio_btn_debug;
            default:
                return -1;
        }
    }

    /**
     * Only UX_2017_2H has a button; every other version yields -1 and leaves the UX group
     * unchecked.
     */
    private int radioIdForUx(UxVersion uxVersion) {
        switch (uxVersion) {
            case UX_2017_2H:
                return R.id.radio_btn_2017_2h_ux;
            default:
                return -1;
        }
    }

    /**
     * Reverse of radioIdForChannel; null marks an id that is not a channel button, which sends
     * onCheckedChanged to the UX mapping.
     */
    private BuildChannel channelForRadioId(int id) {
        switch (id) {
            case R.id.radio_btn_live:
                return BuildChannel.LIVE;
            case R.id.radio_btn_prototype:
                return BuildChannel.PROTOTYPE;
            case R.id.radio_btn_demo:
                return BuildChannel.DEMO;
            case R.id.radio_btn_debug:
                return BuildChannel.DEBUG;
            default:
                return null;
        }
    }

    /**
     * Returns UX_2017_2H for every id, so the result is never null.
     */
    private UxVersion uxForRadioId(int id) {
        return UxVersion.UX_2017_2H;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        // Both radio groups share this listener, so the id decides what is written. A channel
        // button stores the app profile; any other id reaches the UX branch, which stores
        // UX_2017_2H.
        if(channelForRadioId(id) != null) {
            BuildChannel channel = channelForRadioId(id);
            KeyValueTable.DebugSettings.setDebugAppProfile(getContentResolver(), evaluationStore.getKeyValueTable(),channel);
        }
        else if(uxForRadioId(id) != null) {
            UxVersion uxVersion = uxForRadioId(id);
            KeyValueTable.DebugSettings.setDebugUxConfig(getContentResolver(), evaluationStore.getKeyValueTable(),uxVersion);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnInbox:
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                break;
            case R.id.btnUpcomingTips:
                startActivity(new Intent(getApplicationContext(), DebugInboxActivity.class));
                break;
            case R.id.btnEvaluations:
                startActivity(new Intent(getApplicationContext(), DebugEvaluationsActivity.class));
                break;
            case R.id.btnListAllTips:
                startActivity(new Intent(getApplicationContext(), DebugAllMessagesActivity.class));
                break;
            case R.id.btnClear:
                // Reset runs only from the positive button; the cancel button has no listener and
                // just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(DebugMenuActivity.this);
                builder.setTitle(R.string.text_reset_title);
                builder.setMessage(R.string.text_reset_dialog_message);
                builder.setNegativeButton(R.string.text_reset_dialog_cancel, null);
                builder.setPositiveButton(R.string.text_reset_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The application context is passed, so the clearing does not need this
                        // activity to stay open.
                        new ResetDataTask(getApplicationContext()).execute();
                    }
                });
                builder.show();
                break;
            case R.id.btnPowerMeasurement:
                DebugPowerService.startMeasurement(getApplicationContext());
                break;
            case R.id.btnProbeEvaluation:
                // The dimmed scroll view and visible progress bar remain until
                // ProbeEvaluationTask.hideProbeProgress restores them.
                progressBar.setVisibility(View.VISIBLE);
                scrollView.setAlpha(0.4f);
                new ProbeEvaluationTask(this).execute();
                break;
            default:
                break;
        }
    }

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the debuggable check, so analytics is initialized even when the menu closes
        // at once.
        AnalyticsTracker.initialize(new AppContextHolder(this));
        if (!DebugBuild.isDebuggable()) {
            // finish() does not end onCreate, so the else branch is what keeps views and listeners
            // from being set up in a non-debuggable build.
            finish();
        } else {
            setContentView(R.layout.debug_layout);

            scrollView = findViewById(R.id.scrollView);
            progressBar = findViewById(R.id.progressBar);
            Button probeEvaluation = findViewById(R.id.btnProbeEvaluation);
            Button btnClear = findViewById(R.id.btnClear);
            Button btnPowerMeasurement = findViewById(R.id.btnPowerMeasurement);
            daysSinceText = findViewById(R.id.txtDaysSince);
            lastSyncText = findViewById(R.id.txtLastSync);
            lastEvaluationText = findViewById(R.id.txtLastEvaluation);
            nextEvaluationText = findViewById(R.id.txtNextEvaluation);
            evaluationIntervalText = findViewById(R.id.txtEvaluationInterval);
            Button btnUpcomingTips = findViewById(R.id.btnUpcomingTips);
            Button btnInbox =  findViewById(R.id.btnInbox);
            Button btnEvaluations = findViewById(R.id.btnEvaluations);
            Button btnListAllTips = findViewById(R.id.btnListAllTips);
            TextView version = findViewById(R.id.txtVersion);
            TextView androidId = findViewById(R.id.txtAndroidID);

            version.setText("2.0.A.2.28");
            androidId.setText("ID: " + Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID));

            radioGroup = findViewById(R.id.radioGrp);
            // The listener is set before LoadStatsTask runs, so checking a button in showStats
            // also fires onCheckedChanged and writes the loaded value back. evaluationStore is set
            // by then, because onPostExecute runs on the main thread only after onCreate returns.
            radioGroup.setOnCheckedChangeListener(this);
            if ("debug".equals("release")) {
                View debugRadioButton = findViewById(R.id.radio_btn_debug);
                debugRadioButton.setVisibility(View.VISIBLE);
            }

            uxRadioGroup = findViewById(R.id.radioGrpUx);
            uxRadioGroup.setOnCheckedChangeListener(this);
            btnClear.setOnClickListener(this);
            btnUpcomingTips.setOnClickListener(this);
            btnInbox.setOnClickListener(this);
            btnPowerMeasurement.setOnClickListener(this);
            btnEvaluations.setOnClickListener(this);
            btnListAllTips.setOnClickListener(this);

            probeEvaluation.setOnClickListener(this);
            // The stored values are read off the main thread, and the views are filled when the
            // read is done.
            new LoadStatsTask(this).execute();

            // Only a fresh start is tracked, not a recreation that restores saved state.
            if (savedInstanceState == null) {
                AnalyticsTracker.AppLifecycleTracker.trackDebugMode(true);
            }

            evaluationStore = new DatabaseTables(getContentResolver());
        }
    }

    /**
     * Reads every value the menu shows in one background pass and applies them together on the
     * main thread.
     */
    private static class LoadStatsTask extends AsyncTask<Void, Void, LoadStatsTask.Stats> {

        /**
         * daysSince is in whole days; the other times are milliseconds, as formatRelativeTime and
         * toDays expect.
         */
        static class Stats {

            final long daysSince;
            final long lastSync;
            final long lastEvaluation;
            final long nextEvaluation;
            final long evaluationInterval;
            final BuildChannel channel;
            final UxVersion ux;

            Stats(long daysSince, long lastSync, long lastEvaluation, long nextEvaluation, long evaluationInterval, BuildChannel channel, UxVersion ux) {
                this.daysSince = daysSince;
                this.lastSync = lastSync;
                this.lastEvaluation = lastEvaluation;
                this.nextEvaluation = nextEvaluation;
                this.evaluationInterval = evaluationInterval;
                this.channel = channel;
                this.ux = ux;
            }
        }

        private final ContentResolver resolver;
        /**
         * The activity is held weakly so that a pending task does not keep a closed activity in
         * memory. The resolver is taken up front for use off the main thread.
         */
        private final Reference<DebugMenuActivity> activityRef;

        LoadStatsTask(DebugMenuActivity activity) {
            this.activityRef = new WeakReference<>(activity);
            this.resolver = activity.getContentResolver();
        }

        private String formatRelativeTime(long nowTime, long time) {
            // Values of 0 or less mean the event never happened and show as "-". Other values
            // become a relative phrase measured against nowTime, with a minimum resolution of 0
            // ms.
            return time <= 0 ? "-" : DateUtils.getRelativeTimeSpanString(time, nowTime, 0).toString();
        }

        @Override
        protected Stats doInBackground(Void... params) {
            KeyValueTable kvTable = new KeyValueTable(resolver);
            long lastSync = KeyValueTable.CloudManifestSettings.getManifestTimestamp(kvTable);
            long lastEvaluation = KeyValueTable.DeviceAgeSettings.getDeviceAgeTimestamp(kvTable);
            // The next evaluation is the last one plus DailyJobService.interval. It stays 0, shown
            // as "-", until an evaluation has run. For example, lastEvaluation 1,000,000 with a
            // one-day interval (86,400,000) gives 87,400,000.
            long nextEvaluation = lastEvaluation > 0 ? DailyJobService.interval + lastEvaluation : 0;
            long timeSince = KeyValueTable.DeviceAgeSettings.getDeviceAgeElapsed(kvTable);
            // toDays truncates: 172,800,000 ms gives 2, and 1.9 days' worth gives 1.
            long daysSince = TimeUnit.MILLISECONDS.toDays(timeSince);
            long evaluationInterval = DailyJobService.interval;
            BuildChannel debugAppProfile = KeyValueTable.DebugSettings.getDebugAppProfile(kvTable);
            UxVersion debugUxConfig = KeyValueTable.DebugSettings.getDebugUxConfig(kvTable);
            return new Stats(daysSince, lastSync, lastEvaluation, nextEvaluation, evaluationInterval, debugAppProfile, debugUxConfig);
        }

        @Override
        protected void onPostExecute(Stats stats) {
            showStats(stats);
        }

        protected void showStats(Stats stats) {
            DebugMenuActivity activity = activityRef.get();
            // Skips the update when the task was cancelled or the activity is gone or destroyed,
            // since its views are no longer shown.
            if (isCancelled() || activity == null || activity.isDestroyed()) {
                return;
            }

            long now = System.currentTimeMillis();
            String daysSinceText = stats.daysSince + " days";
            activity.daysSinceText.setText(daysSinceText);
            activity.lastSyncText.setText(formatRelativeTime(now, stats.lastSync));
            activity.lastEvaluationText.setText(formatRelativeTime(now, stats.lastEvaluation));
            activity.nextEvaluationText.setText(formatRelativeTime(now, stats.nextEvaluation));
            // Also whole days, so an interval shorter than a day shows as "0 days".
            String evaluationIntervalText = TimeUnit.MILLISECONDS.toDays(stats.evaluationInterval) + " days";
            activity.evaluationIntervalText.setText(evaluationIntervalText);

            int radioId = activity.radioIdForChannel(stats.channel);
            // -1 from radioIdForChannel means there is no matching button, so nothing is checked.
            if (radioId != -1) {
                RadioButton radioButton = activity.radioGroup.findViewById(radioId);
                radioButton.setChecked(true);
            }

            int uxId = activity.radioIdForUx(stats.ux);
            if (uxId != -1) {
                RadioButton uxButton = activity.uxRadioGroup.findViewById(uxId);
                uxButton.setChecked(true);
            }
        }
    }

    /**
     * Runs ListController.addItems off the main thread with a new registry and store, then removes
     * the progress overlay that onClick set.
     */
    private static class ProbeEvaluationTask extends AsyncTask<Void, Void, Void> {

        private final Reference<DebugMenuActivity> activityRef;

        ProbeEvaluationTask(DebugMenuActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            DebugMenuActivity activity = activityRef.get();
            // Checked before the work, so a task whose activity has gone does nothing.
            // hideProbeProgress checks again because the activity may go during the work.
            if (isCancelled() || activity == null || activity.isDestroyed()) {
                return null;
            }

            ContentResolver cr = activity.getContentResolver();
            AppContextHolder appContext = new AppContextHolder(activity);
            ServiceRegistry registry = new ServiceRegistry(appContext);
            DatabaseTables store = new DatabaseTables(cr);

            try {
                ListController.addItems(appContext, registry, store);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            hideProbeProgress(aVoid);
        }

        protected void hideProbeProgress(Void aVoid) {
            DebugMenuActivity activity = activityRef.get();
            if (isCancelled() || activity == null || activity.isDestroyed()) {
                return;
            }

            activity.scrollView.setAlpha(1.0f);
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the stored history, event log, contribution events, contribution states and monitor
     * events. It updates no views, so a context is all it holds.
     */
    private static class ResetDataTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<Context> contextRef;

        ResetDataTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Context context = contextRef.get();
            // A collected context or a cancelled task means nothing is deleted.
            if(isCancelled() || context == null) {
                return null;
            }

            HistoryTable historyTable = new HistoryTable(context.getContentResolver());
            historyTable.clearHistory();
            new EventLogDao(context.getContentResolver()).clearEntries();

            ContentResolver resolver = context.getContentResolver();
            ContributionEventDao contributionEvents = new ContributionEventDao(resolver);
            ContributionStateDao contributionStates = new ContributionStateDao(resolver);
            MonitorEventDao monitorEvents = new MonitorEventDao(resolver);

            contributionEvents.clear();
            contributionStates.clear();
            monitorEvents.clear();
            return null;
        }
    }
}
