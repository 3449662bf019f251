/*
 * Draws a view's whole content, including the part scrolled off screen, into an opaque RGB_565
 * bitmap and writes it as a JPEG file in the cache directory, returning its absolute path or null.
 * For a RecyclerView the list is laid out again at unlimited height and then restored; for a
 * ScrollView the first child is drawn at its current size. Both go through draw, which rejects
 * empty sizes, and then save, which owns and recycles the bitmap.
 */
package com.code.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 截取整个列表或整个 ScrollView 的内容(包括屏幕外的部分)，保存为 JPEG，返回文件路径
 */
public class ScreenshotUtil {
    private final Context mContext;

    private ScreenshotUtil(Context context) {
        mContext = context;
    }

    public static ScreenshotUtil getInstance(Context context) {
        return new ScreenshotUtil(context);
    }

    /**
     * 截取 RecyclerView 的全部条目：临时按不限高度重新布局，绘制后恢复原来的布局和滚动位置
     */
    public String shotRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A zero width means the list has not been laid out yet.
        if (layoutManager == null || recyclerView.getWidth() == 0) {
            return null;
        }
        int left = recyclerView.getLeft(), top = recyclerView.getTop();
        int width = recyclerView.getWidth(), height = recyclerView.getHeight();
        // Saved before scrollToPosition(0) so that the finally block can bring back the user's
        // scroll position.
        Parcelable state = layoutManager.onSaveInstanceState();
        String path;
        try {
            layoutManager.scrollToPosition(0);
            // An UNSPECIFIED height lets the list measure to its content height, so every item is
            // laid out and drawn.
            recyclerView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            recyclerView.layout(left, top, left + width, top + recyclerView.getMeasuredHeight());
            // Memory grows with content height: 1080 by 5000 px at 2 bytes per pixel needs
            // 10,800,000 bytes. An empty list measures 0 tall, so draw and save give null.
            path = save(draw(recyclerView, width, recyclerView.getMeasuredHeight()));
        } finally {
            // This runs even when drawing throws. It measures again at the original exact size so
            // the on-screen list is not left at full content height.
            layoutManager.onRestoreInstanceState(state);
            recyclerView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            recyclerView.layout(left, top, left + width, top + height);
            recyclerView.requestLayout();
        }
        return path;
    }

    /**
     * 截取 ScrollView 的全部内容
     */
    public String getBitmapByView(ScrollView scrollView) {
        if (scrollView.getChildCount() == 0) {
            return null;
        }
        View content = scrollView.getChildAt(0);
        // The child is already laid out at its full content height, so no second layout pass is
        // needed.
        return save(draw(content, content.getWidth(), content.getHeight()));
    }

    private Bitmap draw(View view, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // RGB_565 has no alpha, so the white fill shows wherever the view draws nothing.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    private String save(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = mContext.getExternalCacheDir();
        if (dir == null) {
            dir = mContext.getCacheDir();
        }
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
