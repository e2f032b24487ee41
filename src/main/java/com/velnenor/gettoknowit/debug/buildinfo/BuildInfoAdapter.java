/*
 * Builds a fixed list of build-setting text lines once, at construction, by reading static fields
 * of AppRoot through reflection, and shows each line as a plain TextView row. A field that can't
 * be found or read is logged and shown as "Unknown".
 */
package com.velnenor.gettoknowit.debug.buildinfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnenor.gettoknowit.AppRoot;
import com.velnenor.gettoknowit.debug.toggles.DebugLog;

import java.lang.reflect.Field;
import java.util.ArrayList;

class BuildInfoAdapter extends BaseAdapter {

    private final ArrayList<String> mLines = new ArrayList<>();
    private final Context mContext;

    public BuildInfoAdapter(Context context) {
        mContext = context;
        // The DEBUG line is a constant string rather than a reflected value.
        mLines.add("BuildConfig.DEBUG : false");
        mLines.add("BuildConfig.BUILD_TYPE : " + getBuildValue("BUILD_TYPE"));
        mLines.add("BuildConfig.FLAVOR : " + getBuildValue("FLAVOR"));
        // The PACKAGE_NAME label reads the APPLICATION_ID field.
        mLines.add("BuildConfig.PACKAGE_NAME : " + getBuildValue("APPLICATION_ID"));
        mLines.add("BuildConfig.VERSION_CODE : " + getBuildValue("VERSION_CODE"));
        mLines.add("BuildConfig.VERSION_NAME : " + getBuildValue("VERSION_NAME"));
        mLines.add("BuildConfig.SHA1 : " + getBuildValue("SHA1"));

    }

    @Override
    public int getCount() {
        return mLines.size();
    }

    @Override
    public Object getItem(int position) {
        return mLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            // Rows are created in code with default TextView styling; a recycled view is reused
            // with only its text replaced.
            v = new TextView(mContext);
        } else {
            v = convertView;
        }
        ((TextView) v).setText(getItem(position).toString());
        return v;
    }

    private Object getBuildValue(String key) {
        Object value;
        try {
            // getDeclaredField finds only fields declared on AppRoot itself, setAccessible allows
            // private ones to be read, and get(null) reads the static value.
            Field buildLocal = AppRoot.class.getDeclaredField(key);
            buildLocal.setAccessible(true);
            value = buildLocal.get(null);
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            DebugLog.logException("Failed to get build info value: " + key, e);
            value = "Unknown";
        }
        return value;
    }

}
