/*
 * Shows one checkable row per FeatureFlag and flips a flag when asked. The states map comes from
 * the caller (ToggleFragment passes ToggleStore's shared map). toggle writes the new value both
 * into that map and, through ToggleStore.persist, into the default shared preferences. getView
 * reads the map to set each check mark, and flags missing from the map count as off.
 */
package com.velnenor.gettoknowit.debug.toggles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.velnenor.gettoknowit.AppResources;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Adapter for feature toggles.
 */
final class ToggleAdapter extends BaseAdapter {
    private final List<FeatureFlag> features;
    private final Context context;
    private final Map<String, Boolean> states;

    public ToggleAdapter(Context context, Map<String, Boolean> states) {
        // Row order follows FeatureFlag declaration order, so position i is
        // FeatureFlag.values()[i].
        this.features = Arrays.asList(FeatureFlag.values());
        this.context = context;
        this.states = states;
    }

    public FeatureFlag getFeature(int position) {
        return features.get(position);
    }

    /**
     * Example: a flag with no map entry reads as false, so toggle stores true in the map and in
     * preferences.
     */
    public void toggle(int position) {
        boolean isChecked = !isToggled(featureAt(position));
        setToggled(position, isChecked);
    }

    private void setToggled(int position, boolean isChecked) {
        FeatureFlag key = featureAt(position);
        // Keys are the enum constant names, the same keys ToggleStore reads and writes in
        // preferences.
        states.put(key.toString(), isChecked);
        ToggleStore.persist(key, isChecked, context);
    }

    private boolean isToggled(FeatureFlag feature) {
        Boolean state = states.get(feature.toString());
        // A missing or null entry is treated as off.
        return state != null ? state : false;
    }

    private FeatureFlag featureAt(int position) {
        return features.get(position);
    }

    @Override
    public int getCount() {
        return features.size();
    }

    @Override
    public Object getItem(int position) {
        return getFeature(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so a recycled convertView always has the debug_list_item
        // layout that getView inflates.
        return ViewType.CHECKED_TEXT_VIEW.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(AppResources.Layout.debug_list_item, parent, false);
        }

        CheckedTextView checkedView = convertView.findViewById(AppResources.id.list_item_row_title);
        FeatureFlag key = featureAt(position);
        checkedView.setChecked(isToggled(key));
        // The row label is the enum constant name.
        checkedView.setText(key.toString());

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return ViewType.values().length;
    }

    private enum ViewType {
        CHECKED_TEXT_VIEW
    }
}
