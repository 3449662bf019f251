/*
 * Starts an app payment through the WeChat open SDK and reports the outcome through the inherited
 * callback. pay stores the callback and order number, fills a PayReq from payData, records itself
 * in sPaying and sends the request. onPayResp later takes and clears sPaying, so each response
 * reaches the latest pending payment at most once.
 */
package com.code.utils;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付。payData 为 app/pay/getPayData 返回的微信 APP 支付参数 JSON:
 * {appid, partnerid, prepayid, package, noncestr, timestamp, sign}。
 * 微信的支付结果由 wxapi.WXPayEntryActivity 交给 onPayResp;支付成功后同 AliPayUtils,5 秒后向服务器查询订单。
 * 未安装微信或参数不全时直接回调 FAILED。
 */
public class WechatPayUtil extends PayUtils {
    /**
     * The one payment awaiting a response; a newer pay call replaces it.
     */
    private static WechatPayUtil sPaying;

    public WechatPayUtil(Activity activity) {
        super(activity);
    }

    @Override
    public void pay(String orderNo, String payData, PayResultBack callback) {
        mCallBack = callback;
        mOrderNo = orderNo;
        JsonObject params = GsonService.parseJson(payData, JsonObject.class);
        PayReq request = new PayReq();
        try {
            request.appId = params.get("appid").getAsString();
            request.partnerId = params.get("partnerid").getAsString();
            request.prepayId = params.get("prepayid").getAsString();
            request.packageValue = params.get("package").getAsString();
            request.nonceStr = params.get("noncestr").getAsString();
            request.timeStamp = params.get("timestamp").getAsString();
            request.sign = params.get("sign").getAsString();
        } catch (RuntimeException e) {
            MyLogUtil.e("微信支付参数错误: " + payData);
            callBack(RET_CODE.FAILED);
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, request.appId, true);
        // Set before sendReq so that the later response can find this instance.
        sPaying = this;
        // Registration and sending are tried only if the app is installed. Any false result clears
        // sPaying so that a stray response is ignored.
        if (!api.isWXAppInstalled() || !api.registerApp(request.appId) || !api.sendReq(request)) {
            sPaying = null;
            callBack(RET_CODE.FAILED);
        }
    }

    /**
     * 微信返回的支付结果:errCode 0 为支付成功(再向服务器确认),其余(-2 取消等)为失败
     */
    public static void onPayResp(BaseResp resp) {
        WechatPayUtil paying = sPaying;
        sPaying = null;
        if (paying == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            paying.mHandler.sendEmptyMessageDelayed(MSG_POLLING, POLLING_PERIOD);
        } else {
            paying.callBack(RET_CODE.FAILED);
        }
    }
}
