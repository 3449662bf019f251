/*
 * Runs an Alipay payment on a new thread instead of the calling one, and reports the outcome
 * through the callback and order number stored in the inherited fields.
 */
package com.code.utils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.code.vo.AliPayResult;

import java.util.Map;

public class AliPayUtils extends PayUtils {

    public AliPayUtils(Activity activity) {
        super(activity);
    }

    @Override
    public void pay(final String orderNo, final String orderInfo, PayResultBack callback) {
        mCallBack = callback;
        mOrderNo = orderNo;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(mActivity);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    AliPayResult aliPayResult = new AliPayResult(result);
                    if (aliPayResult.isPaySuccess()) {
                        // A success only posts message 1 to the inherited mHandler after a 5000 ms
                        // delay. Any other result, or any exception, reports FAILED at once.
                        mHandler.sendEmptyMessageDelayed(1, 5000);
                    } else {
                        callBack(RET_CODE.FAILED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack(RET_CODE.FAILED);
                }

            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
