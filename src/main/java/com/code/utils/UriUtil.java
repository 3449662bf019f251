/*
 * Turns a picked or captured image Uri into a readable local path. File Uris pass straight
 * through. Media-provider document Uris and other content Uris are looked up in the MediaStore
 * DATA column. When that gives no readable file, the content is streamed into the app cache and
 * the path of the copy is returned.
 */
package com.code.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 由拍照(file:)或相册(content:、文档)返回的 Uri 得到图片的本地路径
 */
public class UriUtil {

    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // Returned as is, without checking that the file exists.
            return uri.getPath();
        }
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // 形如 image:123
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            // The id after the colon is matched against _ID in the external images table.
            path = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[]{id});
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            path = getDataColumn(context, uri, null, null);
        }
        // A path from DATA can be null or point to a file this app cannot read, so only a readable
        // path is returned.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        // 取不到可读的文件路径时，把图片复制到缓存目录
        return copyToCache(context, uri);
    }

    /**
     * Returns the DATA value of the first row, or null when there is no cursor, no row, or the
     * query throws. A non-null cursor is closed either way.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // Uses a millisecond-stamped name in the internal cache, so each fallback leaves a new
        // file there.
        File file = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null. Returning here, before the output stream opens,
            // creates no empty file.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
