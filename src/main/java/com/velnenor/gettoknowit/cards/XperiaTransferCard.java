/*
 * Shows the transfer step of the checklist and tracks whether the transfer has finished. The
 * constructor picks a launch intent and reads the last saved status from the default shared
 * preferences. When the V2 transfer feature is valid and that status is unfinished, it queries the
 * transfer provider, optionally watching it with a ContentObserver that notifies the card's
 * listener. updateStatus saves, reports and pushes to the widget any change to a finished value.
 * clearListener unregisters the observer and drops the resolver.
 */
package com.velnenor.gettoknowit.cards;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

import com.velnenor.gettoknowit.AppResources;
import com.velnenor.gettoknowit.debug.fakeapps.DataTransferActivity;
import com.velnenor.gettoknowit.debug.fakeapps.UriConstants;
import com.velnenor.gettoknowit.dependency.DependencyChecker;
import com.velnenor.gettoknowit.dependency.DependencyFeature;
import com.velnenor.gettoknowit.suggestions.TransferIntents;

/**
 * A {@link Card} implementation responsible of the Xperia Transfer section of the checklist.
 */
public class XperiaTransferCard extends Card {

    /**
     * Single-column projection for queryStatus; the first row's value is turned into a status by
     * TransferIntents.deviceTypeFromFlags.
     */
    private final static String[] columns = new String[]{
            "receiver_transfer_status"};

    /**
     * Final snapshot taken at construction, so a newer status is seen only by a card built in a
     * later load.
     */
    private final int status;
    private final Intent intent;
    /**
     * True only for the explicit launch action or a view intent. hasLearnActivity reports it.
     */
    private final boolean launchable;

    private ContentResolver resolver;
    private ContentObserver observer;

    public XperiaTransferCard(Context context, ChangeListener listener) {
        super(AppResources.StringRes.checklist_card_header_transfer_content_v2,
                AppResources.StringRes.checklist_card_expanded_header_transfer_content,
                AppResources.StringRes.checklist_card_description_transfer_content_v2,
                AppResources.DrawableRes.file_transfer,
                AppResources.StringRes.checklist_card_button_go,
                AppResources.StringRes.checklist_card_button_negative,
                ContextCompat.getColor(context,
                        AppResources.ColorRes.xperia_transfer_card_accent_color),
                AppResources.StringRes.widget_transfer, false, listener,
                "card_xperia_transfer",
                "Xperia transfer");
        resolver = context.getContentResolver();

        boolean v2Transfer = DependencyChecker
                .isFeatureValid(context, DependencyFeature.XPERIA_TRANSFER_V2);
        intent = createLaunchIntent(context, v2Transfer);
        String action = intent.getAction();
        launchable = "com.velnenor.xperiatransfermobile.intent.action.LAUNCH".equals(action) ||
                Intent.ACTION_VIEW.equals(action);

        // 1 is used when nothing has been saved, which matches the value queryStatus returns when
        // the provider has no row.
        int status = PreferenceManager
                .getDefaultSharedPreferences(context).getInt("card_xperia_transfer", 1);

        // The transfer status is only tracked for the V2 transfer app (or in debug mode)
        if ((v2Transfer || isDebugMode()) && !isFinished(status)) {
            // The observer is registered only when a listener exists. Without one, the provider is
            // queried once.
            if (listener != null) {
                registerObserver();
            }
            // Querying after registering means a change made between the two steps still triggers
            // a notification.
            status = queryStatus();
            // Once the status is finished, later changes no longer matter, so the observer is
            // unregistered at once.
            if (observer != null && isFinished(status)) {
                resolver.unregisterContentObserver(observer);
            }
            // updateStatus runs before the final field is assigned, so its this.status comparison
            // sees the default 0. A finished query result is therefore saved and reported unless
            // it equals 0.
            updateStatus(context, status);
        }

        this.status = status;
    }

    /**
     * Takes the first source that applies: the debug activity, the V2 old-device intent, the
     * installed app's launch intent, or else a market view intent.
     */
    private Intent createLaunchIntent(Context context, boolean v2Transfer) {
        Intent intent;
        if (isDebugMode()) {
            intent = new Intent(context, DataTransferActivity.class);
        } else if (v2Transfer) {
            intent = TransferIntents.buildOldDeviceIntent(context);
            // The new-task flag lets the intent start from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (DependencyChecker.isFeatureValid(context, DependencyFeature.XPERIA_TRANSFER)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(
                    "com.velnenor.xperiatransfermobile");
        } else {
            intent = new Intent(Intent.ACTION_VIEW).setData(
                    Uri.parse("market://details?id=com.velnenor.xperiatransfermobile"));
        }
        return intent;
    }

    private void registerObserver() {
        // Binding the handler to the main looper delivers onChange on the main thread, even though
        // CardLoader builds cards on a background thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                notifyListener();
            }
        };
        // false watches only this exact URI, not its descendants.
        resolver.registerContentObserver(getObserverUri(), false, observer);
    }

    private Uri getObserverUri() {
        return isDebugMode() ? UriConstants.uri : TransferIntents.providerUri;
    }

    private int queryStatus() {
        int status = 1;
        // try-with-resources closes the cursor. A null cursor is allowed here and leaves the
        // status at 1.
        try (Cursor cursor = resolver.query(getObserverUri(), columns, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int flags = cursor.getInt(cursor.getColumnIndex("receiver_transfer_status"));
                status = TransferIntents.deviceTypeFromFlags(flags);
            }
        }
        return status;
    }

    /**
     * @return always false; debug mode would use the fake transfer app instead
     */
    private boolean isDebugMode() {
        return false;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void updateStatus(Context context, int status) {
        // Acts only on a change to a finished value, so saving, tracking and the widget update run
        // once per change.
        if (this.status != status && isFinished(status)) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putInt("card_xperia_transfer", status)
                    .apply();
            notifyListener();
            trackCompletion(status);
            updateWidget(context, status);
        }
    }

    @Override
    public int getDcmWidgetRes() {
        return AppResources.StringRes.widget_transfer_dcm;
    }

    @Override
    public boolean isDone() {
        return isFinished(status);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public boolean hasLearnActivity() {
        return isDebugMode() || launchable;
    }

    @Override
    public void clearListener() {
        // The observer is unregistered while the resolver is still set, and the resolver is
        // dropped afterwards.
        if (observer != null) {
            resolver.unregisterContentObserver(observer);
            observer = null;
        }
        resolver = null;
        super.clearListener();
    }
}
