/*
 * Shows the album-app launch page. populateViews sets the header background and texts, adds a
 * paper-plane image to the root view and builds one ObjectAnimator that flies the plane along a
 * spline path. populateViews must run before onResumeHook, because it creates the animator that
 * onResumeHook starts. The started flag makes the flight play only on the first resume, and
 * onDestroy cancels a flight still in progress and drops the animator. The launch button opens the
 * album package's launcher activity in a fresh task and logs an analytics event.
 */
package com.velnenor.gettoknowit.learn;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.analytics.TagManagerAnalytics;
import com.velnenor.gettoknowit.learn2.AppLaunchPage;
import com.velnenor.gettoknowit.learn2.ViewScaler;
import com.velnenor.gettoknowit.utils.LocaleUtils;
import com.velnenor.gettoknowit.utils.Spline;

/**
 * The Album app page.
 */
public class AlbumPage extends AppLaunchPage {
    /**
     * Set once the animator has been started, so later resumes do not replay the flight; onDestroy
     * also checks it before cancelling.
     */
    private boolean started = false;
    /**
     * Holds the combined scale, rotation and translation animation of the plane; built in
     * populateViews and set to null in onDestroy.
     */
    private ObjectAnimator animator;

    public static AlbumPage newInstance() {
        return new AlbumPage();
    }

    @Override
    public void populateViews(RelativeLayout rootView, ImageView shortcutIcon,
            TextView descriptionTitle, TextView description, View mainContentView) {
        super.populateViews(rootView, shortcutIcon, descriptionTitle, description,
                mainContentView);

        rootView.setBackgroundResource(AppResources.IdRes.essentials_album_bg);
        // Lets the background drawable mirror itself in right-to-left layouts.
        rootView.getBackground().setAutoMirrored(true);
        descriptionTitle.setText(AppResources.StringRes.essentials_page_title_album);
        description.setText(AppResources.StringRes.essentials_page_description_album);

        ImageView plane = new ImageView(getActivity());
        plane.setImageResource(AppResources.IdRes.essentials_album_plane);
        // Inserted at child index 0, so it is drawn first and therefore beneath the other children
        // of the root.
        rootView.addView(plane, 0);

        // Zero scale keeps the plane invisible until the animator applies its own scale keyframes.
        plane.setScaleX(0.0f);
        plane.setScaleY(0.0f);

        Resources res = getResources();
        Context context = getContext();
        // Header width and height scaled for the device; they become the full X and Y travel that
        // the spline fractions are multiplied by.
        float width = ViewScaler.getScaledDimension(context,
                AppResources.Dimens.learn_page_header_width);
        float height = ViewScaler.getScaledDimension(context,
                AppResources.Dimens.learn_page_header_height);

        // Duration and start delay come from integer resources and are passed to ObjectAnimator,
        // which reads them as milliseconds.
        animator = createPaperPlaneAnimator(plane, width, height,
                res.getInteger(AppResources.Integers.album_paper_plane_animation_duration),
                res.getInteger(AppResources.Integers.album_paper_plane_animation_delay));
    }

    /**
     * Builds one animator over five properties. Translation X and Y each use a two-keyframe holder
     * whose end keyframe has a spline-based interpolator, so the returned fraction times dx (or
     * dy) is the offset at that moment, and fractions outside 0..1 place the plane outside that
     * span. Rotation follows the direction of the path, and the scale keyframes grow and flip the
     * plane. In right-to-left layouts translationSign mirrors the X travel, the rotation and the
     * horizontal scale.
     */
    private ObjectAnimator createPaperPlaneAnimator(View target, float dx, float dy,
            long duration, long delay) {
        // Twelve control points stored as alternating x,y values (3*8 = 24 floats), read back
        // through component 0 for X and component 1 for Y.
        float[] points = new float[3*8];
        points[0] = -0.3f;      points[1] = 0.25f;
        points[2] = -0.1f;      points[3] = 0.05f;
        points[4] = 0.1736111f; points[5] = 0.049193557f;

        points[6] = 0.62916666f; points[7] = 0.32137096f;
        points[8] = 0.9527778f;  points[9] = 0.10766129f;
        points[10] = 1.346111f;  points[11] = 0.0054355f;

        points[12] = 0.6736111f; points[13] = 0.5217742f;
        points[14] = -0.09861111f; points[15] = 0.708629f;
        points[16] = -0.525f; points[17] = 0.6896774f;

        points[18] = -0.525f; points[19] = 0.3596774f;
        points[20] = 0.21388888f; points[21] = 0.58064514f;
        points[22] = 0.68027776f; points[23] = 0.23959678f;
        final Spline spline = new Spline(2, points);

        // -1 in right-to-left layouts and +1 otherwise; it multiplies the X travel, the rotation
        // and the horizontal scale so the whole flight is mirrored.
        float translationSign = LocaleUtils.isRtlLayout() ? -1.0f : 1.0f;

        Keyframe translationXEnd = Keyframe.ofFloat(1, translationSign * dx);
        // A keyframe's interpolator covers the interval that ends at that keyframe, so the spline
        // output replaces the linear fraction between the start value 0 and the end value.
        translationXEnd.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return spline.interpolate(input, 0);
            }

        });
        PropertyValuesHolder translationX = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X,
                    Keyframe.ofFloat(0, 0),
                    translationXEnd);
        // Y travel is not multiplied by translationSign; only the horizontal parts depend on
        // layout direction.
        Keyframe translationYEnd = Keyframe.ofFloat(1, dy);
        translationYEnd.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return spline.interpolate(input, 1);
            }
        });
        PropertyValuesHolder translationY = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_Y,
                    Keyframe.ofFloat(0, 0),
                    translationYEnd);
        Keyframe rotateEnd = Keyframe.ofFloat(1, 360f * translationSign);
        rotateEnd.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                // Computes the heading of the path as the direction from the spline point at input
                // to the point PHASE later. acos of the normalized dx gives 0..π, and negating it
                // when dy is negative covers the full circle. Dividing by 2π gives a fraction of a
                // turn, which the keyframe turns into degrees by scaling with 360*translationSign.
                // Example: dx = 0 and dy > 0 give acos(0) = π/2, a fraction of 0.25 and a rotation
                // of 90 degrees (-90 in right-to-left layouts).
                final float PHASE = 0.001f;

                float x;
                float dx;
                // Clamping to 0.99 keeps input + PHASE at no more than 0.991.
                if (input > 0.99f) {
                    // Make sure we don't spill over the end of the spline.
                    input = 0.99f;
                }
                x = spline.interpolate(input, 0);
                dx = spline.interpolate(input + PHASE, 0) - x;
                float y = spline.interpolate(input, 1);
                float dy = spline.interpolate(input + PHASE, 1) - y;
                double angle = Math.acos(dx / Math.sqrt(dx * dx + dy * dy));
                if (dy < 0) {
                    angle = -angle;
                }
                return (float) (angle / (Math.PI * 2.0));
            }
        });
        PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe(
                View.ROTATION,
                    Keyframe.ofFloat(0, 0),
                    rotateEnd);
        // Every scale keyframe is multiplied by the device scale factor, so the final size equals
        // that factor rather than 1.
        final float scale = ViewScaler.getScaleFactor(getContext());
        final float START_SCALE_X = 0.2f * scale;
        final float START_SCALE_Y = 0.2f * scale;
        final float PEAK1_SCALE_X = 0.35f * scale;
        final float PEAK1_SCALE_Y = 0.3f * scale;
        final float PEAK2_SCALE_X = 0.8f * scale;
        final float PEAK2_SCALE_Y = 0.75f * scale;
        final float END_SCALE_X = 1.0f * scale;
        final float END_SCALE_Y = 1.0f * scale;
        // Keyframes that share a fraction (0.33, 0.74) make the value jump at that moment instead
        // of easing. Every X value carries translationSign, so right-to-left layouts mirror the
        // plane horizontally for the whole flight. With a factor of 1 in a left-to-right layout, X
        // eases from 0.2 to 0.35, jumps to 0.3, eases to 0.8, jumps to 0.75 and ends at 1.0.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0.00f, START_SCALE_X * translationSign),
                Keyframe.ofFloat(0.33f, PEAK1_SCALE_X * translationSign),
                Keyframe.ofFloat(0.33f, PEAK1_SCALE_Y * translationSign),
                Keyframe.ofFloat(0.74f, PEAK2_SCALE_X * translationSign),
                Keyframe.ofFloat(0.74f, PEAK2_SCALE_Y * translationSign),
                Keyframe.ofFloat(1.00f, END_SCALE_X * translationSign)
        );
        // With a factor of 1, Y eases from 0.2 to 0.35, jumps to -0.3 at 0.33, eases to -0.8,
        // jumps back to 0.75 at 0.74 and ends at 1.0, so between those two fractions the plane is
        // shown upside down.
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0.00f, START_SCALE_Y),
                Keyframe.ofFloat(0.33f, PEAK1_SCALE_X),
                Keyframe.ofFloat(0.33f, -PEAK1_SCALE_Y),
                Keyframe.ofFloat(0.74f, -PEAK2_SCALE_X),
                Keyframe.ofFloat(0.74f, PEAK2_SCALE_Y),
                Keyframe.ofFloat(1.00f, END_SCALE_Y)
        );

        ObjectAnimator animator =
                ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY, rotate, translationX,
                        translationY);
        // Sets the overall time curve. It is linear with slope 1.05 up to 0.9, reaching 0.945, and
        // then follows a parabola that starts at the same 0.945 (-5.5*0.81 + 9.9 - 4.5), reaches
        // exactly 1.0 at input 1 and has zero slope there. The flight therefore eases out with no
        // jump.
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                if (input < 0.9f) {
                    return input * 1.05f;
                } else {
                    return -5.5f * input * input + 11.0f * input - 4.5f;
                }
            }
        });
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        return animator;
    }

    @Override
    public void onResumeHook() {
        // The animator must already exist from populateViews; the flag limits the flight to one
        // play per page instance.
        if (!started) {
            animator.start();
            started = true;
        }
    }

    @Override
    public int getButtonTextRes() {
        return AppResources.StringRes.learn_button_open;
    }

    @Override
    public String getAppPackage() {
        // Same package as the one queried in getLaunchIntent.
        return "com.sonyericsson.album";
    }

    @Override
    public Intent getLaunchIntent() {
        // Returns null when the package manager finds no launcher activity for the package, and
        // that null is passed back to the caller. NEW_TASK with CLEAR_TASK starts the app in a
        // fresh task and discards any existing one.
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(
                "com.sonyericsson.album");
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    @Override
    public int getContentLayout() {
        return AppResources.Drawable2.learn_page_essentials_merge;
    }

    @Override
    public void onButtonClicked() {
        // Records the analytics event; this override starts nothing itself.
        TagManagerAnalytics.pushEvent("Basics and essentials", "Started Album", null, 0L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel runs only for a flight that was started and is still in progress; the reference
        // is dropped either way.
        if (started && animator.isRunning()) {
            animator.cancel();
        }
        animator = null;
    }
}
