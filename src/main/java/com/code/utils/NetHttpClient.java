/*
 * Sends app requests through one shared AsyncHttpClient and prefixes each relative path with
 * Constants.HTTP_BASE_URL. Headers and the timeout are set on the shared client, so every call
 * changes them for the requests that follow. post and get add the basic headers, both post forms
 * add the login token as "ticket", and postFile raises the timeout to 60 seconds until a later
 * call resets it to 20. cancel drops the requests tied to a context.
 */
package com.code.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import com.code.ui.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

public class NetHttpClient {

    static final String TAG = "NetHttpClient";
    // Each request runs in its own context over the client's shared one: requests run at once on
    // several threads, and one shared context lets them read each other's connection.
    private static AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest uriRequest,
                                                       String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    public static void post(String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
        addRequestHeader();
        // The token is read again on each request, so a login or logout applies from the next
        // call.
        client.addHeader("ticket", MyApplication.getInstance().getLoginToken());
        setPreParms();
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Sends the entity as application/json. It does not call addRequestHeader, so it carries
     * whatever basic headers an earlier post or get left on the client.
     */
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
        // Sent with this request only: as a client header it would override the JSON type of later posts.
        client.get(context, getAbsoluteUrl(url), new Header[]{new BasicHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")}, null, responseHandler);
    }

    public static void postFile(Context context, String url,
                                RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Sets 60 s and does not restore it; the next post or get sets it back to 20 s through
        // setPreParms.
        client.setTimeout(60000);
        client.post(context, getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        // Plain concatenation: "order/get" becomes Constants.HTTP_BASE_URL + "order/get", with no
        // separator added.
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
		// Passing true also interrupts requests already running for that context, not only those
		// still queued.
		client.cancelRequests(context, true);
    }

}
