/*
 * Wraps a Result, which extends BasePageResulttVo, whose datas list holds news rows, each with an
 * id, title, user name, date text, cover string and a follow status int.
 */
package com.code.vo;

import java.util.List;

/**
 * news/gets, news/getsMyself.
 */
public class NewsResultVo extends BaseResulttVo {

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
     * Each field has a plain getter and setter, so a row can be filled field by field in any
     * order.
     */
    public static class Data {
        private int id;
        private String title;
        private String userName;
        /**
         * Kept as text, not a date type, so any parsing or ordering by date happens in the caller.
         */
        private String newsDate;
        private String cover;
        /**
         * An int flag whose values are not defined here; like the other ints it reads 0 when
         * absent.
         */
        private int followStatus;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public String getNewsDate() {
            return newsDate;
        }

        public void setNewsDate(String newsDate) {
            this.newsDate = newsDate;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getFollowStatus() {
            return followStatus;
        }

        public void setFollowStatus(int followStatus) {
            this.followStatus = followStatus;
        }
    }
}
