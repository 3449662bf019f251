/*
 * Signs in through a ShareSDK platform: login looks up the platform by the name given to
 * setPlatform, registers a listener, then calls showUser(null) to authorize and fetch the user's
 * own profile. Completion is posted through a main-looper Handler, so OnLoginListener.onLogin and
 * both toasts run on the UI thread whatever thread ShareSDK calls back on. setPlatform and
 * setOnLoginListener are expected before login; the listener field is read only when the result
 * arrives.
 */
package com.code.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.code.utils.MyLogUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 第三方登录：通过 ShareSDK 授权并获取用户资料，成功后在主线程回调 OnLoginListener.onLogin
 */
public class LoginApi {
    private String platform;
    private OnLoginListener loginListener;
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOnLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void login(final Context context) {
        Platform plat = ShareSDK.getPlatform(context, platform);
        // An unknown platform name yields null; login then ends with no callback and no toast.
        if (plat == null) {
            return;
        }
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform plat, int action, final HashMap<String, Object> res) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Read when the result arrives, not when login started; a null listener
                        // drops the result silently.
                        if (loginListener != null) {
                            loginListener.onLogin(plat.getName(), res);
                        }
                    }
                });
            }

            @Override
            public void onError(Platform plat, int action, Throwable t) {
                MyLogUtil.e("LoginApi", "authorize error: " + t);
                showToast(context, "授权失败");
            }

            @Override
            public void onCancel(Platform plat, int action) {
                showToast(context, "授权已取消");
            }
        });
        // 授权并获取自己的资料
        plat.showUser(null);
    }

    private void showToast(final Context context, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
