/*
 * Wraps a Result, which extends BasePageResulttVo, whose datas list holds rows, each with an id, a
 * userId, a name, an image string, a user name, contact and address text, a distance and a
 * position as latitude and longitude Strings. Nothing is computed here: distance arrives as set,
 * not derived from the coordinates.
 */
package com.code.vo;

import java.util.List;

/**
 * farmPick/queryNear, farmPick/gets.
 */
public class ZizhaiyuanItemResultVo extends BaseResulttVo {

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
     * Each field reads 0 or null when absent.
     */
    public static class Data {
        private int id;
        private int userId;
        private String name;
        private String imgUrl;
        private String userName;
        /**
         * Named contact here but contactInfo in other row types; the getter name follows the
         * field.
         */
        private String contact;
        private String addr;
        // metres
        private int distance;
        /**
         * A String like the request's latitude, so comparing it with a number needs parsing first.
         */
        private String latitude;
        /**
         * Set independently of latitude; nothing here ensures both are present.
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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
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

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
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
