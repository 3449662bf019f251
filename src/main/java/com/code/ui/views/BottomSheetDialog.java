/*
 * Dialog pinned to the bottom of the window whose content slides up on show and down on dismiss
 * over DURATION, 200 ms. dismiss starts the slide and ends in dismissImmediately, which resets the
 * view; mDismissing blocks repeated dismiss calls while the slide runs.
 */
package com.code.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 从屏幕底部滑出的弹窗：contentView(v) 设置内容，dismiss() 滑出后关闭，dismissImmediately() 立即关闭
 */
public class BottomSheetDialog extends Dialog {
    private static final int DURATION = 200;

    private View mContentView;
    private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private boolean mDismissing = false;

    public BottomSheetDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // A transparent window background with dimming behind leaves only the content view visible
        // over a darkened screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public BottomSheetDialog contentView(View view) {
        mContentView = view;
        setContentView(view);
        return this;
    }

    /**
     * 弹窗宽度(px)，横屏或平板时使用
     */
    public void setWidth(int width) {
        mWidth = width;
    }

    @Override
    public void show() {
        // Width is applied on every show, so a setWidth call takes effect the next time the dialog
        // opens; height wraps the content.
        getWindow().setLayout(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDismissing = false;
        super.show();
        if (mContentView != null) {
            final View view = mContentView;
            // Posted so the view has been laid out and getHeight is real; e.g. a 300 px view
            // starts at translationY 300, just below the window, and rises to 0.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setTranslationY(view.getHeight());
                    view.animate().translationY(0).setDuration(DURATION).start();
                }
            });
        }
    }

    @Override
    public void dismiss() {
        if (mDismissing) {
            return;
        }
        // Without content, or when not showing, there is nothing to animate, so it closes at once.
        if (mContentView == null || !isShowing()) {
            super.dismiss();
            return;
        }
        mDismissing = true;
        mContentView.animate().translationY(mContentView.getHeight()).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                dismissImmediately();
            }
        }).start();
    }

    /**
     * 不带动画立即关闭(在 onPause 等处调用)
     */
    public void dismissImmediately() {
        if (mContentView != null) {
            mContentView.animate().cancel();
            // Translation is reset to 0 so a view cut off mid-slide is not left offset for the
            // next show.
            mContentView.setTranslationY(0);
        }
        mDismissing = false;
        super.dismiss();
    }
}
