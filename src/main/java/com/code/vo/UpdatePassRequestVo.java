/*
 * Carries the new password and the current one side by side; no hashing or comparison happens in
 * this class.
 */
package com.code.vo;

/**
 * user_login/update_pwd; both passwords as MD5 hex.
 */
public class UpdatePassRequestVo {

    private String password;
    /**
     * The current password, held next to the new one in password.
     */
    private String oldPassword;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }
}
