/*
 * Maps a paged list of replies. Each row has the reply id, the author's icon and name, a tag, the
 * content and two int counters. These are plain holders with no logic.
 */
package com.code.vo;

import java.util.List;

/**
 * barPlateReply/gets, barSpecialSoftReply/gets: reply rows.
 */
public class DizhuquanDetailResultVo extends BaseResulttVo {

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

    public static class Data {
        private int id;
        /**
         * The author is given only by userIcon and userName, with no userId. The post rows in
         * BzzqResultVo name the icon field icon instead.
         */
        private String userIcon;
        // 1 hot, 2 new
        private int tag;
        private String userName;
        private String content;
        /**
         * Both counters read 0 when absent, so a missing count and a zero count look alike.
         */
        private int supportCnt;
        private int unsupportCnt;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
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
    }
}
