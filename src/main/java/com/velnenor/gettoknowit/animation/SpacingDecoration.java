package com.velnenor.gettoknowit.animation;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Decoration that adds margin to the top and bottom of the first and last items of the list. */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    /** The amount of pixels to add as margin. */
    private final int spacing;

    /**
     * Creates a new instance with the amount of pixels to apply as margin at edges of list.
     * @param size The number of pixels to add as spacing
     */
    public SpacingDecoration(final int size) {
        spacing = size;
    }

    @Override
    public void getItemOffsets(final Rect outRect,
                               final View view,
                               final RecyclerView parent,
                               final RecyclerView.State state) {
        // The first row gets top spacing and the last row gets bottom spacing. The checks are
        // exclusive, so a single-row list gets only the top.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing;
        } else if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = spacing;
        }
    }
}
