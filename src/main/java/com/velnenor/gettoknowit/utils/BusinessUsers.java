package com.velnenor.gettoknowit.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Class for business user helper methods.
 *
 */
public final class BusinessUsers {

    /**
     * Sets if the user of this handset should be considered a business user.
     *
     * @param context The {@code Context} in which the flag will be manipulated.
     * @param isBusinessUser True converts this handset to a business handset.
     *
     */
    public static void setBusinessUser(Context context, boolean isBusinessUser) {
        // apply writes asynchronously. isBusinessUser in this process sees the new value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(
                "business_user", isBusinessUser).apply();
    }

    /**
     * Checks for the existence of the Cloud Config account.
     *
     * @param context The Activity context.
     * @return True if the account exists, otherwise false.
     */
    public static boolean hasCloudConfigAccount(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        if (accountManager != null) {
            // The concatenation is one compile-time constant account type.
            Account[] accounts = accountManager.getAccountsByType("com.velnenor" +
                    ".deviceconfigtool" +
                    ".cloudconfig" +
                    ".ACC_TYPE");

            // Any single account of that type is enough.
            return accounts != null && accounts.length > 0;
        }

        return false;
    }

    /**
     * Checks if the user of this handset should be considered a business user.
     *
     * @param context The {@code Context} in which the check will be made.
     * @return True if the handset is considered a business handset.
     */
    public static boolean isBusinessUser(Context context) {
        // The account check runs first. When the account exists, the stored flag is not read, so
        // setBusinessUser(false) cannot turn this off.
        return hasCloudConfigAccount(context) ||
               PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("business_user", false);
    }
}
