/*
 * Maps a paged list reply: the inherited success, message and code, plus a result that pairs the
 * total count with this page's rows. Each row holds a poster's id, the demand text and contact
 * details. These are plain holders with no logic.
 */
package com.code.vo;

import java.util.List;

/**
 * productDemand/gets.
 */
public class BuyRequestResultVo extends BaseResulttVo {

    /**
     * Stays null until set, so check it before reading datas.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Inherits totalCount from BasePageResulttVo, next to this page's datas.
     */
    public static class Result extends BasePageResulttVo {
        /**
         * Null rather than empty until set.
         */
        private List<Data> datas;

        public List<Data> getDatas() {
            return datas;
        }

        public void setDatas(List<Data> datas) {
            this.datas = datas;
        }
    }

    /**
     * Each contact field is its own string and may be null on its own.
     */
    public static class Data {
        /**
         * The int fields read 0 when unset.
         */
        private int id;
        // 0 on the caller's own rows
        private int userId;
        private String demand;
        private String contactName;
        private String contactInfo;
        private String wechat;
        private String addr;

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

        public String getDemand() {
            return demand;
        }

        public void setDemand(String demand) {
            this.demand = demand;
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

        public String getWechat() {
            return wechat;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }
    }
}
