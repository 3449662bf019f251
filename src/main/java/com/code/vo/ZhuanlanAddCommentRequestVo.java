/*
 * Carries one new reply: the text, the postId it targets and a parentUserId, with no type field,
 * unlike ZhaiZhongAddCommentRequestVo.
 */
package com.code.vo;

/**
 * barSpecialReply/add, barPlateReply/add, barSpecialSoftReply/add.
 */
public class ZhuanlanAddCommentRequestVo {

    private String content;
    private Integer postId;
    /**
     * Boxed Integer, so it can stay null instead of defaulting to 0.
     */
    private Integer parentUserId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getPostId() {
        return postId;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }

    public Integer getParentUserId() {
        return parentUserId;
    }

    public void setParentUserId(Integer parentUserId) {
        this.parentUserId = parentUserId;
    }
}
