/*
 * Wraps a Result holding two vote totals; it does no counting itself.
 */
package com.code.vo;

/**
 * praise/praise: the new totals.
 */
public class PraiseResultVo extends BaseResulttVo {

    /**
     * Null until set.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Not derived from BasePageResulttVo, unlike most result wrappers here; supportCnt and
     * unsupportCnt are separate ints, both 0 when absent.
     */
    public static class Result {
        private int supportCnt;
        private int unsupportCnt;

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
}
