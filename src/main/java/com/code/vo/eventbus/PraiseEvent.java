/*
 * Event object bundling an action code, a business id and support and unsupport counts, all set
 * together by its constructor.
 */
package com.code.vo.eventbus;

public class PraiseEvent {

    private int actionId;//1在列表页的点赞,  2在土壤详情界面  3记录 : 4-分享
    private int businessId;
    /**
     * The counts are primitive ints stored as given; nothing here checks that they are
     * non-negative.
     */
    private int supportCnt;
    private int unsupportCnt;

    /**
     * Argument order is actionId, businessId, supportCnt, unsupportCnt; swapping the two counts
     * still compiles since all four are int.
     */
    public PraiseEvent(int actionId, int businessId, int supportCnt, int unsupportCnt) {
        this.actionId = actionId;
        this.businessId = businessId;
        this.supportCnt = supportCnt;
        this.unsupportCnt = unsupportCnt;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public int getSupportCnt() {
        return supportCnt;
    }

    public void setSupportCnt(int supportCnt) {
        this.supportCnt = supportCnt;
    }

    public int getUnsupportCnt() {
        return unsupportCnt;
    }

    public void setUnsupportCnt(int unsupportCnt) {
        this.unsupportCnt = unsupportCnt;
    }
}
