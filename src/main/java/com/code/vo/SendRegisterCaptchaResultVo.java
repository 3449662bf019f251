package com.code.vo;

/**
 * user_login/send_register_captcha.
 */
public class SendRegisterCaptchaResultVo extends BaseResulttVo {
}
