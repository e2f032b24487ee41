/*
 * Wallpaper page that shows the current system wallpaper and a row of thumbnails the user can tap
 * to set a new one. Two loaders drive it: THUMBNAIL_LIST_LOADER fills the thumbnail row, and
 * WALLPAPER_LOADER loads the current wallpaper drawable into the preview. A tap sets the
 * wallpaper, starts a slow fade-out and restarts the wallpaper loader. When the new drawable
 * arrives the fade-out is cancelled and, if fadeInPending is set, a fade-in runs. onResume starts
 * the loaders and onPause destroys both.
 */
package com.velnenor.gettoknowit.learn;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.analytics.TagManagerAnalytics;
import com.velnenor.gettoknowit.dependency.DependencyChecker;
import com.velnenor.gettoknowit.dependency.DependencyFeature;
import com.velnenor.gettoknowit.learn2.AnimatedVectorFragment;
import com.velnenor.gettoknowit.learn2.ViewScaler;
import com.velnenor.gettoknowit.utils.LocaleUtils;
import com.velnenor.gettoknowit.utils.PowerUtils;
import com.velnenor.gettoknowit.utils.WallpaperUtils;
import com.velnenor.gettoknowit.utils.WallpaperUtils.Wallpaper;

import java.util.List;

/**
 * The wallpaper page.
 */
public class WallpaperFragment extends AnimatedVectorFragment {
    /**
     * Preview of the current wallpaper; onResume clears its drawable and CurrentWallpaperCallbacks
     * sets it.
     */
    private ImageView currentWallpaper;
    private ObjectAnimator fadeOutAnimator;
    private ObjectAnimator fadeInAnimator;
    /**
     * Whether the next finished wallpaper load should fade in. It is reset to true in onPause and
     * on each accepted tap, and cleared in setUserVisibleHint when a drawable is already on
     * screen.
     */
    private boolean fadeInPending = true;
    private CurrentWallpaperCallbacks drawableCallbacks;
    private WallpaperClickListener clickListener;
    private ViewGroup wallpaperContainer;
    /**
     * Last list delivered by the thumbnail loader, indexed by the tag stored on each item view;
     * null after onDestroyView.
     */
    private List<Wallpaper> wallpapers;
    /**
     * Index of the wallpaper set by the last accepted tap, or -1 when there is none. Reset in
     * onResume, so the first tap after resuming sets a wallpaper even on an index that was
     * selected before.
     */
    private int selectedIndex = -1;

    /**
     * Inflates one thumbnail button without attaching it, so the caller adds it. Every item shares
     * the single clickListener, which onCreateView creates, so this method must run after
     * onCreateView.
     */
    private View createItemView(LayoutInflater inflater, ViewGroup parent, Wallpaper wallpaper) {
        ImageButton view = (ImageButton) inflater.inflate(
                AppResources.Drawable2.personalization_page_wallpaper_item, parent, false);
        view.setImageDrawable(wallpaper.thumbnail);
        view.setBackground(getActivity().getApplicationContext()
                .getDrawable(AppResources.IdRes.personalization_wallpaper_shadow));
        view.setOnClickListener(clickListener);
        return view;
    }

    public static WallpaperFragment newInstance() {
        WallpaperFragment fragment = new WallpaperFragment();
        return fragment;
    }

    /**
     * Pushes the analytics event, then opens one of two pickers. The custom home-or-lock-screen
     * action is used when DependencyChecker reports that feature; otherwise the standard
     * ACTION_SET_WALLPAPER is used.
     */
    private void startWallpaperPicker() {
        TagManagerAnalytics.pushEvent("Personalization", "Started wallpaper picker", null, 0L);
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (DependencyChecker.isFeatureValid(activity.getApplicationContext(),
                DependencyFeature.WALLPAPER_XPERIA_FUNC)) {
            activity.startActivity(new Intent(
                    "com.velnenor.settings.intent.action.SET_HOME_OR_LOCKSCREEN_WALLPAPER"));
        } else {
            activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(
                AppResources.Drawable2.personalization_page_wallpaper, parent, false);
        RelativeLayout header = root.findViewById(AppResources.id.page_header);
        ViewScaler.applyHeaderScale(getContext(), header);
        // The header background is mirrored only in right-to-left layouts.
        if (LocaleUtils.isRtlLayout()) {
            header.getBackground().setAutoMirrored(true);
        }

        currentWallpaper = root.findViewById(AppResources.id.current_wallpaper);

        // Scaling is skipped when the factor is exactly 1, leaving the preview at its layout size.
        float scale = ViewScaler.getScaleFactor(getContext());
        if (scale != 1f) {
            ViewScaler.scaleView(currentWallpaper, scale, true);
        }

        drawableCallbacks = new CurrentWallpaperCallbacks();

        // Dims the preview to 0.2 over 1500 ms. It is cancelled when the new drawable arrives, so
        // a quick load stops it partway.
        fadeOutAnimator = ObjectAnimator.ofFloat(currentWallpaper, View.ALPHA, 1, 0.2f);
        fadeOutAnimator.setInterpolator(PowerUtils.Interpolators.DECELERATE);
        fadeOutAnimator.setDuration(1500);

        // Always starts from alpha 0 and rises to 1 in 450 ms, whatever alpha the fade-out had
        // reached.
        fadeInAnimator = ObjectAnimator.ofFloat(currentWallpaper, View.ALPHA, 0, 1);
        fadeInAnimator.setDuration(450);

        clickListener = new WallpaperClickListener();
        wallpaperContainer = root.findViewById(AppResources.id.wallpapers);

        Button powerSettings = root.findViewById(AppResources.id.wallpaper_settings);
        powerSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWallpaperPicker();
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the delivered list together with the views whose tags index into it.
        wallpapers = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The reload runs only when getView() is non-null and the page is visible. If a drawable is
        // already shown, it is replaced without a fade-in.
        if (getView() != null && isVisibleToUser) {
            if (currentWallpaper.getDrawable() != null) {
                fadeInPending = false;
            }
            // restartLoader discards any load in progress and starts a new one, so the preview
            // shows the wallpaper as it is when the page becomes visible.
            getLoaderManager().restartLoader(WALLPAPER_LOADER, null, drawableCallbacks);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // WallpaperListLoader redelivers its cached list from onStartLoading(), so the thumbnails are rebuilt
        // from that list rather than read from resources again.
        WallpaperListCallbacks listCallbacks = new WallpaperListCallbacks();
        getLoaderManager().initLoader(THUMBNAIL_LIST_LOADER, null, listCallbacks);
        // With the preview cleared, the next setUserVisibleHint(true) leaves fadeInPending as it
        // is, so the reload fades in after a pause.
        currentWallpaper.setImageDrawable(null);
        selectedIndex = -1;
        // Only a visible page reloads here; a hidden page waits for setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            getLoaderManager().restartLoader(WALLPAPER_LOADER, null, drawableCallbacks);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both loaders are destroyed, so nothing is delivered while paused, and onResume creates
        // them again. fadeInPending is reset so that the first load after resuming fades in.
        getLoaderManager().destroyLoader(THUMBNAIL_LIST_LOADER);
        getLoaderManager().destroyLoader(WALLPAPER_LOADER);
        fadeInPending = true;
    }

    /**
     * Loader ids; each must be unique within this fragment's LoaderManager.
     */
    private static final int THUMBNAIL_LIST_LOADER = 1;
    private static final int WALLPAPER_LOADER = 2;

    /**
     * Puts each loaded wallpaper drawable into the preview.
     */
    private class CurrentWallpaperCallbacks implements LoaderManager.LoaderCallbacks<Drawable> {

        @Override
        public Loader<Drawable> onCreateLoader(int id, Bundle args) {
            return new WallpaperDrawableLoader(getActivity().getApplicationContext());
        }

        /**
         * If fadeInPending is false, cancelling the fade-out leaves the alpha wherever it stopped.
         * Otherwise the fade-in resets the alpha to 0 and raises it to 1.
         */
        @Override
        public void onLoadFinished(Loader<Drawable> loader, Drawable data) {
            currentWallpaper.setImageDrawable(data);
            fadeOutAnimator.cancel();
            if (fadeInPending) {
                fadeInAnimator.start();
            }
        }

        /**
         * Nothing to release; the preview keeps its last drawable.
         */
        @Override
        public void onLoaderReset(Loader<Drawable> loader) {
        }

    }

    /**
     * Loads the current system wallpaper in the background. onStartLoading() always calls forceLoad() and keeps no
     * earlier result, so every start produces a new load.
     */
    private static class WallpaperDrawableLoader extends AsyncTaskLoader {

        WallpaperDrawableLoader(Context context) {
            super(context);
        }

        /**
         * Runs on a background thread, and the result reaches onLoadFinished; the raw
         * AsyncTaskLoader type makes the return type Object.
         */
        @Override
        public Object loadInBackground() {
            return loadWallpaperDrawable();
        }

        public Drawable loadWallpaperDrawable() {
            return WallpaperUtils.getCurrentWallpaperDrawable(getContext());
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }
    }

    /**
     * Rebuilds the thumbnail row each time a list is delivered.
     */
    private class WallpaperListCallbacks implements LoaderManager.LoaderCallbacks<List<Wallpaper>> {

        @Override
        public Loader<List<Wallpaper>> onCreateLoader(int id, Bundle args) {
            return new WallpaperListLoader(getActivity().getApplicationContext());
        }

        @Override
        public void onLoadFinished(Loader<List<Wallpaper>> loader, List<Wallpaper> data) {
            // Stored so WallpaperClickListener can map a tapped item's tag back to its Wallpaper.
            // removeAllViews runs first, so a redelivered list does not add its items twice.
            wallpapers = data;
            wallpaperContainer.removeAllViews();
            LayoutInflater inflater = getActivity().getLayoutInflater();
            int count = data.size();
            for (int i = 0; i < count; i++) {
                Wallpaper wallpaper = data.get(i);
                View itemView = createItemView(inflater, wallpaperContainer, wallpaper);
                // Tag i matches index i in wallpapers; onClick reads it back.
                itemView.setTag(Integer.valueOf(i));
                wallpaperContainer.addView(itemView);
            }
        }

        @Override
        public void onLoaderReset(Loader<List<Wallpaper>> loader) {
        }
    }

    /**
     * Keeps the last thumbnail list. Every delivery through deliverResult() passes through storeResult, onStartLoading()
     * redelivers the cached list instead of calling forceLoad(), and onReset() clears it.
     */
    private static final class WallpaperListLoader extends AsyncTaskLoader {
        private List<Wallpaper> cached;

        WallpaperListLoader(Context context) {
            super(context);
        }

        /**
         * Every result passes through here, so the cache always holds the last list given to the
         * callbacks.
         */
        public void storeResult(List<Wallpaper> data) {
            cached = data;
            super.deliverResult(data);
        }

        @Override
        public void deliverResult(Object data) {
            // The raw loader hands over an Object; the cast relies on loadInBackground returning a
            // List of Wallpaper.
            storeResult((List<Wallpaper>) data);
        }

        @Override
        public Object loadInBackground() {
            return loadWallpapers();
        }

        /**
         * Called from loadInBackground, so the resource reading runs off the main thread.
         */
        public List<Wallpaper> loadWallpapers() {
            Context ctx = getContext();
            Resources resources = ctx.getResources();
            return WallpaperUtils.listSmallWallpapers(resources, 4);
        }

        @Override
        protected void onStartLoading() {
            if (cached != null) {
                storeResult(cached);
            } else {
                forceLoad();
            }
        }

        @Override
        protected void onReset() {
            // super.onReset runs before the cache is dropped; after a reset, the next start loads
            // the list again.
            super.onReset();
            cached = null;
        }
    }

    /**
     * Handles taps on thumbnail items, each tagged with its index in wallpapers.
     */
    private class WallpaperClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int position = ((Integer) v.getTag()).intValue();
            // Ignores taps while loaders are running, and repeat taps on the selected index, so the
            // same wallpaper is not set twice.
            boolean notLoading = !getLoaderManager().hasRunningLoaders();
            if (notLoading && selectedIndex != position) {
                // fadeInPending is set before the reload so that its result fades in. setWallpaper
                // is called before restartLoader, so the reload is requested after the change. The
                // fade-out dims the old preview while the load runs.
                fadeInPending = true;
                selectedIndex = position;
                Wallpaper wp = wallpapers.get(position);
                WallpaperUtils.setWallpaper(getActivity().getApplicationContext(), wp);
                getLoaderManager().restartLoader(WALLPAPER_LOADER, null, drawableCallbacks);
                fadeOutAnimator.start();
            }
        }
    }

}
