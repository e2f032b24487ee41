/*
 * Runs a periodic sync of the event log on a looper's handler and answers queries from the synced
 * entries. The constructor schedules the first sync ten minutes out, and the sync task's
 * completion callback queues the next run the same distance ahead, forming a chain. queryEvents
 * cancels whatever is queued, runs a sync at once and filters its result. stop() sets a flag under
 * scheduleLock so the chain ends.
 */
package com.velnenor.assist.realtime.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velnenor.assist.eventlog.EventLogEntry;
import com.velnenor.assist.eventlog.IEventLogController;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.PerformanceTimer;
import com.velnenor.assist.util.TimeUtils;
import com.velnenor.assist.realtime.eventlog.EventLogStorage;
import com.velnenor.assist.realtime.eventlog.EventLogSyncTask;
import com.velnenor.assist.realtime.eventlog.SyncTimes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class EventLogController extends IEventLogController.Stub {

    private final Handler handler;

    private final EventLogSyncTask eventLog;

    private final Object scheduleLock = new Object();

    /**
     * Guarded by scheduleLock. Once it is true, the completion callback no longer re-posts the
     * sync.
     */
    private boolean stopped;

    public EventLogController(Context context, Looper looper) {
        this.handler = new Handler(looper);
        EventLogStorage cloudLogStorage = new EventLogStorage(
                context,
                "event_log");
        eventLog = new EventLogSyncTask(cloudLogStorage, new EventLogSyncTask.Callback() {
            @Override
            public void onComplete() {
                // The flag check and the post share the lock with stop(). A completion racing with
                // stop() therefore either posts before stop() clears the queue, or sees the flag
                // and returns.
                synchronized (scheduleLock) {
                    if (stopped) {
                        return;
                    }
                    handler.postDelayed(
                            new FutureTask(eventLog),
                            SyncTimes.tenMinutesMillis
                    );
                }
            }
        });
        handler.postDelayed(
                new FutureTask<>(eventLog),
                SyncTimes.tenMinutesMillis
        );
        Logger.info("EventLogController", "EventLogController started");
    }

    @Override
    public synchronized List<EventLogEntry> queryEvents(List<String> tags, long maxAgeMillis) {
        PerformanceTimer timer = new PerformanceTimer("EventLogController", "getEvents");
        // Clearing the queue drops the pending periodic run so it does not duplicate the immediate
        // sync. From here the chain resumes only through the sync task's completion callback.
        handler.removeCallbacksAndMessages(null);
        FutureTask<List<EventLogEntry>> task = new FutureTask<>(eventLog);
        handler.post(task);
        try {
            // Blocks until the handler runs the sync. This must not be called on the handler's own
            // looper thread, because the task could then never run.
            List<EventLogEntry> events = task.get();
            timer.mark("Fetched events");
            // An entry is kept only if its tag is listed and it is strictly newer than now minus
            // maxAgeMillis. With now 1000000 and maxAgeMillis 60000, the limit is 940000, so an
            // entry at 940000 is dropped.
            long limit = TimeUtils.nowMillis() - maxAgeMillis;
            List<EventLogEntry> included = new ArrayList<>();
            for (EventLogEntry entry : events) {
                if (tags.contains(entry.tag) && entry.timestamp > limit) {
                    included.add(entry);
                }
            }
            timer.mark("Filtered events");
            timer.dump();
            Logger.debug("EventLogController", "getEvents: age=" + maxAgeMillis + ". Count="
                    + included.size());
            return included;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Logger.warn("EventLogController", "Syncing log messages was interrupted: "
                    + e.getMessage());
        } catch (ExecutionException e) {
            Logger.warn("EventLogController", "Syncing log messages failed: " + e.getMessage());
        }
        // An interrupted or failed sync gives the caller an empty list rather than an exception.
        return new ArrayList<EventLogEntry>();
    }

    public void stop() {
        synchronized (scheduleLock) {
            stopped = true;
            handler.removeCallbacksAndMessages(null);
        }
        Logger.info("EventLogController", "EventLogController stopped");
    }
}
