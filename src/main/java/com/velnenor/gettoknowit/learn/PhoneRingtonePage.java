/*
 * The phone ringtone variant of RingtonePageFragment. It reads and writes the system default
 * ringtone through RingtoneManager, opens the system ringtone picker for ringtones, and sets the
 * ring stream and this page's texts. It is built the same way as the notification sound page, with
 * only the ringtone type, stream and resources changed.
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
 * The Personalization > Phone ringtone page: plays the current phone ringtone and sets the one
 * picked in the ringtone picker.
 */
public class PhoneRingtonePage extends RingtonePageFragment {

    public static PhoneRingtonePage newInstance() {
        return new PhoneRingtonePage();
    }

    @Override
    void applyRingtone(Context context, Uri uri) {
        // Changes the phone's default ringtone for the whole device.
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
    }

    @Override
    void openRingtonePicker(Uri uri) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        // Passing the current URI makes the picker open with the current ringtone already
        // selected.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
        // Without the Default entry, the picker returns a concrete ringtone URI.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
        // RingtonePageFragment.onActivityResult applies results of request code 1000.
        startActivityForResult(intent, 1000);
    }

    @Override
    Uri resolveRingtoneUri(Context context) {
        return RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
    }

    @Override
    void setupViews(View root) {
        // The ringtone is played on the ring stream, so the ringer volume applies to it.
        streamType = AudioManager.STREAM_RING;
        root.findViewById(R.id.learn_page_header_stub)
                .setBackgroundResource(R.drawable.personalization_ringtone_bg);
        pageTitle.setText(R.string.personalization_page_ringtone_title);
        pageText.setText(R.string.personalization_page_ringtone_description);
        currentRingtone.setText(R.string.personalization_page_current_ringtone);
    }
}
