/*
 * Accepts contribution events and named contribution state from other apps, checking each caller
 * with CallerValidator before any Uri matching or store access. Insert on the event path appends
 * an event. Insert on the state path writes a state value. Delete on the state path removes one
 * named state. Every record is keyed by the package name that getCallingPackage reports for the
 * current call. Both stores are built in onCreate, which refuses to start for non-system users,
 * and each store call runs with the binder calling identity cleared and then restored.
 */
package com.velnenor.assist.realtime.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;

import com.velnenor.assist.realtime.dao.ContributionEventDao;
import com.velnenor.assist.realtime.dao.ContributionStateDao;
import com.velnenor.assist.util.UserUtils;
import com.velnenor.assist.realtime.security.access.CallerValidator;

/**
 * Provides access to the contribution database.
 * <p>
 * The Insert Uris are:
 * <ul>
 * <li>content://com.velnenor.getmore/contribution/event
 * <li>content://com.velnenor.getmore/contribution/state
 * </ul>
 * The Delete Uris are:
 * <ul>
 * <li>content://com.velnenor.getmore/contribution/state
 * </ul>
 * Query and update are not supported.
 */
public class ContributionProvider extends ContentProvider {

    /**
     * Maps the two contribution paths under the com.velnenor.getmore authority to the codes
     * switched on by insert and delete; any other Uri yields NO_MATCH and reaches the default
     * branches.
     */
    private static final UriMatcher uriMatcher;
    private static final int CONTRIBUTION_EVENT = 1;
    private static final int CONTRIBUTION_STATE = 2;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.velnenor.getmore", "contribution/event", CONTRIBUTION_EVENT);
        uriMatcher.addURI("com.velnenor.getmore", "contribution/state", CONTRIBUTION_STATE);
    }

    /**
     * Both stores are left null when onCreate returns false for a non-system user.
     */
    ContributionEventDao eventStore;
    ContributionStateDao stateStore;

    @Override
    public boolean onCreate() {

        // Only the system user gets working stores; for any other user the provider reports a
        // failed start.
        if(!UserUtils.isSystemUser(getContext())) {
            return false;
        }

        eventStore = new ContributionEventDao(getContext().getContentResolver());
        stateStore = new ContributionStateDao(getContext().getContentResolver());

        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No Uri has a MIME type here, so every call throws, including calls for the two supported
        // paths.
        throw new IllegalStateException("Unsupported Uri: " + uri);
    }

    /**
     * Returns the package of the app making the current call, as reported by
     * ContentProvider.getCallingPackage; each case reads it before clearing the calling identity.
     */
    String getCallingPackageName() {
        return getCallingPackage();
    }

    /**
     * Throws SecurityException unless CallerValidator accepts the calling package; insert and
     * delete call this first, so a rejected caller never reaches Uri matching or the stores.
     */
    void enforceAccess(Uri uri) {
        StringBuilder errorHolder = new StringBuilder();
        if (!CallerValidator.isAllowed(getContext(), getCallingPackageName(), errorHolder)) {
            throw new SecurityException("Access denied: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        enforceAccess(uri);

        switch (uriMatcher.match(uri)) {
            case CONTRIBUTION_EVENT: {
                // The name must be present, non-null, non-empty and at most 100 characters; a
                // 101-character name is rejected with its length in the message.
                final String packageName = getCallingPackageName();

                if (values == null) {
                    throw new IllegalArgumentException("Missing values for uri: " + uri);
                }

                if (!values.containsKey("name")) {
                    throw new IllegalArgumentException("Missing name for uri: " + uri);
                }
                final String name = values.getAsString("name");
                if (name == null || name.isEmpty()) {
                    throw new IllegalArgumentException("Name is empty for uri: " + uri);
                }
                // Limit name length.
                if (name.length() > 100) {
                    throw new IllegalArgumentException(
                            "Name too long, length=" + name.length() + ", max=100, for uri: " + uri
                    );
                }

                // No data is ok
                String data = null;

                // A data key holding null is stored as null, the same as an absent key; only
                // non-null data longer than 1000 characters is rejected.
                if (values.containsKey("data")) {
                    data = values.getAsString("data");
                    // Limit data length.
                    if (data != null && data.length() > 1000) {
                        throw new IllegalArgumentException(
                                "Data too long, length=" + data.length() + ", max=1000, for uri: " + uri
                        );
                    }
                }

                // The store works through the content resolver, so clearing the identity makes
                // those calls run as this process rather than as the caller; the finally block
                // restores it even when the insert throws.
                final long callingId = Binder.clearCallingIdentity();
                try {
                    eventStore.insert(packageName, name, data);
                } finally {
                    Binder.restoreCallingIdentity(callingId);
                }
            } break;

            case CONTRIBUTION_STATE: {
                final String packageName = getCallingPackageName();

                if (values == null) {
                    throw new IllegalArgumentException("Missing values for uri: " + uri);
                }

                if (!values.containsKey("name")) {
                    throw new IllegalArgumentException("Missing name for uri: " + uri);
                }
                final String name = values.getAsString("name");
                if (name == null || name.isEmpty()) {
                    throw new IllegalArgumentException("Name is empty for uri: " + uri);
                }
                // Limit name length.
                if (name.length() > 100) {
                    throw new IllegalArgumentException(
                            "Name too long, length=" + name.length() + ", max=100, for uri: " + uri
                    );
                }

                // Unlike an event, a state insert requires the data key, though its value may
                // still be null.
                if (!values.containsKey("data")) {
                    throw new IllegalArgumentException("Missing data for uri: " + uri);
                }
                final String data = values.getAsString("data");
                // Limit data length.
                if (data != null && data.length() > 1000) {
                    throw new IllegalArgumentException(
                            "Data too long, length=" + data.length() + ", max=1000, for uri: " + uri
                    );
                }

                final long callingId = Binder.clearCallingIdentity();
                try {
                    // An insert on the state path is written through update on the state store,
                    // keyed by the caller's package and the name.
                    stateStore.update(packageName, name, data);
                } finally {
                    Binder.restoreCallingIdentity(callingId);
                }
            } break;

            default:
                throw new IllegalStateException("Unsupported Uri: " + uri);
        }

        // The request Uri itself is returned for both paths, not a Uri for a new row.
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update throws; state writes go through insert on the state path instead.
        throw new IllegalStateException("Unsupported Uri:" + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        enforceAccess(uri);

        switch (uriMatcher.match(uri)) {
            case CONTRIBUTION_STATE: {
                final String packageName = getCallingPackageName();

                // Only selectionArgs[0] is used, as the state name; the selection string and any
                // further arguments are ignored.
                if (selectionArgs == null || selectionArgs.length == 0) {
                    throw new IllegalArgumentException("Missing selectionArgs for uri: " + uri);
                }
                final String name = selectionArgs[0];

                final long callingId = Binder.clearCallingIdentity();
                try {
                    // Returns the count reported by the state store, and the finally block
                    // restores the identity before that count reaches the caller.
                    int num = stateStore.delete(packageName, name);
                    return num;
                } finally {
                    Binder.restoreCallingIdentity(callingId);
                }
            } // case CONTRIBUTION_STATE

            default:
                throw new IllegalStateException("Unsupported Uri: " + uri);
        } // switch
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Reading contribution data is not offered here; every query throws.
        throw new IllegalStateException("Unsupported Uri:" + uri);
    }
}
