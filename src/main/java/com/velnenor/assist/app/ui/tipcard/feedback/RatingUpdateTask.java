package com.velnenor.assist.app.ui.tipcard.feedback;

import android.content.ContentResolver;
import android.os.AsyncTask;

import com.velnenor.assist.app.provider.probe.Polarity;
import com.velnenor.assist.core.database.HistoryTable;

/**
 * {@link AsyncTask}{@code <Void,Void,Void>} used to update a rating for the database.
 */
public class RatingUpdateTask extends AsyncTask<Void, Void, Void> {

    private final long rowId;
    private final ContentResolver resolver;
    private final Polarity rating;

    /**
     * Constructor which accepts a rating and a row Id to modify.
     *
     * @param contentResolver provided by the UI thread
     * @param itemId          row id to modify
     * @param reaction        replacement rating
     */
    public RatingUpdateTask(ContentResolver contentResolver, long itemId, Polarity reaction) {

        resolver = contentResolver;
        rowId = itemId;
        rating = reaction;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Runs on a background thread. Nothing is reported back to the UI, whether the write
        // succeeds or not.
        new HistoryTable(resolver).setUserRating(rowId, rating.value);
        return null;
    }
}
