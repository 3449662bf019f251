/*
 * Sends a follow change as three strings: the target refId, its type and the operation. It has no
 * paging fields.
 */
package com.code.vo;

/**
 * followInfo/follow.
 */
public class FocusRequestVo {

    private String refId;
    /**
     * type is a free string; this class does not limit its values.
     */
    private String type;
    // "1" follow, "0" unfollow
    private String opr;

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpr() {
        return opr;
    }

    public void setOpr(String opr) {
        this.opr = opr;
    }
}
