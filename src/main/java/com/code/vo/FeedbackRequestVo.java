/*
 * Mutable bean holding the text and the type code of a feedback request.
 */
package com.code.vo;

public class FeedbackRequestVo {
    private String content;
    /**
     * Boxed Integer, so it stays null when no type has been set.
     */
    private Integer fbType;//1=>反馈 2=>求助

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getFbType() {
        return fbType;
    }

    public void setFbType(Integer fbType) {
        this.fbType = fbType;
    }
}
