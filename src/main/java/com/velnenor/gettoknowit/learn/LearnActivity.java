/*
 * Hosts a learning flow chosen by a page name. onCreate takes the name from the "pages" extra, or
 * from the path of an ACTION_VIEW URI, and defaults to card_essentials. It loads that name's cards
 * from CardConfigs and puts a LearnVideoFragment (for card_assist) or a LearnFragment into the
 * container. As the fragment's listener, closing or finishing ends the activity, and reaching the
 * last page marks that page name complete in LearningStatus. Back presses go to the fragment stack
 * first.
 */
package com.velnenor.gettoknowit.learn;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.analytics.TagManagerAnalytics;
import com.velnenor.gettoknowit.cards.LearningStatus;
import com.velnenor.gettoknowit.debug.toggles.DebugLog;
import com.velnenor.gettoknowit.learn2.FragmentProvider;
import com.velnenor.gettoknowit.learn2.LearnFragment;
import com.velnenor.gettoknowit.learn2.LearnFragmentBase;
import com.velnenor.gettoknowit.learn2.LearnPage;
import com.velnenor.gettoknowit.learn2.LearnVideoFragment;
import com.velnenor.gettoknowit.learn2.VideoData;
import com.velnenor.gettoknowit.main.AppInitializer;

import java.util.List;

/**
 * Activity which hosts learn mode functionality.
 */
public class LearnActivity
        extends android.support.v4.app.FragmentActivity
        implements LearnFragment.LearnFragmentListener {

    /**
     * Set on every onCreate, including after recreation, and read by onLastPage to mark the right
     * page complete.
     */
    private String pageName;

    /**
     * Traces: "/fundamentals/business" gives card_business. "/fundamentals/xyz" logs a warning and
     * gives card_essentials. "/fundamentals" alone and "/personalization" give card_essentials and
     * card_personalization. A null URI or empty path switches on "" and gives card_essentials.
     */
    private String getPageFromUri(Uri uri) {
        String page;
        List<String> paths = uri == null ? null : uri.getPathSegments();
        switch (paths == null || paths.isEmpty() ? "" : paths.get(0)) {
            case "fundamentals":
                // This case is only reached when paths is non-null and non-empty, so paths.size()
                // and paths.get(1) are not called on null.
                if (paths.size() > 1) {
                    switch (paths.get(1)) {
                        case "assist":
                            page = "card_assist";
                            break;
                        case "basics_ios":
                            page = "card_basics_ios";
                            break;
                        case "basics_other":
                            page = "card_basics_other";
                            break;
                        case "business":
                            page = "card_business";
                            break;
                        case "essentials":
                            page = "card_essentials";
                            break;
                        default:
                            //CHECKSTYLE_OFF: LineLength
                            DebugLog.warn("Path \"" + uri.getPath()
                                + "\" not supported, choosing default page instead.");
                            //CHECKSTYLE_ON
                            //Select essentials fundamentals
                            page = "card_essentials";
                            break;
                    }
                } else {
                    //Select essentials fundamentals
                    page = "card_essentials";
                }
                break;
            case "personalization":
                page = "card_personalization";
                break;
            default:
                //Select essentials fundamentals
                page = "card_essentials";
                break;
        }
        return page;
    }

    private Uri getResourceUri(int resource) {
        String packageName = getPackageName();
        return new Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(packageName)
            .appendPath(String.valueOf(resource))
            .build();
    }

    @Override
    public FragmentProvider getPageAdapter() {
        return new PageFactory();
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onDone() {
        finish();
    }

    @Override
    public void onLastPage() {
        LearningStatus.markLearningComplete(getApplicationContext(), pageName);
    }

    @Override
    public void onBackPressed() {
        // When goBackFrom returns false, the fragments had no earlier step to return to, and the
        // default back behaviour finishes the activity.
        if (!LearnFragmentBase.goBackFrom(getSupportFragmentManager(), AppResources.id.container)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Runs before super.onCreate, and therefore before any saved fragments are restored.
        AppInitializer.initialize(this);

        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.learn_main);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        pageName = "card_essentials";
        String action = intent.getAction();
        // Any extras bundle wins over VIEW data, even one without "pages", which then falls back
        // to card_essentials.
        if (extras != null) {
            pageName = extras.getString("pages", "card_essentials");

        } else if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            pageName = getPageFromUri(data);
            // The label joins the action and the URI path with no separator.
            TagManagerAnalytics.pushEvent("Starts",
                    "Start intent", action + (data == null ? null : data.getPath()), 0L);

        }

        // Only on first creation; after recreation the fragment manager restores the fragment that
        // is already there.
        if (savedInstanceState == null) {
            LearnFragmentBase page;

            LearnPage[] cards = CardConfigs.getCards(pageName, getApplicationContext());

            if ("card_assist".equals(pageName)) {
                // All four assist videos share this duration value.
                int duration = 40;
                VideoData[] videos = new VideoData[] {
                        new VideoData(getResourceUri(AppResources.raw.assist_assist), duration),
                        new VideoData(getResourceUri(AppResources.raw.assist_tips_and_reminders), duration),
                        new VideoData(getResourceUri(AppResources.raw.assist_actions), duration),
                        new VideoData(getResourceUri(AppResources.raw.assist_widget), duration),
                };

                page = LearnVideoFragment.newInstance(
                        getString(AppResources.string.learn_button_close),
                        getString(AppResources.string.learn_button_done),
                        cards,
                        videos
                );
            } else {
                page = LearnFragment.newInstance(
                        getString(AppResources.string.learn_button_close),
                        getString(AppResources.string.learn_button_done),
                        cards
                );
            }

            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(AppResources.id.container, page);
            // The commit still goes ahead if state was already saved, but it may not survive a
            // later state restore.
            transaction.commitAllowingStateLoss();
        }
    }
}
