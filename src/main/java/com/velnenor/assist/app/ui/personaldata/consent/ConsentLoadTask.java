/*
 * Reads the stored user consent state on a background thread and hands it to a listener on the
 * main thread. The listener is held only weakly, so the task does not keep it reachable.
 * doInBackground calls load, and AsyncTask passes the result to onPostExecute and then to deliver.
 * A listener that is gone or reports itself destroyed gets no callback.
 */
package com.velnenor.assist.app.ui.personaldata.consent;

import android.content.Context;
import android.os.AsyncTask;

import com.velnenor.assist.app.ui.Destroyable;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.core.database.ConsentState;
import com.velnenor.assist.core.database.KeyValueTable;

import java.lang.ref.WeakReference;

/**
 * Loads user consent state from database.
 */
public class ConsentLoadTask extends AsyncTask<Void, Void, ConsentState> {

    private final AppContextHolder helper;
    private final WeakReference<ConsentLoadListener> listenerRef;

    public ConsentLoadTask(Context context, ConsentLoadListener listener) {
        helper = new AppContextHolder(context);
        listenerRef = new WeakReference<>(listener);
    }

    protected ConsentState load(Void... params) {
        ConsentLoadListener listener = listenerRef.get();
        // Returning here skips the content resolver query and yields a null result, which deliver
        // then drops without a callback.
        if (listener == null) {
            // Listener already gone
            return null;
        }
        KeyValueTable keyValueTable = new KeyValueTable(helper.appContext.getContentResolver());
        return KeyValueTable.UserConsentSettings.getUserConsent(keyValueTable);
    }

    protected void deliver(ConsentState consent) {
        ConsentLoadListener listener = listenerRef.get();
        if (listener == null || listener.isDestroyed()) {
            return;
        }
        // A null state, which comes from a listener that vanished during load, is not passed on.
        if (consent != null) {
            listener.onConsentLoaded(consent);
        }
    }

    @Override
    protected ConsentState doInBackground(Void... params) {
        return load(params);
    }

    @Override
    protected void onPostExecute(ConsentState consentState) {
        deliver(consentState);
    }

    public interface ConsentLoadListener extends Destroyable {
        void onConsentLoaded(ConsentState consent);
    }
}
