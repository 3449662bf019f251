/*
 * Registers an account by phone in two requests: the get-code button validates the number and
 * posts it to user_login/send_register_captcha, and the register button validates number, code and
 * password, then posts them with the password MD5-hashed to user_login/register. A successful
 * registration returns the same ticket and user code as a login; they are stored in MyApplication,
 * UpdateSuccessInfoEvent is posted and the screen closes. The mCurrent fields hold the values read
 * on the last click and are what both request builders send.
 */
package com.code.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.code.R;
import com.code.ui.views.TimeButton;
import com.code.utils.CommonUtils;
import com.code.utils.GsonService;
import com.code.utils.Md5;
import com.code.utils.MyLogUtil;
import com.code.utils.NetHttpClient;
import com.code.vo.LoginResultVo;
import com.code.vo.RegisterRequestVo;
import com.code.vo.SendRegisterCaptchaRequestVo;
import com.code.vo.SendRegisterCaptchaResultVo;
import com.code.vo.eventbus.UpdateSuccessInfoEvent;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

/**
 * 手机号注册: 验证码 + 密码, 注册成功即登录
 */
public class RegisterByPhoneActivity extends BaseToolBarActivity implements View.OnClickListener {

    private static final String TAG = "RegisterByPhoneActivity";
    private TimeButton mGetCodeBtn;
    private EditText mPhoneNum;
    private EditText mCode;
    private EditText mPassView;
    private String mCurrentUsername = "";
    private String mCurrentPassword = "";
    private String mCurrentCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_by_phone);
        setTitle(getString(R.string.register_by_phone));

        mPhoneNum = ((EditText) findViewById(R.id.edt_phone_num));
        mCode = ((EditText) findViewById(R.id.et_verification_code));
        mPassView = ((EditText) findViewById(R.id.edt_pass));
        mGetCodeBtn = ((TimeButton) findViewById(R.id.btn_getcode));
        // Both buttons share onClick, which switches on the view id.
        mGetCodeBtn.setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);

        // 定时器
        mGetCodeBtn.onCreate(savedInstanceState);
        mGetCodeBtn.setTextAfter(getString(R.string.re_get_s)).setTextBefore(getString(R.string.get_check_code)).setLenght(60 * 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 获取验证码
            case R.id.btn_getcode:
                // The phone is checked before connectivity here, so an invalid number is reported
                // even when offline; the register branch checks connectivity first.
                mCurrentUsername = mPhoneNum.getText().toString();
                if (!checkPhone()) {
                    return;
                }
                if (!CommonUtils.isNetWorkConnected(this)) {
                    Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The countdown starts before the request is sent and nothing here stops it on
                // failure, so the button keeps counting down even when sending the code fails.
                mGetCodeBtn.start();
                sendRegisterCaptcha();
                break;
            case R.id.btn_register:
                if (!CommonUtils.isNetWorkConnected(this)) {
                    Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Fields are checked in the order phone, code, password, and only the first
                // problem found is shown.
                mCurrentUsername = mPhoneNum.getText().toString();
                if (!checkPhone()) {
                    return;
                }
                mCurrentCode = mCode.getText().toString();
                // Only emptiness is checked locally; any other code goes to the server as typed.
                if (TextUtils.isEmpty(mCurrentCode)) {
                    Toast.makeText(mContext, R.string.code_isnull, Toast.LENGTH_LONG).show();
                    return;
                }
                mCurrentPassword = mPassView.getText().toString();
                if (TextUtils.isEmpty(mCurrentPassword)) {
                    Toast.makeText(mContext, R.string.pass_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: a five-character password such as "abc12" stops here with
                // pass_length_error; six or more characters pass.
                if (mCurrentPassword.length() < 6) {
                    Toast.makeText(mContext, R.string.pass_length_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                register();
                break;
        }
    }

    /**
     * 手机号不能为空, 且为11位
     */
    private boolean checkPhone() {
        // Only emptiness and length are checked: any 11 characters pass, while a 10-character
        // number such as "1380013800" shows phone_error.
        if (TextUtils.isEmpty(mCurrentUsername)) {
            Toast.makeText(mContext, R.string.hint_phone_number, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (mCurrentUsername.length() != 11) {
            Toast.makeText(mContext, R.string.phone_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // mContext is the same context every NetHttpClient.post in this activity is given; this
        // runs before super.onDestroy, together with stopping the button's timer.
        NetHttpClient.cancel(mContext);
        // 终止定时
        mGetCodeBtn.onDestroy();
        super.onDestroy();
    }

    /**
     * 发送注册验证码 (type "1" 注册)
     */
    private void sendRegisterCaptcha() {
        SendRegisterCaptchaRequestVo requst = new SendRegisterCaptchaRequestVo();
        requst.setMobile(mCurrentUsername);
        requst.setType("1");
        String requst_json = new Gson().toJson(requst);
        MyLogUtil.d(TAG, "sendRegisterCaptcha json request=======" + requst_json);
        StringEntity params = new StringEntity(requst_json, "UTF-8");
        NetHttpClient.post(mContext, "user_login/send_register_captcha", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset rather than an explicit
                // one.
                String response = new String(responseBody);
                MyLogUtil.d(TAG, "sendRegisterCaptcha result json======" + response);
                SendRegisterCaptchaResultVo result = GsonService.parseJson(response, SendRegisterCaptchaResultVo.class);
                // A null parse result shows service_error; a parsed result with success false
                // shows the server's message instead.
                if (result == null) {
                    Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_LONG).show();
                } else if (result.getSuccess()) {
                    Toast.makeText(mContext, R.string.captcha_send_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        });
    }

    /**
     * 注册; 成功后的结果与登录相同 {ticket, userCode}, 保存后即为登录状态
     */
    private void register() {
        RegisterRequestVo requst = new RegisterRequestVo();
        requst.setMobile(mCurrentUsername);
        requst.setCaptch(mCurrentCode);
        // The request carries only the MD5 hash of the password, and the log line below omits the
        // request body so the hash is not logged either.
        requst.setPassword(Md5.md5(mCurrentPassword));
        String requst_json = new Gson().toJson(requst);
        MyLogUtil.d(TAG, "register request");
        StringEntity params = new StringEntity(requst_json, "UTF-8");
        NetHttpClient.post(mContext, "user_login/register", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // onStart shows the progress dialog and onFinish hides it; the handler calls
                // onFinish after success or failure, so the dialog does not stay up.
                showTipsDialog(getString(R.string.register_ing));
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                MyLogUtil.d(TAG, "register result json======" + response);
                LoginResultVo result = GsonService.parseJson(response, LoginResultVo.class);
                if (result == null) {
                    Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_LONG).show();
                } else if (result.getSuccess()) {
                    LoginResultVo.Datas datas = result.getResult();
                    // Token and user id are saved before the event is posted, so MyApplication
                    // sees a logged-in state and fetches the profile.
                    MyApplication.getInstance().setLoginToken(datas.getTicket());
                    MyApplication.getInstance().setLoginUserId(datas.getUserCode());
                    Toast.makeText(mContext, R.string.register_success, Toast.LENGTH_SHORT).show();
                    finish();
                    EventBus.getDefault().post(new UpdateSuccessInfoEvent());
                } else {
                    Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network or HTTP failure shows the same service_error text as a null parse
                // result, and the stack trace goes to the log.
                Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                dismissTipsDialog();
                super.onFinish();
            }
        });
    }
}
