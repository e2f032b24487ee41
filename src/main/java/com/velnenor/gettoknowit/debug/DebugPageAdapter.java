/*
 * Adapts every DebugPage value to a single-line list row showing its title, in enum declaration
 * order, with the row position doubling as the item id.
 */
package com.velnenor.gettoknowit.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class DebugPageAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Built once; position n maps to DebugPage.values()[n], e.g. position 0 is BUILD_INFORMATION.
     */
    private final List<DebugPage> pages = Arrays.asList(DebugPage.values());

    public DebugPageAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public DebugPage getPage(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object getItem(int position) {
        return getPage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            // simple_list_item_1 has a TextView as its root, which the cast below relies on.
            // Recycled rows are reused as is, and only their text and tag change.
            view = inflater.inflate(android.R.layout.simple_list_item_1, null);
        } else {
            view = convertView;
        }
        TextView text = (TextView) view;
        DebugPage item = pages.get(position);
        text.setText(item.getTitle());
        text.setTag(position);
        return view;
    }
}
