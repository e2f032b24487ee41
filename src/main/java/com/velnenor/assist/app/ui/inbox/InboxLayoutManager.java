/*
 * Lays inbox cards out in a grid whose column count comes from a resource. With two or fewer items
 * every card spans all columns; otherwise only the first card does and the rest take one column
 * each, matching CardAdapter's big and small card types.
 */
package com.velnenor.assist.app.ui.inbox;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.velnenor.assist.R;

import java.util.List;

public class InboxLayoutManager extends GridLayoutManager {
    public InboxLayoutManager(Context context, final List<InboxItem> items) {
        super(context, context.getResources().getInteger(R.integer.inbox_number_columns));

        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (items.size() <= 2) {
                    return getSpanCount();
                }
                return position == 0 ? getSpanCount() : 1;
            }
        });
    }
}
