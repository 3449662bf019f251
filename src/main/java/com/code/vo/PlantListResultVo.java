/*
 * Wraps a Result, which extends BasePageResulttVo, whose datas list holds plant rows, each pairing
 * its own id with a libId, a plant name and an image URL string.
 */
package com.code.vo;

import java.util.List;

/**
 * pbPlantInfo/getList.
 */
public class PlantListResultVo extends BaseResulttVo {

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

    public static class Data {
        private int id;
        /**
         * A second id kept apart from id; what it points to is not defined here, and it reads 0
         * when absent.
         */
        private int libId;
        private String plantName;
        /**
         * A plain String; nothing here checks that it forms a valid URL.
         */
        private String imgUrl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getLibId() {
            return libId;
        }

        public void setLibId(int libId) {
            this.libId = libId;
        }

        public String getPlantName() {
            return plantName;
        }

        public void setPlantName(String plantName) {
            this.plantName = plantName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
