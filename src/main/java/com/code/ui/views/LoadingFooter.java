/*
 * Footer view with four states where setState alone decides what shows: the spinner only while
 * Loading, a text per state, and the whole content hidden but still sized in Normal.
 */
package com.code.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.code.R;
import com.code.utils.ScreenUtilities;

/**
 * 列表底部的加载状态：加载中显示进度，到底显示没有更多，网络错误时点击重试，Normal 时不显示
 */
public class LoadingFooter extends RelativeLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private State mState = State.Normal;
    private final LinearLayout mContentView;
    private final ProgressBar mProgressBar;
    private final TextView mTextView;

    public LoadingFooter(Context context) {
        super(context);
        // 12 dp of padding on every side, converted to pixels for this screen; the text gets half
        // that on its left to separate it from the spinner.
        int padding = ScreenUtilities.getInstance(context).dp2px(12);
        mContentView = new LinearLayout(context);
        mContentView.setGravity(Gravity.CENTER);
        mContentView.setPadding(padding, padding, padding, padding);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mContentView.addView(mProgressBar);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.GRAY);
        mTextView.setPadding(padding / 2, 0, 0, 0);
        mContentView.addView(mTextView);
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Applied once here so the views match the initial mState from the start.
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        // Normal keeps the footer's height, so a list scrolled to its end shows the footer and loads more
        mContentView.setVisibility(state == State.Normal ? INVISIBLE : VISIBLE);
        // GONE rather than INVISIBLE so the text alone is centred when there is no spinner.
        mProgressBar.setVisibility(state == State.Loading ? VISIBLE : GONE);
        switch (state) {
            case Loading:
                mTextView.setText(R.string.loading);
                break;
            case TheEnd:
                mTextView.setText("没有更多了");
                break;
            case NetWorkError:
                mTextView.setText("网络不给力，点击重试");
                break;
            // Normal clears the text; its content is invisible anyway.
            default:
                mTextView.setText("");
                break;
        }
    }
}
