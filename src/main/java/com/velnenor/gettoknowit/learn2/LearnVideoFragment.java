/*
 * Shows a ViewPager of learn pages above a single VideoView, where each page has its own VideoData
 * and the video follows the selected page. newInstance packs texts, pages and videos into
 * arguments, and onAttach unpacks the videos. onCreateView sets up navigation and then the views,
 * which starts the first video and attaches the page listener. On a page change, updateVideo plays
 * the next video or loads an earlier one paused near its end, and onCompletion advances while the
 * pager is ahead. currentPage tracks the loaded video, and savedPosition carries playback state
 * from onPause to onResume.
 */
package com.velnenor.gettoknowit.learn2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import java.util.Arrays;

/**
 * <p>
 * LearnVideoFragment is the main fragment to extend when displaying a learn fragment with a video and description.
 * Every page has its own video.
 * </p>
 *
 */
public class LearnVideoFragment extends LearnFragmentBase
        implements MediaPlayer.OnCompletionListener {

    /**
     * One entry per page, filled in onAttach from the arguments.
     */
    private VideoData[] videos;
    private VideoView videoView;
    // -2: nothing saved yet, -1: show the end of the video, otherwise the saved position
    private int savedPosition = -2;
    /**
     * Index of the video currently loaded, which can trail the selected page while a video is
     * still playing.
     */
    private int currentPage;


    public static LearnVideoFragment newInstance(
            String closeButtonText,
            String doneButtonText,
            LearnPage[] pages,
            VideoData[] videos) {
        // Rejects an empty page list and any mismatch between page and video counts, so each page
        // index has a video; VIDEO_DATA is read back in onAttach.
        if (pages.length < 1) {
            throw new IllegalArgumentException("LearnFragment needs at least one LearnPage to work with.");
        }
        if (pages.length != videos.length) {
            throw new IllegalStateException("Need one video for every page!");
        }

        LearnVideoFragment fragment = new LearnVideoFragment();
        Bundle args = new Bundle();
        args.putString("CLOSE_BUTTON_TEXT", closeButtonText);
        args.putString("DONE_BUTTON_TEXT", doneButtonText);
        args.putParcelable("LEARN_PAGE_WRAPPER", new LearnPageWrapper(pages));
        args.putParcelableArray("VIDEO_DATA", videos);

        fragment.setArguments(args);

        return fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews(ViewGroup rootView) {

        videoView = rootView.findViewById(ResourceIds.Id.video_view);
        videoView.setOnCompletionListener(this);
        // The first video plays at once; an initial savedPosition of -2 keeps onResume() from loading it
        // again.
        playVideo(videos[0]);

        pager = rootView.findViewById(ResourceIds.Id.pager_video);

        // In right-to-left layouts the inflated pager is wrapped, so the listener and setAdapter
        // below deal in logical page indexes, with page 0 at the right end.
        if (RtlUtils.isLayoutRtl()) {
            pager = new ReversedViewPager(getActivity().getApplicationContext(), pager);
        }

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs on every selection, including jumps over several pages; the video moves
                // forward only one page at a time, and onCompletion catches up the rest.
                updateVideo(position);
                updateNavigation(position);
                updateDots(position);

                if (isLastPage(position)) {
                    listener.onLastPage();
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        pager.setAdapter(pageAdapter);
    }

    private void playVideo(VideoData video) {
        // Start from the saved position, if any, otherwise from the beginning
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // A positive savedPosition comes from onPause and is used once, then reset to -2
                // so later videos start at zero; a saved 0 skips the seek and simply restarts the
                // video.
                if (savedPosition > 0) {
                    videoView.seekTo(savedPosition);
                    savedPosition = -2;
                }
                videoView.start();
                // The listener clears itself so a later prepare of the same view does not rerun
                // the seek and start.
                videoView.setOnPreparedListener(null);
            }
        });
        videoView.setVideoURI(video.getUri());
    }

    private void playVideoFromEnd(final VideoData video) {
        final int interval = video.getInterval();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Lands on the start of the last whole interval rather than the very end:
                        // a duration of 10500 with an interval of 1000 gives 10500 - (1000 + 500)
                        // = 9000. The interval must be positive, since it is used as a modulus,
                        // and no start() follows, so the video rests on that frame.
                        mediaPlayer.seekTo(videoView.getDuration() - (interval + videoView.getDuration() % interval), MediaPlayer.SEEK_CLOSEST);
                    } else {
                        // Before API 26 the seek mode argument is unavailable, so the view seeks
                        // to the full duration instead.
                        videoView.seekTo(videoView.getDuration());
                    }
                videoView.setOnPreparedListener(null);
            }
        });
        videoView.setVideoURI(video.getUri());
    }

    /**
     * Keeps the played video in step with the selected page.
     */
    private void updateVideo(int onPageSelected) {
        // While a video is playing, a forward selection is left alone for onCompletion to handle,
        // and a backward one stops playback and shows the selected video near its end. When
        // nothing is playing, a forward selection plays the video one past currentPage, and a
        // backward one shows the selected video near its end.
        if (videoView.isPlaying()) {
            if (onPageSelected < currentPage) {
                videoView.stopPlayback();
                playVideoFromEnd(videos[onPageSelected]);
                currentPage = onPageSelected;
            }
        } else if (onPageSelected > currentPage) {
            playVideo(videos[++currentPage]);
        } else if (onPageSelected < currentPage) {
            playVideoFromEnd(videos[onPageSelected]);
            currentPage = onPageSelected;
        }
    }

    @Override
    protected Drawable getBackArrow() {
        return getActivity().getDrawable(ResourceIds.Drawable2.navigation_back_arrow_video);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(ResourceIds.Layout.learn_video_layout, container, false);

        setupNavigation(inflater, rootView,View.NO_ID);
        setupViews(rootView);


        return rootView;
    }

    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Parcelable[] videoParcels = getArguments().getParcelableArray("VIDEO_DATA");

        if (videoParcels != null) {
            // Arrays.copyOf with VideoData[].class builds a typed array from the Parcelable[] the
            // bundle returns, which a plain cast could not turn into VideoData[].
            videos = Arrays.copyOf(videoParcels, videoParcels.length, VideoData[].class);
        } else {
            throw new IllegalArgumentException("LearnVideoLayoutFragment must have video data");
        }
    }

    @Override
    protected Drawable getForwardArrow() {
            return getActivity().getDrawable(ResourceIds.Drawable2.navigation_forward_arrow_video);
    }

    /**
     * Dots are ImageView children of progressContainer in page order; these overrides swap in the
     * video-specific dot drawables.
     */
    @Override
    protected void highlightDot(int position) {
        ((ImageView) progressContainer.getChildAt(position))
                .setImageResource(ResourceIds.Drawable2.navigation_dot_selected_video);
    }

    @Override
    protected void unhighlightDot(int position) {
        ((ImageView) progressContainer.getChildAt(position))
                .setImageResource(ResourceIds.Drawable2.navigation_dot_not_selected_video);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // getCurrentItem gives the logical page even in RTL, because the wrapper mirrors it. If
        // the user moved ahead while this video played, the next video starts, one page per
        // completion.
        if (pager.getCurrentItem() > currentPage) {
            playVideo(videos[++currentPage]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the current video from the saved position, where 0 restarts it, or with -1 shows
        // it paused near its end; -2, as on the first resume, does nothing.
        if (savedPosition >= 0) {
            playVideo(videos[currentPage]);
        } else if (savedPosition == -1) {
            playVideoFromEnd(videos[currentPage]);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records state for onResume: the playback position if a video is playing, otherwise -1 so
        // that a stopped video is shown near its end again.
        if (videoView.isPlaying()) {
            savedPosition = videoView.getCurrentPosition();
        } else {
            savedPosition = -1;
        }
    }
}
