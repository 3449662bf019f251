package com.code.login;

import java.util.HashMap;

/**
 * Callbacks from the login and registration screens back to the application.
 */
public interface OnLoginListener {
	/**
	 * 登录界面返回到appliction 的接口定义
	 * @param username
	 * @param result
	 * @return
	 */
	boolean onLogin(String username,HashMap<String, Object> result);
	/**
	 * 注册界面返回到appliction 的接口定义
	 * @param userinfo
	 * @return
	 */
	boolean onRegister(UserInfo userinfo);

}
