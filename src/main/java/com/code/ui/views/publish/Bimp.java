package com.code.ui.views.publish;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * 图片压缩：按比例缩小本地图片后解码
 */
public class Bimp {
    private static final int MAX_SIZE = 1000;

    /**
     * 解码本地图片，宽高都缩到 1000 像素以内
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // An unreadable or non-image file gives no size and becomes an IOException.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("cannot decode " + path);
        }
        int sampleSize = 1;
        // Doubles the power-of-two sample size until both sides fit. Example: 4000 by 3000 tries 2
        // (2000 by 1500), then 4 (1000 by 750), so it decodes at a quarter of the size.
        while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
