/*
 * Wraps a Result, which extends BasePageResulttVo, whose datas list holds station rows, each with
 * an id, a userId, shop name, contacts, phone, address, an image string and a position as latitude
 * and longitude text.
 */
package com.code.vo;

import java.util.List;

/**
 * farmStation/gets.
 */
public class ZhihuinongyezhanResultVo extends BaseResulttVo {

    /**
     * Null until set; readers reach the rows through result.datas.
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
     * Each field reads 0 or null when absent, since nothing sets defaults.
     */
    public static class Data {
        private int id;
        private int userId;
        private String shopName;
        private String contacts;
        private String phone;
        private String addr;
        /**
         * A single String; any URL form is up to the source.
         */
        private String shopImg;
        /**
         * Held as a String, like the request's latitude, so it must be parsed before any distance
         * math.
         */
        private String latitude;
        /**
         * Set independently of latitude, so nothing here ensures both are present.
         */
        private String longitude;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getContacts() {
            return contacts;
        }

        public void setContacts(String contacts) {
            this.contacts = contacts;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getShopImg() {
            return shopImg;
        }

        public void setShopImg(String shopImg) {
            this.shopImg = shopImg;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
