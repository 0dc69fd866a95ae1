/*
 * Lays children out left to right and wraps to a new row when the next child, margins included,
 * would pass the available width. Rows stack top to bottom, and each row is as tall as its tallest
 * child plus margins. onMeasure measures every child and sums the row heights to size the
 * container. onLayout then rebuilds the row lists from those measured sizes and places each child.
 * Children must carry MarginLayoutParams, which the generateLayoutParams overrides supply.
 */
package com.obvetix.ilove.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * These hold only the current pass. onLayout clears and refills both lists every time, and
     * index i of rowHeights belongs to rows.get(i).
     */
    private List<List<View>> rows = new ArrayList<>();
    private List<Integer> rowHeights = new ArrayList<>();

    public FlowLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without explicit params get match_parent in both directions. Their width
        // therefore comes from the parent spec in measureChild, so such a child usually fills a
        // whole row.
        return new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Uses the sizes measured in onMeasure, so it depends on measure having run first, as the
     * framework ensures. Coordinates are relative to this view and start at 0, so padding is not
     * applied.
     */
    @Override
    @SuppressLint("DrawAllocation") protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rows.clear();
        rowHeights.clear();
        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        List<View> lineViews = new ArrayList<>();
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Wraps against the actual width. If the very first child is already wider than the
            // layout, lineWidth is 0 and an empty row of height 0 is recorded first. That row
            // takes no vertical space.
            if (childWidth + lp.leftMargin + lp.rightMargin + lineWidth > width) {
                rowHeights.add(lineHeight);
                rows.add(lineViews);
                lineWidth = 0;
                lineHeight = 0;
                lineViews = new ArrayList<>();
            }

            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);
        }
        // Stores the final, still-open row. With no children this adds one empty row of height 0.
        rowHeights.add(lineHeight);
        rows.add(lineViews);
        int top = 0;
        for (int i = 0, numOfRows = rows.size(); i < numOfRows; i++) {
            lineViews = rows.get(i);
            lineHeight = rowHeights.get(i);

            int left = 0;
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // Gone children are skipped when placing views but still counted in the
                // row-breaking pass above.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);
                // The next child's left edge sits after this child's full width and both of its
                // margins.
                left += child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
            }
            top += lineHeight;
        }
    }

    /**
     * Wraps in the same way as onLayout, but against the width from the spec rather than
     * getWidth(). The total width is the widest row and the total height is the sum of row
     * heights.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int lineWidth = 0;
        int lineHeight = 0;

        int width = 0;
        int height = 0;
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Example with widthSize 300 and children 120, 150 and 100 wide including margins. The
            // first two share a row at 270. 270 + 100 > 300, so width becomes 270, the first row's
            // height is added, and 100 opens row two. At the last child, width stays 270 and row
            // two's height is added.
            if (lineWidth + childWidth > widthSize) {
                width = Math.max(width, Math.max(lineWidth, childWidth));
                height += lineHeight;
                // the child starts a new line
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            if (i == cCount - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }

        // An EXACTLY spec keeps the parent's size. AT_MOST and UNSPECIFIED use the computed
        // content size, even if that exceeds an AT_MOST limit.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width,
                heightMode == MeasureSpec.EXACTLY ? heightSize : height);
    }

}
