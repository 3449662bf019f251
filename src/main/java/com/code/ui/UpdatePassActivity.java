/*
 * Runs the change-password screen: the user enters the current password and the new one twice, and
 * the screen sends the change to the server. Each of the three fields gets its own touch listener
 * that shows or hides its text when its right-hand icon is tapped. A tap on the OK button reaches
 * onClick, which checks the network before resetPass validates the input through checkParams and
 * posts both passwords as Md5 digests in JSON to "user_login/update_pwd". A ProgressDialog stays
 * up until the request finishes, and a reported success closes the activity. onDestroy cancels
 * requests tied to this activity's context and closes the dialog.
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
import com.code.utils.CommonUtils;
import com.code.utils.GsonService;
import com.code.utils.Md5;
import com.code.utils.MyLogUtil;
import com.code.utils.NetHttpClient;
import com.code.vo.BaseResulttVo;
import com.code.vo.UpdatePassRequestVo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

public class UpdatePassActivity extends BaseToolBarActivity implements View.OnClickListener{

    private static final String TAG = "UpdatePassActivity";
    /**
     * Created lazily on the first submit and reused afterwards; closed in the response's onFinish
     * and again in onDestroy.
     */
    private ProgressDialog mDialog;
    /**
     * Holds the activity itself and serves as the context for dialogs and toasts;
     * NetHttpClient.cancel also uses it in onDestroy to find this screen's requests.
     */
    private Context mContext;
    private EditText mPassView;
    private EditText mNewPassOneView;
    private EditText mNewPassTwoView;

    private String mCurrentUsername = "";
    private String mCurrentPassword = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pass);
        // Set before any request can start, because onDestroy cancels requests by this context.
        mContext = this;
        setTitle(getString(R.string.change_pass));
        mPassView = findViewById(R.id.edt_pass);
        mNewPassOneView = findViewById(R.id.edt_new_pass_one);
        mNewPassTwoView = findViewById(R.id.edt_new_pass_two);
        // The init methods run after the views are found; each reads the right-hand compound
        // drawable of its field, so the layout must give every field one, or getBounds() fails on
        // null.
        initPassView();
        initNewPassOneView();
        initNewPassTwoView();
    }

    private void initPassView() {
        // A one-element array so the anonymous listener can flip the flag; it starts true, meaning
        // the text is masked.
        final boolean[] isHidePwd = {true};
        // Snapshot of the left, top, right and bottom drawables, taken once so the original right
        // icon can be put back when masking again.
        final Drawable[] drawables = mPassView.getCompoundDrawables();
        // The right icon's bounds width sets the size of the tap zone that toggles masking.
        final int eyeWidth = drawables[2].getBounds().width();
        final Drawable drawableEyeOpen = getResources().getDrawable(R.drawable.ic_pass_open);
        // The open-eye icon copies the original icon's bounds, so setCompoundDrawables draws it at
        // the same size in the same place.
        drawableEyeOpen.setBounds(drawables[2].getBounds());
        mPassView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The tap zone runs from the icon's left edge to the view's right edge; for a
                    // width of 600, icon 48 and right padding 24, x must lie strictly between 528
                    // and 600.
                    float mPassViewMinX = v.getWidth() - eyeWidth - mPassView.getPaddingRight();
                    float mPassViewMaxX = v.getWidth();
                    float mPassViewMinY = 0f;
                    float mPassViewMaxY = v.getHeight();
                    float x = event.getX();
                    float y = event.getY();
                    // Strict comparisons, so a touch exactly on a zone edge does not toggle.
                    if (x < mPassViewMaxX && x > mPassViewMinX && y > mPassViewMinY && y < mPassViewMaxY) {
                        //密码可见或不可见
                        isHidePwd[0] = !isHidePwd[0];
                        if (isHidePwd[0]) {
                            // Back to masked: the original right icon returns and the characters
                            // are hidden again.
                            mPassView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
                            mPassView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        } else {
                            mPassView.setCompoundDrawables(drawables[0], drawables[1], drawableEyeOpen, drawables[3]);
                            // Unmasked: the open-eye icon is shown and
                            // HideReturnsTransformationMethod displays the typed characters.
                            mPassView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        }
                    }

                }
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement work even on the icon.
                return false;
            }
        });
    }

    /**
     * Same toggle as initPassView, for the first new-password field, with its own flag and
     * drawable snapshot.
     */
    private void initNewPassOneView() {
        final boolean[] isHidePwd = {true};
        final Drawable[] drawables = mNewPassOneView.getCompoundDrawables();
        final int eyeWidth = drawables[2].getBounds().width();
        final Drawable drawableEyeOpen = getResources().getDrawable(R.drawable.ic_pass_open);
        drawableEyeOpen.setBounds(drawables[2].getBounds());
        mNewPassOneView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float mPassViewMinX = v.getWidth() - eyeWidth - mNewPassOneView.getPaddingRight();
                    float mPassViewMaxX = v.getWidth();
                    float mPassViewMinY = 0f;
                    float mPassViewMaxY = v.getHeight();
                    float x = event.getX();
                    float y = event.getY();
                    if (x < mPassViewMaxX && x > mPassViewMinX && y > mPassViewMinY && y < mPassViewMaxY) {
                        //密码可见或不可见
                        isHidePwd[0] = !isHidePwd[0];
                        if (isHidePwd[0]) {
                            mNewPassOneView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
                            mNewPassOneView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        } else {
                            mNewPassOneView.setCompoundDrawables(drawables[0], drawables[1], drawableEyeOpen, drawables[3]);
                            mNewPassOneView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        }
                    }

                }
                return false;
            }
        });
    }

    /**
     * Same toggle again, for the confirmation field, with state kept apart from the other two
     * fields.
     */
    private void initNewPassTwoView() {
        final boolean[] isHidePwd = {true};
        final Drawable[] drawables = mNewPassTwoView.getCompoundDrawables();
        final int eyeWidth = drawables[2].getBounds().width();
        final Drawable drawableEyeOpen = getResources().getDrawable(R.drawable.ic_pass_open);
        drawableEyeOpen.setBounds(drawables[2].getBounds());
        mNewPassTwoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float mPassViewMinX = v.getWidth() - eyeWidth - mNewPassTwoView.getPaddingRight();
                    float mPassViewMaxX = v.getWidth();
                    float mPassViewMinY = 0f;
                    float mPassViewMaxY = v.getHeight();
                    float x = event.getX();
                    float y = event.getY();
                    if (x < mPassViewMaxX && x > mPassViewMinX && y > mPassViewMinY && y < mPassViewMaxY) {
                        //密码可见或不可见
                        isHidePwd[0] = !isHidePwd[0];
                        if (isHidePwd[0]) {
                            mNewPassTwoView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
                            mNewPassTwoView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        } else {
                            mNewPassTwoView.setCompoundDrawables(drawables[0], drawables[1], drawableEyeOpen, drawables[3]);
                            mNewPassTwoView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        }
                    }

                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the OK button starts a request; other view ids are ignored.
        switch (v.getId()) {
            case R.id.btn_ok:
                // The network is checked before validation, so no progress dialog appears while
                // offline.
                if (!CommonUtils.isNetWorkConnected(this)) {
                    Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
                    return;
                }
                resetPass();
                break;

            default:
                break;
        }

    }
    @Override
    protected void onDestroy() {
        // Drops pending requests registered under this context before the activity goes away.
        NetHttpClient.cancel(mContext);
        // A cancelled request gets no onFinish, so its progress dialog is closed here.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }
    /**
     * Checks in a fixed order and toasts only the first failure: current password, new password,
     * confirmation, then exact (case-sensitive, untrimmed) equality of the two new entries. A
     * field of spaces only is not empty to TextUtils.isEmpty.
     */
    private boolean checkParams(){
        boolean isValid = false;
        String pass = mPassView.getText().toString();
        String newpassOne = mNewPassOneView.getText().toString();
        String newpassTwo = mNewPassTwoView.getText().toString();
        if(TextUtils.isEmpty(pass)){
            showToast(getString(R.string.input_pass));
        }else if(TextUtils.isEmpty(newpassOne)){
            showToast(getString(R.string.input_new_pass));
        }else if(TextUtils.isEmpty(newpassTwo)){
            showToast(getString(R.string.input_new_pass_two));
        }else if(!newpassOne.equals(newpassTwo)){
            showToast(getString(R.string.pass_not_eques));
        }else {
            isValid = true;
        }
        return isValid;
    }
    private void resetPass(){
        // If validation fails nothing is sent; checkParams has already shown the reason.
        if (checkParams()) {
            if (mDialog == null){
                mDialog = new ProgressDialog(mContext);
                mDialog.setMessage(getString(R.string.reset_pass_ing));
            }
            mDialog.show();
            UpdatePassRequestVo requst = new UpdatePassRequestVo();
            // The new password is read from the first field only; checkParams has confirmed it
            // equals the confirmation.
            requst.setPassword(Md5.md5(mNewPassOneView.getText().toString()));
            requst.setOldPassword(Md5.md5(mPassView.getText().toString()));
            Gson gson = new Gson();
            String  requst_json = gson.toJson(requst);
            MyLogUtil.d(TAG, "update pass request");
            // The JSON body is sent encoded as UTF-8.
            StringEntity params = new StringEntity(requst_json, "UTF-8");
            NetHttpClient.post(mContext, "user_login/update_pwd", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // The body is decoded with the platform default charset; an empty body counts
                    // as a service error.
                    String strContent = new String(response);
                    if (TextUtils.isEmpty(strContent)) {
                        Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_LONG).show();
                    } else {
                        MyLogUtil.d(TAG, "update pass result json======" + strContent);
                        // If parsing gives null, the generic service-error toast is shown instead.
                        BaseResulttVo registerResulttVo = GsonService.parseJson(strContent, BaseResulttVo.class);

                        if (registerResulttVo != null) {
                            // On success the activity finishes; otherwise the server's own message
                            // is shown and the user stays on the form.
                            if(registerResulttVo.getSuccess()){
                                Toast.makeText(mContext, R.string.update_pass_success, Toast.LENGTH_LONG).show();
                                finish();
                            }else{
                                Toast.makeText(mContext, registerResulttVo.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG).show();
                        }

                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // Any failure status or transport error gets the same generic toast.
                    Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

                @Override
                public void onFinish() {
                    // onFinish follows both success and failure; mDialog is non-null here because
                    // it is created before the post.
                    mDialog.dismiss();
                    super.onFinish();
                }

            });

        }
    }
}
