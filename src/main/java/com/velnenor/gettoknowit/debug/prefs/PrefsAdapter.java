/*
 * Backs a list of all stored preferences, one "key: value" row per entry. setEntries replaces the
 * whole Entry array from a map, sorted by key, and the list callbacks read that array by position.
 * The adapter does not notify its list by itself, so callers must call notifyDataSetChanged after
 * setEntries.
 */
package com.velnenor.gettoknowit.debug.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeSet;

class PrefsAdapter extends BaseAdapter {

    private final Context context;
    private Entry[] entries;

    public static class Entry {
        private final String key;
        private final Object value;

        private Entry(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }
    }


    public PrefsAdapter(Context context) {
        this.context = context;
        // Starts empty, so getCount returns 0 until the first setEntries.
        entries = new Entry[]{};
    }

    public Entry getEntry(int position) {
        return entries[position];
    }

    public void setEntries(Map<String, ?> prefs) {
        // The array is sized to the map, and the loop below fills each slot once.
        entries = new Entry[prefs.size()];
        int i = 0;

        // Sort the map's key set before iterating over it
        for (String key : new TreeSet<>(prefs.keySet())) {
            Object value = prefs.get(key);
            entries[i++] = new Entry(key, value);
        }
    }

    @Override
    public int getCount() {
        return entries.length;
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Entry entry = entries[position];

        View view;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The root of simple_list_item_1 is a TextView, which is why the view is cast directly
            // when setting text. A null value prints as "null".
            view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        } else {
            view = convertView;
        }

        ((TextView) view).setText(entry.key + ": " + entry.value);
        return view;
    }
}
