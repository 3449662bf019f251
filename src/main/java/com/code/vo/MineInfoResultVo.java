/*
 * Maps the profile reply: one unpaged result of profile and payee fields, mostly strings, with age
 * and sex boxed.
 */
package com.code.vo;

/**
 * pbUserInfo/getUser_Info.
 */
public class MineInfoResultVo extends BaseResulttVo {

    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {
        private String icon;
        private String nickName;
        private String phone;
        private String perSignature;
        /**
         * Integer rather than int, so an absent age is null, not 0.
         */
        private Integer age;
        /**
         * Spelled weChat here, unlike wechat in BuyRequestResultVo.
         */
        private String weChat;
        // 0 female, 1 male
        private Integer sex;
        /**
         * payeeName and payeeAccount are plain strings with no format check.
         */
        private String payeeName;
        private String payeeAccount;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPerSignature() {
            return perSignature;
        }

        public void setPerSignature(String perSignature) {
            this.perSignature = perSignature;
        }

        public Integer getAge() {
            return age;
        }

        public void setAge(Integer age) {
            this.age = age;
        }

        public String getWeChat() {
            return weChat;
        }

        public void setWeChat(String weChat) {
            this.weChat = weChat;
        }

        public Integer getSex() {
            return sex;
        }

        public void setSex(Integer sex) {
            this.sex = sex;
        }

        public String getPayeeName() {
            return payeeName;
        }

        public void setPayeeName(String payeeName) {
            this.payeeName = payeeName;
        }

        public String getPayeeAccount() {
            return payeeAccount;
        }

        public void setPayeeAccount(String payeeAccount) {
            this.payeeAccount = payeeAccount;
        }
    }
}
