/*
 * Paged comment request extending BasePageRequestVo with a framId record key and a type code.
 */
package com.code.vo;

public class ZiZhaiZhongCommentRequestVo extends BasePageRequestVo {
    private Integer framId; // 土壤定植 记录
    /**
     * The type code is a String, not an int, so compare it as text.
     */
    private String type;  // 1 land 2

    public Integer getFramId() {
        return framId;
    }

    public void setFramId(Integer framId) {
        this.framId = framId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
