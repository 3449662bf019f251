/*
 * Wraps a Result whose reply rows borrow their whole shape from another result type.
 */
package com.code.vo;

import java.util.List;

/**
 * barSpecialReply/gets: reply rows.
 */
public class ZhuanlanDetailResultVo extends BaseResulttVo {

    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result extends BasePageResulttVo {
        private List<Data> datas;

        public List<Data> getDatas() {
            return datas;
        }

        public void setDatas(List<Data> datas) {
            this.datas = datas;
        }
    }

    /**
     * Adds no members, so its fields are exactly those of DizhuquanDetailResultVo.Data and change
     * whenever that class changes.
     */
    public static class Data extends DizhuquanDetailResultVo.Data {
    }
}
