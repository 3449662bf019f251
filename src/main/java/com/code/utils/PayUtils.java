/*
 * Base for payment flows. After a subclass's pay call, it asks the server whether the order in
 * mOrderNo succeeded and reports SUCCESS or FAILED to the stored PayResultBack. A MSG_POLLING
 * message sent to mHandler triggers a query that posts the order id as JSON to "order/get" and
 * maps the reply to a result code. Every network failure, empty body or unsuccessful result is
 * reported as FAILED.
 */
package com.code.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.code.vo.BaseResulttVo;
import com.code.vo.GetDataByIdRequestVo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

public abstract class PayUtils {
    public enum RET_CODE {
        SUCCESS, FAILED
    }

    static final int MSG_POLLING = 1;
    static final int POLLING_PERIOD = 5000;

    protected String mOrderNo;

    public interface PayResultBack {
        void callBack(RET_CODE callBackVo);
    }

    PayResultBack mCallBack;

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that constructs the PayUtils, normally the main thread. Constructing one on a thread without
     * a looper throws.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_POLLING:
                    String transId = (String) msg.obj;
                    // Each message triggers one query. The query does not post another message, so
                    // any repeated polling depends on whoever sends MSG_POLLING.
                    getPayResultFromServer();
                    break;
            }
        }
    };

    protected Activity mActivity;

    PayUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * 支付
     */
    protected abstract void pay(String orderNum, String orderName, PayResultBack callBack);

    private void getPayResultFromServer() {
        GetDataByIdRequestVo requst = new GetDataByIdRequestVo();
        // mOrderNo must hold a decimal integer: "1024" becomes id 1024, while null or "A1" throws
        // NumberFormatException before any request is sent.
        requst.setId(Integer.valueOf(mOrderNo));
        Gson gson = new Gson();
        String requst_json = gson.toJson(requst);
        MyLogUtil.d("CouponsFragment", "获取支付结果请求=========" + requst_json);

        StringEntity params = new StringEntity(requst_json, "UTF-8");

        NetHttpClient.post(mActivity, "order/get", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)) {
                    MyLogUtil.e("获取支付结果失败,response is null");
                    callBack(RET_CODE.FAILED);

                } else {
                    MyLogUtil.d("CouponsFragment", "获取支付结果返回=========" + response);
                    BaseResulttVo result = GsonService.parseJson(response, BaseResulttVo.class);
                    // Success needs both a non-null parsed result and a success flag of true; a
                    // null result counts as failure, the same as success being false.
                    if (result != null && result.getSuccess()) {
                        callBack(RET_CODE.SUCCESS);
                    } else {
                        MyLogUtil.e("获取支付结果失败,");
                        callBack(RET_CODE.FAILED);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                MyLogUtil.e("获取支付结果失败,response is null");
                error.printStackTrace();
                callBack(RET_CODE.FAILED);
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });

    }

    /**
     * Does nothing when no callback is set, so a result that arrives while mCallBack is null is
     * dropped.
     */
    protected void callBack(RET_CODE result) {
        if (mCallBack != null) {
            mCallBack.callBack(result);
        }

    }
}
