/*
 * Computes the screen position for a popup beside an anchor view, with the right edges of popup
 * and anchor aligned. The popup goes below the anchor when its measured height fits beneath it and
 * above otherwise, and in both cases it overlaps the anchor by 16 dp.
 */
package com.code.utils;

import android.content.Context;
import android.view.View;

public class PopupWindowUtil {


    public static int[]  calculatePopWindowPos(Context context, final View anchorView, final View contentView) {
        final int[] windowPos = new int[2];
        final int[] anchorLoc = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        final int screenHeight = ScreenUtilities.getInstance(context).getScreenY();
        ScreenUtilities.getInstance(context).getScreenX();

        // 计算contentView的高宽
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int windowHeight = contentView.getMeasuredHeight();
        int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);

        int offset = ScreenUtilities.getInstance(context).dp2px(16);
        if (isNeedShowUp) {
            // Right-aligned: an anchor at x 800 with width 200 and a popup 300 wide gives x 700.
            windowPos[0] =  anchorLoc[0] + anchorView.getWidth()- windowWidth;
            // The popup's bottom edge ends offset pixels below the anchor's top, so it overlaps
            // the anchor slightly.
            windowPos[1] = anchorLoc[1] - windowHeight + offset;

        } else {
            windowPos[0] = anchorLoc[0] + anchorView.getWidth()- windowWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight - offset;
        }
        return windowPos;
    }
}
