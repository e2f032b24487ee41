/*
 * Passes queries, deletes and inserts for the contribution-event table straight to a
 * ContentResolver, adding nothing but the table URI.
 */
package com.velnenor.assist.realtime.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.velnenor.assist.provider2.ProviderContract.TableUri;

public class ContributionEventDao {

    private static long lastTimestampA = 0;
    private static long lastTimestampB = 0;

    private final ContentResolver resolver;

    public ContributionEventDao(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return resolver.query(Uri.parse(TableUri.CONTRIBUTION_EVENT_TABLE_URI.uri), projection, selection, selectionArgs, sortOrder);
    }

    public void clear() {
        // Passes no where clause or arguments, so the request covers the whole table.
        resolver.delete(Uri.parse(TableUri.CONTRIBUTION_EVENT_TABLE_URI.uri), null, null);
    }

    public void insert(final String packageName, final String contributionPackage, final String json) {
        // One row per call: the package, the contribution name and the JSON text go into the
        // package, name and data columns.
        ContentValues v = new ContentValues();
        v.put("package", packageName);
        v.put("name", contributionPackage);
        v.put("data", json);
        resolver.insert(Uri.parse(TableUri.CONTRIBUTION_EVENT_TABLE_URI.uri), v);
    }
}
