/*
 * Builds, serializes and inspects intents that open the getset suggestion activity. buildIntent
 * fills the extras, including a time window parsed from an interval string, and toUriString and
 * parseIntentUri turn the action list into a comma-joined extra and back so the intent survives a
 * URI round trip. getDiscoveryState reads one action's flag from the getset content provider, and
 * isAvailable checks the installed getset version.
 */
package com.velnenor.assist.app.intelligence.evaluation.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.ArraySet;

import com.velnenor.assist.probe.rules.TipIntentProvider;
import com.velnenor.getset.suggest.SuggestActivityInfo;
import com.velnenor.getset.suggest.SuggestContract;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class SuggestionIntents implements TipIntentProvider {

    private final Context context;

    public SuggestionIntents(Context context) {
        this.context = context;
    }

    /**
     * Strips one leading comma, then maps each day number n up to 6 to n+1 and any larger number
     * to 1, and the set drops duplicates. For example ",0,5,7" yields 1, 6 and 1, so the result
     * holds 1 and 6. Every segment must parse as an integer, or parseInt throws
     * NumberFormatException.
     */
    private String formatDays(String daysString) {
        daysString = daysString.startsWith(",") ? daysString.substring(1) : daysString;
        String[] days = daysString.split(",");
        Set<Integer> daysInt = new ArraySet<>();
        for (String day : days) {
            int dayNumber = Integer.parseInt(day);
            if (dayNumber <= 6) {
                daysInt.add(dayNumber + 1);
            } else {
                daysInt.add(1);
            }
        }
        return TextUtils.join(",", daysInt);
    }

    @Override
    public Intent buildIntent(String goalId, List<String> actions, String interval) {
        Intent i = new Intent();
        i.setAction("com.velnenor.getset.ACTION_SUGGEST");
        i.setComponent(SuggestActivityInfo.SUGGEST_ACTIVITY);
        i.putExtra("suggest_automation_type", goalId);
        // Copied into an ArrayList so getStringArrayListExtra can read the extra back, as
        // toUriString does.
        i.putExtra("suggest_action_types", new ArrayList<>(actions));
        if (interval != null) {
            i.putExtra("has_time_suggestion", true);
            // The interval must have the form "start,stop;days": for "08:00, 17:00; 1,5" the start
            // is "08:00", the stop is "17:00" and the days "1,5" become days 2 and 6 through
            // formatDays. Without a semicolon indexOf gives -1 and substring throws, and with
            // fewer than two hours hours[1] throws.
            String hourInterval = interval.substring(0, interval.indexOf(";"));
            String[] hours = hourInterval.split(",");
            for (int j = 0; j < hours.length; j++) {
                hours[j] = hours[j].trim();
            }
            i.putExtra("suggest_time_start", hours[0]);
            i.putExtra("suggest_time_stop", hours[1]);
            String days = interval.substring(interval.indexOf(";") + 1).trim();
            if (!TextUtils.isEmpty(days)) {
                i.putExtra("suggest_time_days", formatDays(days));
            }
        }
        return i;
    }

    @Override
    public TipIntentProvider.DiscoveryState getDiscoveryState(String actionId) {
        TipIntentProvider.DiscoveryState state = null;

        String[] projection = {"discovered"};
        // sqlEscapeString quotes the id, so any quote inside it cannot end the literal in the
        // selection.
        String selection = "action_type=" + DatabaseUtils.sqlEscapeString(actionId);

        try (Cursor cursor = context.getContentResolver().query(
                SuggestContract.Actions.ActionData.DATA_URI,
                projection, selection, null, null)) {

            if (cursor != null) {
                // Only the first row decides: a null flag leaves the state null, "1" gives
                // DISCOVERED and any other value gives UNDISCOVERED. A null cursor or no rows also
                // return null.
                while (cursor.moveToNext()) {
                    int discColIndex = cursor.getColumnIndexOrThrow("discovered");
                    if (cursor.isNull(discColIndex)) {
                        break;
                    }

                    state = "1".equals(cursor.getString(discColIndex))
                            ? DiscoveryState.DISCOVERED
                            : DiscoveryState.UNDISCOVERED;
                    break;
                }
            }
        }

        return state;
    }

    @Override
    public String toUriString(Intent intent) {
        // The copy leaves the caller's intent untouched. The list is flattened to a comma-joined
        // string so toUri can carry it, and parseIntentUri splits it back. Elements that
        // contain commas would not survive the round trip.
        Intent i = new Intent(intent);

        // Convert the string list extra to a single comma separated string
        ArrayList<String> value = i.getStringArrayListExtra("suggest_action_types");
        if (value != null) {
            i.removeExtra("suggest_action_types");
            i.putExtra("suggest_action_types_as_string", TextUtils.join(",", value));
        }

        return i.toUri(Intent.URI_INTENT_SCHEME);
    }

    @Override
    public boolean isAvailable() {
        // A null package info or a version code below the shown minimum both report the suggestion
        // app as unavailable.
        PackageImpl packageManager = new PackageImpl(context);
        PackageInfo info = packageManager.getPackageInfoOrNull(
                "com.velnenor.getset", 65536);
        return info != null && info.versionCode >= 2097157;
    }

    @Override
    public Intent parseIntentUri(String uri) {
        Intent intent;
        try {
            intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            // Getset suggestion contains an arrayList that needs to be converted from string
            if (intent.hasExtra("suggest_action_types_as_string")) {
                String actionTypes = intent.getStringExtra("suggest_action_types_as_string");
                intent.putExtra("suggest_action_types",
                        new ArrayList<>(Arrays.asList(actionTypes.split(","))));
                intent.removeExtra("suggest_action_types_as_string");
            }
        } catch (URISyntaxException e) {
            // A malformed URI returns null instead of throwing, so callers must check the result.
            intent = null;
        }
        return intent;
    }
}
