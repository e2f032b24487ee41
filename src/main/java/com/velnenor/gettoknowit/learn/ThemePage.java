/*
 * Fragment page that previews the current theme's icon and opens a theme chooser. Each onResume()
 * starts loader id 0 with a LoadState code in a Bundle, and onCreateLoader() turns that code into
 * a ThemeLoader. The loader reads the theme through ThemeUtils on a background thread, waiting one
 * second first when the state is RELOAD. onLoadFinished() shows the icon with a fade-in. onPause()
 * destroys the loader, so every resume starts a fresh load.
 */
package com.velnenor.gettoknowit.learn;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.analytics.TagManagerAnalytics;
import com.velnenor.gettoknowit.learn2.AnimatedVectorFragment;
import com.velnenor.gettoknowit.learn2.ViewScaler;
import com.velnenor.gettoknowit.utils.LocaleUtils;
import com.velnenor.gettoknowit.utils.ThemeUtils;

/**
 * Page that previews the current theme icon and opens the theme picker. The theme is read by a
 * loader each time onResume() runs.
 */
public class ThemePage
        extends AnimatedVectorFragment
        implements LoaderManager.LoaderCallbacks<ThemeUtils.Theme> {

    /**
     * The Bundle key reuses the enum's simple name.
     */
    private static final String LOADER_TYPE_KEY = LoadState.class.getSimpleName();

    private ImageView themeIcon;

    /**
     * Fades the icon from alpha 0 to 1 over 400 ms, and is restarted for each load that returns an
     * icon.
     */
    private ObjectAnimator iconFadeAnimator;

    private RelativeLayout previewBackground;

    private ThemeUtils.Theme themeData;

    /**
     * INIT right after the view is created and RELOAD after its first resume. The first load of a
     * view therefore runs at once, and later resumes, such as returning from the chooser, wait
     * 1000 ms.
     */
    private LoadState loadState;

    public static ThemePage newInstance() {
        return new ThemePage();
    }

    private void openThemeSettings() {
        TagManagerAnalytics.pushEvent("Personalization", "Started theme settings", null, 0L);
        Intent intent = new Intent("com.sonyericsson.theme.intent.action.SET_RUNTIME_THEME");
        intent = Intent.createChooser(intent, null);
        // The chooser is started with request code 0, and the result is not handled here. The
        // refreshed theme is picked up by the load in the next onResume().
        startActivityForResult(intent, 0);
    }

    @Override
    public Loader<ThemeUtils.Theme> onCreateLoader(int id, Bundle args) {
        // args always comes from onResume(). An unknown code gives a null state, which loads without
        // delay like INIT.
        return new ThemeLoader(getActivity(), LoadState.fromCode(
                args.getInt(LOADER_TYPE_KEY)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater
                .inflate(AppResources.layout.personalization_page_themes, container, false);
        previewBackground = (RelativeLayout) root
                .findViewById(AppResources.id.theme_background_preview);
        themeIcon = root.findViewById(AppResources.id.theme_icon);
        if (LocaleUtils.isRtlLayout()) {
            ImageView themeIconBoundary = (ImageView) root
                    .findViewById(AppResources.id.theme_icon_frame);
            // In right-to-left layouts the frame drawable is mirrored automatically.
            themeIconBoundary.getDrawable().setAutoMirrored(true);
        }
        iconFadeAnimator = ObjectAnimator.ofFloat(themeIcon, View.ALPHA, 0f, 1f)
                .setDuration(400);
        View header = root.findViewById(AppResources.id.page_header);
        ViewScaler.applyHeaderScale(getContext(), header);
        AnimatedVectorDrawable headerAnimation = (AnimatedVectorDrawable) header.getBackground();
        // The header animation replays with a 2000 ms delay while the page is visible.
        setDrawableWithRepeatDelay(headerAnimation, AnimationTrigger.RUN_WHILE_VISIBLE, 2000);
        Button themeSettingsButton = root.findViewById(AppResources.id.theme_settings);
        themeSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openThemeSettings();
            }
        });
        // Reset for every new view, so its first resume loads without a delay.
        loadState = LoadState.INIT;
        return root;
    }

    @Override
    public void onLoaderReset(Loader<ThemeUtils.Theme> loader) {
    }

    @Override
    public void onLoadFinished(Loader<ThemeUtils.Theme> loader,
            ThemeUtils.Theme data) {
        themeData = data;
        // No current theme (null) or a theme without an icon keeps the preview as the layout left
        // it.
        if (themeData != null && themeData.icon != null) {
            previewBackground.setVisibility(View.VISIBLE);
            themeIcon.setImageDrawable(themeData.icon);
            iconFadeAnimator.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        themeData = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        themeData = null;
        Bundle args = new Bundle();
        // The code is read before the state switches to RELOAD, so this load uses the earlier
        // state.
        args.putInt(LOADER_TYPE_KEY, loadState.code);
        // onPause() destroyed the previous loader, so initLoader builds a new one from these args.
        getLoaderManager().initLoader(0, args, this);
        loadState = LoadState.RELOAD;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses loader id 0, the same as in onResume().
        getLoaderManager().destroyLoader(0);
    }

    private static class ThemeLoader
            extends AsyncTaskLoader {

        private final LoadState state;

        ThemeLoader(Context context, LoadState state) {
            super(context);
            this.state = state;
        }

        @Override
        public Object loadInBackground() {
            return loadTheme();
        }

        public ThemeUtils.Theme loadTheme() {
            Context context = getContext();
            // Example: returning from the chooser leads to onResume() with RELOAD, then a 1000 ms
            // sleep, then the read. An interrupt ends the sleep early and the read goes ahead.
            if (state == LoadState.RELOAD) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    // ignore
                }
            }
            return ThemeUtils.getCurrentTheme(context);
        }

        @Override
        protected void onStartLoading() {
            // Nothing is cached, so every start of loading forces a fresh read.
            if (isStarted()) {
                forceLoad();
            }
        }
    }

    enum LoadState {
        INIT(0),
        RELOAD(1);

        final int code;

        LoadState(int code) {
            this.code = code;
        }

        /**
         * A linear scan over the values. Code 1 gives RELOAD, and an unmatched code such as 5
         * gives null.
         */
        static LoadState fromCode(int code) {
            for (LoadState type : values()) {
                if (code == type.code) {
                    return type;
                }
            }
            return null;
        }
    }
}
