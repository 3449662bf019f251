package com.code.vo;

/**
 * user_login/login; password is the MD5 hex of the typed one.
 */
public class LoginRequestVo {

    private String mobile;
    private String password;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
