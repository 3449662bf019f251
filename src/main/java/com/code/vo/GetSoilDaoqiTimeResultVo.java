package com.code.vo;

/**
 * right/get: the expiry date as text.
 */
public class GetSoilDaoqiTimeResultVo extends BaseResulttVo {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
