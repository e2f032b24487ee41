/*
 * Shows tips as cards in a debug list: onCreate sets up analytics, a CardAdapter and an
 * InboxLayoutManager that share one mItems list, then starts LoadTipsTask with a ServiceRegistry
 * and this activity as listener. When tips arrive, onTipsLoaded refills that shared list and
 * refreshes the view; tapping a card launches its intent.
 */
package com.velnenor.assist.app.ui.debug;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.velnenor.assist.R;
import com.velnenor.assist.app.analytics.AnalyticsTracker;
import com.velnenor.assist.app.intelligence.evaluation.device.ServiceRegistry;
import com.velnenor.assist.app.ui.inbox.CardAdapter;
import com.velnenor.assist.app.ui.inbox.InboxItem;
import com.velnenor.assist.app.ui.inbox.InboxLayoutManager;
import com.velnenor.assist.core.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity loads tips in the background and shows them as cards in a list,
 * each card being represented by an {@link InboxItem} object.
 */
public class DebugInboxActivity extends Activity implements LoadTipsTask.TipsListener,
        CardAdapter.CardActionListener {

    private RecyclerView mRecyclerView;
    private CardAdapter mAdapter;
    /**
     * Shared by reference with both the adapter and the layout manager, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<InboxItem> mItems;

    @Override
    public void onCardClicked(int position, InboxItem item, View sharedElement) {
        // Starts the card's own intent with request code 0; the shared element view is not used.
        startActivityForResult(item.intent, 0, null);
    }

    @Override
    public void onCardLongPressed(InboxItem item) {
        // Nothing to do
    }

    @Override
    public void onTipsLoaded(List<InboxItem> items) {
        mItems.clear();
        mItems.addAll(items);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialized before any view is built, with its own context holder separate from the one
        // given to the load task.
        AnalyticsTracker.initialize(new AppContextHolder(this));
        setContentView(R.layout.debug_inbox);
        mItems = new ArrayList<>();
        mAdapter = new CardAdapter(this, this, mItems);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new InboxLayoutManager(this, mItems));
        mRecyclerView.setAdapter(mAdapter);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setSubtitle(R.string.subtitle_activity_debug_inbox);
        }

        /* Load the tips in the background */
        AppContextHolder contextHolder = new AppContextHolder(this);
        ServiceRegistry registry = new ServiceRegistry(contextHolder);
        // The tips arrive through onTipsLoaded, since this activity is passed as the task's
        // listener.
        new LoadTipsTask(registry, contextHolder, this).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean done;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                done = true;
                break;
            default:
                done = false;
        }
        return done;
    }

}
