/*
 * Runs SkinRuntime on Robolectric with no skinning platform installed and checks that it falls
 * back to BaseSkinGlue. It then changes device state step by step: a secure setting naming a skin,
 * that skin's package, and a default-skin provider. Each assertion depends on the state the
 * earlier steps left, so the steps cannot be reordered.
 */
package com.velnenor.runtimeskinning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkinRuntimeTest {

    /**
     * The skin manager's default skin provider, which a device with the skin manager installs.
     */
    public static class DefaultSkinProvider extends ContentProvider {
        /**
         * Answers only the getDefaultSkin method, with a fixed package name under the defaultSkin
         * key; any other method gets an empty Bundle.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle bundle = new Bundle();
            if ("getDefaultSkin".equals(method)) {
                bundle.putString("defaultSkin", "com.example.skin.stock");
            }
            return bundle;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider loaded; this test never reaches the
            // remaining operations, which answer null or zero.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void withoutSkinningPlatform_fallsBackToBaseGlueReadingTheUserSetting() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SkinRuntime runtime = new SkinRuntime();

        // No skin set yet: the backend answers no skin and no default skin.
        assertNull(runtime.getPackageInfo(context));
        assertNull(runtime.getDefaultSkin(context));
        SkinBackend backend = runtime.getBackend(context);
        // With no platform present, the backend is the base glue's state object, which reports
        // version 0.
        assertTrue(backend instanceof BaseSkinGlue.BaseSkinState);
        assertEquals(0, backend.getVersion(context));

        // A skin that is not installed gives no package.
        Settings.Secure.putString(context.getContentResolver(), "runtime_skin", "com.example.skin.dark");
        // The setting alone is not enough: the named package must also be installed before
        // getPackageInfo returns it.
        assertNull(runtime.getPackageInfo(context));

        PackageInfo skin = new PackageInfo();
        skin.packageName = "com.example.skin.dark";
        shadowOf(context.getPackageManager()).installPackage(skin);
        assertEquals("com.example.skin.dark", runtime.getPackageInfo(context).packageName);

        // The authority, package and class register the provider with the shadow package manager,
        // and buildContentProvider creates the instance that answers calls to that authority. Both
        // are needed before getDefaultSkin can reach call().
        ProviderInfo providerInfo = new ProviderInfo();
        providerInfo.authority = "com.velnenor.runtimeskinning.provider.defaultskin";
        providerInfo.packageName = "com.velnenor.runtimeskinning.core";
        providerInfo.name = DefaultSkinProvider.class.getName();
        shadowOf(context.getPackageManager()).addOrUpdateProvider(providerInfo);
        Robolectric.buildContentProvider(DefaultSkinProvider.class).create(providerInfo);
        assertEquals("com.example.skin.stock", runtime.getDefaultSkin(context));
    }
}
