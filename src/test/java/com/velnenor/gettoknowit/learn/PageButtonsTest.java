/*
 * Robolectric tests that open pages of LearnActivity, tap each page's button and check the intent
 * it started. Each test first installs fake packages or activities through the LearnTests helpers,
 * then launches the activity with a page-set name. It then calls showPage to move the pager to an
 * index and get back the fragment of the expected class. tapButton clicks the view tagged
 * learn_button and takes the next started intent from the activity's shadow. The business test
 * also opens the checklist dialog, idling the main looper before it reads the dialog through
 * ShadowDialog.
 */
package com.velnenor.gettoknowit.learn;

import static com.velnenor.gettoknowit.learn.LearnTests.installActivity;
import static com.velnenor.gettoknowit.learn.LearnTests.installLauncher;
import static com.velnenor.gettoknowit.learn.LearnTests.launch;
import static com.velnenor.gettoknowit.learn.LearnTests.showPage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.velnenor.gettoknowit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PageButtonsTest {

    /** Taps the page's button and returns the intent it started. */
    private static Intent tapButton(LearnActivity activity, Fragment page) {
        page.getView().findViewWithTag("learn_button").performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void essentialsAndBasicsButtonsStartTheirApps() throws Exception {
        // The camera and album launchers and the VIEW/DEFAULT support activity are installed
        // before launch, so the buttons on pages 0 to 2 have targets.
        installLauncher("com.sonyericsson.android.camera");
        installLauncher("com.sonyericsson.album");
        installActivity("com.velnenor.support", "com.velnenor.support.InAppSupportForXperiaAssist",
                Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT);
        // In the card_essentials set, showPage checks that indices 0, 1 and 2 hold the camera,
        // album and support pages.
        LearnActivity activity = launch(LearnActivity.class, "card_essentials");

        Intent camera = tapButton(activity, showPage(activity, R.id.pager, 0, CameraPage.class));
        assertEquals("com.sonyericsson.android.camera", camera.getComponent().getPackageName());
        Intent album = tapButton(activity, showPage(activity, R.id.pager, 1, AlbumPage.class));
        assertEquals("com.sonyericsson.album", album.getComponent().getPackageName());
        // Masking with FLAG_ACTIVITY_CLEAR_TASK and comparing with zero tests that one bit,
        // whatever other flags the intent carries.
        assertTrue((album.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Intent support = tapButton(activity, showPage(activity, R.id.pager, 2, SupportPage.class));
        assertEquals("com.velnenor.support.InAppSupportForXperiaAssist",
                support.getComponent().getClassName());

        // A second activity with another page set; its page 4 opens application settings by action
        // rather than by component.
        LearnActivity basics = launch(LearnActivity.class, "card_basics_other");
        Intent permissions = tapButton(basics,
                showPage(basics, R.id.pager, 4, AppPermissionsPage.class));
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, permissions.getAction());
    }

    @Test
    public void businessButtonsOpenSettingsAndTheChecklistTicksItems() throws Exception {
        // An enabled package named com.android.email is installed before launch; the email page is
        // later expected to pass exactly this name as the only account type.
        PackageInfo email = new PackageInfo();
        email.packageName = "com.android.email";
        email.applicationInfo = new ApplicationInfo();
        email.applicationInfo.packageName = email.packageName;
        email.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(email);
        LearnActivity activity = launch(LearnActivity.class, "card_business");

        Fragment wifi = showPage(activity, R.id.pager, 0, BusinessWifiPage.class);
        // The checklist opens as a dialog; idling the main looper runs the posted work, so
        // getLatestDialog returns it.
        wifi.getView().findViewById(R.id.business_checklist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox first = (CheckBox) ShadowDialog.getLatestDialog()
                .findViewById(R.id.business_checklist_item_text);
        // The items are reached through the first checkbox's parent, so all checklist items must
        // be siblings in one ViewGroup, three of them here.
        ViewGroup items = (ViewGroup) first.getParent();
        assertEquals(3, items.getChildCount());
        CheckBox third = (CheckBox) items.getChildAt(2);
        assertEquals(activity.getString(R.string.business_page_wifi_checklist_item_3),
                third.getText().toString());
        // Ticking the third item leaves the first unticked, so the items are checked
        // independently.
        third.performClick();
        assertTrue(third.isChecked());
        assertFalse(first.isChecked());
        ShadowDialog.getLatestDialog().dismiss();

        // The wifi fragment fetched earlier is reused; its button must start the wifi settings
        // action.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, tapButton(activity, wifi).getAction());
        Intent account = tapButton(activity, showPage(activity, R.id.pager, 1, EmailPage.class));
        assertEquals(Settings.ACTION_ADD_ACCOUNT, account.getAction());
        assertArrayEquals(new String[] {"com.android.email"},
                account.getStringArrayExtra(Settings.EXTRA_ACCOUNT_TYPES));
        Intent vpn = tapButton(activity, showPage(activity, R.id.pager, 2, BusinessVpnPage.class));
        assertEquals(Settings.ACTION_VPN_SETTINGS, vpn.getAction());
    }
}
