/*
 * Wraps a Result, which extends BasePageResulttVo, whose datas list holds product rows; each Data
 * row carries an id, a userId, an organic flag, an images string, contact and address text and two
 * counters. Fields are set and read as is, with no defaults beyond Java's 0 and null.
 */
package com.code.vo;

import java.util.List;

/**
 * product/gets.
 */
public class NcpListResultVo extends BaseResulttVo {

    /**
     * Null when never set; readers reach the rows through result.datas.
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

    public static class Data {
        private int id;
        /**
         * Kept apart from id; both are primitive, so an unset one reads as 0.
         */
        private int userId;
        // 1 organic
        private int isOrganic;
        /**
         * A single String, not a list; any separator or form inside it is left to the code that
         * reads it.
         */
        private String images;
        private String productName;
        private String contactName;
        private String contactInfo;
        private String addr;
        /**
         * Snake case like down_count, unlike the camelCase fields around it; the accessors keep
         * the underscore, as in getUp_count.
         */
        private int up_count;
        /**
         * Paired with up_count; both are plain ints that start at 0 and are never changed by this
         * class.
         */
        private int down_count;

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

        public int getIsOrganic() {
            return isOrganic;
        }

        public void setIsOrganic(int isOrganic) {
            this.isOrganic = isOrganic;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getContactName() {
            return contactName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public String getContactInfo() {
            return contactInfo;
        }

        public void setContactInfo(String contactInfo) {
            this.contactInfo = contactInfo;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public int getUp_count() {
            return up_count;
        }

        public void setUp_count(int up_count) {
            this.up_count = up_count;
        }

        public int getDown_count() {
            return down_count;
        }

        public void setDown_count(int down_count) {
            this.down_count = down_count;
        }
    }
}
