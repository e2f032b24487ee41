/*
 * Stand-in for the old introduction app's migration provider
 * (content://com.velnenor.gettoknowit.migration), which hands its preferences to the migration as
 * one table of key, type and value rows; call("clear_app_data") empties it, as the old app does
 * when its data is cleared. A run registers the provider and inserts the rows the old app would
 * hold.
 */
package com.velnenor.gettoknowit.migration;

import com.velnenor.standin.TableProvider;

public class OldIntroMigrationProvider extends TableProvider {

    public static final String AUTHORITY = "com.velnenor.gettoknowit.migration";

    public OldIntroMigrationProvider() {
        super(
                new String[] {"prefs", "key, type, value"});
    }
}
