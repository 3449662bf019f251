/*
 * Carries the mobile number to send a code to, plus a type string.
 */
package com.code.vo;

/**
 * user_login/send_register_captcha.
 */
public class SendRegisterCaptchaRequestVo {

    /**
     * Not checked for format here.
     */
    private String mobile;
    // "1" register, "2" reset password
    private String type;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
