/*
 * Maps a paged list of posts. Each row carries the post's id, title and content, the author's id,
 * icon and name, a level string and three int counters. These are plain holders with no logic.
 */
package com.code.vo;

import java.util.List;

/**
 * barPlatePost/gets, barPlatePost/getsMyself.
 */
public class BzzqResultVo extends BaseResulttVo {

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
        private List<Data> datas;

        public List<Data> getDatas() {
            return datas;
        }

        public void setDatas(List<Data> datas) {
            this.datas = datas;
        }
    }

    /**
     * Unlike the reply rows in DizhuquanDetailResultVo, post rows carry userId, title, level and
     * clickCnt.
     */
    public static class Data {
        private int id;
        private int userId;
        private String icon;
        private String userName;
        private String title;
        /**
         * level is a String, so ranking levels numerically needs a parse.
         */
        private String level;
        private String content;
        /**
         * The three counters are ints that read 0 when absent, so a missing count and a zero count
         * look the same.
         */
        private int supportCnt;
        private int unsupportCnt;
        private int clickCnt;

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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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
    }
}
