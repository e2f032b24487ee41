/*
 * Stand-in for the old client's migration provider
 * (content://com.velnenor.getmore.client.migration), which hands the old client's data to the
 * migration: its preferences, its per-tip user entries (feedback, opt-outs) and its notification
 * history. Each path is one table with the columns the migration reads; call("clear_app_data")
 * empties them, as the old client does when its data is cleared. A run registers the provider and
 * inserts the rows the old client would hold.
 */
package com.velnenor.getmore.client.migration;

import com.velnenor.standin.TableProvider;

public class ClientMigrationProvider extends TableProvider {

    public static final String AUTHORITY = "com.velnenor.getmore.client.migration";

    public ClientMigrationProvider() {
        super(
                new String[] {"prefs", "key, value"},
                new String[] {"user", "name, key, value, type, timestamp"},
                new String[] {"history",
                        "message_name, timestamp, notification_state, state,"
                        + " message_condition_state_data"});
    }
}
