/*
 * Opens the Assist database and owns one FactTable and one HistoryTable bound to this helper,
 * handed out through the getters. Creation builds both tables, then migrates legacy tips from the
 * preferences holder.
 */
package com.velnenor.assist.app.provider.probe;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velnenor.assist.app.analytics.AnalyticsTracker.AppLifecycleTracker;

/**
 * Database helper class for Assist app.
 */
public class AssistDatabase extends AbstractDatabaseHelper {

    private final FactTable fact;
    private final HistoryTable history;

    public AssistDatabase(Context context, String name, int version) {
        super(context, name, version);
        this.fact = new FactTable(this);
        this.history = new HistoryTable(this, context.getContentResolver());
    }

    public FactTable getFact() {
        return fact;
    }

    public HistoryTable getHistory() {
        return history;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        fact.createTable(db);
        history.createTable(db);

        // A failed migration is only reported, so onCreate still finishes and the new empty tables
        // are kept.
        try {
            int count = LegacyMigrator.migrateTips(preferences, db);
            // Only counts of zero or more are reported as success.
            if (count >= 0) {
                AppLifecycleTracker.trackDatabaseMigrationSucceeded(count);
            }
        }
        catch (Exception e) {
            AppLifecycleTracker.trackDatabaseMigrationFailed(e);
        }
    }
}
