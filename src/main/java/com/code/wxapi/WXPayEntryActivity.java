/*
 * Both onCreate and onNewIntent hand their intent to the IWXAPI, which calls back onReq or onResp
 * on this activity. If handleIntent reports that it could not handle the intent, the activity
 * finishes straight away. Otherwise onResp finishes it after the result is dispatched, so the
 * screen never stays open.
 */
package com.code.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.code.utils.Constants;
import com.code.utils.WechatPayUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果的回调页面(微信按包名打开 .wxapi.WXPayEntryActivity),把结果交给 WechatPayUtil 后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per instance with the app id from Constants; onNewIntent reuses it, so it
        // must be set here before any new intent arrives.
        mApi = WXAPIFactory.createWXAPI(this, Constants.WX_APPID);
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent() calls see the new callback rather than
        // the one that created the activity.
        setIntent(intent);
        if (!mApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses go on to WechatPayUtil; any other response type is dropped, yet the
        // activity still finishes below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WechatPayUtil.onPayResp(resp);
        }
        finish();
    }
}
