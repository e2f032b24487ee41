/*
 * Arranges children left to right in rows, wrapping to a new row when the next child plus spacing
 * would exceed the width available inside the padding, and stacks the rows top to bottom with the
 * same spacing between them. onMeasure measures each visible child and fills FlowRow objects taken
 * from pooled storage. It then gives each row its top offset and sizes the view from the widest
 * row and the bottom of the last row. onLayout reads only the rows built by the latest measure
 * pass and shifts each row horizontally by gravity and layout direction. Spacing and gravity come
 * from styled attributes and can be replaced through setters, which are read on the next pass.
 */
package com.velnenor.assist.app.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.assist.ResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * Horizontal placement of each row inside the view; value matches the integer read from the
     * styled attribute.
     */
    public enum Gravity {
        START(0),
        END(1),
        CENTER(2);
        final int value;

        Gravity(int v) {
            value = v;
        }

        /**
         * Linear search over the constants; any integer other than 0, 1 or 2 throws, so a bad
         * attribute value fails during construction.
         */
        public static Gravity fromValue(int value) {
            for (Gravity g : values()) {
                if (g.value == value) {
                    return g;
                }
            }
            throw new IllegalStateException("No gravity for value "+value);
        }

    }

    /**
     * Position of one child within its row; left is the offset from the row's start before the
     * child's own left margin is added, and top is always zero here.
     */
    private static class ChildInfo {
        public View view;
        public int left;
        public int top;
        public int topMargin;
        public int leftMargin;
        public int rightMargin;

        public ChildInfo() {
        }
    }

    // Reuses child holders between measure passes to avoid allocations.
    private static class ItemPool {

        private final List<ChildInfo> items = new ArrayList<>();
        private int index;

        public ItemPool(int initialsize) {
            for (int i=0; i < initialsize; ++i) {
                items.add(new ChildInfo());
            }
        }

        /**
         * When every holder has been handed out, the list doubles, so with three initial holders
         * it grows to 6, then 12. Returned holders have view and position cleared, but their
         * margin fields keep old values until addChild overwrites them.
         */
        public ChildInfo obtain() {
            if (index >= items.size()) {
                int s = items.size();
                for (int i=0; i < s; ++i) {
                    items.add(new ChildInfo());
                }
            }
            ChildInfo ch = items.get(index++);
            ch.view = null;
            ch.left = 0;
            ch.top = 0;
            return ch;
        }

        /**
         * Only rewinds the cursor; holders stay allocated and are handed out again in order on the
         * next measure pass.
         */
        public void reset() {
            index = 0;
        }

    }

    /**
     * Collects the children of one line: width is the running sum of child widths with horizontal
     * margins plus spacing between neighbours, and height is the tallest child including vertical
     * margins.
     */
    private static class FlowRow {

        private final List<ChildInfo> children = new ArrayList<>();
        private final ItemPool pool;
        private int top;
        private int width;
        private int height;
        private int spacing;

        public FlowRow(ItemPool pool) {
            this.pool = pool;
        }

        public int getTop() {
            return top;
        }

        /**
         * Value 1 is the right-to-left direction constant, in which the offset is mirrored from
         * the row's end. Example: row width 100, child left 20 and measured width 30 give 100 - 50
         * = 50.
         */
        public int getChildOffset(ChildInfo ch, int layoutDirection) {
            return 1 == layoutDirection ? width  - (ch.left + ch.view.getMeasuredWidth()) : ch.left;
        }

        public void setSpacing(int spacing) {
            this.spacing = spacing;
        }

        /**
         * Spacing is added only before the second and later children, and the child's left is
         * recorded before its margins are counted. Example: spacing 8 and a first child 40 wide
         * with no margins give the second child left 48.
         */
        public void addChild(View v) {
            width += children.isEmpty() ? 0 : spacing;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            ChildInfo info = pool.obtain();
            info.view = v;
            info.left = width;
            info.top = 0;
            info.leftMargin = lp.leftMargin;
            info.rightMargin = lp.rightMargin;
            info.topMargin = lp.topMargin;
            children.add(info);
            height = Math.max(height, v.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            width += v.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }

        /**
         * Uses the same spacing rule as addChild; the caller passes the width including horizontal
         * margins. A row 90 wide with spacing 8 rejects a 10-wide child when maxWidth is 100.
         */
        public boolean canFit(int childWidth, int maxWidth) {
            int w = width;
            w += children.isEmpty() ? 0 : spacing;
            w += childWidth;
            return w <= maxWidth;
        }

        public int getWidth() {
            return width;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Read-only view, so onLayout cannot alter the row's children.
         */
        public List<ChildInfo> getChildren() {
            return Collections.unmodifiableList(children);
        }

        /**
         * Called by RowPool.obtain, so a reused row starts empty; spacing is cleared and must be
         * set again afterwards, as onMeasure does.
         */
        public void reset() {
            children.clear();
            spacing = 0;
            height = 0;
            width = 0;
            top = 0;
        }

    }

    // Reuses rows between measure passes; rows share one child holder pool.
    private static class RowPool {

        private final ItemPool itemPool;
        private final List<FlowRow> rows = new ArrayList<>();
        private int index;

        public RowPool(int initialSize, int itemInitialSize) {
            itemPool = new ItemPool(itemInitialSize);
            for (int i=0; i < initialSize; ++i) {
                rows.add(new FlowRow(itemPool));
            }
        }

        /**
         * Grows by doubling like ItemPool; with one initial row the list goes 1, 2, 4.
         */
        public FlowRow obtain() {
            if (index >= rows.size()) {
                int s = rows.size();
                for (int i=0; i < s; ++i) {
                    FlowRow r = new FlowRow(itemPool);
                    rows.add(r);
                }
            }
            FlowRow row = rows.get(index++);
            row.reset();
            return row;
        }

        /**
         * Rewinds both the row cursor and the shared holder cursor, so every holder from the
         * previous pass becomes reusable at once.
         */
        public void reset() {
            itemPool.reset();
            index = 0;
        }

    }

    private final RowPool rowPool;
    private final List<FlowRow> rows = new ArrayList<>();

    private Gravity gravity;
    private int spacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs,defStyleAttr, 0);
    }

    /**
     * Attribute index 0 is the spacing dimension, default 0, truncated to int; index 1 is the
     * gravity value, default START. The TypedArray is recycled even if fromValue throws.
     */
    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                ResourceIds.Styleable.FlowLayout, defStyleAttr, defStyleRes);
        try {
            spacing = (int) ta.getDimension(0, 0);
            gravity = Gravity.fromValue(ta.getInt(1, Gravity.START.value));
        } finally {
            ta.recycle();
        }
        // Pools start with one row and three child holders and grow on demand.
        rowPool = new RowPool(1, 3);
    }


    /**
     * For AT_MOST or UNSPECIFIED the width is the widest row plus start and end padding, but no
     * less than the minimum width; with EXACTLY the spec size comes back unchanged. rows always
     * holds at least one row here, so the MIN_VALUE start is replaced.
     */
    private int measureWidth(int widthMode, int widthSize) {
        if (MeasureSpec.AT_MOST == widthMode || MeasureSpec.UNSPECIFIED == widthMode) {
            int maxWidth = Integer.MIN_VALUE;
            for (FlowRow row : rows) {
                maxWidth = row.getWidth() > maxWidth ? row.getWidth() :  maxWidth;
            }
            widthSize = Math.max(getPaddingStart()+maxWidth + getPaddingEnd(), getMinimumWidth());
        }
        return widthSize;
    }

    private void layoutChild(View view, int l, int t, int w, int h) {
        view.layout(l, t, l+w, t+h);
    }

    /**
     * Uses the last row because rows are stacked in order, so its top plus height is the content
     * bottom. Example: last row top 48 and height 50 with padding 10 on each side give 118. The
     * list is never empty, since onMeasure always adds a first row.
     */
    private int measureHeight(int heightMode, int heightSize) {
        if (MeasureSpec.AT_MOST == heightMode || MeasureSpec.UNSPECIFIED == heightMode) {
            FlowRow lrow = rows.get(rows.size()-1);
            int lt = lrow.getTop();
            heightSize = Math.max(lt+lrow.getHeight()+getPaddingTop()+getPaddingBottom(), getMinimumHeight());
        }
        return heightSize;
    }

    /**
     * addChild and onMeasure cast every child's params to MarginLayoutParams, so other types are
     * rejected and replaced through the generate methods below.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof ViewGroup.MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ViewGroup.MarginLayoutParams(p);
    }

    public Gravity getGravity() {
        return gravity;
    }

    public int getSpacing() {
        return spacing;
    }

    /**
     * For each child: row offset (mirrored in right-to-left), plus the row's free space in
     * right-to-left, plus a gravity shift whose sign fl flips in right-to-left, then the
     * start-side margin. Example, left-to-right, width 300, row width 200, child left 20: CENTER
     * adds (300 - 200) / 2 = 50, giving 70 before margins; END adds 100 minus end padding; START
     * adds start padding.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pl = getPaddingStart();
        int pt = getPaddingTop();
        int pr = getPaddingEnd();
        int ld = getLayoutDirection();
        int fl = ld == View.LAYOUT_DIRECTION_RTL ? -1 : 1;
        // This view's own width, since child coordinates are relative to this view.
        int rm = r-l;
        for (FlowRow row : rows) {
            List<ChildInfo> children = row.getChildren();
            for (int i=0; i < children.size(); ++i) {
                ChildInfo ch = children.get(i);
                View v = ch.view;
                int left = row.getChildOffset(ch, ld);
                left = 1 == ld ?  left + (rm-row.getWidth()) : left;
                switch (gravity) {
                    case CENTER:
                        int dl = (rm-row.getWidth()) / 2;
                        left += dl * fl;
                        break;
                    case END:
                        dl = (rm-row.getWidth()) * fl - pr * fl;
                        left += dl;
                        break;
                    case START:
                        left += pl * fl;
                        break;
                }
                // Row top from measurement plus top padding; the child's top margin is added in
                // the layout call below.
                int top = row.getTop()+ch.top+pt;
                left = ld == LAYOUT_DIRECTION_LTR ? left+ch.leftMargin : left-ch.rightMargin;
                layoutChild(v, left, top+ch.topMargin, v.getMeasuredWidth(), v.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both pools and the row list are rebuilt on every pass; holders from the previous pass
        // are reused in place.
        rowPool.reset();
        rows.clear();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = widthSize - getPaddingStart() - getPaddingEnd();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        FlowRow row = rowPool.obtain();
        row.setSpacing(spacing);
        int childCount = getChildCount();
        rows.add(row);
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (GONE != child.getVisibility()) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
                // Children are measured against the parent specs with no used space, so each child
                // sees the full size minus its own margins.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                // Wrapping uses the child's width plus horizontal margins; a child that does not
                // fit starts a fresh row, which takes it whatever its size.
                if (!row.canFit(child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin, maxWidth)) {
                    row = rowPool.obtain();
                    row.setSpacing(spacing);
                    rows.add(row);
                }
                row.addChild(child);
            }
        }
        // Example: rows of height 40 and 50 with spacing 8 get tops 0 and 48; spacing is not added
        // after the last row.
        int top = 0;
        for (int i=0; i < rows.size(); ++i) {
            FlowRow r = rows.get(i);
            r.setTop(top);
            top += r.getHeight();
            if (i != rows.size() - 1) {
                top += spacing;
            }
        }
        int measuredWidth = measureWidth(widthMode, widthSize);
        int maxHeight = measureHeight(heightMode, heightSize);
        setMeasuredDimension(measuredWidth, maxHeight);
    }

    /**
     * Read on the next layout pass.
     */
    public void setGravity(Gravity gravity) {
        this.gravity = gravity;
    }

    /**
     * Read on the next measure and layout pass.
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }
}
