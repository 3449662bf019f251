/*
 * Wraps the first item of a typed-array resource as the only entry, for level 0, of a level-list
 * drawable, and recycles the array once it is read.
 */
package com.code.ui.views.drawable;

import android.content.res.TypedArray;
import android.graphics.drawable.LevelListDrawable;

import com.code.ui.MyApplication;

/**
 * 按主题取背景的 Drawable：取数组资源(颜色或图片)的第一项作为背景
 */
public class ThemeDrawable extends LevelListDrawable {

    public ThemeDrawable(int arrayRes) {
        TypedArray array = MyApplication.getInstance().getResources().obtainTypedArray(arrayRes);
        addLevel(0, 0, array.getDrawable(0));
        array.recycle();
    }
}
