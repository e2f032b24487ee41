/*
 * Lists a device's screen and font configuration as text rows for a debug screen. The constructor
 * reads the current Configuration once and formats all rows into a list of strings, so the rows
 * show the configuration as it was when the adapter was built. The list callbacks then read that
 * list by position and draw each row in a bare TextView.
 */
package com.velnenor.gettoknowit.debug.deviceinfo;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class DeviceInfoAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Rows in display order, with the "---" entries acting as separators between groups.
     */
    private final ArrayList<String> lines = new ArrayList<>();

    public DeviceInfoAdapter(Context context) {
        this.context = context;

        // Generate list of data
        Resources resources = this.context.getResources();
        Configuration config = resources.getConfiguration();

        lines.add("Screen width in dpi : " + config.screenWidthDp);
        lines.add("Screen height in dpi : " + config.screenHeightDp);
        lines.add("Smallest screen width in dpi (swXXXdp) : " + config.smallestScreenWidthDp);
        lines.add("---");
        lines.add("Screen density in dpi : " + config.densityDpi);
        // Example: a densityDpi of 480 equals DENSITY_XXHIGH and prints "Generalized density:
        // xxhdpi".
        lines.add("Generalized density: " + generalizedDensity(config.densityDpi));
        lines.add("---");
        lines.add("Font scale : " + config.fontScale);
    }

    /**
     * Only the six standard bucket densities (120, 160, 240, 320, 480, 640) get a name. Any other
     * dpi, such as 420 or 560, falls through to "n/a".
     */
    private String generalizedDensity(int dpi) {
        switch (dpi) {
            case DisplayMetrics.DENSITY_LOW:
                return "ldpi";
            case DisplayMetrics.DENSITY_MEDIUM:
                return "mdpi";
            case DisplayMetrics.DENSITY_HIGH:
                return "hdpi";
            case DisplayMetrics.DENSITY_XHIGH:
                return "xhdpi";
            case DisplayMetrics.DENSITY_XXHIGH:
                return "xxhdpi";
            case DisplayMetrics.DENSITY_XXXHIGH:
                return "xxxhdpi";
            default:
                return "n/a";
        }
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    @Override
    public Object getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        if (convertView == null) {
            // Every row view is a TextView created here, so a recycled convertView can be cast
            // back below without a check.
            view = new TextView(context);
        } else {
            view = convertView;
        }

        TextView textView = (TextView) view;
        textView.setText(getItem(position).toString());

        return view;
    }
}
