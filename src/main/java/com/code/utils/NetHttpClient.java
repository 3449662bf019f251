package com.code.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import com.code.ui.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.HttpEntity;

public class NetHttpClient {

    static final String TAG = "NetHttpClient";
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void post(String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
        addRequestHeader();
        client.addHeader("ticket", MyApplication.getInstance().getLoginToken());
        setPreParms();
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(Context context, String url,HttpEntity params,AsyncHttpResponseHandler responseHandler){
        setPreParms();
        client.addHeader("ticket", MyApplication.getInstance().getLoginToken());
        client.post(context, getAbsoluteUrl(url), params, "application/json", responseHandler);
        MyLogUtil.d(TAG, "post url==================="+ getAbsoluteUrl(url));
    }

    public static void get(Context context, String url,
                           AsyncHttpResponseHandler responseHandler) {
        addRequestHeader();
        setPreParms();
        client.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        client.get(context, getAbsoluteUrl(url), responseHandler);
    }

    public static void postFile(Context context, String url,
                                RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(60000);
        client.post(context, getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return Constants.HTTP_BASE_URL + relativeUrl;
    }

    /**
     * 添加 http 请求的基础头
     */
    @SuppressLint("NewApi")
    private static void addRequestHeader() {
        client.addHeader("Authorization",
                Base64.encodeToString("".getBytes(), Base64.DEFAULT));
        client.addHeader("charset", "UTF-8");
    }

    /**
     * 设置网络超时时间
     */
    private static void setPreParms() {
        client.setTimeout(20000);
    }

    public static void cancel(Context context){
		client.cancelRequests(context, true);
    }

}
