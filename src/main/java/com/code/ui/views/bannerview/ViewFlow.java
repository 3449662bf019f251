/*
 * Pages horizontally through adapter views, keeping only the current page and its two neighbours
 * as children. loadViews syncs the children with mCurrentPosition, onLayout places them one width
 * apart around the current page, and the scroll stays within one page either way. A drag or the
 * auto-flow timer calls snapToPage, whose animation runs frame by frame in mScrollRunnable; when
 * it ends, the pending direction is added to mCurrentPosition and the scroll resets to 0.
 */
package com.code.ui.views.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向翻页的广告栏：由 Adapter 提供页面，可左右滑动，startAutoFlowTimer() 后每隔 timeSpan 毫秒自动翻到下一页。
 * 只保留当前页和左右各一页的 View。
 */
public class ViewFlow extends ViewGroup {

    public interface ViewSwitchListener {
        /**
         * 翻页完成
         *
         * @param view     当前页的 View
         * @param position 当前页在 Adapter 中的位置
         */
        void onSwitched(View view, int position);
    }

    private Adapter mAdapter;
    /**
     * Number of real pages, read by the indicator; it does not change which views are loaded.
     */
    private int mSideBuffer = 1;
    private FlowIndicator mIndicator;
    private long mTimeSpan = 3000;
    private boolean mAutoFlow = false;
    private int mCurrentPosition = 0;
    /**
     * Direction (-1, 0 or 1) of the running snap, applied to mCurrentPosition only when the scroll
     * ends.
     */
    private int mNextPage = 0;
    /**
     * Loaded children keyed by adapter position, at most three entries.
     */
    private final SparseArray<View> mLoadedViews = new SparseArray<View>();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private float mDownX;
    private float mLastX;
    private boolean mDragging = false;

    /**
     * Reposts itself every mTimeSpan whether or not it flips a page, so it runs until detached. It
     * skips a turn while the user drags or a snap is still running; on the last page snapToPage
     * turns the step into a snap back, so the flow stays there.
     */
    private final Runnable mAutoFlowRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mDragging && mScroller.isFinished()) {
                snapToPage(1);
            }
            postDelayed(this, mTimeSpan);
        }
    };

    /**
     * 每一帧按 Scroller 的位置滚动，滚动结束后切换当前页
     */
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                postOnAnimation(this);
            } else if (mNextPage != 0) {
                // After loadViews and layout the new current view sits at offset 0, so resetting
                // the scroll to 0 keeps the same picture on screen.
                mCurrentPosition += mNextPage;
                mNextPage = 0;
                loadViews();
                scrollTo(0, 0);
                notifySwitched();
            }
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        for (int i = 0; i < mLoadedViews.size(); i++) {
            // Views of the previous adapter are removed rather than given to the new one as
            // convert views.
            removeViewInLayout(mLoadedViews.valueAt(i));
        }
        mLoadedViews.clear();
        setSelection(0);
    }

    /**
     * @param sideBuffer 实际的页数(循环时 Adapter 的数量远大于它)，指示器按它画点
     */
    public void setmSideBuffer(int sideBuffer) {
        mSideBuffer = sideBuffer;
        // The indicator's width depends on the page count, so it is measured again.
        if (mIndicator instanceof View) {
            ((View) mIndicator).requestLayout();
        }
    }

    public int getSideBuffer() {
        return mSideBuffer;
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        mIndicator = indicator;
        mIndicator.setViewFlow(this);
        notifySwitched();
    }

    public void setTimeSpan(long timeSpan) {
        mTimeSpan = timeSpan;
    }

    public void setSelection(int position) {
        mScroller.forceFinished(true);
        // A scroll frame that is still queued then finds the scroller finished and mNextPage 0,
        // and does nothing.
        mNextPage = 0;
        mCurrentPosition = position;
        loadViews();
        scrollTo(0, 0);
        notifySwitched();
    }

    public void startAutoFlowTimer() {
        mAutoFlow = true;
        removeCallbacks(mAutoFlowRunnable);
        postDelayed(mAutoFlowRunnable, mTimeSpan);
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /**
     * 载入当前页和左右相邻的页，不再需要的 View 交给 Adapter 复用
     */
    private void loadViews() {
        SparseArray<View> old = mLoadedViews.clone();
        mLoadedViews.clear();
        List<View> recycled = new ArrayList<View>();
        for (int i = 0; i < old.size(); i++) {
            int position = old.keyAt(i);
            // Keeps views within one page of the current position that the adapter still has; the
            // rest are detached and kept for reuse.
            if (Math.abs(position - mCurrentPosition) <= 1 && position < getCount()) {
                mLoadedViews.put(position, old.valueAt(i));
            } else {
                removeViewInLayout(old.valueAt(i));
                recycled.add(old.valueAt(i));
            }
        }
        for (int position = mCurrentPosition - 1; position <= mCurrentPosition + 1; position++) {
            if (position < 0 || position >= getCount() || mLoadedViews.get(position) != null) {
                continue;
            }
            // Hands a detached view back as convertView so the adapter can reuse it.
            View convertView = recycled.isEmpty() ? null : recycled.remove(0);
            View child = mAdapter.getView(position, convertView, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            mLoadedViews.put(position, child);
        }
        requestLayout();
        invalidate();
    }

    private void notifySwitched() {
        View current = mLoadedViews.get(mCurrentPosition);
        if (mIndicator != null && current != null) {
            mIndicator.onSwitched(current, mCurrentPosition);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children get the exact width and the parent's height spec; the tallest child sets
            // the height.
            child.measure(childWidthSpec, heightMeasureSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < mLoadedViews.size(); i++) {
            // Example: width 1080, current page 5: view 4 at -1080, view 5 at 0, view 6 at 1080.
            int left = (mLoadedViews.keyAt(i) - mCurrentPosition) * width;
            View child = mLoadedViews.valueAt(i);
            child.layout(left, 0, left + width, child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                finishScroll();
                mDownX = mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes over the gesture only after a horizontal move beyond the touch slop, and
                // stops the parent from stealing it. mLastX is set here so the first drag step
                // starts from this point, not from the down point.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                finishScroll();
                mDownX = mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                mDragging = true;
                // Clamps the scroll to one page either way, and to 0 on a side without a page.
                int min = mCurrentPosition > 0 ? -getWidth() : 0;
                int max = mCurrentPosition < getCount() - 1 ? getWidth() : 0;
                int scrollX = (int) (getScrollX() + mLastX - ev.getX());
                scrollTo(Math.max(min, Math.min(max, scrollX)), 0);
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: with width 900 the threshold is 300, so a release at scrollX 320 goes
                // forward and one at -200 snaps back.
                mDragging = false;
                // 滑过三分之一宽度就翻页
                if (getScrollX() > getWidth() / 3) {
                    snapToPage(1);
                } else if (getScrollX() < -getWidth() / 3) {
                    snapToPage(-1);
                } else {
                    snapToPage(0);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 按下时结束正在进行的翻页滚动
     */
    private void finishScroll() {
        if (!mScroller.isFinished()) {
            // abortAnimation marks the scroller finished, so the immediate run commits any pending
            // page change before the new touch starts.
            mScroller.abortAnimation();
            removeCallbacks(mScrollRunnable);
            mScrollRunnable.run();
        }
    }

    /**
     * 滚动到相邻的页
     *
     * @param direction 1 下一页，-1 上一页，0 回到当前页
     */
    private void snapToPage(int direction) {
        int target = mCurrentPosition + direction;
        // A target outside the adapter becomes a snap back to the current page.
        if (target < 0 || target >= getCount()) {
            direction = 0;
        }
        mNextPage = direction;
        // Example: width 1000, scrollX 400, direction 1: dx is 600, animated from 400 to 1000 in
        // 500 ms.
        int dx = direction * getWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, dx, 0, 500);
        removeCallbacks(mScrollRunnable);
        postOnAnimation(mScrollRunnable);
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            // 换算成相对第 0 页的滚动距离
            int offset = mCurrentPosition * getWidth();
            // Example: page 5, width 1080 and scrollX 600 give the indicator 6000.
            mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer only if startAutoFlowTimer was called before; onDetachedFromWindow
        // removes both runnables.
        if (mAutoFlow) {
            startAutoFlowTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoFlowRunnable);
        removeCallbacks(mScrollRunnable);
        super.onDetachedFromWindow();
    }
}
