/*
 * Paged response for a plant listing where each row carries its own contact details: the
 * BaseResulttVo envelope holds a Result with paging data and a list of Data rows. Unlike the other
 * row types here, this Data extends nothing and is not Serializable. A row therefore cannot be put
 * into an Intent as a Serializable extra and must be passed field by field.
 */
package com.code.vo;

import java.util.List;

/**
 * farmPlant/queryMyself.
 */
public class ZnnyResultVo extends BaseResulttVo {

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
     * All six fields are Strings and stay null when absent, so code that shows them must handle
     * null.
     */
    public static class Data {
        private String plantType;
        private String imgUrl;
        private String name;
        private String userName;
        private String contact;
        private String addr;

        public String getPlantType() {
            return plantType;
        }

        public void setPlantType(String plantType) {
            this.plantType = plantType;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }
    }
}
