/*
 * Settings screen that sends taps on its rows to other screens or helpers, and whose main button
 * switches between logging out and opening login. onResume sets the button label from whether
 * MyApplication holds a login user ID. onClick checks that ID again, so the action matches the
 * current state. Logging out posts an UpdateSuccessInfoEvent on the default EventBus. Clearing the
 * cache first asks for confirmation, then runs FileUtils.clearCache on a new thread and reports
 * the result back on the UI thread.
 */
package com.code.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.code.R;
import com.code.utils.CheckUpgradeUtil;
import com.code.utils.FileUtils;
import com.code.utils.IntentUtil;
import com.code.utils.MyStringUtilities;
import com.code.utils.ShareUtil;
import com.code.vo.eventbus.UpdateSuccessInfoEvent;

import de.greenrobot.event.EventBus;

/**
 * 系统设置 页面
 */
public class SettingActivity extends BaseToolBarActivity implements View.OnClickListener {

    public static final String PARAM_DATA = "data";

    private static final int BIND_PID_REQUEST_CODE = 1;

    private Context mContext;
    private Button mLogoutBtn;
    private String mNickname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(getString(R.string.system_setting));
        mContext = this;
        initView();
    }

    private void initView() {
        mLogoutBtn = ((Button) findViewById(R.id.btn_logout));
        mLogoutBtn.setOnClickListener(this);
        findViewById(R.id.rl_feedback).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label is refreshed on every resume so it reflects a login done on another screen;
        // TextUtils.isEmpty treats a null or empty ID as logged out.
        if (!TextUtils.isEmpty(MyApplication.getInstance().getLoginUserId())) {
            mLogoutBtn.setText(R.string.logout);
        } else {
            mLogoutBtn.setText(R.string.login);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_logout://退出登陆
                if (!TextUtils.isEmpty(MyApplication.getInstance().getLoginUserId())) {
                    // The session is cleared before the event is posted, so subscribers that react
                    // to it already see the logged-out state.
                    MyApplication.getInstance().logOut();
                    EventBus.getDefault().post(new UpdateSuccessInfoEvent());
                    // The label is updated here directly because onResume does not run again while
                    // the screen stays in front.
                    mLogoutBtn.setText(R.string.login);
                } else {
                    IntentUtil.startLoginActivity(mContext);
                }
                break;
            case R.id.rl_change_pass://修改密码
                // The password screen opens only when this check returns true.
                if (MyApplication.getInstance().checkIsLoginAndStartLoginActivity(mContext)) {
                    Intent changepassIntent=new Intent(mContext,UpdatePassActivity.class);
                    startActivity(changepassIntent);
                }
                break;
            case R.id.rl_clear_cache://清除缓存
                showRemoveTipsDialog();
                break;
            case R.id.rl_share_app://分享应用
                ShareUtil.shareApp(mContext);
                break;
            case R.id.rl_feedback: // 意见反馈
                Intent feedbackIntent = new Intent(mContext, FeedBackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.rl_about://关于
                Intent aboutIntent = new Intent(mContext, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.rl_update_version://检查更新
                CheckUpgradeUtil.checkUpdate(mContext, true);
                break;
            case R.id.rl_message://查看消息
                Intent intentMessage = new Intent(mContext, BaseContainFragmentActivity.class);
                intentMessage.putExtra(BaseContainFragmentActivity.ARG_ACTION_ID, BaseContainFragmentActivity.ACTION_ID_MESSAGE);
                startActivity(intentMessage);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void showRemoveTipsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.clear_cache_tips)
                .setPositiveButton(
                MyStringUtilities.toUpperCase(R.string.ok, mContext),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The progress dialog goes up before the worker thread starts and is taken
                        // down in the UI-thread runnable below.
                        showTipsDialog(getString(R.string.clearing));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The cache is cleared off the main thread so deleting files does
                                // not block the UI; the result is held in a final so the inner
                                // runnable can read it.
                                final boolean result = FileUtils.clearCache();
                                // Toasts and dialogs must be touched on the main thread, so the
                                // result is handed back through runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Any exception from the toast or the dismiss is caught
                                        // and printed; if showToast throws, dismissTipsDialog is
                                        // skipped and the dialog stays up.
                                        try {
                                            if (result) {
                                                showToast(getString(R.string.clear_succ));
                                            } else {
                                                showToast(getString(R.string.clear_failed));
                                            }
                                            dismissTipsDialog();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                })
                .setNegativeButton(
                MyStringUtilities.toUpperCase(R.string.cancle, mContext),
                new DialogInterface.OnClickListener() {
                    // The cancel button needs no code, because AlertDialog closes itself when
                    // either button is pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
        builder.show();
    }
}
