/*
 * Tests IntroductionProvider, registered under its authority, as a read-only provider whose single
 * row per URI is derived from default shared preferences. The row helper runs a query, requires
 * exactly one row and renders it as "column=value" pairs in cursor column order, so the asserts
 * check column names, their order and the chosen projection. The first test reads the defaults
 * with nothing stored, then the values derived from stored choices. The second checks that a
 * column foreign to the URI, an unknown path, any write and getType each throw.
 */
package com.velnenor.gettoknowit.introduction.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.velnenor.gettoknowit.introduction.IntroductionContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class IntroductionProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    private static Uri uri(String path) {
        return Uri.withAppendedPath(IntroductionContract.CONTENT_URI, path);
    }

    /** The single row of a query, as "column=value" pairs in column order. */
    private String row(Uri uri, String... projection) {
        // An empty projection is passed as null, which asks for the URI's default columns.
        try (Cursor cursor = resolver.query(uri, projection.length == 0 ? null : projection,
                null, null, null)) {
            // Any row count other than 1 fails here, before moveToFirst is called.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // StringBuilder appends a null string as "null", which is why unset account
                // columns appear as account_type=null.
                row.append(i == 0 ? "" : " ").append(cursor.getColumnName(i)).append('=')
                        .append(cursor.getString(i));
            }
            return row.toString();
        }
    }

    @Test
    public void urisAnswerOneRowFromStoredChoices() {
        Robolectric.setupContentProvider(IntroductionProvider.class,
                "com.velnenor.gettoknowit.introduction");
        // With nothing stored, every code column is 0 and every text column is null, while version
        // is 2.
        assertEquals("version=2 previous_phone=0 usage=0 account_type=null account_name=null"
                + " activated_packages=null", row(IntroductionContract.CONTENT_URI));

        // After this, previous_phone "ios" reads back as 2 and card_business 4 reads back as usage
        // 2, as the asserts below trace.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("previous_phone", "ios")
                .putInt("card_business", 4)
                .putString("account-type", "com.velnenor.account")
                .putString("account-name", "owner")
                .putStringSet("pkgs-activated", new HashSet<>(Arrays.asList("com.a")))
                .commit();

        assertEquals("version=2", row(uri("metadata")));
        assertEquals("previous_phone=2 usage=2", row(IntroductionContract.UserProfile.CONTENT_URI));
        // The projection order is kept in the result, so usage comes before previous_phone here.
        assertEquals("usage=2 previous_phone=2",
                row(IntroductionContract.UserProfile.CONTENT_URI, "usage", "previous_phone"));
        // A stored set with one package renders as that package's name alone.
        assertEquals("account_type=com.velnenor.account account_name=owner"
                + " activated_packages=com.a", row(uri("xperia_services")));
    }

    @Test
    public void foreignColumnUnknownUriAndWritesAreRefused() {
        Robolectric.setupContentProvider(IntroductionProvider.class,
                "com.velnenor.gettoknowit.introduction");
        // previous_phone belongs to the user profile URI, so asking for it on metadata is refused.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(uri("metadata"),
                new String[] {"previous_phone"}, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.query(uri("settings"),
                null, null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(
                IntroductionContract.CONTENT_URI, new ContentValues()));
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(
                IntroductionContract.CONTENT_URI, new ContentValues(), null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(
                IntroductionContract.CONTENT_URI, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.getType(
                IntroductionContract.CONTENT_URI));
    }
}
