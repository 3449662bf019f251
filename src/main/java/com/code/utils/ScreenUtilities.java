/*
 * Reads DisplayMetrics and Configuration from the context's resources on every call, so results
 * follow rotation and density changes; getBottomSheetWidth combines the other checks.
 */
package com.code.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 屏幕相关：尺寸、dp 换算、横竖屏、平板、底部弹窗宽度
 */
public class ScreenUtilities {
    private final Context mContext;

    private ScreenUtilities(Context context) {
        mContext = context;
    }

    public static ScreenUtilities getInstance(Context context) {
        return new ScreenUtilities(context);
    }

    private DisplayMetrics getMetrics() {
        return mContext.getResources().getDisplayMetrics();
    }

    public int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 is 27.5 + 0.5 = 28px.
        return (int) (dp * getMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度(px)
     */
    public int getScreenX() {
        return getMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public int getScreenY() {
        return getMetrics().heightPixels;
    }

    public boolean isOrientationLandscape() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isTablet() {
        // smallestScreenWidthDp does not change with rotation, so a device counts as a tablet in
        // portrait and landscape alike.
        return mContext.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * 横屏或平板上底部弹窗的宽度：屏幕短边的长度；其它情况返回 -1，表示使用默认宽度
     */
    public int getBottomSheetWidth() {
        if (isOrientationLandscape() || isTablet()) {
            // For example, a 2340 by 1080 landscape screen returns 1080.
            return Math.min(getScreenX(), getScreenY());
        }
        return -1;
    }
}
