package com.velnenor.assist.app.ui.tipcard.feedback;

import android.os.AsyncTask;

import com.velnenor.assist.app.ui.Destroyable;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.TipConfig;

import java.lang.ref.WeakReference;

/**
 * {@link AsyncTask}{@code <Void,Void,Boolean>} that will run the load method of a
 * {@link TipConfig.ToggleReaction} implementation in the background and deliver its Boolean
 * result to the listener.
 */
public class RatingLoadTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Weak, so a slow load does not keep a finished listener alive.
     */
    private final WeakReference<LoadListener> listenerRef;
    private final TipConfig.ToggleReaction reader;
    private final ServiceLocator services;

    public RatingLoadTask(ServiceLocator serviceLocator, TipConfig.ToggleReaction action, LoadListener
            client) {

        services = serviceLocator;
        reader = action;
        listenerRef = new WeakReference<>(client);
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        // shouldRun runs on the background thread, and its result is delivered unchanged.
        return reader.shouldRun(services);
    }

    @Override
    protected void onPostExecute(Boolean data) {

        LoadListener client = listenerRef.get();
        // The result is dropped if the listener is gone or destroyed.
        if (client != null && !client.isDestroyed()) {
            client.onResult(data);
        }
    }

    /**
     * Listener for accepting loaded data. The listener should be a short lived object expected to
     * exist only until a result is received.
     */
    public interface LoadListener extends Destroyable {
        /**
         * Called when a value has been loaded.
         *
         * @param value true if the loaded value is to be shown in the UI, false otherwise
         */
        void onResult(boolean value);
    }
}
