package com.velnenor.assist.app.service;

import android.Manifest;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.velnenor.assist.app.ui.personaldata.consent.ConsentLostTask;
import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.core.database.ConsentState;

/**
 * Utilities for sign in.
 */
public final class SignInUtils {

    /**
     * Gets the status of consent. {@code true} means that the stored consent was given via
     * Xperia Services. If a proprietary consent is stored, a consent lost task is started.
     *
     * @param contentResolver The content resolver.
     * @return {@code true} if consent has been given via Xperia Services, {@code false} otherwise.
     */
    public static boolean hasXperiaServicesConsent(ContentResolver contentResolver) {
        boolean hasConsent = false;
        KeyValueTable table = new KeyValueTable(contentResolver);
        ConsentState consentState = KeyValueTable.UserConsentSettings.getUserConsent(table);
        // Switching on an enum throws NullPointerException if getUserConsent returns null.
        switch (consentState) {
            case XPERIA_SERVICES:
                hasConsent = true;
                break;
            // Proprietary consent returns false. It also starts a new ConsentLostTask on every
            // call, so this check has a side effect.
            case PROPRIETARY:
                new ConsentLostTask(contentResolver,
                        ConsentLostTask.ConsentEvent.PROPRIETARY_USER_CONSENT_LOST).execute();
                break;
            default:
                break;
        }
        return hasConsent;
    }

    /**
     * Returns if exactly one activity can handle the sign in intent.
     *
     * @param context The android context.
     * @return {@code true} if sign in can start.
     */
    public static boolean isSignInAvailable(Context context) {
        int resolvedActivities = context.getPackageManager().queryIntentActivities(
                createSignInIntent(context), 0).size();
        // Zero or several matching activities both count as unavailable. Only a single resolvable
        // target lets sign in start.
        return resolvedActivities == 1;
    }

    /**
     * Creates the Xperia Services sign in intent.
     *
     * @param context The android context.
     * @return The created {@link Intent}.
     */
    public static Intent createSignInIntent(Context context) {
        Intent intent = new Intent("com.velnenor.xperiaservices.intent.action.ACTION_SIGN_IN");
        // Passes this app's package name under the "package-name" extra.
        intent.putExtra("package-name",
                context.getPackageName());
        return intent;
    }

    /**
     * Returns if the user has a Xperia Services account on the device.
     *
     * @param context The android context.
     * @return {@code true} if the user has a Xperia Services account on the device.
     */
    public static boolean hasXperiaServicesAccount(Context context) {
        // Without GET_ACCOUNTS granted, this returns false without querying, even if such an
        // account exists.
        if (context.checkSelfPermission(Manifest.permission.GET_ACCOUNTS)
                == PackageManager.PERMISSION_GRANTED) {
            AccountManager accountManager = AccountManager.get(context);
            // True only if at least one account of this type is present.
            return accountManager != null
                    && accountManager.getAccountsByType(
                    "com.velnenor.xperiaservices").length > 0;
        }
        return false;
    }
}
