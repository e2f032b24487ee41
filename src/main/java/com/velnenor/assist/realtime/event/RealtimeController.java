/*
 * Wires the realtime pipeline on one handler: a fence registry as the state source, a writer that
 * records its events to the database, and an evaluator manager that reports state changes to a
 * callback that persists active states. Once this is wired, states saved as active in earlier runs
 * are replayed into the evaluators. release() stops every source on the registry.
 */
package com.velnenor.assist.realtime.event;

import android.content.Context;
import android.os.Handler;

import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.config.ConfigProvider;
import com.velnenor.assist.config.TimingConfig;
import com.velnenor.assist.realtime.dao.ActiveStateDao;
import com.velnenor.assist.realtime.dao.MonitorEventDao;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.realtime.state.EvaluatorManager;
import com.velnenor.assist.realtime.state.StateListener;
import com.velnenor.assist.realtime.fence2.FenceRegistry;
import com.velnenor.assist.realtime.context.DataProviders;

public class RealtimeController {

    private final FenceRegistry stateSource;

    public RealtimeController(AppContextHolder contextHolder, Handler handler) {
        Context context = contextHolder.appContext;
        this.stateSource = new FenceRegistry(context, handler);

        // The writer is not held in a field; it registers itself with the registry in its own
        // constructor.
        new DatabaseEventWriter(stateSource, new MonitorEventDao(context.getContentResolver()));
        KeyValueTable settings = new KeyValueTable(context.getContentResolver());
        // The timing configuration is chosen by the debug app profile stored in the key-value
        // settings table.
        TimingConfig timingConfig = ConfigProvider.forChannel(
                KeyValueTable.DebugSettings.getDebugAppProfile(settings));

        ActiveStateDao activeStates = new ActiveStateDao(context.getContentResolver());
        StateListener callback = new RealtimeStateCallback(contextHolder, handler, activeStates);
        EvaluatorManager evaluatorManager = new EvaluatorManager(
                new DataProviders(context),
                timingConfig,
                stateSource,
                callback
        );
        // Pick up the states that are stored as active from previous runs.
        evaluatorManager.dispatchEvents(activeStates.getActiveStates());
    }

    /**
     * Releases the state source.
     */
    public void release() {
        Logger.debug("RealtimeController", "Release");
        stateSource.stopAll();
    }

}
