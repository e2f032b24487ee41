/*
 * Welcome screen where the user picks their previous phone type from four buttons. onCreateView
 * starts the intro animation and wires all buttons to one click listener. It also starts the
 * illustration animation when allowed, checkmarks any stored previous phone and records whether
 * one existed. A click stores the new type and notifies observers of the user profile URI. It then
 * sends a first-choice or change analytics event and reports to the hosting activity through
 * WelcomeInteractionListener. onStart names the screen view by the same flag, and onDestroy stops
 * the illustration.
 */
package com.velnenor.gettoknowit.welcome;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.analytics.AnalyticsEvents;
import com.velnenor.gettoknowit.analytics.TagManagerAnalytics;
import com.velnenor.gettoknowit.introduction.IntroductionContract;
import com.velnenor.gettoknowit.learn2.ViewScaler;
import com.velnenor.gettoknowit.utils.PhoneType;
import com.velnenor.gettoknowit.utils.PowerUtils;
import com.velnenor.gettoknowit.utils.WelcomeAnimator;

public class WelcomeFragment extends Fragment {
    /**
     * Equals the simple class name, "WelcomeFragment".
     */
    public static final String TAG = WelcomeFragment.class.getSimpleName();

    /**
     * The hosting activity, set in onAttach and cleared in onDetach; clicks do nothing while it is
     * null.
     */
    private WelcomeInteractionListener listener;
    /**
     * Stays false when no phone was stored at view creation, and decides both the screen name and
     * the analytics path of a click.
     */
    private boolean hasPreviousPhone;
    private AnimatedVectorDrawable illustrationDrawable;

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(AppResources.layout.welcome, container, false);

        Activity activity = getActivity();
        // A new welcome animation is built and started each time the view is inflated.
        WelcomeAnimator.createWelcomeAnimation(v, activity).start();

        // This local shadows the listener field. PhoneChoiceListener reads the field, which is
        // null until onAttach(Context) has run.
        View.OnClickListener listener = new PhoneChoiceListener();
        v.findViewById(AppResources.id.phone_xperia_button).setOnClickListener(listener);
        v.findViewById(AppResources.id.phone_android_button).setOnClickListener(listener);
        v.findViewById(AppResources.id.phone_ios_button).setOnClickListener(listener);
        v.findViewById(AppResources.id.phone_other_button).setOnClickListener(listener);

        ImageView image = v.findViewById(AppResources.id.welcome_illustration);
        // Scaling is applied before the drawable is read below.
        ViewScaler.applyHeaderScale(getContext(), image);

        Drawable imageDrawable = image.getDrawable();
        // The illustration only animates when it really is an AnimatedVectorDrawable and power
        // saving is off. Otherwise illustrationDrawable stays null and onDestroy() has nothing to stop.
        if (imageDrawable instanceof AnimatedVectorDrawable && PowerUtils.isNotPowerSaving(getContext())) {
            illustrationDrawable = (AnimatedVectorDrawable) imageDrawable;
            illustrationDrawable.start();
        }

        // Reading the previous phone needs the activity, which is attached while onCreateView
        // runs.
        PhoneType previousPhone = PhoneType.getPreviousPhone(activity.getApplicationContext());
        if (previousPhone != null) {
            switch (previousPhone) {
                case XPERIA:
                    v.findViewById(AppResources.id.phone_xperia_checkmark).setVisibility(View.VISIBLE);
                    break;
                case ANDROID:
                    v.findViewById(AppResources.id.phone_android_check_mark).setVisibility(View.VISIBLE);
                    break;
                case IOS:
                    v.findViewById(AppResources.id.phone_ios_check_mark).setVisibility(View.VISIBLE);
                    break;
                case OTHER:
                    v.findViewById(AppResources.id.phone_other_check_mark).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            // Fixed here at view creation. Clicks and onStart() use this value even after a new choice
            // is saved.
            hasPreviousPhone = true;
        }

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The Activity returned by getActivity() must implement WelcomeInteractionListener. The cast failure
        // is rethrown with a message naming that class.
        try {
            listener = (WelcomeInteractionListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement WelcomeInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart follows onCreateView, so the flag already reflects this view's check.
        if (hasPreviousPhone) {
            TagManagerAnalytics.pushAppView("Change phone");
        } else {
            TagManagerAnalytics.pushAppView("Welcome");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The isRunning check avoids stopping an animation that has already ended.
        if (illustrationDrawable != null && illustrationDrawable.isRunning()) {
            illustrationDrawable.stop();
        }
    }

    private class PhoneChoiceListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            // A click while detached is ignored entirely: nothing is stored, notified or logged.
            if (listener != null) {
                final PhoneType type;
                int viewId = v.getId();

                // Only the four phone buttons use this listener; any id other than the first three
                // maps to OTHER.
                if (viewId == AppResources.id.phone_xperia_button) {
                    type = PhoneType.XPERIA;
                } else if (viewId == AppResources.id.phone_android_button) {
                    type = PhoneType.ANDROID;
                } else if (viewId == AppResources.id.phone_ios_button) {
                    type = PhoneType.IOS;
                } else {
                    type = PhoneType.OTHER;
                }

                Context context = getActivity().getApplicationContext();
                PhoneType.setPreviousPhone(context, type);

                //Notify observers of the user profile URI about the change.
                ContentResolver resolver = context.getContentResolver();
                // After this notification, observers re-querying IntroductionProvider get the new
                // code in the previous_phone column.
                resolver.notifyChange(IntroductionContract.UserProfile.CONTENT_URI, null);

                if (hasPreviousPhone) {
                    TagManagerAnalytics.pushEvent("General",
                            "Changed previous phone",
                            type.getLabel(), 0L);
                } else {
                    // A first choice goes through AnalyticsEvents with state value 3 instead of a
                    // change event.
                    AnalyticsEvents.onStateChanged(context, 3);
                }

                // The data layer value is updated on every choice, first or changed.
                TagManagerAnalytics.pushDataLayer("gagtm-previous-phone",
                        type.getLabel());

                // Reports whether this click changed an earlier choice rather than making the
                // first one.
                listener.onPhoneSelected(hasPreviousPhone);
            }
        }
    }

    /**
     * The hosting activity must implement this; onAttach throws ClassCastException otherwise.
     */
    public interface WelcomeInteractionListener {
        void onPhoneSelected(boolean changed);
    }
}
