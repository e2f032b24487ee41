/*
 * Checks which calling apps ContributionProvider lets insert and delete contribution events and
 * states, and that accepted writes read back through the DAOs. setUp registers the provider under
 * the authority com.velnenor.getmore and gives this app the signature "a1b2". It then installs
 * three packages: a system app, an app with the same signature, and an unrelated app. Writes go
 * through the provider's binder interface with a faked calling uid, so the provider sees another
 * app as the caller.
 */
package com.velnenor.assist.realtime.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.velnenor.assist.realtime.RealtimeHost;
import com.velnenor.assist.realtime.dao.ContributionEventDao;
import com.velnenor.assist.realtime.dao.ContributionStateDao;
import com.velnenor.assist.realtime.security.access.CallerValidator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
public class ContributionProviderTest {

    /**
     * Both URIs use the authority the provider is registered under in setUp; the last path segment
     * selects events or states.
     */
    private static final Uri EVENTS = Uri.parse("content://com.velnenor.getmore/contribution/event");
    private static final Uri STATES = Uri.parse("content://com.velnenor.getmore/contribution/state");

    private final Context context = RealtimeHost.app();
    private final ContentResolver resolver = context.getContentResolver();
    /**
     * A new provider instance is set up before each test.
     */
    private ContributionProvider provider;

    @Before
    public void setUp() {
        RealtimeHost.installRealtimeProvider();
        provider = Robolectric.setupContentProvider(ContributionProvider.class, "com.velnenor.getmore");
        // Sets this app's own signature so that the helper package installed with the same "a1b2"
        // counts as signed alike.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[] {new Signature("a1b2")};
        // Three callers: a system-flagged app, an app sharing this app's signature, and an app
        // with neither, which is refused.
        install("com.sonyericsson.android.camera", ApplicationInfo.FLAG_SYSTEM, "c3d4");
        install("com.velnenor.tips.helper", 0, "a1b2");
        install("com.example.other", 0, "e5f6");
    }

    /**
     * Registers a package with the shadow package manager, using the given application flags and a
     * single signature.
     */
    private void install(String packageName, int flags, String signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        info.signatures = new Signature[] {new Signature(signature)};
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * Another app's insert, as it arrives through the provider's binder.
     */
    private Uri insertFrom(String packageName, Uri uri, ContentValues values) throws RemoteException {
        // Calling through getIContentProvider instead of the resolver makes the provider check the
        // faked calling uid set here.
        callingApp(packageName);
        return provider.getIContentProvider().insert(packageName, uri, values);
    }

    private int deleteFrom(String packageName, Uri uri, String[] selectionArgs) throws RemoteException {
        callingApp(packageName);
        return provider.getIContentProvider().delete(packageName, uri, null, selectionArgs);
    }

    /**
     * Derives a uid in 10000..19999 from the package name; for example a hashCode remainder of
     * -123 gives 10000 + 123 = 10123. That uid is mapped to the package and set as the Binder
     * caller.
     */
    private void callingApp(String packageName) {
        int uid = 10000 + Math.abs(packageName.hashCode() % 10000);
        shadowOf(context.getPackageManager()).setPackagesForUid(uid, packageName);
        ShadowBinder.setCallingUid(uid);
    }

    private static ContentValues values(String name, String data) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("data", data);
        return values;
    }

    @Test
    public void allowedAppWritesEventsAndStatesThatReadBack() throws RemoteException {
        String camera = "com.sonyericsson.android.camera";
        insertFrom(camera, EVENTS, values("launch", "button"));
        insertFrom(camera, STATES, values("mode", "manual"));
        // Two writes to the same state name; the query below expects one row holding the later
        // value.
        insertFrom(camera, STATES, values("mode", "auto"));

        try (Cursor events = new ContributionEventDao(resolver).query(
                new String[] {"package", "name", "data"}, null, null, null)) {
            assertEquals(1, events.getCount());
            events.moveToFirst();
            assertEquals("com.sonyericsson.android.camera", events.getString(0));
            assertEquals("launch", events.getString(1));
            assertEquals("button", events.getString(2));
        }
        ContributionStateDao states = new ContributionStateDao(resolver);
        try (Cursor state = states.query(new String[] {"data"}, "package=? AND name=?",
                new String[] {"com.sonyericsson.android.camera", "mode"}, null)) {
            // A single row with "auto" shows that a second insert for the same package and name
            // replaces the first.
            assertEquals(1, state.getCount());
            state.moveToFirst();
            assertEquals("auto", state.getString(0));
        }

        // The selection argument "mode" removes exactly the camera's one state row, leaving the
        // table empty.
        assertEquals(1, deleteFrom(camera, STATES, new String[] {"mode"}));
        try (Cursor state = states.query(null, null, null, null)) {
            assertEquals(0, state.getCount());
        }
    }

    @Test
    public void refusedAppWritesNothing() throws RemoteException {
        try {
            insertFrom("com.example.other", EVENTS, values("launch", "button"));
            // Reached only if the insert did not throw.
            fail("insert from a refused app");
        } catch (SecurityException expected) {
            // The caller is neither a system app nor signed like this app.
        }
        // After the refused insert, the event table must still be empty.
        try (Cursor events = new ContributionEventDao(resolver).query(null, null, null, null)) {
            assertEquals(0, events.getCount());
        }
    }

    @Test
    public void callerValidatorAllowsSystemAppsAndAppsSignedLikeThisApp() {
        // The error buffer stays empty while callers are allowed and gains text once any are
        // refused.
        StringBuilder error = new StringBuilder();
        assertTrue(CallerValidator.isAllowed(context, "com.sonyericsson.android.camera", error));
        assertTrue(CallerValidator.isAllowed(context, "com.velnenor.tips.helper", error));
        // This app's own package is allowed as well.
        assertTrue(CallerValidator.isAllowed(context, context.getPackageName(), error));
        assertEquals("", error.toString());

        assertFalse(CallerValidator.isAllowed(context, "com.example.other", error));
        // An uninstalled package and a null name are refused with false rather than an exception.
        assertFalse(CallerValidator.isAllowed(context, "com.example.missing", error));
        assertFalse(CallerValidator.isAllowed(context, null, error));
        assertTrue(error.length() > 0);
    }
}
