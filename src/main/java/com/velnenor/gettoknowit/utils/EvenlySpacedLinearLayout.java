package com.velnenor.gettoknowit.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

/**
 * Layout that puts a flexible space between children so they spread evenly across the width.
 */
public class EvenlySpacedLinearLayout extends LinearLayout {

    public EvenlySpacedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Space getSpace() {
        Space space = new Space(getContext());
        // Zero width with weight 1 makes every inserted space take an equal share of the leftover
        // width.
        space.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return space;
    }

    /**
     * When a view is added the layout will check that there are an
     * even amount of children in the layout. If it is an uneven amount
     * a space will be added to make it even again.
     */
    @Override
    public void addView(View child) {
        if (getChildCount() % 2 > 0) {
            // Uses the two-argument overload, so this method is not re-entered. Three adds give
            // child, space, child, space, child.
            addView(getSpace(), getChildCount());
        }

        super.addView(child);
    }
}
