/*
 * Carries a mobile number, a verification code and a password as plain Strings for two account
 * operations.
 */
package com.code.vo;

/**
 * user_login/register and user_login/retrieve_password.
 */
public class RegisterRequestVo {

    private String mobile;
    // JSON key "captch" (sic)
    private String captch;
    /**
     * Held as given; nothing in this class hashes or masks it.
     */
    private String password;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCaptch() {
        return captch;
    }

    public void setCaptch(String captch) {
        this.captch = captch;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
