package com.velnenor.assist.app.ui.tipcard.feedback;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;

import com.velnenor.assist.app.ui.Destroyable;
import com.velnenor.assist.core.database.HistoryTable;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.NullableBoolean;

import java.lang.ref.WeakReference;

/**
 * {@link AsyncTask} {@code <String,Void,NullableBoolean>} to issue an initial request for a rating
 * from the database.
 */
public class RatingQueryTask extends AsyncTask<String, Void, NullableBoolean> {

    /**
     * Weak, so a pending query does not keep the listener alive after its UI goes away.
     */
    private final WeakReference<RatingListener> listenerRef;
    private final String entryName;
    private final ContentResolver resolver;

    public RatingQueryTask(String name, ContentResolver socket, RatingListener dataHandler) {

        listenerRef = new WeakReference<>(dataHandler);
        resolver = socket;
        // The name is fixed here. Parameters passed to execute() are ignored.
        entryName = name;
    }

    private Cursor queryRating(HistoryTable history, String lookup) {

        String[] projection = {
                "name",
                "user_rating"
        };
        // The name is bound as a selection argument, not concatenated into the SQL.
        String selection = "name = ?";
        String[] selectionArgs = { lookup };
        return history.queryHistory(projection, selection, selectionArgs);
    }

    @Override
    protected NullableBoolean doInBackground(String... params) {

        NullableBoolean value;
        HistoryTable table = new HistoryTable(resolver);
        Cursor cursor = queryRating(table, entryName);
        if (cursor != null) {
            try {
                // Only the first row is read if several rows share the name.
                if (cursor.moveToFirst()) {
                    // Throws if "user_rating" is not in the projection, so it must stay in sync
                    // with queryRating.
                    int nullIndex = cursor.getColumnIndexOrThrow("user_rating");
                    // Only presence is checked: any non-null rating, whatever its value, counts as
                    // rated.
                    boolean rated = !cursor.isNull(nullIndex);
                    value = new NullableBoolean(rated);
                } else {
                    // No matching row is treated the same as a null cursor. onPostExecute then
                    // only logs a warning.
                    value = new NullableBoolean(null);
                }
            } finally {
                cursor.close();
            }
        } else {
            value = new NullableBoolean(null);
        }
        return value;
    }

    @Override
    protected void onPostExecute(NullableBoolean nullable) {

        if (nullable.value == null) {
            String message = "No database entry was found for " + entryName;
            Logger.warn("FeedbackReaderTask", message);
        } else {
            RatingListener listener = listenerRef.get();
            // The result is dropped if the listener was collected or reports itself destroyed.
            if (listener != null && !listener.isDestroyed()) {
                listener.onRatingLoaded(nullable.value);
            }
        }
    }

    /**
     * Interface for accepting loaded data from the database. The listener should be a short lived
     * object expected to exist only until a result is received.
     */
    public interface RatingListener extends Destroyable {
        /**
         * Called when a value has been loaded, but not if no database entry was found.
         *
         * @param value true if the entry has been rated, false otherwise
         */
        void onRatingLoaded(boolean value);
    }
}
