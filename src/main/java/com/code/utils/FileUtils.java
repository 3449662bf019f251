/*
 * Empties the app's internal and external cache folders recursively, keeping the folders
 * themselves, and reports whether every delete worked.
 */
package com.code.utils;

import com.code.ui.MyApplication;

import java.io.File;

/**
 * 文件工具：清除应用的缓存文件(包括图片缓存)
 */
public class FileUtils {

    /**
     * 删除内部和外部缓存目录下的所有文件，在子线程中调用
     *
     * @return 全部删除成功返回 true
     */
    public static boolean clearCache() {
        MyApplication app = MyApplication.getInstance();
        boolean result = deleteContents(app.getCacheDir());
        // Both folders are always processed: deleteContents runs before the && can short-circuit.
        return deleteContents(app.getExternalCacheDir()) && result;
    }

    private static boolean deleteContents(File dir) {
        // A missing external cache or an unlistable folder counts as success.
        if (dir == null) {
            return true;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return true;
        }
        boolean result = true;
        for (File file : files) {
            if (file.isDirectory()) {
                // A folder is emptied before its own delete, because File.delete fails on a
                // non-empty folder; keeping result last stops one failure from skipping the rest.
                result = deleteContents(file) && result;
            }
            result = file.delete() && result;
        }
        return result;
    }
}
