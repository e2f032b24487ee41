/*
 * Saves account and package activation details to the default shared preferences when an
 * activation broadcast arrives, and deletes them on a deactivation broadcast, logging each
 * outcome; broadcasts with any other action are ignored.
 */
package com.velnenor.gettoknowit.xperiaservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velnenor.gettoknowit.debug.toggles.DebugLog;
import com.velnenor.gettoknowit.debug.toggles.FeatureFlag;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Will receive activation/deactivation intents from Xperia Services and stores or clears the
 * activation data in the default shared preferences.
 */
public class ActivationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // All three extras are read before the action is checked, so any may be null; the
        // deactivation branch never uses them.
        String accountType = intent.getStringExtra("account-type");
        String accountName = intent.getStringExtra("account-name");
        ArrayList<String> list = intent
                .getStringArrayListExtra("pkgs-activated");

        String message;
        if ("com.velnenor.xperiaservices.intent.action.ACTION_NOTIFY_SERVICE_ACTIVATION"
                .equals(intent.getAction())) {
            // Storage depends only on the package list being non-null; a null account type or name
            // is still written.
            if (list != null) {
                SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("account-type", accountType);
                editor.putString("account-name", accountName);
                // Preferences hold string sets rather than lists, so duplicate package names
                // collapse and their order is lost.
                editor.putStringSet("pkgs-activated", new HashSet<>(list));
                // apply() commits in memory and writes to disk in the background, so onReceive
                // returns without waiting.
                editor.apply();

                message = String.format("Xperia Services was activated in setup wizard with %s=%s,"
                                + " %s=%s, %s=%s",
                                "account-type", accountType,
                                "account-name", accountName,
                                "pkgs-activated", list.toString());
            } else {
                message = "Xperia Services ServicePromotion.EXTRA_PKGS_ACTIVATED was null.";
            }
            DebugLog.log(FeatureFlag.DEFAULT, message);
        }
        else if ("com.velnenor.xperiaservices.intent.action.ACTION_NOTIFY_SERVICE_DEACTIVATION"
                .equals(intent.getAction())) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            // These three keys are exactly the ones written on activation, so removing them clears
            // all stored activation state.
            editor.remove("account-type");
            editor.remove("account-name");
            editor.remove("pkgs-activated");
            editor.apply();

            message = "Xperia Services ServicePromotion was reset via Deactivation Intent";
            DebugLog.log(FeatureFlag.DEFAULT, message);
        }
    }

}
