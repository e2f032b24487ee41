package com.velnenor.assist.app.ui.optOut;

/**
 * Used for communication between the views and the {@link OptOutActivity}.
 */
interface OptOutCallback {

    /**
     * Dialog actions hand work here so it does not run on the UI thread.
     */
    void runInBackground(Runnable runnable);

    void finishActivity();

}
