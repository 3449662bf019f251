/*
 * Draws one dot per real page of a ViewFlow and highlights the page in view. The ViewFlow
 * registers itself through setViewFlow and then reports scroll offsets and page switches; both go
 * through setCurrent, which folds a position into the dot count and redraws only on a change. The
 * dot count is the flow's side-buffer value, so the measured width follows it.
 */
package com.code.ui.views.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的圆点指示器：每个实际页面一个圆点，当前页为白色实心，其余为半透明
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
    private final float mRadius;
    private final float mSpacing;
    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewFlow mViewFlow;
    private int mCurrent = 0;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Radius 3 dp and spacing 6 dp; at density 2 that is 6 px and 12 px.
        mRadius = 3 * density;
        mSpacing = 6 * density;
        mActivePaint.setColor(Color.WHITE);
        mInactivePaint.setColor(0x80FFFFFF);
    }

    private int getCount() {
        // No flow yet means no dots and a width of padding plus one pixel.
        return mViewFlow == null ? 0 : mViewFlow.getSideBuffer();
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        mViewFlow = view;
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        // 滑过半页时指示器就切换到下一个点
        if (mViewFlow != null && mViewFlow.getWidth() > 0 && getCount() > 0) {
            // The offset counts from page 0, so rounding turns it into a page index. Example:
            // width 1080 and offset 6000 give 5.56, rounded to 6; with 3 dots that is dot 0.
            setCurrent(Math.round(h / (float) mViewFlow.getWidth()));
        }
    }

    @Override
    public void onSwitched(View view, int position) {
        setCurrent(position);
    }

    private void setCurrent(int position) {
        int count = getCount();
        // The modulo maps a long looping adapter onto the real pages: position 7 of 3 pages is dot
        // 1.
        int current = count > 0 ? position % count : 0;
        if (current != mCurrent) {
            mCurrent = current;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Example at density 2 with 3 dots: 3 * 12 + 2 * 12 + 1 = 61 px, plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(0, count - 1) * mSpacing + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float total = count * 2 * mRadius + Math.max(0, count - 1) * mSpacing;
        // Centres the row: starts at the first dot's centre, half the leftover width in from the
        // left.
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, mRadius, i == mCurrent ? mActivePaint : mInactivePaint);
            x += 2 * mRadius + mSpacing;
        }
    }
}
