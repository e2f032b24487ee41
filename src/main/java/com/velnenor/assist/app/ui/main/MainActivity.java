/*
 * Shows the inbox screen and loads the debug UX setting in the background on each resume. When the
 * setting is UX_2018_1H, the screen switches to AssistMainActivity after a 1500 ms delay. A
 * pending switch lives in mHandler and is cancelled on pause, and mResumed stops late results from
 * scheduling one while paused. In multi-window mode the activity relaunches itself once into a new
 * task, marked by an extra so the relaunched copy builds the screen instead.
 */
package com.velnenor.assist.app.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.velnenor.assist.R;
import com.velnenor.assist.app.analytics.AnalyticsTracker;
import com.velnenor.assist.app.ui.inbox.InboxFragment2;
import com.velnenor.assist.app.util.ActivityUtils;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.config.UxVersion;

public class MainActivity extends AppCompatActivity implements StateLoadTask.StateCallback {

    private static final String EXTRA_RELAUNCHED = "relaunched_in_new_task";

    private final Handler mHandler = new Handler();
    private boolean mResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsTracker.initialize(new AppContextHolder(this));
        // The relaunched copy carries EXTRA_RELAUNCHED set to true, which makes this condition
        // false.
        if (isInMultiWindowMode()
                && (getIntent() == null || !getIntent().getBooleanExtra(EXTRA_RELAUNCHED, false))) {
            // In multi-window mode, relaunch in a new task with the same action and extras
            Intent intent = new Intent(this, MainActivity.class);
            Intent originalIntent = getIntent();
            if (originalIntent != null) {
                intent.setAction(originalIntent.getAction());
                if (originalIntent.getExtras() != null) {
                    intent.putExtras(originalIntent.getExtras());
                }
            }
            intent.putExtra(EXTRA_RELAUNCHED, true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.activity_main);
            Intent intent = getIntent();
            boolean launchedFromTip = "tipcard".equals(intent.getStringExtra("origin"));
            // The flag passed to InboxFragment2 is true when the intent's origin extra is
            // "tipcard" or when it is not a launcher intent.
            InboxFragment2 inboxFragment = InboxFragment2.newInstance(
                    launchedFromTip || !ActivityUtils.isLauncherIntent(intent));
            getSupportFragmentManager().beginTransaction().replace(R.id.content, inboxFragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // A new task runs on every resume, so coming back to the screen re-reads the setting.
        StateLoadTask stateTask = new StateLoadTask(getContentResolver(), this);
        stateTask.execute();
    }

    @Override
    protected void onPause() {
        mResumed = false;
        // Drops any switch still waiting out its delay, so leaving the screen cancels it.
        mHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onStateLoaded(UxVersion state) {
        // Only UX_2018_1H switches screens; calling equals on the constant also handles a null
        // state. In multi-window mode AssistMainActivity hands back to this screen, so it stays.
        if (mResumed && !isInMultiWindowMode() && UxVersion.UX_2018_1H.equals(state)) {
            // Clears an earlier scheduled switch so at most one is pending when several results
            // arrive.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent launchIntent = new Intent(MainActivity.this,
                            AssistMainActivity.class);
                    // Finishes first so this screen does not stay behind AssistMainActivity. The
                    // fade pair replaces the default transition.
                    finish();
                    startActivity(launchIntent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }, 1500);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        return true;
    }
}
