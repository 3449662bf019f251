package com.code.login;

/**
 * 第三方注册时的用户资料，见 OnLoginListener.onRegister
 */
public class UserInfo {
}
