/*
 * The notification variant of RingtonePageFragment. It tells the base page how to read and write
 * the system default notification sound through RingtoneManager, how to open the system ringtone
 * picker for that sound type, and which stream and texts to use. Writing the default needs a
 * Context, which the base passes in along with the chosen URI.
 */
package com.velnenor.gettoknowit.learn;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;

import com.velnenor.gettoknowit.R;

/**
 * The Personalization > Notification sound page: plays the current notification sound and sets
 * the one picked in the ringtone picker.
 */
public class NotificationSoundPage extends RingtonePageFragment {

    public static NotificationSoundPage newInstance() {
        return new NotificationSoundPage();
    }

    @Override
    void applyRingtone(Context context, Uri uri) {
        // Changes the system-wide default notification sound, not a setting kept only by this app.
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, uri);
    }

    @Override
    void openRingtonePicker(Uri uri) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        // Passing the current URI makes the picker open with the current sound already selected.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
        // Hiding the Default entry means the picker returns an actual sound rather than a pointer
        // to the default this page is setting.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
        // RingtonePageFragment.onActivityResult applies results of request code 1000.
        startActivityForResult(intent, 1000);
    }

    @Override
    Uri resolveRingtoneUri(Context context) {
        return RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
    }

    @Override
    void setupViews(View root) {
        // Sets the stream type that the base page uses for this page's sound, so it plays on the
        // notification stream.
        streamType = AudioManager.STREAM_NOTIFICATION;
        root.findViewById(R.id.learn_page_header_stub)
                .setBackgroundResource(R.drawable.personalization_notification_sound_bg);
        pageTitle.setText(R.string.personalization_page_notification_sound_title);
        pageText.setText(R.string.personalization_page_notification_sound_description);
        currentRingtone.setText(R.string.personalization_page_current_notification_sound);
    }
}
