/*
 * Wraps the contribution-state table behind a ContentResolver, keyed by an app name and a config
 * name.
 */
package com.velnenor.assist.realtime.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.velnenor.assist.provider2.ProviderContract.TableUri;

public class ContributionStateDao {

    private final ContentResolver resolver;

    public ContributionStateDao(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public int delete(String appName, String configName) {
        // The where clause is null and the two names travel only as selection arguments, app name
        // first, then config name; the returned count comes from the provider.
        return resolver.delete(Uri.parse(TableUri.CONTRIBUTION_STATE_TABLE_URI.uri), null, new String[]{appName, configName});
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return resolver.query(Uri.parse(TableUri.CONTRIBUTION_STATE_TABLE_URI.uri), projection, selection, selectionArgs, sortOrder);
    }

    public void clear() {
        resolver.delete(Uri.parse(TableUri.CONTRIBUTION_STATE_TABLE_URI.uri), null, null);
    }

    public void update(String appName, String configName, String event) {
        ContentValues values = new ContentValues();
        values.put("package", appName);
        values.put("name", configName);
        values.put("data", event);
        // Also passes no where clause, so the package and name columns inside the values are the
        // only key information the provider receives.
        resolver.update(Uri.parse(TableUri.CONTRIBUTION_STATE_TABLE_URI.uri), values, null, null);
    }
}
