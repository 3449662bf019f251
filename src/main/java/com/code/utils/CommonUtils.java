/*
 * Static helpers around system services for network state, the soft keyboard, the clipboard and
 * the installed version code, plus money conversion between yuan and fen.
 */
package com.code.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * 常用工具：网络、软键盘、剪贴板、版本号、金额换算(分/元)
 */
public class CommonUtils {

    /**
     * 是否有可用的网络
     */
    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showSoftInput(Context context, View view) {
        // Focus comes first so the keyboard attaches to this view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view is used only for its window token, so any view in the same window works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 复制到剪贴板
     */
    public static void copyText(Context context, String text, boolean showToast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current clipboard content under a fixed label.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        if (showToast) {
            Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 当前安装的版本号，取不到时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 元转分，四舍五入
     */
    public static int yuanToFen(double yuan) {
        // Rounds instead of truncating because doubles are inexact: 0.29 * 100 is
        // 28.999999999999996, which a cast would cut to 28 but rounding makes 29.
        return (int) Math.round(yuan * 100);
    }

    /**
     * 分转元，用于显示
     */
    public static double fenToYuan(double fen) {
        // Example: 150 fen gives 1.5.
        return fen / 100;
    }
}
