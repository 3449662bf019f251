/*
 * Counts down to a shared end time and relabels the button once a second until that time passes.
 * start() sets the end time and ticks at once; each tick reposts itself while time remains and
 * restores the button when it does not.
 */
package com.code.ui.views;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码的倒计时按钮：start() 后不可点击，每秒显示剩余秒数 + textAfter，结束后恢复 textBefore。
 * 倒计时的结束时间保存在静态变量中，界面重建后 onCreate 会接着倒计时。
 */
public class TimeButton extends Button {
    /**
     * Static, so every TimeButton shares one countdown; elapsedRealtime keeps it unaffected by
     * wall-clock changes.
     */
    private static long sEndTime;

    private String mTextBefore = "";
    private String mTextAfter = "";
    private long mLength = 60 * 1000;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = sEndTime - SystemClock.elapsedRealtime();
            if (left > 0) {
                setEnabled(false);
                // Rounds up: 1500 ms left shows 2 and 1 ms left shows 1, so 0 is never shown.
                setText((left + 999) / 1000 + mTextAfter);
                postDelayed(this, 1000);
            } else {
                setEnabled(true);
                setText(mTextBefore);
            }
        }
    };

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 界面创建时调用：上一次的倒计时还没结束时继续倒计时
     */
    public void onCreate(Bundle savedInstanceState) {
        if (sEndTime > SystemClock.elapsedRealtime()) {
            post(mTick);
        }
    }

    public TimeButton setTextAfter(String textAfter) {
        mTextAfter = textAfter;
        return this;
    }

    public TimeButton setTextBefore(String textBefore) {
        mTextBefore = textBefore;
        // During a countdown the label keeps the remaining seconds; the last tick restores
        // textBefore.
        if (isEnabled()) {
            setText(textBefore);
        }
        return this;
    }

    public TimeButton setLenght(long length) {
        mLength = length;
        return this;
    }

    public void start() {
        sEndTime = SystemClock.elapsedRealtime() + mLength;
        // Drops any pending tick, so a repeated start does not run two chains of ticks.
        removeCallbacks(mTick);
        mTick.run();
    }

    /**
     * 界面销毁时调用，停止计时
     */
    public void onDestroy() {
        removeCallbacks(mTick);
    }
}
