/*
 * Shared base for the app's SQLite helpers: it builds an AppContextHolder from the context for
 * subclasses and reports version changes to analytics. Upgrades are only reported, so schema
 * changes belong in subclass overrides that call super.
 */
package com.velnenor.assist.app.provider.probe;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velnenor.assist.app.analytics.AnalyticsTracker.AppLifecycleTracker;
import com.velnenor.assist.core.AppContextHolder;

/**
 * Common stuff for SQLiteOpenHelper
 */
abstract class AbstractDatabaseHelper extends SQLiteOpenHelper {

    final AppContextHolder preferences;

    AbstractDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
        preferences = new AppContextHolder(context);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding replaces SQLiteOpenHelper's default failure on downgrade by rebuilding the
        // schema through the subclass's onCreate.
        onCreate(db);
        AppLifecycleTracker.trackDatabaseDowngrade(getDatabaseName(), oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLifecycleTracker.trackDatabaseUpgrade(getDatabaseName(), oldVersion, newVersion);
    }
}
