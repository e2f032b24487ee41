/*
 * Shows one tip card full screen. onCreate reads an EvaluationRecord from the launching intent and
 * builds a TipConfig from it, finishing at once if there is none. It then wires the views, starts
 * TipCardLoader to render text and image into showTip, and starts a RatingQueryTask whose listener
 * callback can slide in the feedback bar. A card gets either an action button or, failing that, a
 * trigger toggle; repeating triggers run on each user change, while the others are written in
 * onPause. The illustration animator is started and stopped across onStart, onStop, power-save
 * changes and clicks.
 */
package com.velnenor.assist.app.ui.tipcard;

import android.app.ActionBar;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.transition.Fade;
import android.transition.Transition;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.analytics.AnalyticsTracker;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRecord;
import com.velnenor.assist.app.intelligence.evaluation.device.ServiceRegistry;
import com.velnenor.assist.app.provider.probe.Polarity;
import com.velnenor.assist.app.ui.PowerSaveAwareActivity;
import com.velnenor.assist.app.ui.tipcard.animation.AnimationController;
import com.velnenor.assist.app.ui.tipcard.feedback.ActionRunnable;
import com.velnenor.assist.app.ui.tipcard.feedback.FeedbackSpan;
import com.velnenor.assist.app.ui.tipcard.feedback.RatingLoadTask;
import com.velnenor.assist.app.ui.tipcard.feedback.RatingQueryTask;
import com.velnenor.assist.app.ui.tipcard.feedback.RatingUpdateTask;
import com.velnenor.assist.app.ui.tipcard.feedback.RatingWriteTask;
import com.velnenor.assist.app.util.KeyguardHelper;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.probe.rules.ServiceLocator;
import com.velnenor.assist.resources.TipConfig;

/**
 * Shows the product of the card loading task {@link TipCardLoader} in a full screen interface.
 */
public class TipCardActivity extends PowerSaveAwareActivity
        implements View.OnClickListener, TipCardLoader.TipCardView, RatingQueryTask.RatingListener,
        RatingLoadTask.LoadListener {

    private TextView fallbackView;
    private Button actionButton;
    private TextView titleView;
    private TextView descriptionView;
    private TextView subDescriptionView;
    private ImageView imageView;
    private RelativeLayout feedbackHolder;
    private Switch toggle;
    private String origin;

    /**
     * When false, the next checked-change callback does not execute the trigger. onResult clears
     * it just before a programmatic setChecked that will change the state, and the listener sets
     * it back to true after every callback.
     */
    private boolean ignoreToggleChange = true;
    /**
     * Last state applied by onResult, starting false. onPause compares the live toggle against it
     * so analytics only records a change the user made.
     */
    private boolean toggleChecked;
    private TipConfig card;
    private String cardId;
    /**
     * Taken from record.id and passed to RatingUpdateTask, so feedback is stored against this
     * evaluation.
     */
    private long evaluationTime;
    /**
     * Non-null only when the loaded image is an AnimatedVectorDrawable, and set back to null once
     * the activity is finishing.
     */
    private AnimationController animator;
    private ServiceLocator services;

    /**
     * Tapping the illustration replays the animation, except in power-save mode.
     */
    private final View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (animator != null && !isPowerSaveMode()) {
                animator.start();
            }
        }
    };

    /**
     * Copies the text and swaps each URLSpan for a FeedbackSpan over the same range with the same
     * flags. A link on characters 5 to 12 stays on 5 to 12, but its click now goes through
     * FeedbackSpan with the card id and URL. It reads services and card, so it must run after
     * onCreate has set them.
     */
    private SpannableString replaceUrlSpans(Spanned spanned) {
        SpannableString retVal = new SpannableString(spanned);
        URLSpan[] spans = retVal.getSpans(0, retVal.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = retVal.getSpanStart(span);
            int end = retVal.getSpanEnd(span);
            int flags = retVal.getSpanFlags(span);
            // The old span is removed before the new one is set, so a link never carries both
            // spans.
            retVal.removeSpan(span);
            FeedbackSpan feedbackSpan = new FeedbackSpan(services,
                    card.clickListener,
                    cardId,
                    span.getURL());
            retVal.setSpan(feedbackSpan, start, end, flags);
        }
        return retVal;
    }

    /**
     * All three feedback buttons land here, with close counted as NEUTRAL. The bar slides out and
     * the rating is updated in the background for evaluationTime.
     */
    private void sendFeedback(Polarity polarity) {
        AnalyticsTracker.UserActionTracker.trackCardFeedback(cardId, polarity);
        animateFeedback(false);
        new RatingUpdateTask(getContentResolver(), evaluationTime, polarity).execute();
    }

    /**
     * Stops the animation. Once the activity is finishing, the animator is also dropped, so
     * onStart, showTip and the click listener have nothing to restart.
     */
    private void registerPowerReceiver() {
        if (animator != null) {
            animator.stop();
            if (isFinishing()) {
                // stop animations indefinitely:
                animator = null;
            }
        }
    }

    /**
     * Builds a vertical slide of the feedback bar in parent-height units. Animating in goes from
     * 1.0, one parent height below, to 0.0, after a start offset. Animating out goes from 0.0 to
     * 1.0 and hides the bar at the end. Both directions use a decelerate interpolator whose factor
     * comes from a resource.
     */
    private void animateFeedback(boolean doAnimateIn) {
        final Resources res = getResources();
        int duration = res.getInteger(R.integer.card_feedback_animation_duration);
        Animation animation;
        float interpolationFactor;
        TypedValue value = new TypedValue();

        if (doAnimateIn) {
            animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT,
                    0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT,
                    0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT,
                    1.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT,
                    0.0f);
            // The factor is declared as a dimen but read raw into the TypedValue and taken as a
            // float below.
            res.getValue(R.dimen.card_feedback_in_interpolation_factor, value, true);
            animation.setStartOffset(res.getInteger(R.integer.card_feedback_in_animation_offset));
        } else {
            animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT,
                    0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT,
                    0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT,
                    0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT,
                    1.0f);
            res.getValue(R.dimen.card_feedback_out_interpolation_factor, value, true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE rather than INVISIBLE, so the bar stops taking layout space after it
                    // has slid away.
                    feedbackHolder.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        // value has been filled by whichever branch ran above.
        interpolationFactor = value.getFloat();
        animation.setInterpolator(new DecelerateInterpolator(interpolationFactor));
        animation.setDuration(duration);

        // The bar is made visible in both directions, so the outward slide is drawn before the
        // listener hides it.
        feedbackHolder.setVisibility(View.VISIBLE);
        feedbackHolder.startAnimation(animation);
    }

    /**
     * Called by TipCardLoader on the main thread with the rendered frame. A null description
     * leaves the layout's text in place, while a null sub-description hides that view. The
     * animator gets the frame's AnimationMode and autostarts unless power saving is on.
     */
    @Override
    public void showTip(TipCardLoader.TipData frame) {
        Drawable img = frame.image;
        imageView.setImageDrawable(img);
        if (img instanceof AnimatedVectorDrawable) {
            AnimatedVectorDrawable av = (AnimatedVectorDrawable) img;
            animator = AnimationController.create(av,
                    frame.action,
                    imageView,
                    cardClickListener);
        }
        titleView.setText(frame.title);
        if (frame.description != null) {
            descriptionView.setText(replaceUrlSpans(frame.description));
        }
        if (frame.subDescription != null) {
            subDescriptionView.setText(replaceUrlSpans(frame.subDescription));
        } else {
            subDescriptionView.setVisibility(View.GONE);
        }
        if (animator != null && !isPowerSaveMode()) {
            animator.autoStart();
        }
    }

    /**
     * Only entering power-save mode acts here. Leaving it does not restart the animation until the
     * next onStart, showTip or tap.
     */
    @Override
    protected void onPowerSaveChanged(boolean isPowerSaving) {
        if (isPowerSaving) {
            registerPowerReceiver();
        }
    }

    /**
     * The feedback bar is offered only for cards not yet rated.
     */
    @Override
    public void onRatingLoaded(boolean wasRated) {
        if (!wasRated) {
            animateFeedback(true);
        }
    }

    /**
     * Syncs the toggle to the stored trigger state. CompoundButton fires its listener only when
     * the state actually changes, so the flag is cleared only in that case; the listener then
     * skips re-executing the trigger and resets the flag. toggleChecked becomes the baseline for
     * onPause.
     */
    @Override
    public void onResult(boolean isChecked) {
        if (toggle != null) {
            if (toggle.isChecked() != isChecked) {
                ignoreToggleChange = false;
            }
            toggle.setChecked(isChecked);
            toggleChecked = isChecked;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                // The button detaches itself so repeated taps cannot launch the action twice.
                // onResume attaches the listener again.
                actionButton.setOnClickListener(null);
                // The handler runs on the AsyncTask thread pool, off the main thread.
                AsyncTask.execute(new ActionRunnable(services, card.action.handler));
                AnalyticsTracker.UserActionTracker.trackCardPositiveAction(cardId);
                break;
            case R.id.btnFeedbackNegative:
                sendFeedback(Polarity.NEGATIVE);
                break;
            case R.id.btnFeedbackPositive:
                sendFeedback(Polarity.POSITIVE);
                break;
            case R.id.btnFeedbackClose:
                sendFeedback(Polarity.NEUTRAL);
                break;
            default:
                break;
        }
    }

    /**
     * Lifecycle order matters: card, cardId and services must be set before the loader, the rating
     * query or any click can use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_layout);
        actionButton = findViewById(R.id.button);
        fallbackView = findViewById(R.id.fallback);
        LinearLayout toggleLayout = findViewById(R.id.card_toggle_layout);
        toggle = findViewById(R.id.toggle);
        TextView toggleLbl = findViewById(R.id.toggle_label);
        final Intent intent = getIntent();
        origin = intent.getStringExtra("origin");
        EvaluationRecord record = EvaluationRecord.fromIntent(intent);

        if (record != null) {
            cardId = record.message.getName();
            card = record.message.createConfig(getResources());
            evaluationTime = record.id;
        }

        // A missing record leaves card null too. Finishing inside onCreate skips the rest of the
        // lifecycle, so onResume and onPause, which dereference card, never run.
        if (card == null) {
            finish();
            return;
        }

        services = new ServiceRegistry(new AppContextHolder(this));
        // Action and trigger are exclusive here: when a card has both, only the action button
        // appears.
        if (card.action != null) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(getString(card.action.labelResId));
        } else if (card.trigger != null) {
            toggleLayout.setVisibility(View.VISIBLE);
            toggleLbl.setText(getString(card.trigger.labelResId));
        }
        // One fade is used for both enter and exit. The status and navigation bar backgrounds are
        // excluded so they do not fade with the content.
        Transition transition = new Fade();
        transition.excludeTarget(android.R.id.statusBarBackground, true);
        transition.excludeTarget(android.R.id.navigationBarBackground, true);
        getWindow().setExitTransition(transition);
        getWindow().setEnterTransition(transition);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        imageView = findViewById(R.id.img);
        // Shrinks or grows the illustration height only when the current density differs from the
        // device's stable density.
        DisplayUtils.scaleIllustration(this, imageView);
        titleView = findViewById(R.id.title);
        descriptionView = findViewById(R.id.description);
        subDescriptionView = findViewById(R.id.subDescription);
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        subDescriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        ImageButton btnFeedbackPositive = findViewById(R.id.btnFeedbackPositive);
        ImageButton btnFeedbackNegative = findViewById(R.id.btnFeedbackNegative);
        ImageButton btnFeedbackClose = findViewById(R.id.btnFeedbackClose);
        feedbackHolder = findViewById(R.id.feedbackHolder);
        btnFeedbackPositive.setOnClickListener(this);
        btnFeedbackNegative.setOnClickListener(this);
        btnFeedbackClose.setOnClickListener(this);

        // The loader holds this activity only weakly and uses the application context for
        // resources.
        TipCardLoader loader = new TipCardLoader(this, card, getApplicationContext());
        loader.execute();

        RatingQueryTask task = new RatingQueryTask(cardId, getContentResolver(), this);
        task.execute();

        // Skipped on recreation, such as rotation, so one viewing is counted once.
        if (savedInstanceState == null) {
            AnalyticsTracker.UserActionTracker.trackCardView(cardId, origin);
        }

        if (card.trigger != null) {
            // Every change reports hasToggle and toggleEnabled as the activity result.
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view,
                        boolean checked) {
                    Intent i = new Intent();
                    i.putExtra("hasToggle", true);
                    i.putExtra("toggleEnabled", checked);
                    setResult(RESULT_OK, i);
                    // Triggers that are not repeating are written in onPause instead.
                    if (ignoreToggleChange && card.trigger.repeating) {
                        card.trigger.execute(services, checked);
                    }
                    // Reset after each callback, so only the one programmatic change flagged by
                    // onResult is skipped.
                    ignoreToggleChange = true;
                }
            });
        }
    }

    /**
     * Up from a card opened with origin "notification" rebuilds the parent's task stack and passes
     * the origin along. From any other origin, Up behaves like Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = false;
        if (item.getItemId() == android.R.id.home) {
            boolean launchNotificationActivity =
                    "notification".equals(origin);
            if (launchNotificationActivity) {
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                if (upIntent != null) {
                    upIntent.putExtra("origin",
                            "notification");
                    TaskStackBuilder builder = TaskStackBuilder.create(this);
                    builder.addNextIntentWithParentStack(upIntent);
                    builder.startActivities();
                }
            } else {
                onBackPressed();
            }
            retVal = true;
        } else {
            retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Non-repeating triggers are written with the current toggle state on every pause, whether
        // or not it changed.
        if (card.trigger != null) {
            boolean isChecked = toggle.isChecked();
            if (isChecked != toggleChecked) {
                AnalyticsTracker.UserActionTracker.trackCardToggle(cardId, isChecked);
            }
            if (!card.trigger.repeating) {
                RatingWriteTask task = new RatingWriteTask(services, card.trigger, isChecked);
                task.execute();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the listener that the action button removes from itself when clicked.
        actionButton.setOnClickListener(this);
        if (card.trigger != null) {
            // Reloads the trigger state on each resume, so onResult re-syncs the toggle with
            // changes made elsewhere.
            RatingLoadTask task = new RatingLoadTask(services, card.trigger, this);
            task.execute();
        }

        // Eligibility is checked on every resume, so the button or the fallback text follows
        // changes made while the card was in the background.
        if (card.action != null && card.presentation != null) {
            boolean activityComponentsExist = card.presentation.isEligible(services);

            if (activityComponentsExist) {
                actionButton.setVisibility(View.VISIBLE);
                fallbackView.setVisibility(View.GONE);
            } else {
                actionButton.setVisibility(View.GONE);
                fallbackView.setText(card.presentation.resolveText(getResources()));
                fallbackView.setVisibility(View.VISIBLE);
            }
        }
        KeyguardHelper.dismissKeyguard(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes the animation after the activity returns to the foreground, unless power saving
        // is on or the animator was dropped.
        if (animator != null && !isPowerSaveMode()) {
            animator.autoStart();
        }
    }

    @Override
    protected void onStop() {
        // Stops the animation before the superclass stop handling runs.
        registerPowerReceiver();
        super.onStop();
    }
}
