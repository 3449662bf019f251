package com.code.vo;

import java.io.Serializable;

/**
 * Envelope of every server reply: {"success", "message", "code", "result"}. Subclasses declare their
 * own result; code "1101" marks missing soil-data rights, "1001" an expired login.
 */
public class BaseResulttVo implements Serializable {

    private Boolean success;
    private String message;
    private String code;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
