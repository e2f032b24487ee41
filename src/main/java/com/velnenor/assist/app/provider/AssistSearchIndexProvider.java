/*
 * Supplies Android settings search with a single XML resource entry for the app's settings screen.
 * It reports no raw entries and no non-indexable keys. Each query builds a fresh MatrixCursor
 * using the column set that SearchIndexablesContract defines for that query type, and fills its
 * slots through the contract's column-index constants.
 */
package com.velnenor.assist.app.provider;

import static android.provider.SearchIndexablesContract.COLUMN_INDEX_XML_RES_CLASS_NAME;
import static android.provider.SearchIndexablesContract.COLUMN_INDEX_XML_RES_ICON_RESID;
import static android.provider.SearchIndexablesContract.COLUMN_INDEX_XML_RES_INTENT_ACTION;
import static android.provider.SearchIndexablesContract.COLUMN_INDEX_XML_RES_INTENT_TARGET_CLASS;
import static android.provider.SearchIndexablesContract.COLUMN_INDEX_XML_RES_INTENT_TARGET_PACKAGE;
import static android.provider.SearchIndexablesContract.COLUMN_INDEX_XML_RES_RANK;
import static android.provider.SearchIndexablesContract.COLUMN_INDEX_XML_RES_RESID;
import static android.provider.SearchIndexablesContract.INDEXABLES_RAW_COLUMNS;
import static android.provider.SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS;
import static android.provider.SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.SearchIndexablesProvider;

import com.velnenor.assist.R;
import com.velnenor.assist.app.ui.main.MainActivity;

/**
 * This class is responsible for indexing the settings menu in Android search.
 */
public class AssistSearchIndexProvider extends SearchIndexablesProvider {

    @Override
    public boolean onCreate() {
        // No setup is needed; every query builds its cursor on demand.
        return true;
    }

    @Override
    public Cursor queryXmlResources(String[] projection) {
        MatrixCursor indexMatrix = new MatrixCursor(INDEXABLES_XML_RES_COLUMNS);
        // The array is sized to the contract's column count; slots that are not set below stay
        // null.
        Object[] row = new Object[INDEXABLES_XML_RES_COLUMNS.length];
        row[COLUMN_INDEX_XML_RES_RANK] = 1;
        row[COLUMN_INDEX_XML_RES_RESID] = R.xml.assist_search_setting;
        // No class name is given; the entry is described by the intent action, package and class
        // set below.
        row[COLUMN_INDEX_XML_RES_CLASS_NAME] = null;
        row[COLUMN_INDEX_XML_RES_ICON_RESID] = R.drawable.ic_assist_settings_entry;
        row[COLUMN_INDEX_XML_RES_INTENT_ACTION] = "android.intent.action.MAIN";
        // Read from the context at query time so the target package matches the running install.
        row[COLUMN_INDEX_XML_RES_INTENT_TARGET_PACKAGE] = getContext().getPackageName();
        row[COLUMN_INDEX_XML_RES_INTENT_TARGET_CLASS] = MainActivity.class.getName();
        indexMatrix.addRow(row);
        return indexMatrix;
    }

    @Override
    public Cursor queryRawData(String[] projection) {
        // A cursor with the raw columns and no rows tells search there are no raw entries.
        MatrixCursor cursor = new MatrixCursor(INDEXABLES_RAW_COLUMNS);
        return cursor;
    }

    @Override
    public Cursor queryNonIndexableKeys(String[] projection) {
        // No rows means no keys are excluded from the index.
        MatrixCursor nonIndexables = new MatrixCursor(NON_INDEXABLES_KEYS_COLUMNS);
        return nonIndexables;
    }
}
