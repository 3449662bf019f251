/*
 * Wraps a Result, which extends BasePageResulttVo, whose datas list holds short rows made of only
 * an id and a plateName.
 */
package com.code.vo;

import java.util.List;

/**
 * barSpecial/gets.
 */
public class ZhuanlanResultVo extends BaseResulttVo {

    /**
     * Null until set; check it before reading datas.
     */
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
     * With only id and plateName, a row names an entry without any of its content.
     */
    public static class Data {
        private int id;
        private String plateName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPlateName() {
            return plateName;
        }

        public void setPlateName(String plateName) {
            this.plateName = plateName;
        }
    }
}
