package com.code.vo;

import java.util.Map;

/**
 * The map returned by PayTask.payV2; resultStatus "9000" means the payment went through.
 */
public class AliPayResult {

    private String resultStatus;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public boolean isPaySuccess() {
        return "9000".equals(resultStatus);
    }
}
