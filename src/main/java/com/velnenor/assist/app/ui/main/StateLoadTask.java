/*
 * Reads the debug UX setting from the key-value table on a background thread. It delivers the
 * value to a weakly held callback on the main thread, unless the callback was collected or reports
 * itself destroyed.
 */
package com.velnenor.assist.app.ui.main;

import android.content.ContentResolver;
import android.os.AsyncTask;

import com.velnenor.assist.app.ui.Destroyable;
import com.velnenor.assist.config.UxVersion;
import com.velnenor.assist.core.database.KeyValueTable;

import java.lang.ref.WeakReference;

public class StateLoadTask extends AsyncTask<Void, Void, UxVersion> {
    private final WeakReference<StateCallback> callbackRef;
    private final ContentResolver resolver;

    public StateLoadTask(ContentResolver resolver, StateCallback callback) {
        this.resolver = resolver;
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    protected UxVersion doInBackground(Void... params) {
        KeyValueTable kvTable = new KeyValueTable(resolver);
        // The value read, including null, is passed unchanged to onStateLoaded.
        return KeyValueTable.DebugSettings.getDebugUxConfig(kvTable);
    }

    @Override
    protected void onPostExecute(UxVersion version) {
        StateCallback callback = callbackRef.get();
        if (callback == null || callback.isDestroyed()) {
            return;
        }
        callback.onStateLoaded(version);
    }

    public interface StateCallback extends Destroyable {
        void onStateLoaded(UxVersion state);
    }
}
