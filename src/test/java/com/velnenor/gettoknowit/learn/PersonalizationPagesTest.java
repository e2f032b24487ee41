/*
 * Robolectric tests for the theme and wallpaper pages of PersonalizationActivity. Before each
 * test, a static field of SkinRuntime is cleared by reflection. The test then installs packages
 * and sets secure settings as needed and launches the activity with card_personalization. The
 * pages fill themselves after they are shown, so the tests use waitFor to poll until a view turns
 * visible or the page's loaders stop. The wallpaper test swaps in a LearnFragment holding only the
 * wallpaper page and hands the thumbnails loader a result directly. It then reads back the bitmap
 * the shadowed WallpaperManager received.
 */
package com.velnenor.gettoknowit.learn;

import static com.velnenor.gettoknowit.IntroTests.waitFor;
import static com.velnenor.gettoknowit.learn.LearnTests.installActivity;
import static com.velnenor.gettoknowit.learn.LearnTests.launch;
import static com.velnenor.gettoknowit.learn.LearnTests.showPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;

import com.velnenor.gettoknowit.R;
import com.velnenor.gettoknowit.learn2.LearnFragment;
import com.velnenor.gettoknowit.learn2.LearnPage;
import com.velnenor.gettoknowit.utils.WallpaperUtils.Wallpaper;
import com.velnenor.runtimeskinning.SkinRuntime;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PersonalizationPagesTest {

    /**
     * TemporaryFolder makes a fresh directory for each test and deletes it afterwards; the
     * wallpaper test writes its PNG there.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * SkinRuntime keeps the application of the process's first call and refuses any other; each
     * Robolectric test has an application of its own.
     */
    @Before
    public void forgetEarlierApplication() throws Exception {
        // Passing null as the target works only because the field is static. If the field is
        // renamed, getDeclaredField throws NoSuchFieldException, and every test in the class fails
        // during setup.
        Field context = SkinRuntime.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
    }

    @Test
    public void currentThemeIsPreviewedAndTheChooserOpens() throws Exception {
        // A theme app is installed and is the user's current skin.
        installActivity("com.example.theme", "com.example.theme.Picker",
                "com.sonyericsson.theme.intent.action.SET_RUNTIME_THEME", Intent.CATEGORY_DEFAULT);
        // The skin package gets a label and an icon taken from the app's own drawables, so the
        // page has something to preview.
        PackageInfo skin = new PackageInfo();
        skin.packageName = "com.example.skin";
        skin.applicationInfo = new ApplicationInfo();
        skin.applicationInfo.packageName = skin.packageName;
        skin.applicationInfo.nonLocalizedLabel = "Skin";
        skin.applicationInfo.icon = R.drawable.play;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(skin);
        // The runtime_skin secure setting names the current skin and matches the installed
        // package. The second test has neither the package nor the setting and expects the preview
        // to stay hidden.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "runtime_skin", "com.example.skin");

        LearnActivity activity = launch(PersonalizationActivity.class, "card_personalization");
        View page = showPage(activity, R.id.pager, 0, ThemePage.class).getView();
        // The preview turns visible only after the page has loaded the skin, so the test polls
        // instead of asserting at once.
        waitFor(() -> page.findViewById(R.id.theme_background_preview).getVisibility()
                == View.VISIBLE);
        assertNotNull(((ImageView) page.findViewById(R.id.theme_icon)).getDrawable());

        // The chooser wraps the theme action in EXTRA_INTENT, so the test unwraps it to check the
        // inner action.
        page.findViewById(R.id.theme_settings).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("com.sonyericsson.theme.intent.action.SET_RUNTIME_THEME",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void withoutACurrentSkinThePreviewStaysHidden() throws Exception {
        installActivity("com.example.theme", "com.example.theme.Picker",
                "com.sonyericsson.theme.intent.action.SET_RUNTIME_THEME", Intent.CATEGORY_DEFAULT);
        LearnActivity activity = launch(PersonalizationActivity.class, "card_personalization");
        ThemePage page = showPage(activity, R.id.pager, 0, ThemePage.class);
        // The test waits for the loaders to stop rather than for a view state, because the preview
        // is also hidden before loading. Asserting INVISIBLE at once could pass before the load
        // ever ran.
        waitFor(() -> !page.getLoaderManager().hasRunningLoaders());
        assertEquals(View.INVISIBLE,
                page.getView().findViewById(R.id.theme_background_preview).getVisibility());
    }

    @Test
    public void tappedWallpaperThumbnailBecomesTheWallpaper() throws Exception {
        // A real 12x8 PNG goes into the temporary file; later, width 12 proves that this file
        // became the wallpaper. PNG is lossless, so the quality argument of 100 has no effect.
        File image = folder.newFile("sea.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888).compress(
                    Bitmap.CompressFormat.PNG, 100, out);
        }
        // The activity's own pages are replaced by a LearnFragment holding only the wallpaper
        // page. commitNow runs the replacement at once, so the pager exists when showPage is
        // called.
        LearnActivity activity = launch(PersonalizationActivity.class, "card_personalization");
        // The wallpaper page is shown where the device has a wallpaper folder.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container,
                LearnFragment.newInstance("Close", "Done",
                        new LearnPage[] {new LearnPage(PageType.WALLPAPER.toString())}))
                .commitNow();
        WallpaperFragment page = showPage(activity, R.id.pager, 0, WallpaperFragment.class);
        waitFor(() -> !page.getLoaderManager().hasRunningLoaders());

        // The thumbnails the loader reads from that folder.
        Loader<Object> thumbnails = page.getLoaderManager().getLoader(1);
        // The result is pushed straight to the fragment's loader callbacks instead of being read
        // from a folder. The one Wallpaper pairs a plain colour drawable with the PNG's path.
        thumbnails.deliverResult(Collections.singletonList(
                new Wallpaper(new ColorDrawable(0xFF2E7D32), image.getPath())));
        // Thumbnails are tagged with their position, and findViewWithTag compares tags by equals,
        // so the boxed 0 finds the first one. The tap starts another loader, hence the second
        // wait.
        page.getView().findViewWithTag(0).performClick();
        waitFor(() -> !page.getLoaderManager().hasRunningLoaders());

        // The system wallpaper's width must be 12, the width of the bitmap written above.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity))
                .getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(12, wallpaper.getWidth());
    }
}
