/*
 * Sends a third-party login as strings only: the channel name, its channelId, an icon and a
 * nickName. There is no logic here.
 */
package com.code.vo;

/**
 * user_login/third_login.
 */
public class LoginThirdRequestVo {

    // "qq" or "wechat"
    private String channel;
    private String channelId;
    private String icon;
    /**
     * icon and nickName are sent as given; nothing here checks them for null or length.
     */
    private String nickName;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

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
}
