/*
 * Shows a modal overlay for the latest entry point message. onCreate starts a LoadMessageTask,
 * which reads the history table through EntryPointChannelManager off the main thread while the
 * layout and view fields are set up. onPostExecute hands the record to showModalContent, which
 * fills and measures the modal and then plays a background fade followed by the panel's grow
 * animation. If no record is found, the settings screen opens and the activity finishes. The
 * button handlers send a callback intent chosen by the record's type and finish.
 */
package com.velnenor.assist.app.ui.entrypoint;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.assist.R;
import com.velnenor.assist.app.util.KeyguardHelper;
import com.velnenor.assist.app.intelligence.evaluation.EvaluationRecord;
import com.velnenor.assist.app.ui.IntentFactory;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.core.database.DatabaseTables;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.resources.DisplaySurface;
import com.velnenor.assist.resources.Message;
import com.velnenor.assist.resources.Tip;

import java.lang.ref.WeakReference;

/**
 * Launchable activity for the entry point integration.
 */
public class EntryPointActivity extends Activity {

    private static final String TAG = "EntryPointActivity";

    private LoadMessageTask loadTask;

    private View modalContainer;
    private TextView titleView;
    private TextView bodyView;
    private ImageView iconView;
    private TextView positiveButton;
    private TextView positiveMoreButton;
    private TextView negativeButton;

    /**
     * Set only by showModalContent and null until loading ends, so a click before then finishes
     * without sending any action.
     */
    private EvaluationRecord content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task starts before setContentView, but onPostExecute runs on the main thread after
        // onCreate has returned, so the view fields are assigned before showModalContent reads
        // them.
        loadTask = new LoadMessageTask(this);
        loadTask.execute();
        setContentView(R.layout.activity_assist_modal_overlay);

        modalContainer = findViewById(R.id.modal_container);
        titleView = modalContainer.findViewById(R.id.modal_title);
        bodyView = modalContainer.findViewById(R.id.modal_body);
        iconView = modalContainer.findViewById(R.id.modal_icon);
        positiveButton = modalContainer.findViewById(R.id.modal_positive_button);
        positiveMoreButton = modalContainer.findViewById(R.id.modal_positive_more_button);
        negativeButton = modalContainer.findViewById(R.id.modal_negative_button);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask skips onPostExecute, so a result that arrives late never reaches
        // this destroyed activity.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    public void onNegativeClick(View v) {
        if (content != null) {
            Logger.debug(TAG, "Rejecting Message");
            // The record's type picks the reject action; types other than REMINDER and TIP send
            // nothing but still finish.
            switch (content.type) {
            case REMINDER:
                sendAction("reminderNotificationReject");
                break;
            case TIP:
                sendAction("messageNotificationReject");
                break;
            default:
                break;
            }

        }
        finish();
    }

    public void onPositiveClick(View v) {
        if (content != null) {
            Logger.debug(TAG, "Accepting Message");

            switch (content.type) {
            case REMINDER:
                sendAction("reminderNotificationPos");
                break;
            case TIP:
                sendAction("messageNotificationPos");
                break;
            default:
                Logger.warn(TAG, "No known type");
                break;
            }
        }
        finish();
    }

    public void onPositiveMoreClick(View v) {
        if (content != null) {
            Logger.debug(TAG, "Accepting Message");
            switch (content.type) {
            case REMINDER:
                sendAction("reminderNotificationPosMore");
                break;
            case TIP:
                // showModalContent hides this button for every record that is not a REMINDER, so a
                // TIP here throws instead of sending an action.
                throw new UnsupportedOperationException("No MORE button on Tips");
            default:
                break;
            }
        }
        finish();
    }

    public void onOutsideClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyguardHelper.dismissKeyguard(this);
    }

    private void startEntryAnimation() {
        AnimatorSet animation = new AnimatorSet();
        Animator bg = createBackgroundAnimator();
        Animator panel = createContentAnimator();
        // The background fade runs to completion before the panel animation begins.
        animation.play(bg).before(panel);
        animation.start();
    }

    private void showModalContent(EvaluationRecord evaluationRecord) {
        content = evaluationRecord;
        // A null record means findLatestMessage matched no row, so settings opens in place of an
        // empty modal.
        if (content == null) {
            Logger.debug(TAG, "No Modal Content");
            openAssistSettings();
            finish();
            return;
        }

        Logger.debug(TAG, "Show Modal Content");
        Resources resources = getResources();
        Message messageContent = content.message.createMessage(resources);

        titleView.setText(messageContent.title);
        bodyView.setText(messageContent.text);
        iconView.setImageDrawable(resources.getDrawable(
                messageContent.entryPointIconResId,
                getTheme()));

        // With no label resource, the button keeps its layout visibility and shows the platform OK
        // text; otherwise it is made visible with its own label.
        if (messageContent.positiveLabelResId == 0) {
            positiveButton.setText(android.R.string.ok);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(messageContent.positiveLabelResId);
        }
        // The extra button is shown only for reminders that carry an action label; every other
        // record hides it with GONE, so it takes no space.
        if (messageContent.actionLabelResId != 0
                && evaluationRecord.type == Tip.TipType.REMINDER) {
            positiveMoreButton.setVisibility(View.VISIBLE);
            positiveMoreButton.setText(messageContent.actionLabelResId);
        } else {
            positiveMoreButton.setVisibility(View.GONE);
        }
        negativeButton.setText(R.string.common_notification_action_no_thanks);
        // An exact width with an unspecified height makes getMeasuredHeight give the modal's
        // natural height for its filled text. createContentAnimator builds its end rectangle from
        // that height, so this must run before startEntryAnimation.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getModalWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        modalContainer.measure(widthSpec, heightSpec);

        startEntryAnimation();
    }

    private static class LoadMessageTask extends AsyncTask<Void, Void, EvaluationRecord> {

        final AppContextHolder appContext;
        /**
         * The activity is held weakly so the task does not keep a closed activity alive; the query
         * uses the context from appContext instead.
         */
        final WeakReference<EntryPointActivity> activityRef;

        LoadMessageTask(EntryPointActivity activity) {
            activityRef = new WeakReference<>(activity);
            appContext = new AppContextHolder(activity);
        }

        protected EvaluationRecord loadLatestMessage(Void... params) {
            Logger.debug(TAG, "Loading latest message");
            Context context = appContext.appContext;
            DatabaseTables repository = new DatabaseTables(context.getContentResolver());
            EntryPointChannelManager channelManager = new EntryPointChannelManager(
                    context.getApplicationContext(),
                    repository);
            return channelManager.findLatestMessage();
        }

        protected void showLoadedMessage(EvaluationRecord message) {
            EntryPointActivity activity = activityRef.get();
            // Besides being collected, the activity may still exist but be destroyed, and then its
            // views must not be touched.
            if (activity != null && !activity.isDestroyed()) {
                activity.showModalContent(message);
            }
        }

        @Override
        protected EvaluationRecord doInBackground(Void... params) {
            return loadLatestMessage(params);
        }

        @Override
        protected void onPostExecute(EvaluationRecord message) {
            showLoadedMessage(message);
        }
    }

    private Animator createBackgroundAnimator() {
        int backgroundColor = getColor(R.color.assist_background);
        Resources resources = getResources();
        int duration = resources.getInteger(android.R.integer.config_mediumAnimTime);

        final ColorDrawable background = new ColorDrawable(backgroundColor);
        getWindow().setBackgroundDrawable(background);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // The alpha follows the fraction linearly, for example 0.5 gives 127 out of 255.
                background.setAlpha((int) (255 * fraction));
            }
        });
        return animator;
    }

    private Animator createContentAnimator() {
        Resources resources = getResources();
        int duration = resources.getInteger(android.R.integer.config_shortAnimTime);

        Rect animationBounds = getAnimationBounds();
        int margin = resources.getDimensionPixelSize(R.dimen.modal_margin);
        int modalWidth = getModalWidth();
        // The modal's bottom sits 15% of the way down the bounds; with a top of 0 and a height of
        // 2000 px, targetBottom is 300.
        int targetBottom = animationBounds.top + (int) (animationBounds.height() * 0.15f);
        // A 1.5 dp size in pixels, for example 3 px at density 2. The start rectangle is a square
        // of that size whose left edge is at the bounds' centre and whose bottom is at
        // targetBottom.
        int startWidth = (int) (1.5f * resources.getDisplayMetrics().density);

        Rect start = new Rect(
                animationBounds.centerX(),
                targetBottom - startWidth,
                animationBounds.centerX() + startWidth,
                targetBottom);

        // The final rectangle spans the screen between the margins and ends at targetBottom, with
        // the measured modal height above it.
        Rect end = new Rect(
                margin,
                targetBottom - modalContainer.getMeasuredHeight(),
                margin + modalWidth,
                targetBottom);

        ValueAnimator modalAnimation = ValueAnimator.ofFloat(0f, 1f);
        // BoundsAnimationListener keeps the bottom at targetBottom. It widens the view and moves
        // it left during the first half of the fraction, then grows the height to the end height
        // during the second half.
        ValueAnimator.AnimatorUpdateListener crop = new BoundsAnimationListener(
                modalContainer,
                start,
                end);

        modalAnimation.addUpdateListener(crop);
        // A linear interpolator gives the width and height phases equal halves of the short
        // duration.
        modalAnimation.setInterpolator(new LinearInterpolator());
        modalAnimation.setDuration(duration);
        modalAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The panel appears only once this animation starts, which is after the background
                // fade has finished.
                modalContainer.setVisibility(View.VISIBLE);
            }
        });

        return modalAnimation;
    }

    private int getModalWidth() {
        Resources r = getResources();
        int screenWidth = r.getDisplayMetrics().widthPixels;
        int margin = r.getDimensionPixelSize(R.dimen.modal_margin);
        // For example, a 1080 px screen with a 48 px margin gives 984 px.
        return screenWidth - (2 * margin);
    }

    private Rect getAnimationBounds() {
        View content = getWindow().getDecorView();
        int height = content.getBottom();
        int width = content.getRight();

        Intent intent = getIntent();
        // Source bounds on the launching intent, when present, place the modal relative to them.
        // Otherwise the whole decor view from (0,0) to its right and bottom edges is used.
        Rect gestureBounds = intent == null ? null : intent.getSourceBounds();

        return gestureBounds == null ? new Rect(0, 0, width, height) : gestureBounds;
    }

    private void sendAction(String action) {
        try {
            // content is not null here because every caller checks it first.
            Intent intent = content.toIntent(action, DisplaySurface.ENTRY_POINT);
            IntentFactory.createCallbackPendingIntent(this, intent).send();
        } catch (PendingIntent.CanceledException ignored) {
            Logger.warn(TAG, "Intent cancelled");
        }
    }

    private void openAssistSettings() {
        Logger.debug(TAG, "Launching Assist Settings Entry");
        Intent intent = IntentFactory.createSettingsIntent(this, "entrypoint");
        startActivity(intent);
    }
}
