/*
 * Checks that the settings-search provider, registered from its manifest entry, answers a query on
 * the XML-resources path with one row. That row must name the assist search settings XML and an
 * intent with the MAIN action aimed at MainActivity.
 */
package com.velnenor.assist.app.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchIndexablesContract;

import com.velnenor.assist.R;
import com.velnenor.assist.app.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssistSearchIndexProviderTest {

    @Test
    public void settingsSearchGetsTheRowThatOpensTheInbox() {
        Context context = RuntimeEnvironment.getApplication();
        // Set up from its manifest entry, which settings search requires to be exported and
        // readable with READ_SEARCH_INDEXABLES only.
        Robolectric.setupContentProvider(AssistSearchIndexProvider.class);

        // The authority in this URI must match the one the provider is registered under from the
        // manifest; otherwise the resolver finds no provider and the query returns no cursor.
        Uri xmlResources = Uri.parse("content://com.velnenor.assist.searchindexables/"
                + SearchIndexablesContract.INDEXABLES_XML_RES_PATH);
        try (Cursor cursor = context.getContentResolver().query(xmlResources, null, null, null, null)) {
            // Exactly one indexable XML resource is expected.
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            // Columns are read by SearchIndexablesContract's fixed index constants rather than by
            // name.
            assertEquals(R.xml.assist_search_setting,
                    cursor.getInt(SearchIndexablesContract.COLUMN_INDEX_XML_RES_RESID));
            assertEquals("android.intent.action.MAIN",
                    cursor.getString(SearchIndexablesContract.COLUMN_INDEX_XML_RES_INTENT_ACTION));
            assertEquals(MainActivity.class.getName(),
                    cursor.getString(SearchIndexablesContract.COLUMN_INDEX_XML_RES_INTENT_TARGET_CLASS));
        }
    }
}
