/*
 * Writes bitmaps as JPEG files into a publish folder under the app's internal cache.
 */
package com.code.ui.views.publish;

import android.graphics.Bitmap;

import com.code.ui.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发布时压缩后的图片保存在缓存目录下的 publish 目录
 */
public class FileUtils {
    /**
     * Resolved once when the class loads, so MyApplication.getInstance() must already return the
     * application.
     */
    public static String SDPATH = MyApplication.getInstance().getCacheDir().getAbsolutePath() + "/publish/";

    /**
     * 保存为 SDPATH + name + ".JPEG"
     */
    public static void saveBitmap(Bitmap bitmap, String name) throws IOException {
        File dir = new File(SDPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An existing file with the same name is replaced.
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".JPEG"));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            // The stream is closed whether or not compress succeeds.
            out.close();
        }
    }
}
