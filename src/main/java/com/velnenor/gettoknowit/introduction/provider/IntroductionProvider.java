/*
 * Read-only content provider that answers each query with exactly one row built from fixed values,
 * the stored previous phone and default SharedPreferences. query matches the URI with
 * IntroductionUriMatcher and takes the column set for that URI type. It uses that set as the
 * projection when none is given, and otherwise rejects any column outside it. It then fills each
 * column in projection order by calling one helper per column. Nothing is cached, so every query
 * reflects current preferences. insert, update, delete and getType all throw
 * UnsupportedOperationException.
 */
package com.velnenor.gettoknowit.introduction.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.velnenor.gettoknowit.utils.BusinessUsers;
import com.velnenor.gettoknowit.utils.PhoneType;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * ContentProvider for retrieving app specific data from the introduction app.
 */
public final class IntroductionProvider extends ContentProvider {

    /**
     * Turns the stored phone into the integer reported in the previous_phone column: XPERIA 4,
     * ANDROID 1, IOS 2, OTHER 3. When no phone is stored (null), or for any other enum value, it
     * returns 0.
     */
    private int getPreviousPhoneType(Context context) {
        PhoneType phone = PhoneType.getPreviousPhone(context);

        if (phone != null) {
            switch (phone) {
                case XPERIA:
                    return 4;
                case ANDROID:
                    return 1;
                case IOS:
                    return 2;
                case OTHER:
                    return 3;
                default:
                    break;
            }
        }

        return 0;
    }

    /**
     * Projection must be non-null here; query only calls this for a non-empty projection. Any
     * column outside the URI type's set throws, e.g. asking for "account_name" on the user_profile
     * URI throws IllegalArgumentException before any value is read.
     */
    private void checkColumns(final int uriType, final String[] projection) {
        List<String> projectionList = Arrays.asList(getDefaultColumns(uriType));
        for (String column : projection) {
            if (!projectionList.contains(column)) {
                throw new IllegalArgumentException("Unsupported column: " + column);
            }
        }
    }

    /**
     * Serves as both the allowed set and the default projection, so adding a column means adding
     * it here and to the switch in query. Unmatched codes get the fallback set, but query still
     * throws for such a URI.
     */
    private String[] getDefaultColumns(final int uriType) {
        switch (uriType) {
            case IntroductionUriMatcher.DEFAULT:
                return new String[]{"version", "previous_phone", "usage",
                        "account_type", "account_name",
                        "activated_packages"};
            case IntroductionUriMatcher.METADATA:
                return new String[]{"version"};
            case IntroductionUriMatcher.USER_PROFILE:
                return new String[]{"previous_phone", "usage"};
            case IntroductionUriMatcher.XPERIA_SERVICES:
                return new String[]{"account_type", "account_name",
                        "activated_packages"};
            default:
                return new String[]{"version", "previous_phone", "usage"};
        }
    }

    /**
     * Business-user status takes priority: it yields 1 even when card_business is 4. Otherwise a
     * stored card_business of 4 yields 2, and anything else, including the default 1, yields 0.
     */
    private int getUsageType(Context context) {
        if (BusinessUsers.isBusinessUser(context)) {
            return 1;
        }

        if (getBusinessCard(context) == 4) {
            return 2;
        }

        return 0;
    }

    /**
     * Returns 1 when the "card_business" key is absent.
     */
    private int getBusinessCard(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("card_business", 1);
    }

    /**
     * Returns null when "account-type" is absent, so the column value is null.
     */
    private String getAccountType(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("account-type", null);
    }

    /**
     * Returns null when "account-name" is absent, so the column value is null.
     */
    private String getAccountName(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("account-name", null);
    }

    /**
     * Joins the stored set with commas, e.g. {"a","b"} becomes "a,b" or "b,a", because set
     * iteration order is not fixed. An empty set gives "" and a missing key gives null.
     */
    private String getActivatedPackages(Context context) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> activatedPackages
                = sharedPreferences.getStringSet("pkgs-activated", null);
        if (activatedPackages != null) {
            return TextUtils.join(",", activatedPackages);
        }
        return null;
    }

    /**
     * Only reads are served; every write path throws, and so does getType.
     */
    @Override
    public int delete(Uri uri, String arg1, String[] arg2) {
        throw new UnsupportedOperationException("delete is not supported for this provider.");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("getType is not supported for this provider.");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("insert is not supported for this provider.");
    }

    /**
     * There is no setup; all data is read on demand in query.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int uriType = IntroductionUriMatcher.match(uri);
        // A null or empty projection means all columns for this URI type; otherwise each requested
        // name is validated before any value is read.
        if (projection == null || projection.length == 0) {
            projection = getDefaultColumns(uriType);
        } else {
            checkColumns(uriType, projection);
        }
        // columnNames and values share indexes with projection, so the cursor columns keep the
        // caller's order.
        int columns = projection.length;
        String[] columnNames = new String[columns];
        Object[] values = new Object[columns];

        switch (uriType) {
            case IntroductionUriMatcher.DEFAULT:
            case IntroductionUriMatcher.METADATA:
            case IntroductionUriMatcher.USER_PROFILE:
            case IntroductionUriMatcher.XPERIA_SERVICES:
                for (int i = 0; i < columns; ++i) {
                    switch (projection[i]) {
                        case "version":
                            columnNames[i] = "version";
                            // The version column is always the constant 2.
                            values[i] = 2;
                            break;
                        case "previous_phone":
                            columnNames[i] = "previous_phone";
                            values[i] = getPreviousPhoneType(getContext());
                            break;
                        case "usage":
                            columnNames[i] = "usage";
                            values[i] = getUsageType(getContext());
                            break;
                        case "account_type":
                            columnNames[i] = "account_type";
                            values[i] = getAccountType(getContext());
                            break;
                        case "account_name":
                            columnNames[i] = "account_name";
                            values[i] = getAccountName(getContext());
                            break;
                        case "activated_packages":
                            columnNames[i] = "activated_packages";
                            values[i] = getActivatedPackages(getContext());
                            break;
                        // Projection names have already been limited to the URI type's set, so
                        // this only fires if that set and this switch disagree.
                        default:
                            throw new IllegalArgumentException(
                                    "Unsupported column: " + projection[i]);
                    }
                }

                // A single row holding one value per requested column.
                MatrixCursor cursor = new MatrixCursor(columnNames, columns);
                cursor.addRow(values);
                return cursor;
            // An unmatched URI, UriMatcher.NO_MATCH, is rejected here.
            default:
                throw new IllegalArgumentException("Unsupported Uri: " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues arg1, String arg2, String[] arg3) {
        throw new UnsupportedOperationException("update is not supported for this provider.");
    }
}
