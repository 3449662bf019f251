/*
 * Downloads a file from a URL into a cache folder on a background thread and, on success, asks the
 * system to open it as an Android package. doInBackground returns the saved file or null on any
 * failure; onPostExecute turns null into a toast and a file into an install intent.
 */
package com.code.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本的安装包到缓存目录，下载完成后打开系统安装界面
 */
public class ApkDownLoad extends AsyncTask<Void, Void, File> {
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private final Context mContext;
    private final String mUrl;
    private final String mTitle;
    private final String mDescription;

    /**
     * @param appContext  Application 的 Context
     * @param url         安装包地址
     * @param title       标题(作为安装包的文件名)
     * @param description 描述(下载失败时提示)
     */
    public ApkDownLoad(Context appContext, String url, String title, String description) {
        mContext = appContext;
        mUrl = url;
        mTitle = title;
        mDescription = description;
    }

    @Override
    protected File doInBackground(Void... params) {
        // 安装程序要能读到安装包，优先放在外部缓存目录
        File dir = mContext.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is the fallback.
        if (dir == null) {
            dir = mContext.getCacheDir();
        }
        // The title becomes the file name, so a later download with the same title overwrites the
        // file.
        File apk = new File(dir, mTitle + ".apk");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200, redirects included, counts as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                MyLogUtil.e("ApkDownLoad", "download failed, http " + connection.getResponseCode());
                return null;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Made readable by all users so the installer can read it, even from the app's private
            // cache.
            apk.setReadable(true, false);
            return apk;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The streams are closed and the connection dropped on every path, the early returns
            // included.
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
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(File apk) {
        if (apk == null) {
            // The message is the description followed by the word for failure.
            Toast.makeText(mContext, mDescription + "失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), APK_MIME_TYPE);
        // NEW_TASK is needed because the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
