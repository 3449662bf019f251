// Replacement for the old (support library) RecyclerViewDivider: an item decoration for vertical lists that draws
// a divider of the set colour and size (px) below each item, optionally none below the last one.
package com.fondesa.recyclerviewdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Each child with a known adapter position gets size px of bottom offset, and onDraw fills that
 * strip between the list's side paddings. With hideLastDivider and 10 items, position 9 gets none.
 * The Context passed to with is ignored here.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;
    private final boolean hideLastDivider;

    private RecyclerViewDivider(int color, int size, boolean hideLastDivider) {
        paint.setColor(color);
        this.size = size;
        this.hideLastDivider = hideLastDivider;
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    public void addTo(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(this);
    }

    private boolean hasDivider(View child, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(child);
        return position != RecyclerView.NO_POSITION && !(hideLastDivider && position == state.getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent, state) ? size : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent, state)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                canvas.drawRect(left, top, right, top + size, paint);
            }
        }
    }

    public static class Builder {
        private int color = Color.LTGRAY;
        private int size = 1;
        private boolean hideLastDivider;

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder hideLastDivider() {
            hideLastDivider = true;
            return this;
        }

        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(color, size, hideLastDivider);
        }
    }
}
