/*
 * Tests LearnActivity opened with the "card_assist" page set, where one VideoView plays a raw
 * resource for the current page of the video pager. ShadowVideoView reports which URI was set and
 * hands back the listeners the activity registered. Those callbacks are fired by hand because
 * Robolectric plays no media. The test checks each page's video and text, that finishing one video
 * starts the next, and that the playback position is kept across a pause and resume.
 */
package com.velnenor.gettoknowit.learn;

import static com.velnenor.gettoknowit.learn.LearnTests.showPage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;
import android.widget.VideoView;

import com.velnenor.gettoknowit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class AssistVideoTest {

    private static String video(int raw) {
        return "android.resource://" + RuntimeEnvironment.getApplication().getPackageName()
                + "/" + raw;
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void eachPageShowsItsVideoAndTextAndThePositionSurvivesAPause() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearnActivity.class)
                .putExtra("pages", "card_assist");
        ActivityController<LearnActivity> controller =
                Robolectric.buildActivity(LearnActivity.class, intent).setup();
        LearnActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoView videoView = activity.findViewById(R.id.video_view);
        ShadowVideoView video = shadowOf(videoView);

        Fragment first = showPage(activity, R.id.pager_video, 0, AssistVideoPage.class);
        assertEquals(video(R.raw.assist_assist), video.getVideoURIString());
        assertEquals(activity.getString(R.string.assist_video_page_description_assist),
                text(first, R.id.video_info));
        // The prepared callback is fired by hand because Robolectric's video view never prepares
        // by itself.
        video.getOnPreparedListener().onPrepared(null);

        // The next video starts when the playing one ends.
        activity.findViewById(R.id.navigate_forward).performClick();
        // Moving the pager forward leaves the playing video in place until its completion callback
        // fires.
        assertEquals(video(R.raw.assist_assist), video.getVideoURIString());
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(video(R.raw.assist_tips_and_reminders), video.getVideoURIString());
        Fragment second = showPage(activity, R.id.pager_video, 1, AssistTipsPage.class);
        assertEquals(activity.getString(R.string.assist_video_page_description_tips_and_reminders),
                text(second, R.id.video_info));
        video.getOnPreparedListener().onPrepared(null);

        // Seeks to 1500 before pausing, then resets to 0 while paused, so the 1500 read after
        // resume can only come from a position the activity saved on pause.
        videoView.seekTo(1500);
        controller.pause();
        // The player starts over when the activity comes back.
        videoView.seekTo(0);
        controller.resume();
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(video(R.raw.assist_tips_and_reminders), video.getVideoURIString());
        assertEquals(1500, videoView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
