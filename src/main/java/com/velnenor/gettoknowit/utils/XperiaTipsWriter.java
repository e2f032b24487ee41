/*
 * Records onboarding state in the Xperia Tips state table through a content provider. Each method
 * first checks that the XPERIA_TIPS dependency feature is valid. It then returns at once and
 * inserts one name and data row on AsyncTask's shared thread pool, so the writes happen off the
 * calling thread and separate calls may finish in any order. Failures of the insert are logged and
 * dropped, and nothing reports back to the caller.
 */
package com.velnenor.gettoknowit.utils;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.velnenor.gettoknowit.debug.toggles.DebugLog;
import com.velnenor.gettoknowit.dependency.DependencyChecker;
import com.velnenor.gettoknowit.dependency.DependencyFeature;
import com.velnenor.contribution.ContributionContract;

/**
 * Helper class to write Onboarding states to Xperia Tips
 */

public final class XperiaTipsWriter {

    /**
     * Marks introduction as completed in Xperia Tips state table.
     */
    public static void markIntroductionCompleted(final Context context) {
        // When the feature check fails, nothing is written and no task is queued.
        if (DependencyChecker.isFeatureValid(context, DependencyFeature.XPERIA_TIPS)) {

            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // A capacity of 2 matches the two columns each row here carries: name as the
                    // key and data as the value.
                    ContentValues values = new ContentValues(2);
                    values.put("name", "introduction_completed");
                    values.put("data", "1");
                    // Any exception from the provider call is caught and logged, so it does not
                    // escape into the pool thread.
                    try {
                        context.getContentResolver().insert(
                                ContributionContract.State.CONTENT_URI, values);
                    } catch (Exception e) {
                        DebugLog.error("Xperia Tips provider threw" +
                                " an exception.", e);
                    }
                }
            });
        }
    }

    /**
     * Writes value for previous phone in Xperia Tips state table
     */
    public static void writePreviousPhone(final Context context, final PhoneType phoneType) {
        if (DependencyChecker.isFeatureValid(context, DependencyFeature.XPERIA_TIPS)) {

            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    ContentValues values = new ContentValues(2);
                    values.put("name", "previousPhone");
                    // Stores the same lowercase label that PhoneType saves in shared preferences,
                    // for example ios.
                    values.put("data", phoneType.getLabel());
                    try {
                        context.getContentResolver().insert(
                                ContributionContract.State.CONTENT_URI, values);
                    } catch (Exception e) {
                        DebugLog.error("Xperia Tips provider threw" +
                                " an exception.", e);
                    }
                }
            });
        }
    }

    /**
     * Sets the tips flag
     *
     * @param context Context to check for used feature
     * @param flag The name of the flag to set
     */
    public static void setTipFlag(final Context context, final String flag) {
        if (DependencyChecker.isFeatureValid(context, DependencyFeature.XPERIA_TIPS)) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    ContentValues values = new ContentValues(2);
                    // The caller's flag name becomes the row key, with data fixed at 1, as for the
                    // introduction flag.
                    values.put("name", flag);
                    values.put("data", "1");
                    try {
                        context.getContentResolver().insert(
                                ContributionContract.State.CONTENT_URI, values);
                    } catch (Exception e) {
                        DebugLog.error("Xperia Tips provider threw"
                                + " an exception.", e);
                    }
                }
            });
        }
    }
}
