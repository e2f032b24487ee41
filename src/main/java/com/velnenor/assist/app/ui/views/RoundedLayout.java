/*
 * A FrameLayout that clips all of its drawing, children included, to a rounded rectangle whose
 * four corner radii come from styled attributes. The clip path is rebuilt in onLayout from the
 * view's size and applied in draw before anything else is drawn.
 */
package com.velnenor.assist.app.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velnenor.assist.ResourceIds;

public class RoundedLayout extends FrameLayout {

    private final Path clipPath;
    /**
     * Eight values as Path.addRoundRect expects: x and y radius pairs for top-left, top-right,
     * bottom-right and bottom-left.
     */
    private final float[] radii;
    private final RectF bounds;

    public RoundedLayout(Context context) {
        this(context, null);
    }

    public RoundedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public RoundedLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        bounds = new RectF();
        // Without this flag the framework can skip draw for a layout with no background, and the
        // clip would not be applied.
        setWillNotDraw(false);
        clipPath = new Path();
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.RoundedLayout, defStyleAttr, defStyleRes);
        try {
            int t = 1;
            int r = 0;
            int b = 3;
            int l = 2;
            // Index 4 turns mirroring on; the direction comes from the resources configuration,
            // not from this view.
            boolean mirrored = ta.getBoolean(4, false);
            boolean rlt = getResources().getConfiguration().getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            // In a mirrored right-to-left layout the corners swap sides horizontally.
            if (mirrored && rlt) {
                t = 0;
                r = 1;
                b = 2;
                l = 3;
            }
            // By default attribute index 2 sets the top-left corner, 3 top-right, 1 bottom-right
            // and 0 bottom-left; mirrored right-to-left swaps 2 with 3 and 0 with 1.
            float top = ta.getDimension(l, 0);
            float bottom = ta.getDimension(b, 0);
            float left = ta.getDimension(r, 0);
            float right = ta.getDimension(t, 0);
            radii = new float[8];
            radii[0] = top;
            radii[1] = top;
            radii[2] = bottom;
            radii[3] = bottom;
            radii[4] = right;
            radii[5] = right;
            radii[6] = left;
            radii[7] = left;
        } finally {
            ta.recycle();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.clipPath(clipPath);
        super.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        clipPath.reset();
        // Starts at 0,0 because the canvas passed to draw is already in this view's coordinates.
        bounds.set(0, 0, right-left, bottom-top);
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
    }

}
