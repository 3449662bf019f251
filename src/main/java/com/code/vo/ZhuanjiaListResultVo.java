/*
 * Holds a plain list of ResultBean rows, each with a status int and a spTag string, with no Result
 * wrapper.
 */
package com.code.vo;

import java.util.List;

/**
 * pbSpecialist/getUserList.
 */
public class ZhuanjiaListResultVo extends BaseResulttVo {

    /**
     * The list is stored and returned as given, not copied.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        // 1 pending, 2 approved, 3 rejected
        private int status;
        /**
         * Free text; no format is checked.
         */
        private String spTag;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getSpTag() {
            return spTag;
        }

        public void setSpTag(String spTag) {
            this.spTag = spTag;
        }
    }
}
