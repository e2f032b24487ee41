/*
 * Downloads a weekly menu as JSON and returns today's part as a ValueMap from restaurant name to
 * its list of menu lines. loadTodaysMenu first runs readMenuJson, which uses the address from a
 * key-value settings table when a context is given and the setting exists, and a fixed default
 * otherwise. It then runs parseTodaysMenu, which picks the array keyed by today's short weekday
 * name.
 */
package com.velnenor.assist.app.intelligence.evaluation.device;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.velnenor.assist.core.database.KeyValueTable;
import com.velnenor.assist.probe.rules.SettingsLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigLoader implements SettingsLoader {

    /**
     * App setting that, when set, holds the address of the menu in place of the default one.
     */
    private static final String MENU_URL_SETTING = "lunch-menu-url";

    private final Context context;

    /**
     * Without a context the settings table is never read, and the default address is always used.
     */
    public RemoteConfigLoader() {
        this(null);
    }

    public RemoteConfigLoader(Context context) {
        this.context = context;
    }

    private ValueMap parseTodaysMenu(String json) throws JSONException {
        Map<String, List<String>> daysMap = new HashMap<>();
        JSONObject week = new JSONObject(json);

        // Locale.US fixes the key regardless of device language: Monday gives "Mon", lowercased to
        // "mon". A week object without that key makes getJSONArray throw JSONException.
        String today = Calendar.getInstance().getDisplayName(
                Calendar.DAY_OF_WEEK,
                Calendar.SHORT,
                Locale.US).toLowerCase(Locale.US);
        JSONArray menu = week.getJSONArray(today);

        for (int i = 0; i < menu.length(); i++) {
            JSONObject tempJSON = menu.getJSONObject(i);
            String restaurantName = tempJSON.getString("name");

            List<String> menuList = new ArrayList<>();
            JSONArray alternativesJSON = tempJSON.getJSONArray("menu");
            for (int j = 0; j < alternativesJSON.length(); j++) {
                menuList.add(alternativesJSON.getString(j));
            }

            // A restaurant name that appears twice keeps only the later entry's menu.
            daysMap.put(restaurantName, menuList);
        }

        return new ValueMap(daysMap);
    }

    private String readMenuJson() throws IOException {
        InputStream in = null;
        InputStreamReader inr = null;
        BufferedReader reader = null;
        try {
            String address = context == null ? null
                    : new KeyValueTable(context.getContentResolver()).getValue(MENU_URL_SETTING);
            URL url = new URL(address != null ? address : "http://menu-host.example/lt.json");
            URLConnection connection = url.openConnection();
            in = connection.getInputStream();

            inr = new InputStreamReader(in, StandardCharsets.UTF_8);
            reader = new BufferedReader(inr);
            StringBuilder builder = new StringBuilder();

            String line;
            // readLine strips line terminators, so the joined text has no line breaks.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } finally {
            if (in != null) in.close();
            if (inr != null) inr.close();
            if (reader != null) reader.close();
        }
    }

    @Override
    public ValueMap loadTodaysMenu() throws IOException, JSONException {
        return parseTodaysMenu(readMenuJson());
    }
}
