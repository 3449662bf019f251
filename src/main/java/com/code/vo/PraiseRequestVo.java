/*
 * Names the item being voted on by refId and type and the vote direction by opr, all as Strings.
 */
package com.code.vo;

/**
 * praise/praise.
 */
public class PraiseRequestVo {

    /**
     * A String here, although ids in the result types are ints.
     */
    private String refId;
    private String type;
    // "1" up, "0" down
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
