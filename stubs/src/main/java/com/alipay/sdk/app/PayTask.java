// Stand-in for the Alipay client SDK's PayTask (billing): there is no Alipay here, so every payment answers as a
// payment the user cancelled (resultStatus "6001"). Nothing in the app or here can make it pay; only a test can,
// with its own shadow of this class.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
