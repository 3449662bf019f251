/*
 * Maps a login reply: one unpaged result that holds a ticket and a userCode, both strings.
 */
package com.code.vo;

/**
 * user_login/login, user_login/third_login.
 */
public class LoginResultVo extends BaseResulttVo {

    private Datas result;

    public Datas getResult() {
        return result;
    }

    public void setResult(Datas result) {
        this.result = result;
    }

    public static class Datas {
        /**
         * ticket and userCode are plain strings; this class neither stores nor checks them
         * elsewhere.
         */
        private String ticket;
        private String userCode;

        public String getTicket() {
            return ticket;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }

        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }
    }
}
