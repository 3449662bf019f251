/*
 * Runs a password reset by phone number: the user asks for an SMS verification code, then submits
 * that code with a new password. onClick checks the form fields and hands off to
 * sendRegisterCaptcha or resetPass. Each of those builds a request object, turns it into JSON with
 * Gson and posts it through NetHttpClient with this activity as the context. Form values are
 * copied into the mCurrent fields before each request, and the request builders read those copies
 * rather than the EditTexts. The progress dialog is created lazily in resetPass and dismissed when
 * that request finishes.
 */
package com.code.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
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
import com.code.vo.BaseResulttVo;
import com.code.vo.RegisterRequestVo;
import com.code.vo.SendRegisterCaptchaRequestVo;
import com.code.vo.SendRegisterCaptchaResultVo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

public class ResetPassActivity extends BaseToolBarActivity implements View.OnClickListener {

    private static final String TAG = "ResetPassActivity";
    private Context mContext;
    private TimeButton mGetCodeBtn;
    private EditText mPassView;
    private EditText mPhoneNum;
    private EditText mCode;
    /**
     * True while the password field masks its text; the eye-icon touch handler in initPassView
     * flips it on each tap.
     */
    private boolean isHidePwd = true;
    private ProgressDialog mDialog;
    /**
     * Copies of the phone number, password and code taken in onClick; sendRegisterCaptcha and
     * resetPass read these fields, so onClick must fill them first.
     */
    private String mCurrentUsername = "";
    private String mCurrentPassword = "";
    private String mCurrentCode = "";

    /**
     * Intent extra key whose value is one of the two action IDs below; in this class it only
     * decides the screen title.
     */
    public static final String ARG_ACTION_ID = "action_id";
    /**
     * 忘记密码操作ID
     */
    public static final int ACTION_ID_FOR_FORGOT_PASS = 1;
    /**
     * 修改密码操作ID
     */
    public static final int ACTION_ID_FOR_UPDATE_PASS = 2;
    // 当前操作ID
    private int mCurrentActionId = ACTION_ID_FOR_FORGOT_PASS;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pass);
        mContext = this;
        setTitle(getString(R.string.reset_pass));

        // A missing extra falls back to the forgot-password flow; for example, an intent carrying
        // 2 switches the title to change-pass, and any other value keeps the reset-pass title.
        mCurrentActionId = getIntent().getIntExtra(ARG_ACTION_ID, ACTION_ID_FOR_FORGOT_PASS);
        if (mCurrentActionId == ACTION_ID_FOR_UPDATE_PASS) {
            setTitle(getString(R.string.change_pass));
        }

        mPassView = ((EditText) findViewById(R.id.edt_pass));
        mPhoneNum = ((EditText) findViewById(R.id.edt_phone_num));
        mCode = ((EditText) findViewById(R.id.et_verification_code));
        mGetCodeBtn = ((TimeButton) findViewById(R.id.btn_getcode));
        mGetCodeBtn.setOnClickListener(this);
        // Must run after mPassView is bound, because it reads that field's compound drawables when
        // it sets up the listener.
        initPassView();

        // 定时器
        mGetCodeBtn.onCreate(savedInstanceState);
        // The length passed is 60*1000 = 60000, one minute if read as milliseconds; the saved
        // state was handed to the button just above so the countdown can carry over a recreate.
        mGetCodeBtn.setTextAfter(getString(R.string.re_get_s)).setTextBefore(getString(R.string.get_check_code)).setLenght(60*1000);
    }

    /**
     * 设置密码框隐藏监听
     */
    private void initPassView() {
        // 给密码框设置是否显示密码的监听器
        final Drawable[] drawables = mPassView.getCompoundDrawables();
        // Index 2 of getCompoundDrawables is the right-hand drawable, so the layout must give the
        // field one or this line throws a NullPointerException; its width sizes the tap area used
        // below.
        final int eyeWidth = drawables[2].getBounds().width();// 眼睛图片的宽度
        final Drawable drawableEyeOpen = getResources().getDrawable(R.drawable.ic_pass_open);
        // Copying the closed-eye bounds keeps both icons the same size, and setCompoundDrawables
        // draws nothing for a drawable without bounds.
        drawableEyeOpen.setBounds(drawables[2].getBounds());// 眼睛睁开时的图片
        mPassView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event is handled, so one tap toggles visibility once rather
                // than on both down and up.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The hit box runs from the icon's left edge to the view's right edge over the
                    // full height; for example, width 600, icon 48 and right padding 12 give a hit
                    // range of x between 540 and 600, edges excluded.
                    float mPassViewMinX = v.getWidth() - eyeWidth - mPassView.getPaddingRight();
                    float mPassViewMaxX =  v.getWidth();
                    float mPassViewMinY = 0;
                    float mPassViewMaxY = v.getHeight();

                    final float x = event.getX();
                    final float y = event.getY();
                    if (x < mPassViewMaxX && x > mPassViewMinX && y > mPassViewMinY && y < mPassViewMaxY) {
                        isHidePwd = !isHidePwd;
                        if (isHidePwd) {
                            mPassView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
                            // PasswordTransformationMethod masks the characters, while
                            // HideReturnsTransformationMethod in the else branch shows them as
                            // plain text.
                            mPassView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        } else {
                            mPassView.setCompoundDrawables(drawables[0], drawables[1], drawableEyeOpen, drawables[3]);
                            mPassView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement keep working after an icon tap.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    /**
     * 设置界面点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 获取验证码
            case R.id.btn_getcode :
                mCurrentUsername = mPhoneNum.getText().toString();
                // An empty number only shows a hint; the countdown is not started and no request
                // is sent.
                if (TextUtils.isEmpty(mCurrentUsername)) {//输入手机号为空时执行
                    Toast.makeText(mContext, getString(R.string.hint_phone_number), Toast.LENGTH_SHORT).show();
                } else if (!CommonUtils.isNetWorkConnected(this)) {
                    Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // sendRegisterCaptcha reads mCurrentUsername, which was filled in just above.
                    mGetCodeBtn.start();
                    sendRegisterCaptcha();
                }
                break;
            case R.id.btn_ok://点击确定
                // The network check comes before any field check, so an offline user sees the
                // network message even when the fields are empty.
                if (!CommonUtils.isNetWorkConnected(this)) {
                    Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
                    return;
                }
                mCurrentUsername = mPhoneNum.getText().toString();
                if (TextUtils.isEmpty(mCurrentUsername)) {//输入手机号为空时执行
                    Toast.makeText(mContext, getString(R.string.hint_phone_number), Toast.LENGTH_SHORT).show();
                    return;
                }
                mCurrentCode = mCode.getText().toString();
                if (TextUtils.isEmpty(mCurrentCode)) {//验证码为空时执行
                    Toast.makeText(mContext, getResources().getString(R.string.code_isnull), Toast.LENGTH_LONG).show();
                    return;

                }
                mCurrentPassword = mPassView.getText().toString();
                if (TextUtils.isEmpty(mCurrentPassword)) {//输入密码为空时执行
                    Toast.makeText(mContext, getString(R.string.hint_pass), Toast.LENGTH_SHORT).show();
                    return;
                }

                // A password must be at least 6 characters long; for example, "abc12" (5) is
                // rejected and "abc123" passes.
                if (mCurrentPassword.length() < 6) {
                    Toast.makeText(mContext, R.string.pass_length_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                // resetPass reads the three mCurrent fields that were filled in by the checks
                // above.
                resetPass();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // Both requests in this class are posted with mContext, and that same context is the key
        // passed to cancel here.
        NetHttpClient.cancel(mContext);
        // A cancelled request gets no onFinish, so its progress dialog is closed here.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // 终止定时
        mGetCodeBtn.onDestroy();
        super.onDestroy();
    }

    /**
     * 发送注册码
     */
    private void sendRegisterCaptcha() {
        // The type is fixed at "2" for this request whatever mCurrentActionId holds.
        SendRegisterCaptchaRequestVo sendRegisterCaptchaRequestVo = new SendRegisterCaptchaRequestVo();
        sendRegisterCaptchaRequestVo.setMobile(mCurrentUsername);
        sendRegisterCaptchaRequestVo.setType("2");

        Gson gson = new Gson();
        // Convert Vo to JSON string.
        String requst_json = gson.toJson(sendRegisterCaptchaRequestVo);
        MyLogUtil.d("login", "sendRegisterCaptcha json request=======" + requst_json);
        // The JSON body is encoded as UTF-8 so that non-ASCII characters in the fields reach the
        // server intact.
        StringEntity params = new StringEntity(requst_json, "UTF-8");
        String apiUrl = "user_login/send_register_captcha";
        NetHttpClient.post(mContext, apiUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset, which on Android is
                // UTF-8.
                String response = new String(responseBody);
                // An empty body counts as a server error, the same as a failed parse further down.
                if (TextUtils.isEmpty(response)){
                    Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_LONG).show();
                    return;
                } else {
                    MyLogUtil.d(TAG, "sendRegisterCaptcha result json======" + response);
                    // parseJson's result is null-checked below, and a null falls through to the
                    // generic service-error toast.
                    SendRegisterCaptchaResultVo registerResulttVo = GsonService.parseJson(response, SendRegisterCaptchaResultVo.class);
                    if (registerResulttVo != null) {
                        if (registerResulttVo.getSuccess()) {
                            Toast.makeText(mContext, R.string.captcha_send_success, Toast.LENGTH_SHORT).show();
                        } else {
                            // When the server reports failure, its own message is shown as it was
                            // sent.
                            Toast.makeText(mContext, registerResulttVo.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Called for transport errors and non-2xx statuses; the user sees the same generic
                // error as for an unparseable body.
                Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 重置密码
     */

    private void resetPass() {
        // The dialog is built once and then reused when the user submits again.
        if (mDialog == null) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage(getString(R.string.reset_pass_ing));
        }

        mDialog.show();

        RegisterRequestVo requst = new RegisterRequestVo();
        requst.setMobile(mCurrentUsername);
        requst.setCaptch(mCurrentCode);
        // The password is sent as the value returned by Md5.md5, not as the user typed it.
        requst.setPassword(Md5.md5(mCurrentPassword));

        Gson gson = new Gson();
        // Convert Vo to JSON string.
        String requst_json = gson.toJson(requst);
        // Only a fixed string is logged here, so the JSON holding the password hash never reaches
        // the log.
        MyLogUtil.d(TAG, "reset pass request");
        StringEntity params = new StringEntity(requst_json, "UTF-8");
        String apiUrl = "user_login/retrieve_password";
        NetHttpClient.post(mContext, apiUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (TextUtils.isEmpty(response)){
                    Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_LONG).show();
                    return;
                } else {
                    MyLogUtil.d(TAG, "reset pass result json======" + response);
                    BaseResulttVo registerResulttVo = GsonService.parseJson(response, BaseResulttVo.class);
                    if (registerResulttVo != null) {
                        if (registerResulttVo.getSuccess()) {
                            Toast.makeText(mContext, R.string.reset_pass_success, Toast.LENGTH_LONG).show();
                            // Closes the screen on success; the library still calls onFinish
                            // afterwards, so the dialog is dismissed there.
                            finish();
                        } else {
                            Toast.makeText(mContext, registerResulttVo.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }

            @Override
            public void onFinish() {
                // AsyncHttpResponseHandler calls onFinish after either onSuccess or onFailure, so
                // the dialog shown at the top of resetPass is closed whichever way the request
                // ends.
                mDialog.dismiss();
                super.onFinish();
            }
        });
    }
}
