package com.velnenor.assist.realtime.provider.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Only creates the state table; nothing here reads or writes it.
 */
class StateTable {
    private final SQLiteOpenHelper helper;

    StateTable(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * Because the table is dropped first, any existing state rows are lost whenever onCreate or
     * onDowngrade runs.
     */
    void createTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS state");
        db.execSQL("CREATE TABLE state("
                + "name TEXT PRIMARY KEY,"
                + "data TEXT)");

    }
}
