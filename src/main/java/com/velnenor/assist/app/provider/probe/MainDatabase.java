/*
 * Opens the main database and owns its six table objects, each bound to this helper and handed out
 * through a getter. First creation builds every table and then runs the legacy migration, whose
 * failure is only reported. Upgrades report through the base class, then add the tables introduced
 * after versions 1 and 2.
 */
package com.velnenor.assist.app.provider.probe;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velnenor.assist.app.analytics.AnalyticsTracker.AppLifecycleTracker;

/**
 * Helper class for the main database.
 */
public class MainDatabase extends AbstractDatabaseHelper {

    private final DataPlatformTable dataPlatform;
    private final MessageTable message;
    private final PrefTable pref;
    private final ProbeEventTable probeEvent;
    private final ProbeTable probe;
    private final DiagnosticsTable diagnostics;

    public MainDatabase(Context context, String name, int version) {
        super(context, name, version);
        this.dataPlatform = new DataPlatformTable(this);
        this.message = new MessageTable(this);
        this.pref = new PrefTable(this);
        this.probeEvent = new ProbeEventTable(this);
        this.probe = new ProbeTable(this);
        this.diagnostics = new DiagnosticsTable(this);
    }

    public DataPlatformTable getDataPlatform() {
        return dataPlatform;
    }

    public MessageTable getMessage() {
        return message;
    }

    public PrefTable getPref() {
        return pref;
    }

    public ProbeEventTable getProbeEvent() {
        return probeEvent;
    }

    public ProbeTable getProbe() {
        return probe;
    }

    public DiagnosticsTable getDiagnostics() {
        return diagnostics;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        dataPlatform.createTable(db);
        message.createTable(db);
        pref.recreateTable(db);
        probeEvent.recreateTable(db);
        probe.createTable(db);
        diagnostics.createTable(db);

        try {
            LegacyMigrator.migrate(preferences, db);
        }
        catch (Exception e) {
            AppLifecycleTracker.trackDatabaseMigrationFailed(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);

        // Each step tests only the old version, so going from 1 to 3 builds dataplatform and
        // diagnostics, while going from 2 to 3 builds only diagnostics.
        if (oldVersion < 2) {
            // createTable drops any existing table first, so each of these steps leaves its table
            // empty.
            dataPlatform.createTable(db);
        }
        if (oldVersion < 3) {
            diagnostics.createTable(db);
        }
    }
}
