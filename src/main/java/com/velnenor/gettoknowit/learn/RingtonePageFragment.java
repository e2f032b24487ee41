/*
 * Abstract page that shows the title of the current ringtone and plays or stops it when its image
 * is tapped. Subclasses decide where the URI comes from, which picker opens, how a picked sound is
 * saved and any extra views. startAnimation() or a visible onResume() calls loadRingtoneTitle(),
 * which runs RingtoneTitleLoadTask off the main thread. The task disables the image, reads the
 * title from the media provider, and hands a RingtoneLoadResult to applyLoadResult(). That method
 * builds or updates the player, may ask for storage permission, and shows or hides the controls.
 * The awaitingPermission flag is shared by the permission callback, onResume(),
 * setUserVisibleHint() and the settings button, and it decides whether a reload runs.
 */
package com.velnenor.gettoknowit.learn;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.learn2.AnimatedVectorFragment;
import com.velnenor.gettoknowit.learn2.ViewScaler;

import java.lang.ref.WeakReference;

public abstract class RingtonePageFragment extends AnimatedVectorFragment implements
        Playback.Listener {

    /**
     * The request code sent with requestPermissions() and matched again in
     * onRequestPermissionsResult().
     */
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 42;

    /**
     * A key in the default shared preferences, set once the storage permission dialog has been
     * requested. The background load reads it to choose between ERROR and REQUEST_PERMISSION.
     */
    private static final String PREF_KEY_STORAGE_PERMISSION_REQUESTED =
            "has_requested_storage_permission";

    protected ImageView ringtoneImage;

    protected TextView pageText;

    protected TextView currentRingtone;

    protected TextView ringtoneTitle;

    protected TextView pageTitle;

    /**
     * Passed to RingtonePlayer when the player is built. It stays Integer.MIN_VALUE unless a
     * subclass assigns it before the first successful load.
     */
    protected int streamType = Integer.MIN_VALUE;

    private String ringtoneName;

    private RingtoneTitleLoadTask loadTask;

    /**
     * Becomes true after any storage permission result. While it is true, onResume() skips the
     * reload and no new permission dialog is shown.
     */
    private boolean awaitingPermission;

    /**
     * Built by the first successful load and reused after that; later loads only swap its URI.
     */
    private RingtonePlayer player;

    private Uri ringtoneUri;

    /**
     * Runs on the main thread from onPostExecute. The URI and title are stored for every result
     * type. A permission or error result carries a null title, so updateRingtoneLabel() hides the
     * controls.
     */
    private void applyLoadResult(RingtoneLoadResult result) {
        ringtoneUri = result.uri;
        ringtoneName = result.title;
        switch (result.resultType) {
            case RingtoneLoadResult.SUCCESS:
                if (player == null) {
                    player = new RingtonePlayer(getContext(), ringtoneUri,
                            this, streamType);
                } else {
                    player.setRingtoneUri(ringtoneUri);
                }
                // Re-enables the image that onPreExecute disabled. Other result types leave it
                // disabled, so playback cannot be toggled.
                ringtoneImage.setEnabled(true);
                break;
            case RingtoneLoadResult.REQUEST_PERMISSION:
                if (shouldRequestPermission(getContext())) {
                    String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                    requestPermissions(new String[]{permission}, REQUEST_READ_EXTERNAL_STORAGE);
                    // Recording the request makes the next load without permission report ERROR
                    // instead of REQUEST_PERMISSION.
                    markPermissionRequested(getContext());
                }
                break;
            default:
                break;
        }
        updateRingtoneLabel();
    }

    private void disableRingtoneImage() {
        ringtoneImage.setEnabled(false);
    }

    private void loadRingtoneTitle() {
        // cancel(false) lets the running query finish, but AsyncTask then calls onCancelled
        // instead of onPostExecute. A stale result therefore never reaches applyLoadResult().
        if (loadTask != null) {
            loadTask.cancel(false);
        }
        // No load starts while getActivity() returns null.
        if (getActivity() != null) {
            loadTask = new RingtoneTitleLoadTask(this, getActivity());
            // The subclass resolves the URI on the main thread, and the task receives it as its
            // only parameter.
            loadTask.execute(new Uri[]{resolveRingtoneUri(getContext())});
        }
    }

    /**
     * A null name hides the image, the title and the label together. INVISIBLE keeps their space
     * in the layout.
     */
    private void updateRingtoneLabel() {
        if (ringtoneName != null) {
            setControlsVisibility(View.VISIBLE);
            ringtoneTitle.setText(ringtoneName);
        } else {
            setControlsVisibility(View.INVISIBLE);
        }
    }

    private void setControlsVisibility(int visibility) {
        ringtoneImage.setVisibility(visibility);
        ringtoneTitle.setVisibility(visibility);
        currentRingtone.setVisibility(visibility);
    }

    /**
     * Examples: never asked gives true. Asked and denied once gives true, because the rationale
     * flag is set. Denied with "don't ask again" gives false. Any case gives false while
     * awaitingPermission is true.
     */
    private boolean shouldRequestPermission(Context context) {
        return !awaitingPermission && (!hasRequestedPermission(context) ||
                shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    private static boolean hasRequestedPermission(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_KEY_STORAGE_PERMISSION_REQUESTED, false);
    }

    private static void markPermissionRequested(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Only the first call writes the key; later calls change nothing.
        if (!sp.contains(PREF_KEY_STORAGE_PERMISSION_REQUESTED)) {
            sp.edit().putBoolean(PREF_KEY_STORAGE_PERMISSION_REQUESTED, true).apply();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(AppResources.layout.personalization_page_sound,
                container, false);
        View header = root.findViewById(AppResources.id.learn_page_header_stub);
        ViewScaler.applyHeaderScale(getContext(), header);

        ringtoneTitle = root.findViewById(AppResources.id.ringtone_title);
        currentRingtone = root.findViewById(AppResources.id.current_ringtone);
        pageTitle = root.findViewById(AppResources.id.page_title);
        pageText = root.findViewById(AppResources.id.page_text);
        // Runs after the page texts are found, so subclasses can use pageTitle and pageText.
        // ringtoneImage is not assigned yet at this point.
        setupViews(root);

        Button button = root.findViewById(AppResources.id.settings_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so the next onResume() reloads the title after returning from the picker.
                awaitingPermission = false;
                // ringtoneUri is null until a load or a pick has set it.
                openRingtonePicker(ringtoneUri);
            }
        });

        ringtoneImage = root.findViewById(AppResources.id.current_ringtone_image);
        ringtoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback on the player built in applyLoadResult(). The image is
                // re-enabled only by a successful load.
                if (player.isPlaying()) {
                    stopPlayback();
                } else {
                    startPlayback();
                }
            }
        });

        return root;
    }

    @Override
    public void showPlayIcon() {
        final Activity activity = getActivity();
        // Callbacks can arrive after the view or activity is gone, so the icon is changed only
        // while both still exist.
        if (ringtoneImage != null && activity != null && !activity.isFinishing()) {
            ringtoneImage.setImageDrawable(activity.getDrawable(AppResources.drawable.play));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1000 with RESULT_OK is handled. Without the permission to write system
        // settings, the pick is dropped and the write settings screen opens instead.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (Settings.System.canWrite(getActivity())) {
                // Storing the pick here means the next picker opens with it selected.
                ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                applyRingtone(getActivity().getApplicationContext(), ringtoneUri);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_EXTERNAL_STORAGE) {
            // Set whatever the outcome, so onResume() does not reload and the dialog is not shown again
            // until setUserVisibleHint() clears it. A grant reloads right here.
            awaitingPermission = true;
            // The result arrays are empty when the request was interrupted
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadRingtoneTitle();
            }
        }
    }

    /**
     * Receives the application context and the picked URI, and is called only once writing system
     * settings is allowed.
     */
    abstract void applyRingtone(Context context, Uri uri);

    abstract void openRingtonePicker(Uri uri);

    @Override
    public void showPauseIcon(boolean startingPlayback) {
        // A false argument leaves the current icon unchanged.
        if (startingPlayback) {
            ringtoneImage.setImageDrawable(getActivity().getDrawable(AppResources.drawable.pause));
        }
    }

    @Override
    public void startAnimation() {
        // Loads the title the same way onResume() does.
        loadRingtoneTitle();
    }

    protected void startPlayback() {
        player.play();
    }

    protected void stopPlayback() {
        // Does nothing before the first successful load or when nothing is playing, so onPause()
        // and setUserVisibleHint() can call it at any time.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    /**
     * Called on the main thread before each load. A null result makes the load report
     * REQUEST_PERMISSION or ERROR.
     */
    abstract Uri resolveRingtoneUri(Context context);

    abstract void setupViews(View root);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (player != null) {
            player.release();
        }
        if (loadTask != null) {
            // Cancelling keeps a late result from being applied to the views this fragment has
            // just dropped.
            loadTask.cancel(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (!visible) {
            stopPlayback();
        }
        // Every visibility change clears the flag, so the next resume reloads and may show the
        // dialog again.
        awaitingPermission = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload is skipped right after a permission result, because a grant already reloads
        // in onRequestPermissionsResult().
        if (getUserVisibleHint() && !awaitingPermission) {
            loadRingtoneTitle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlayback();
    }

    /**
     * An immutable result passed from the background thread to the main thread.
     */
    private static class RingtoneLoadResult {

        private static final int SUCCESS = 0;

        private static final int REQUEST_PERMISSION = 1;

        /**
         * No readable ringtone, and the permission was already requested once. applyLoadResult()
         * takes its default branch for it.
         */
        private static final int ERROR = 2;

        final String title;

        final Uri uri;

        final int resultType;

        public RingtoneLoadResult(int resultType, Uri uri, String title) {
            this.resultType = resultType;
            this.uri = uri;
            this.title = title;
        }
    }

    /**
     * A raw AsyncTask whose doInBackground and onPostExecute cast to the typed methods below.
     */
    private static class RingtoneTitleLoadTask
            extends AsyncTask {

        private static final String[] TITLE_PROJECTION = new String[]{
                MediaStore.Audio.Media.TITLE};

        /**
         * A weak reference, so a pending task does not keep the fragment alive. deliverResult()
         * drops the result if the fragment is gone.
         */
        private final WeakReference<RingtonePageFragment> activityRef;

        private final AppContextHolder resolver;

        RingtoneTitleLoadTask(RingtonePageFragment activity, Context context) {
            this.activityRef = new WeakReference<>(activity);
            resolver = new AppContextHolder(context);
        }

        private boolean hasStoragePermission(Context context) {

            return context
                    .checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }

        private boolean isInternalMediaUri(Uri uri) {
            // Internal audio is matched by a path prefix, and it is treated as readable without
            // the storage permission.
            return uri != null && uri.getPath()
                    .startsWith(MediaStore.Audio.Media.INTERNAL_CONTENT_URI.getPath());
        }

        protected RingtoneLoadResult loadInBackground(Uri... params) {
            Context context = resolver.appContext;

            Uri currentRingtoneUri = params[0];
            // Examples: an internal media URI gives true without the permission. An external URI
            // without the permission gives false. A null URI gives false.
            boolean canReadRingtone =
                    currentRingtoneUri != null && (isInternalMediaUri(currentRingtoneUri)
                            || hasStoragePermission(context));
            String title = null;
            if (canReadRingtone) {
                try (Cursor cursor = context.getContentResolver()
                        .query(currentRingtoneUri, TITLE_PROJECTION, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        // Only the first row is read. An empty cursor leaves the title null, which
                        // hides the controls even on SUCCESS.
                        title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    }
                } catch (SecurityException e) {
                    // Reading the media provider was denied; fall back to the ringtone's own title
                    Ringtone ringtone = RingtoneManager.getRingtone(context, currentRingtoneUri);
                    if (ringtone != null) {
                        title = ringtone.getTitle(context);
                    }
                }


            }
            int resultType;
            // SUCCESS depends only on whether the URI is readable, not on whether a title was
            // found.
            if (canReadRingtone) {
                resultType = RingtoneLoadResult.SUCCESS;
            } else {
                if (RingtonePageFragment.hasRequestedPermission(context)) {
                    resultType = RingtoneLoadResult.ERROR;
                } else {
                    resultType = RingtoneLoadResult.REQUEST_PERMISSION;
                }
            }
            return new RingtoneLoadResult(resultType, currentRingtoneUri, title);
        }

        protected void deliverResult(RingtoneLoadResult result) {
            RingtonePageFragment activity = activityRef.get();
            if (activity != null && result != null) {
                activity.applyLoadResult(result);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadInBackground((Uri[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((RingtoneLoadResult) result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the query, so the image cannot be tapped while a load
            // is in flight.
            RingtonePageFragment activity = activityRef.get();
            if (activity != null) {
                activity.disableRingtoneImage();
            }
        }
    }
}
