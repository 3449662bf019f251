/*
 * Builds a grid of square image thumbnails from a list of paths and opens a full-screen viewer on
 * tap. setUrlList creates one ImageView per shown path, onMeasure sizes every cell from a third of
 * the width, and onLayout places the cells by index. The show-all flag is read only inside
 * setUrlList, so it must be set before the list.
 */
package com.code.ui.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.code.R;
import com.code.ui.views.publish.PhotoActivity;
import com.code.utils.MyImageLoaderUtil;
import com.code.utils.ScreenUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片：每行 3 张(4 张时每行 2 张)，图片地址为服务器相对路径，点击查看大图
 */
public class NineGridLayout extends ViewGroup {
    private static final int MAX_COUNT = 9;

    /**
     * Gap of 4 dp between cells, both across and down.
     */
    private final int mGap;
    private boolean mIsShowAll = false;
    private ArrayList<String> mUrlList = new ArrayList<String>();

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = ScreenUtilities.getInstance(context).dp2px(4);
    }

    /**
     * @param isShowAll false 时最多显示 9 张
     */
    public void setIsShowAll(boolean isShowAll) {
        mIsShowAll = isShowAll;
    }

    public void setUrlList(List<String> urlList) {
        // Copies the list, so later changes to the caller's list do not reach the viewer intent.
        mUrlList = new ArrayList<String>(urlList);
        removeAllViews();
        // Without show-all, 12 paths give 9 thumbnails, but a tap still sends all 12 paths to the
        // viewer.
        int count = mIsShowAll ? mUrlList.size() : Math.min(mUrlList.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            MyImageLoaderUtil.getInstance(getContext()).disPlayImage(mUrlList.get(i), imageView, R.drawable.default_image, true);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 查看大图
                    Intent intent = new Intent(getContext(), PhotoActivity.class);
                    // ArrayList is Serializable, which is how PhotoActivity reads it back with
                    // getSerializableExtra.
                    intent.putExtra("datas", mUrlList);
                    intent.putExtra("current_id", position);
                    getContext().startActivity(intent);
                }
            });
            addView(imageView);
        }
    }

    /**
     * Exactly four images form a 2 by 2 block; any other count uses three columns.
     */
    private int getColumns() {
        return getChildCount() == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = ScreenUtilities.getInstance(getContext()).getScreenX();
        }
        int count = getChildCount();
        // Cells are always a third of the width, even with two columns. Example: width 1080, no
        // padding and a gap of 8 px give (1080 - 16) / 3 = 354.
        int size = (width - getPaddingLeft() - getPaddingRight() - 2 * mGap) / 3;
        // Ceiling division: 5 images in 3 columns give (5 + 2) / 3 = 2 rows, so the height is 2 *
        // 354 + 8 = 716.
        int rows = (count + getColumns() - 1) / getColumns();
        int childSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        // With no images the view collapses to zero height, padding included.
        int height = rows == 0 ? 0 : rows * size + (rows - 1) * mGap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = getColumns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = child.getMeasuredWidth();
            int left = getPaddingLeft() + (i % columns) * (size + mGap);
            int top = getPaddingTop() + (i / columns) * (size + mGap);
            child.layout(left, top, left + size, top + size);
        }
    }
}
