/*
 * Builds bottom sheet dialogs around a caller's view. The view gets the themed window background
 * and a full-width, wrap-height layout pinned to the bottom. On landscape or tablet screens the
 * sheet is narrowed to a width taken from ScreenUtilities.
 */
package com.code.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.code.R;
import com.code.ui.views.BottomSheetDialog;
import com.code.ui.views.drawable.ThemeDrawable;

public class BottomSheetDialogUtil {

    public static BottomSheetDialog getBottomSheetDialog(Activity activity, View view, boolean cancelable, boolean canceledOnTouchOutside) {
        // Delegates the whole build to the two-argument overload, then only adds the two cancel
        // settings.
        BottomSheetDialog bottomSheetDialog = getBottomSheetDialog(activity, view);
        bottomSheetDialog.setCancelable(cancelable);
        bottomSheetDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return bottomSheetDialog;
    }

    public static BottomSheetDialog getBottomSheetDialog(Activity activity, View view) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity, R.style.BottomSheetDialog);
        setBackground(view, new ThemeDrawable(R.array.bg_window));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        view.setLayoutParams(layoutParams);

        ScreenUtilities screenUtilities = ScreenUtilities.getInstance(activity);
        if (screenUtilities.isOrientationLandscape() || screenUtilities.isTablet()) {
            int width = screenUtilities.getBottomSheetWidth();
            // A width of -1 is skipped, so the dialog keeps its own width.
            if (width != -1) {
                bottomSheetDialog.setWidth(width);
            }
        }

        // Layout params and background are set on the view before it is handed to the dialog as
        // content.
        bottomSheetDialog.contentView(view);
        return bottomSheetDialog;
    }

    public static void setBackground(View v, Drawable d) {
        // setBackground exists from API 16 (JELLY_BEAN); older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(d);// API 16
        } else {
            v.setBackgroundDrawable(d);// v.setBackgroundDrawable 已过时
        }
    }
}
