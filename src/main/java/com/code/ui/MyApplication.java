/*
 * Keeps the login ticket and user id in the private "login" SharedPreferences and exposes them
 * through the static instance set in onCreate. Being logged in means only that the stored user id
 * is non-empty. On each UpdateSuccessInfoEvent, while logged in, it requests the user's profile,
 * and checkUserInfoAndStartEditInfoActivity reads the cached GetDataUtil.mMineInfoResultVo. A
 * server code of 1001 clears everything, posts the event and opens the login screen.
 */
package com.code.ui;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.code.utils.GetDataUtil;
import com.code.utils.IntentUtil;
import com.code.vo.BaseResulttVo;
import com.code.vo.MineInfoResultVo;
import com.code.vo.eventbus.UpdateSuccessInfoEvent;

import de.greenrobot.event.EventBus;

/**
 * 应用入口: 保存登录票据和用户编号(重启后仍在), 登录检查, 资料检查, 登录过期处理。
 */
public class MyApplication extends Application {

	/** 服务器返回此 code 表示票据无效或已过期 */
	public static final String CODE_LOGIN_EXPIRED = "1001";

	private static final String SP_NAME = "login";
	private static final String KEY_TOKEN = "ticket";
	private static final String KEY_USER_ID = "user_id";

	/**
	 * Null until Application.onCreate runs, so getInstance must not be used earlier.
	 */
	private static MyApplication mInstance;
	private SharedPreferences mLoginSp;

	public static MyApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mLoginSp = getSharedPreferences(SP_NAME, MODE_PRIVATE);
		// 登录、退出、资料修改后重新读取个人资料, 供 checkUserInfoAndStartEditInfoActivity 使用
		EventBus.getDefault().register(this);
	}

	public String getLoginToken() {
		return mLoginSp.getString(KEY_TOKEN, "");
	}

	public void setLoginToken(String token) {
		// commit writes to disk before returning, so the value survives a process kill right after
		// this call.
		mLoginSp.edit().putString(KEY_TOKEN, token).commit();
	}

	public String getLoginUserId() {
		return mLoginSp.getString(KEY_USER_ID, "");
	}

	public void setLoginUserId(String userId) {
		mLoginSp.edit().putString(KEY_USER_ID, userId).commit();
	}

	public void logOut() {
		// Clears ticket and user id together and drops the cached profile, so the profile check
		// fails until a new fetch.
		mLoginSp.edit().clear().commit();
		GetDataUtil.mMineInfoResultVo = null;
	}

	public boolean isLogin(Context context) {
		return !TextUtils.isEmpty(getLoginUserId());
	}

	/**
	 * 已登录返回 true; 未登录则打开登录界面并返回 false
	 */
	public boolean checkIsLoginAndStartLoginActivity(Context context) {
		if (isLogin(context)) {
			return true;
		}
		IntentUtil.startLoginActivity(context);
		return false;
	}

	/**
	 * 资料完整(手机号和微信号已填, 即编辑资料界面要求的两项)返回 true; 否则打开编辑资料界面并返回 false
	 */
	public boolean checkUserInfoAndStartEditInfoActivity(Context context) {
		// Both phone and WeChat must be non-empty; a profile not yet fetched, or dropped by
		// logOut, also opens the edit screen.
		MineInfoResultVo info = GetDataUtil.mMineInfoResultVo;
		if (info != null && info.getResult() != null && !TextUtils.isEmpty(info.getResult().getPhone())
				&& !TextUtils.isEmpty(info.getResult().getWeChat())) {
			return true;
		}
		context.startActivity(new android.content.Intent(context, EditMyInfoActivity.class));
		return false;
	}

	/**
	 * 请求失败后调用: 票据过期则退出登录并打开登录界面
	 */
	public void checkLoginExpiration(Context context, BaseResulttVo result) {
		if (result != null && CODE_LOGIN_EXPIRED.equals(result.getCode())) {
			logOut();
			EventBus.getDefault().post(new UpdateSuccessInfoEvent());
			IntentUtil.startLoginActivity(context);
		}
	}

	public void onEventMainThread(UpdateSuccessInfoEvent event) {
		// After logOut the user id is empty, so the event posted by checkLoginExpiration triggers
		// no profile request.
		if (isLogin(this)) {
			GetDataUtil.getMineInfo(this, false, new GetDataUtil.DataCallBack() {
				@Override
				public void callBack(Object object) {
				}

				@Override
				public void finished() {
				}
			});
		}
	}
}
