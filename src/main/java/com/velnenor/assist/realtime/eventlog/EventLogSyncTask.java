package com.velnenor.assist.realtime.eventlog;

import com.velnenor.assist.eventlog.EventLogEntry;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.PerformanceTimer;
import com.velnenor.assist.util.TimeUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Task for synchronizing the event log to local storage.
 *
 * @see EventLogNativeAccessor for a class that talks to the native event log.
 */
public class EventLogSyncTask implements Callable {

    private static final String TAG = "EventLogSyncTask";

    /**
     * Interface to inform about when the sync has completed.
     * <p/>
     * The interface will be called upon completion of sync task.
     */
    public interface Callback {
        /**
         * Task is finished.
         */
        void onComplete();
    }

    private final EventLogStorage storage;

    private final Callback callback;

    /**
     * Instance that handles sync of event log to local storage.
     *
     * @param storage  storage that will hold messages upon task completion
     * @param callback for being notified upon completion of task
     */
    public EventLogSyncTask(EventLogStorage storage, Callback callback) {
        this.storage = storage;
        this.callback = callback;
    }

    //Save log messages to disk, will overwrite previous messages.
    private void storeEvents(List<EventLogEntry> currentEvents) {
        try {
            storage.save(currentEvents);
        } catch (IOException e) {
            Logger.warn(TAG, "Unable to store event log messages to disk: " + e);
        }
    }

    //Read back log messages from disk, will return empty list in failure scenarios
    private List<EventLogEntry> loadStoredEvents() {
        List<EventLogEntry> currentEvents;
        try {
            currentEvents = storage.load();
        } catch (FileNotFoundException e) {
            // A missing file is the normal first-run case. Any read failure starts from an empty
            // list, so the sync still proceeds.
            currentEvents = new ArrayList<EventLogEntry>();
        } catch (IOException e) {
            currentEvents = new ArrayList<EventLogEntry>();
        }
        return currentEvents;
    }

    //Drop any stored events that are older than one day
    private List<EventLogEntry> dropOldEvents(List<EventLogEntry> currentEvents) {
        // Cutoff is 24 hours before now. For example, now = 100,000,000 ms gives 13,600,000 ms.
        long oldesLegitimateevent = TimeUtils.nowMillis() - SyncTimes.oneDayMillis;
        int cutPoint = currentEvents.size();

        if (currentEvents.size() > 0) {
            for (int i = 0; i < currentEvents.size(); i++) {
                // Relies on stored entries being sorted ascending, so everything from the first
                // recent entry onward is kept. If none are recent, cutPoint stays at size and the
                // result is empty.
                if (currentEvents.get(i).timestamp >= oldesLegitimateevent) {
                    cutPoint = i;
                    break;
                }
            }
            // subList is a view of the loaded list. The later addAll in appendNewEvents goes
            // through this view.
            currentEvents = currentEvents.subList(cutPoint, currentEvents.size());
        }
        return currentEvents;
    }

    //Read any events that have occurred after the newest already known event.
    private void appendNewEvents(List<EventLogEntry> currentEvents) {
        // An empty list yields 0, which makes the accessor accept every event. Otherwise the last
        // entry is the newest, because the list is sorted.
        long newestKnownEvent = currentEvents.isEmpty() ? 0
                : currentEvents.get(currentEvents.size() - 1).timestamp;
        List<EventLogEntry> newEvents = EventLogNativeAccessor.fetchNewEvents(newestKnownEvent);

        Logger.debug(TAG, "Fetched " + newEvents.size()
                + " new events from event log");

        currentEvents.addAll(newEvents);

        Logger.debug(TAG,
                "Total number of messages: " + currentEvents.size());
    }

    /**
     * Reads any new/missed log events and updates the internal storage.
     *
     * @return all logged events that are in the local storage
     */
    public List<EventLogEntry> syncEvents() {
        PerformanceTimer syncTimer = new PerformanceTimer(TAG, "call()");

        List<EventLogEntry> currentEvents = loadStoredEvents();

        syncTimer.mark("Loaded events from disk");
        // Pruning must run before appendNewEvents. If every stored event is dropped, the newest
        // known event becomes 0 and the whole event log is fetched again.
        currentEvents = dropOldEvents(currentEvents);
        syncTimer.mark("Dropped old messages");

        appendNewEvents(currentEvents);
        syncTimer.mark("Fetched new events and updated list");

        storeEvents(currentEvents);
        syncTimer.mark("Stored events to disk");

        syncTimer.dump();
        // Runs even when saving failed, because storeEvents only logs the error.
        callback.onComplete();
        return currentEvents;
    }

    @Override
    public Object call() {
        return syncEvents();
    }

}
