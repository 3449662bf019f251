/*
 * Carries one new comment: its text, the target's framId, a parentUserId and a type string.
 */
package com.code.vo;

/**
 * framReply/add.
 */
public class ZhaiZhongAddCommentRequestVo {

    private String content;
    private Integer framId;
    /**
     * Boxed, so it can stay null when not set instead of defaulting to 0.
     */
    private Integer parentUserId;
    // "2" plant garden, "3" pick garden
    private String type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getFramId() {
        return framId;
    }

    public void setFramId(Integer framId) {
        this.framId = framId;
    }

    public Integer getParentUserId() {
        return parentUserId;
    }

    public void setParentUserId(Integer parentUserId) {
        this.parentUserId = parentUserId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
