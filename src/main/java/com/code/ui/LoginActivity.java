/*
 * Signs a user in, either with a phone number and password or through a ShareSDK platform account,
 * then stores the returned ticket and user code on the application object and closes the screen.
 * The password path checks both fields, hashes the password with Md5 and posts JSON to
 * user_login/login. The third-party path starts a LoginApi authorization; its listener reads the
 * platform's PlatformDb and posts the user id, icon and name to user_login/third_login. Both paths
 * share one lazily built ProgressDialog, shown before a request and dismissed in onFinish. Both
 * also post an UpdateSuccessInfoEvent on the EventBus after a successful login.
 */
package com.code.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.code.R;
import com.code.login.LoginApi;
import com.code.login.OnLoginListener;
import com.code.login.UserInfo;
import com.code.utils.CommonUtils;
import com.code.utils.GsonService;
import com.code.utils.Md5;
import com.code.utils.MyLogUtil;
import com.code.utils.NetHttpClient;
import com.code.vo.LoginRequestVo;
import com.code.vo.LoginResultVo;
import com.code.vo.LoginThirdRequestVo;
import com.code.vo.eventbus.UpdateSuccessInfoEvent;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LoginActivity extends BaseToolBarActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    /**
     * Set to this in onCreate and used as the Context for toasts, dialogs, intents and ShareSDK
     * lookups. It is also the context passed to NetHttpClient.post and later to
     * NetHttpClient.cancel in onDestroy.
     */
    private Context mContext;
    private EditText mUserNameEditText;
    private EditText mPassEditText;
    /**
     * Filled from the input fields in onClick just before login() reads them, so login() must not
     * run before onClick has set them.
     */
    private String mCurrentUsername;
    private String mCurrentPass;
    private ImageView mLoginByQQ;
    private ImageView mLoginByWechat;
    private ImageView mLoginBySina;
    /**
     * Created on the first login attempt of either kind and reused afterwards, so it is still null
     * if no request was ever started; onDestroy checks for that case.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        setTitle(getString(R.string.login));
        initView();
    }

    @Override
    protected void onDestroy() {
        NetHttpClient.cancel(mContext);
        // A cancelled request gets no onFinish, so its progress dialog is closed here.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Only finishes this activity, which brings back the activity below it in the task.
     */
    private void startMainActivity() {
        finish();
    }

    private void initView() {
        mUserNameEditText = ((EditText) findViewById(R.id.edt_username));
        mPassEditText = ((EditText) findViewById(R.id.edt_pass));
        mLoginByQQ = ((ImageView) findViewById(R.id.iv_qq));
        mLoginByWechat = ((ImageView) findViewById(R.id.iv_wechat));
        mLoginBySina = ((ImageView) findViewById(R.id.iv_sina));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. One handler serves the login, forgot-password and register
        // buttons and the three platform icons.
        switch (v.getId()) {
            case R.id.btn_forgotpass:
                Intent resetpassIntent = new Intent(mContext, ResetPassActivity.class);
                startActivity(resetpassIntent);
                break;
            case R.id.btn_login:
                // Checked before any field validation, so an offline user gets the network message
                // and no dialog or request is created.
                if (!CommonUtils.isNetWorkConnected(this)) {
                    Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                mCurrentUsername = mUserNameEditText.getText().toString();
                // An empty username stops here with the phone-number hint, because the username is
                // sent as the mobile field of the request.
                if (TextUtils.isEmpty(mCurrentUsername)) {
                    Toast.makeText(mContext, getResources().getString(R.string.hint_phone_number), Toast.LENGTH_LONG).show();
                    return;
                }
                mCurrentPass = mPassEditText.getText().toString();
                if (TextUtils.isEmpty(mCurrentPass)) {
                    Toast.makeText(mContext, getResources().getString(R.string.pass_hint), Toast.LENGTH_LONG).show();
                    return;
                }
                // Reached only when both fields are non-empty. Whitespace-only input still passes,
                // since TextUtils.isEmpty checks only for null or zero length.
                login();
                break;
            case R.id.btn_register:
                Intent registerIntent = new Intent(mContext, RegisterByPhoneActivity.class);
                startActivity(registerIntent);
                break;
            case R.id.iv_qq:
                //加上判断
                if (isQQClientInstalled(this)) {
                    thirdLogin(ShareSDK.getPlatform(mContext, QQ.NAME));
                } else {
                    showToast("请先安装QQ");
                }

                break;
            case R.id.iv_sina:
                thirdLogin(ShareSDK.getPlatform(mContext, SinaWeibo.NAME));
                break;
            case R.id.iv_wechat:
                //加上判断
                if (isWeixinInstalled(this)) {
                    thirdLogin(ShareSDK.getPlatform(mContext, Wechat.NAME));
                } else {
                    showToast("请先安装微信");
                }
                break;
        }
    }

    /**
     * Builds a LoginApi for the chosen platform's name and starts its authorization. The result
     * arrives later in onLogin, which passes the platform's stored account data to loginFromThird.
     * No dialog is shown here, so the progress dialog appears only once the backend call begins.
     */
    private void thirdLogin(final Platform platform) {
        String name = platform.getName();//获取平台的名字
        LoginApi api = new LoginApi();
        api.setPlatform(name);
        //执行登录，登录后在回调函数里面获取用户资料
        api.setOnLoginListener(new OnLoginListener() {
            // Receives the platform name rather than the Platform object, and looks the platform
            // up again to reach its PlatformDb. The token, gender and the assembled info string
            // are used only for the debug log.
            public boolean onLogin(String platform, HashMap<String, Object> res) {
                MyLogUtil.e("ThirdLogin", "onLogin========================");
                PlatformDb platDB = ShareSDK.getPlatform(mContext, platform).getDb();
                //通过DB获取各种数据
                String token = platDB.getToken();
                String gender = platDB.getUserGender();

                String profile_image_url = platDB.getUserIcon();
                String id = platDB.getUserId();
                String name = platDB.getUserName();
                String info = "ID: " + id + ";\n用户名： " + name + ";\n性别：" + gender + ";\n用户头像地址：" + profile_image_url;
                MyLogUtil.d("Login", "用户资料=====" + info);
                //第三方登录本地SDK之后获取基本信息，然后调用后台登录接口
                loginFromThird(platform, platDB);
                return false;

            }

            public boolean onRegister(UserInfo info) {
                return true;
            }
        });
        api.login(LoginActivity.this);
    }

    /**
     * @param channel ShareSDK platform name, e.g. QQ or Wechat
     * @param platDB
     */
    private void loginFromThird(String channel, PlatformDb platDB) {
        // When offline here, the platform authorization has already finished, but only a toast is
        // shown and no backend request is made. The user has to tap the icon again.
        if (!CommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT)
                    .show();
        } else {
            // The dialog is shared with login(), so whichever flow runs first creates it.
            if (mDialog == null) {
                mDialog = new ProgressDialog(mContext);
                mDialog.setMessage(getString(R.string.login_ing));
            }
            mDialog.show();
            LoginThirdRequestVo loginRequst = new LoginThirdRequestVo();

            // Translates the ShareSDK platform names into the backend's channel values: "QQ"
            // becomes "qq" and "Wechat" becomes "wechat".
            if ("QQ".equals(channel)) {
                loginRequst.setChannel("qq");
            } else if ("Wechat".equals(channel)) {
                loginRequst.setChannel("wechat");
            }
            // The backend identifies the account by the platform's user id. The icon and nickname
            // come from the same PlatformDb the listener read.
            loginRequst.setChannelId(platDB.getUserId());
            loginRequst.setIcon(platDB.getUserIcon());
            loginRequst.setNickName(platDB.getUserName());
            Gson gson = new Gson();
            String requst_json = gson.toJson(loginRequst);
            MyLogUtil.d("login", "第三方登录json request=======" + requst_json);
            // The JSON body is encoded as UTF-8, so non-ASCII nicknames are sent intact.
            StringEntity params = new StringEntity(requst_json, "UTF-8");
            // Posted with mContext, the same context onDestroy passes to NetHttpClient.cancel.
            NetHttpClient.post(mContext, "user_login/third_login", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            // The body is decoded with the platform default charset. An empty
                            // body, a null parse result or a false success flag each end in a
                            // toast; the last case shows the server's own message.
                            String response = new String(responseBody);
                            MyLogUtil.d("login", "第三方登录json result=======" + response);
                            if (TextUtils.isEmpty(response)) {
                                Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show();
                            } else {
                                LoginResultVo loginResult = GsonService.parseJson(response, LoginResultVo.class);
                                if (loginResult == null) {
                                    Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show();
                                } else if (loginResult.getSuccess()) {
                                    LoginResultVo.Datas datas = loginResult.getResult();
                                    // The ticket and user code are stored on the application
                                    // singleton before the screen finishes and before the event is
                                    // posted.
                                    MyApplication.getInstance().setLoginToken(datas.getTicket());
                                    MyApplication.getInstance().setLoginUserId(datas.getUserCode());
                                    startMainActivity();
                                    // Posted after the credentials are stored, so subscribers that
                                    // read MyApplication see the new login.
                                    EventBus.getDefault().post(new UpdateSuccessInfoEvent());
                                } else {
                                    Toast.makeText(mContext, loginResult.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            // Any transport error or non-2xx status ends here with a generic
                            // service-error toast. The response body is not inspected.
                            Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_LONG).show();
                            error.printStackTrace();
                        }

                        @Override
                        public void onFinish() {
                            // onFinish follows both onSuccess and onFailure, so this is where the
                            // dialog closes for every completed request. mDialog is non-null here
                            // because it was shown before the post.
                            mDialog.dismiss();
                            super.onFinish();
                        }
                    });
        }
    }

    /**
     * Password flow, relying on onClick having filled mCurrentUsername and mCurrentPass. The
     * password is sent as its Md5 hash and the username as the mobile number. The request log line
     * omits the JSON body.
     */
    private void login() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage(getString(R.string.login_ing));
        }
        mDialog.show();
        LoginRequestVo loginRequst = new LoginRequestVo();
        loginRequst.setPassword(Md5.md5(mCurrentPass));
        loginRequst.setMobile(mCurrentUsername);
        Gson gson = new Gson();
        String requst_json = gson.toJson(loginRequst);
        MyLogUtil.d("login", "用户名密码登录json request=======");
        StringEntity params = new StringEntity(requst_json, "UTF-8");
        NetHttpClient.post(mContext, "user_login/login", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // Handled the same way as the third-party response: an empty body, a null
                        // parse result or a false success flag each show a toast. On success the
                        // ticket and user code are stored, the screen finishes and the event is
                        // posted.
                        String response = new String(responseBody);
                        MyLogUtil.d("login", "用户名密码登录json result=======" + response);
                        if (TextUtils.isEmpty(response)) {
                            Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show();
                        } else {
                            LoginResultVo loginResult = GsonService.parseJson(response, LoginResultVo.class);
                            if (loginResult == null) {
                                Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show();
                            } else if (loginResult.getSuccess()) {
                                LoginResultVo.Datas datas = loginResult.getResult();
                                MyApplication.getInstance().setLoginToken(datas.getTicket());
                                MyApplication.getInstance().setLoginUserId(datas.getUserCode());
                                startMainActivity();
                                EventBus.getDefault().post(new UpdateSuccessInfoEvent());
                            } else {
                                Toast.makeText(mContext, loginResult.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_LONG).show();
                        error.printStackTrace();
                    }

                    @Override
                    public void onFinish() {
                        // Runs after either outcome, so the shared dialog never stays open after a
                        // completed password login.
                        mDialog.dismiss();
                        super.onFinish();
                    }
                });
    }

    //判断wechat是否存在
    public static boolean isWeixinInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.toLowerCase(Locale.ENGLISH).equals("com.tencent.mm"))
                    return true;
            }
        }
        return false;
    }

    //检查QQ客户端是否存在
    public static boolean isQQClientInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.toLowerCase(Locale.ENGLISH).equals("com.tencent.mobileqq"))
                    return true;
            }
        }
        return false;
    }


}
