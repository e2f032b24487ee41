/*
 * Turns a tap on a text span into background work: onClick hands a runnable to AsyncTask's shared
 * executor, which passes the body to the action listener and then tracks the title. The static
 * runnable copies all four values, so it holds no reference to the span or widget.
 */
package com.velnenor.assist.app.ui.tipcard.feedback;

import android.os.AsyncTask;
import android.text.style.ClickableSpan;
import android.view.View;

import com.velnenor.assist.app.analytics.AnalyticsTracker;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.TipConfig;

/**
 * {@link ClickableSpan} extension to handle feedback events from a TextView.
 */
public class FeedbackSpan extends ClickableSpan {

    private final ServiceLocator entry;
    private final TipConfig.ActionListener action;
    private final String title;
    private final String body;

    public FeedbackSpan(ServiceLocator entry, TipConfig.ActionListener listener, String title, String body) {

        this.entry = entry;
        this.action = listener;
        this.title = title;
        this.body = body;
    }

    @Override
    public void onClick(View widget) {
        // The clicked widget is not used, and the work runs off the UI thread.
        AsyncTask.execute(new FeedbackRunnable(entry, action, title, body));
    }

    private static class FeedbackRunnable implements Runnable {

        private final ServiceLocator entry;
        private final TipConfig.ActionListener action;
        private final String title;
        private final String body;

        FeedbackRunnable(ServiceLocator entry, TipConfig.ActionListener listener, String title, String body) {

            this.entry = entry;
            this.action = listener;
            this.title = title;
            this.body = body;
        }

        @Override
        public void run() {

            // The listener runs first, so if it throws, the link action is never tracked.
            action.onAction(entry, body);
            AnalyticsTracker.UserActionTracker.trackCardLinkAction(title);
        }

    }
}
