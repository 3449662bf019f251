/*
 * Wraps a Result, which extends BasePageResulttVo, whose datas list holds post rows; each Data row
 * carries an id, title and content, a userId, userName, icon and level, an image string and
 * several counters. The counters are plain fields set from the source, so nothing here increments
 * them or keeps them consistent with each other.
 */
package com.code.vo;

import java.util.List;

/**
 * barSpecialPost/gets, barSpecialPost/getsMyself.
 */
public class ZhuanlanlistResultVo extends BaseResulttVo {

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
     * Fourteen fields; each reads 0 or null when absent, and each getter returns its field as
     * stored.
     */
    public static class Data {
        private int id;
        private int userId;
        private String imgUrl;
        /**
         * A String beside imgUrl; the two are separate fields with no link between them.
         */
        private String icon;
        private String title;
        private String userName;
        /**
         * A String, not a number, so ordering by level needs parsing first.
         */
        private String level;
        private String content;
        /**
         * A count whose subject is not fixed here; it is independent of the other counters and
         * reads 0 when absent.
         */
        private int total;
        private int followCnt;
        /**
         * Pairs with unsupportCnt the same way PraiseResultVo.Result does, so the totals from that
         * reply can be copied onto a row field by field.
         */
        private int supportCnt;
        private int unsupportCnt;
        private int clickCnt;
        /**
         * An int flag like NewsResultVo.Data.followStatus; its values are not defined in this
         * class.
         */
        private int followStatus;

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

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getFollowCnt() {
            return followCnt;
        }

        public void setFollowCnt(int followCnt) {
            this.followCnt = followCnt;
        }

        public int getSupportCnt() {
            return supportCnt;
        }

        public void setSupportCnt(int supportCnt) {
            this.supportCnt = supportCnt;
        }

        public int getUnsupportCnt() {
            return unsupportCnt;
        }

        public void setUnsupportCnt(int unsupportCnt) {
            this.unsupportCnt = unsupportCnt;
        }

        public int getClickCnt() {
            return clickCnt;
        }

        public void setClickCnt(int clickCnt) {
            this.clickCnt = clickCnt;
        }

        public int getFollowStatus() {
            return followStatus;
        }

        public void setFollowStatus(int followStatus) {
            this.followStatus = followStatus;
        }
    }
}
