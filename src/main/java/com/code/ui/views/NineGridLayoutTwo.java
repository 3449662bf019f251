/*
 * Adds no behaviour: a second view type with the same grid as NineGridLayout.
 */
package com.code.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 地块照片的九宫格，与 NineGridLayout 相同
 */
public class NineGridLayoutTwo extends NineGridLayout {

    public NineGridLayoutTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
