package com.code;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Test only: Alipay as if the user paid. The payment service tells the server (app/pay/aliNotify),
 * then the client answers "9000". Used with @Config(shadows = PaidPayTask.class).
 */
@Implements(PayTask.class)
public class PaidPayTask {

    @Implementation
    protected Map<String, String> payV2(String orderInfo, boolean showLoading) throws Exception {
        String orderNo = orderInfo.replaceAll(".*out_trade_no=([^&]*).*", "$1");
        TestSupport.paid(orderNo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        return result;
    }
}
