/*
 * Paged response for plant rows: the BaseResulttVo envelope holds a Result that carries paging
 * data from BasePageResulttVo and a list of Data rows. Each Data row is a
 * ZizhaiyuanItemResultVo.Data row plus its plant type, so code written for that parent row type
 * can also read these rows.
 */
package com.code.vo;

import java.util.List;

/**
 * farmPlant/queryNear, farmPlant/gets.
 */
public class ZizhongyuanItemResultVo extends BaseResulttVo {

    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Each response class nests its own Result, so each datas list keeps its own element type.
     */
    public static class Result extends BasePageResulttVo {
        private List<Data> datas;

        public List<Data> getDatas() {
            return datas;
        }

        public void setDatas(List<Data> datas) {
            this.datas = datas;
        }
    }

    public static class Data extends ZizhaiyuanItemResultVo.Data {
        private String plantType;

        public String getPlantType() {
            return plantType;
        }

        public void setPlantType(String plantType) {
            this.plantType = plantType;
        }
    }
}
