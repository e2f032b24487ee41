package com.velnenor.assist.app.ui.tipcard.feedback;

import android.os.AsyncTask;

import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.TipConfig;

/**
 * {@link AsyncTask}{@code <Void,Void,Void>} that will run the write method of a
 * {@link TipConfig.ToggleReaction} implementation using a given Boolean value in a background
 * thread.
 */
public class RatingWriteTask extends AsyncTask<Void, Void, Void> {

    private final TipConfig.ToggleReaction writer;
    private final ServiceLocator services;
    /**
     * Captured at construction, so UI changes after the task is created do not affect this write.
     */
    private final boolean value;

    public RatingWriteTask(ServiceLocator serviceLocator, TipConfig.ToggleReaction action, boolean data) {

        services = serviceLocator;
        writer = action;
        value = data;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Runs on a background thread with no completion callback to the UI.
        writer.execute(services, value);
        return null;
    }
}
