/*
 * Models a paged list of push messages: the outer object extends BaseResulttVo and wraps one
 * Result, which extends BasePageResulttVo and holds a list of Data records. Each Data record is a
 * flat bean of message fields with plain getters and setters and no logic of its own. Many fields
 * are typed Object, so they accept whatever value is assigned, and callers must check the runtime
 * type before casting.
 */
package com.code.vo;

import java.util.ArrayList;
import java.util.List;

public class MessageResultVo extends BaseResulttVo {

    /**
     * Not initialised, so getResult returns null until setResult is called.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Static nested class that adds a list of Data records to whatever BasePageResulttVo declares.
     */
    public static class Result extends BasePageResulttVo {
        /**
         * Starts as an empty ArrayList, so getDatas is non-null unless setDatas stores null; the
         * getter returns the stored list itself, so changes made through it are seen by this
         * Result.
         */
        private List<Data> datas = new ArrayList<>();

        public List<Data> getDatas() {
            return datas;
        }

        public void setDatas(List<Data> datas) {
            this.datas = datas;
        }

    }

    /**
     * Static nested class declared beside Result, not inside it; each instance is one message
     * record.
     */
    public static class Data {
        /**
         * Primitive int, so an unset id reads as 0 rather than null.
         */
        private int id;
        private String code;
        private String pushProvider;
        /**
         * Typed Object, so any value fits; a reader must check the runtime type before casting it.
         */
        private Object businessId;
        private String pushWay;
        /**
         * Also Object, unlike pushWay beside it, which is a String.
         */
        private Object pushWayValue;
        private Object businessType;
        private Object productType;
        private String pushTitle;
        private String businessName;
        private String pushContent;
        /**
         * Primitive long defaulting to 0 when never set; this class fixes no unit for it.
         */
        private long sendTime;
        private Object pushStatus;
        private Object url;
        /**
         * Both minimum-version fields are Object, so no version format is enforced here.
         */
        private Object minVersionAndroid;
        private Object minVersionIos;
        private String senderName;
        private Object source;
        private Object test;
        private Object creatorId;
        /**
         * Creation and update times are Object while sendTime is a long, so the two kinds need
         * separate handling.
         */
        private Object createTime;
        private Object updaterId;
        private Object updateTime;
        /**
         * Primitive int defaulting to 0; unlike the Object fields it can never be null.
         */
        private int msgType;
        private String pushResultRemark;
        /**
         * Held as a String rather than a boolean, so compare it as text.
         */
        private String isDelete;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getPushProvider() {
            return pushProvider;
        }

        public void setPushProvider(String pushProvider) {
            this.pushProvider = pushProvider;
        }

        /**
         * Returns the stored Object with no conversion or type check.
         */
        public Object getBusinessId() {
            return businessId;
        }

        public void setBusinessId(Object businessId) {
            this.businessId = businessId;
        }

        public String getPushWay() {
            return pushWay;
        }

        public void setPushWay(String pushWay) {
            this.pushWay = pushWay;
        }

        public Object getPushWayValue() {
            return pushWayValue;
        }

        public void setPushWayValue(Object pushWayValue) {
            this.pushWayValue = pushWayValue;
        }

        public Object getBusinessType() {
            return businessType;
        }

        public void setBusinessType(Object businessType) {
            this.businessType = businessType;
        }

        public Object getProductType() {
            return productType;
        }

        public void setProductType(Object productType) {
            this.productType = productType;
        }

        public String getPushTitle() {
            return pushTitle;
        }

        public void setPushTitle(String pushTitle) {
            this.pushTitle = pushTitle;
        }

        public String getBusinessName() {
            return businessName;
        }

        public void setBusinessName(String businessName) {
            this.businessName = businessName;
        }

        public String getPushContent() {
            return pushContent;
        }

        public void setPushContent(String pushContent) {
            this.pushContent = pushContent;
        }

        /**
         * Returns the raw long; any conversion to a date is left to the caller.
         */
        public long getSendTime() {
            return sendTime;
        }

        public void setSendTime(long sendTime) {
            this.sendTime = sendTime;
        }

        public Object getPushStatus() {
            return pushStatus;
        }

        public void setPushStatus(Object pushStatus) {
            this.pushStatus = pushStatus;
        }

        public Object getUrl() {
            return url;
        }

        public void setUrl(Object url) {
            this.url = url;
        }

        public Object getMinVersionAndroid() {
            return minVersionAndroid;
        }

        public void setMinVersionAndroid(Object minVersionAndroid) {
            this.minVersionAndroid = minVersionAndroid;
        }

        public Object getMinVersionIos() {
            return minVersionIos;
        }

        public void setMinVersionIos(Object minVersionIos) {
            this.minVersionIos = minVersionIos;
        }

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public Object getSource() {
            return source;
        }

        public void setSource(Object source) {
            this.source = source;
        }

        public Object getTest() {
            return test;
        }

        public void setTest(Object test) {
            this.test = test;
        }

        public Object getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(Object creatorId) {
            this.creatorId = creatorId;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public Object getUpdaterId() {
            return updaterId;
        }

        public void setUpdaterId(Object updaterId) {
            this.updaterId = updaterId;
        }

        public Object getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(Object updateTime) {
            this.updateTime = updateTime;
        }

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public String getPushResultRemark() {
            return pushResultRemark;
        }

        public void setPushResultRemark(String pushResultRemark) {
            this.pushResultRemark = pushResultRemark;
        }

        /**
         * Returns the stored text unchanged; an unset value is null.
         */
        public String getIsDelete() {
            return isDelete;
        }

        public void setIsDelete(String isDelete) {
            this.isDelete = isDelete;
        }
    }
}
