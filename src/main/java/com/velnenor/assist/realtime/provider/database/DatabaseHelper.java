/*
 * Owns the SQLite database and hands one table object per table to callers, each sharing this
 * helper for connections. Creation, upgrade and downgrade all go through the tables' createTable
 * and upgradeTable methods.
 */
package com.velnenor.assist.realtime.provider.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The tables only store the helper reference, so passing this during field initialisation is
     * enough; connections open later, on demand.
     */
    private final ActiveStateTable activeStateTable = new ActiveStateTable(this);
    private final ConfigNameTable configNameTable = new ConfigNameTable(this);
    private final ConfigTable configTable = new ConfigTable(this);
    private final ContributionEventTable contributionEventTable = new ContributionEventTable(this);
    private final ContributionStateTable contributionStateTable = new ContributionStateTable(this);
    private final MonitorEventTable monitorEventTable = new MonitorEventTable(this);
    private final StateTable stateTable = new StateTable(this);

    public DatabaseHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
    }

    public ActiveStateTable getActiveStateTable() {
        return activeStateTable;
    }

    public ConfigNameTable getConfigNameTable() {
        return configNameTable;
    }

    public ConfigTable getConfigTable() {
        return configTable;
    }

    public ContributionEventTable getContributionEventTable() {
        return contributionEventTable;
    }

    public ContributionStateTable getContributionStateTable() {
        return contributionStateTable;
    }

    public MonitorEventTable getMonitorEventTable() {
        return monitorEventTable;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // Enabled on every connection open, before onCreate, onUpgrade or onDowngrade run.
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Every createTable drops its table first, so this also serves as a full reset.
        activeStateTable.createTable(database);
        configNameTable.createTable(database);
        configTable.createTable(database);
        contributionEventTable.createTable(database);
        contributionStateTable.createTable(database);
        monitorEventTable.createTable(database);
        stateTable.createTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs on every upgrade, but only changes anything when the old version is 1.
        activeStateTable.upgradeTable(db, oldVersion, newVersion);
        // Drop and re-create the config tables when upgrading from a version before 3
        if (oldVersion < 3) {
            // Recreating drops both config tables, so their contents are discarded and must be
            // written again.
            configNameTable.createTable(db);
            configTable.createTable(db);
        }
    }

    /**
     * Any downgrade rebuilds all seven tables empty, discarding all stored data.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop and re-create *all* tables
        onCreate(db);
    }
}
