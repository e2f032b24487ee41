/*
 * Robolectric tests for the phone-ringtone and notification-sound pages of
 * PersonalizationActivity. Media is a small ContentProvider registered under the media authority.
 * It answers every query with one title row: "Ring" for RING and "Chime" for any other URI.
 * setUpSounds registers it, makes RING the default ringtone, gives the shadow media player a
 * duration for RING and grants WRITE_SETTINGS. pick drives the picker round trip through an
 * ActivityController: click the button, read the intent started for a result, pause, deliver the
 * result, then resume. Each test then checks the picker intent, the stored default and the page's
 * text.
 */
package com.velnenor.gettoknowit.learn;

import static com.velnenor.gettoknowit.IntroTests.waitFor;
import static com.velnenor.gettoknowit.learn.LearnTests.controller;
import static com.velnenor.gettoknowit.learn.LearnTests.showPage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.gettoknowit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RingtonePagesTest {

    /**
     * Both URIs fall under the media authority the provider is registered for; the provider tells
     * them apart only by equality with RING.
     */
    private static final Uri RING = Uri.parse("content://media/internal/audio/media/1");
    private static final Uri CHIME = Uri.parse("content://media/internal/audio/media/2");

    /** The system's media provider, as far as the pages read it: sound titles and types. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String sortOrder) {
            // Projection, selection and sort order are ignored: every query returns exactly one
            // row with only the TITLE column.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Audio.Media.TITLE});
            cursor.addRow(new Object[] {RING.equals(uri) ? "Ring" : "Chime"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the same MIME type.
            return "audio/ogg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes have no effect: insert returns null, and delete and update report zero rows.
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

    @Before
    public void setUpSounds() {
        Robolectric.setupContentProvider(Media.class, "media");
        RingtoneManager.setActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(),
                RingtoneManager.TYPE_RINGTONE, RING);
        // MediaInfo(1000, 0) gives RING a duration of 1000 ms and no preparation delay in the
        // shadow player; only RING is registered, and the playback test plays the current
        // ringtone.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RING), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The permission is granted so that the pages may write the picked default ringtone or
        // notification sound.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_SETTINGS);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the shadow drawable was created from, so it can be compared with
     * R.drawable.pause or R.drawable.play.
     */
    private static int icon(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the controller rather than only the activity, because pick has to pause and resume
     * it; the pages extra selects the personalization set.
     */
    private static ActivityController<PersonalizationActivity> launch() {
        return controller(PersonalizationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalizationActivity.class)
                        .putExtra("pages", "card_personalization"));
    }

    /**
     * Opens the ringtone picker from the page, picks the sound there and comes back; returns the
     * picker intent.
     */
    private static Intent pick(ActivityController<PersonalizationActivity> controller, View page,
            Uri sound) {
        page.findViewById(R.id.settings_button).performClick();
        ShadowActivity.IntentForResult picker =
                shadowOf(controller.get()).getNextStartedActivityForResult();
        // Pausing before the result and resuming after it follows the order a real return from
        // another activity goes through.
        controller.pause();
        // receiveResult matches the result to the request by the picker intent and delivers
        // RESULT_OK with the picked URI.
        shadowOf(controller.get()).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        controller.resume();
        return picker.intent;
    }

    @Test
    public void currentRingtonePlaysAndStopsAndThePickedOneIsSet() throws Exception {
        ActivityController<PersonalizationActivity> controller = launch();
        LearnActivity activity = controller.get();
        View page = showPage(activity, R.id.pager, 0, PhoneRingtonePage.class).getView();
        // The title comes from the provider; waiting for "Ring" means the page has loaded the
        // current default ringtone.
        waitFor(() -> "Ring".equals(text(page, R.id.ringtone_title)));
        ImageView image = page.findViewById(R.id.current_ringtone_image);

        // The first click starts playback and shows the pause icon; the second click stops it and
        // shows the play icon again.
        image.performClick();
        assertEquals(R.drawable.pause, icon(image));
        image.performClick();
        assertEquals(R.drawable.play, icon(image));

        Intent picker = pick(controller, page, CHIME);
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // The picker is given the current default as the existing URI.
        assertEquals(RING, picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
        assertEquals(CHIME, RingtoneManager.getActualDefaultRingtoneUri(activity,
                RingtoneManager.TYPE_RINGTONE));
        // After the pick, the title is read again from the provider. CHIME does not equal RING, so
        // the provider answers "Chime".
        waitFor(() -> "Chime".equals(text(page, R.id.ringtone_title)));
    }

    @Test
    public void pickedNotificationSoundIsSet() throws Exception {
        ActivityController<PersonalizationActivity> controller = launch();
        LearnActivity activity = controller.get();
        View page = showPage(activity, R.id.pager, 1, NotificationSoundPage.class).getView();

        Intent picker = pick(controller, page, CHIME);
        // TYPE_NOTIFICATION is 2, so a missing extra, read with the default 0, fails this check.
        assertEquals(RingtoneManager.TYPE_NOTIFICATION,
                picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));
        assertEquals(CHIME, RingtoneManager.getActualDefaultRingtoneUri(activity,
                RingtoneManager.TYPE_NOTIFICATION));
        // Picking a notification sound must leave the ringtone default at RING, as set in
        // setUpSounds.
        assertEquals(RING, RingtoneManager.getActualDefaultRingtoneUri(activity,
                RingtoneManager.TYPE_RINGTONE));
        assertEquals(activity.getString(R.string.personalization_page_notification_sound_title),
                text(page, R.id.page_title));
    }
}
