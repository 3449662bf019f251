/*
 * Thin wrappers over android.util.Log that log only while the DEBUG flag is set.
 */
package com.code.utils;

import android.util.Log;

/**
 * 日志工具类，发布时把 DEBUG 设为 false 即可关闭日志
 */
public class MyLogUtil {
    private static final boolean DEBUG = true;
    private static final String TAG = "MyLogUtil";

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        // The one-argument form logs under the fixed class tag.
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
