/*
 * Reserves and paints grid dividers: getItemOffsets leaves a gap of mDividerWidth below each item
 * and to its right unless it ends the row, and onDraw fills those same gaps with the paint colour.
 */
package com.code.ui.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的分割线：每个条目的下方和右侧(最右一列除外)画一条分割线；占满整行的条目(如 FooterView)只在下方
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mDividerWidth;
    private final Paint mPaint;

    public GridDividerItemDecoration(int dividerWidth, int color) {
        mDividerWidth = dividerWidth;
        mPaint = new Paint();
        mPaint.setColor(color);
    }

    private boolean isLastColumn(View view, RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // An item ends the row when span index plus span size reaches the span count: with 3
            // spans, index 2 size 1 gives 3 and index 0 size 3 gives 3, so full-width items count
            // as last.
            return params.getSpanIndex() + params.getSpanSize() >= ((GridLayoutManager) layoutManager).getSpanCount();
        }
        // Any other layout manager counts every item as last column, so only bottom dividers
        // appear.
        return true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, isLastColumn(view, parent) ? 0 : mDividerWidth, mDividerWidth);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int right = isLastColumn(child, parent) ? child.getRight() : child.getRight() + mDividerWidth;
            // The bottom strip reaches across the right gap as well, filling the corner where the
            // two dividers meet.
            c.drawRect(child.getLeft(), child.getBottom(), right, child.getBottom() + mDividerWidth, mPaint);
            if (right > child.getRight()) {
                c.drawRect(child.getRight(), child.getTop(), right, child.getBottom(), mPaint);
            }
        }
    }
}
