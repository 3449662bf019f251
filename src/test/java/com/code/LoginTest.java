/*
 * Drives the app's log-in flows under Robolectric. Each test opens real activities, fills fields
 * with type, clicks with tap or performClick, and follows each newly started activity with next.
 * Server replies arrive asynchronously, so outcomes are checked by polling with
 * TestSupport.waitUntil for a toast, a finishing activity or page text rather than by asserting at
 * once. Log-in state is read through MyApplication.isLogin, and tests set or clear it directly
 * (newUser, loginAs, logOut, setLoginToken) before opening screens. The private helpers
 * loginScreen and logIn hold the steps shared by the log-in cases.
 */
package com.code;

import static com.code.TestSupport.minePage;
import static com.code.TestSupport.next;
import static com.code.TestSupport.open;
import static com.code.TestSupport.started;
import static com.code.TestSupport.tap;
import static com.code.TestSupport.text;
import static com.code.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.code.ui.LoginActivity;
import com.code.ui.MyApplication;
import com.code.ui.RegisterByPhoneActivity;
import com.code.ui.ResetPassActivity;
import com.code.ui.SettingActivity;
import com.code.ui.UpdatePassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Log in, third-party log-in, register, reset and change the password, log out, an expired ticket. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** A1: from the settings' 登录 button; the ticket is kept, and the Mine page and the button show it. */
    @Test
    public void logInFromSettings() throws Exception {
        Activity main = TestSupport.launch();
        tap(main, R.id.iv_main_right);
        // The settings screen is opened from the intent main started, through a controller, so the
        // test can later pause and resume it.
        ActivityController<SettingActivity> settings = open(shadowOf(main).getNextStartedActivity());
        Button button = settings.get().findViewById(R.id.btn_logout);
        // Before any log-in, the logout button offers to log in; the same Button object is read
        // again after the resume.
        assertEquals("登录", button.getText().toString());
        button.performClick();
        // While logged out, the button starts LoginActivity, which next picks up from the settings
        // activity.
        LoginActivity login = next(settings.get());
        logIn(login, "13800000001", "123456");
        // The log-in reply is asynchronous; the activity finishing is the sign that the server
        // accepted it.
        TestSupport.waitUntil(login::isFinishing);

        // The user id is read with an empty default, so a missing entry fails the equality instead
        // of throwing.
        assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .getString("user_id", ""));
        // The label is only rechecked after a pause and resume cycle, which is when the settings
        // screen is expected to refresh it.
        settings.pause().resume();
        assertEquals("退出登录", button.getText().toString());
        // The menu item is clicked on main's shadow, and next follows to the Mine page, whose text
        // is then polled for the logged-in user's name.
        shadowOf(main).clickMenuItem(R.id.menu_base_setting);
        Activity mine = next(main);
        TestSupport.waitUntil(() -> text(mine).contains("老王"));
    }

    /** A1: empty fields and a wrong password keep the user on the log-in screen. */
    @Test
    public void logInChecksItsFields() throws Exception {
        LoginActivity login = loginScreen();
        // Each empty field is refused with a toast before any request, so these two toasts are
        // asserted without waiting.
        logIn(login, "", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        logIn(login, "13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A wrong password is only detected by the server, so its toast is polled for.
        logIn(login, "13800000001", "654321");
        TestSupport.waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(MyApplication.getInstance().isLogin(login));
    }

    /** A2: QQ and WeChat need their apps; Weibo goes through LoginApi and ShareSDK and fails there. */
    @Test
    public void thirdPartyLogInEndsInItsErrorPath() throws Exception {
        LoginActivity login = loginScreen();
        // The first two providers are refused at once with their install prompts, without leaving
        // the screen.
        tap(login, R.id.iv_qq);
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        tap(login, R.id.iv_wechat);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        tap(login, R.id.iv_sina);
        // The third provider fails asynchronously; a fixed 200 ms idle lets it reach its failure
        // toast before the assertion.
        TestSupport.idle(200);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(MyApplication.getInstance().isLogin(login));
    }

    /** A3: phone, SMS code with a countdown, password; a wrong code is refused; then the user is logged in. */
    @Test
    public void register() throws Exception {
        // No one is logged in here, so the info row on the Mine page leads to LoginActivity.
        Activity mine = minePage();
        tap(mine, R.id.ll_info);
        LoginActivity login = next(mine);
        tap(login, R.id.btn_register);
        RegisterByPhoneActivity register = next(login);
        // Asking for a code with an empty phone field is refused before any request is made.
        tap(register, R.id.btn_getcode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        String mobile = TestSupport.freshMobile();
        type(register, R.id.edt_phone_num, mobile);
        // smsCode runs the tap that asks for a code and returns the code sent to that mobile.
        String code = TestSupport.smsCode(mobile, () -> tap(register, R.id.btn_getcode));
        Button getCode = register.findViewById(R.id.btn_getcode);
        // While the countdown runs, the button is disabled and its label ends with the
        // seconds-remaining suffix.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));
        type(register, R.id.edt_pass, "abc123");
        // A made-up code that the server refuses; the other fields stay filled for the retry.
        type(register, R.id.et_verification_code, "1234567");
        tap(register, R.id.btn_register);
        TestSupport.waitUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));

        // Only the code field changes; the phone and password typed earlier are reused.
        type(register, R.id.et_verification_code, code);
        tap(register, R.id.btn_register);
        TestSupport.waitUntil(register::isFinishing);
        // Registration also logs the user in, and the Mine page opened at the start later shows
        // the new number.
        assertTrue(MyApplication.getInstance().isLogin(register));
        TestSupport.waitUntil(() -> text(mine).contains(mobile));
    }

    /** A4: a forgotten password is reset with an SMS code, and the new one logs in. */
    @Test
    public void resetForgottenPassword() throws Exception {
        // newUser leaves a user logged in and returns its mobile, so the log-out is needed to
        // reach the log-in screen logged out.
        String mobile = TestSupport.newUser();
        MyApplication.getInstance().logOut();
        LoginActivity login = loginScreen();
        tap(login, R.id.btn_forgotpass);
        ResetPassActivity reset = next(login);
        type(reset, R.id.edt_phone_num, mobile);
        String code = TestSupport.smsCode(mobile, () -> tap(reset, R.id.btn_getcode));
        type(reset, R.id.et_verification_code, code);
        type(reset, R.id.edt_pass, "reset99");
        tap(reset, R.id.btn_ok);
        TestSupport.waitUntil(reset::isFinishing);
        // The success toast is read only after the reset screen has finished.
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        // The log-in screen opened earlier is still there beneath the reset screen, so it is
        // reused with the new password.
        logIn(login, mobile, "reset99");
        TestSupport.waitUntil(login::isFinishing);
    }

    /** A5: behind the login gate; differing or wrong passwords are refused; the new one logs in. */
    @Test
    public void changePassword() throws Exception {
        Activity main = TestSupport.launch();
        tap(main, R.id.iv_main_right);
        SettingActivity settings = next(main);
        tap(settings, R.id.rl_change_pass);
        // While logged out, the change-password row opens LoginActivity instead of the change
        // screen.
        assertEquals("LoginActivity", started(settings));

        // Once newUser has logged someone in, the same row opens UpdatePassActivity; these tests
        // treat 123456 as that user's current password.
        String mobile = TestSupport.newUser();
        tap(settings, R.id.rl_change_pass);
        UpdatePassActivity update = next(settings);
        type(update, R.id.edt_pass, "123456");
        type(update, R.id.edt_new_pass_one, "newpass1");
        type(update, R.id.edt_new_pass_two, "newpass2");
        tap(update, R.id.btn_ok);
        // Two differing new passwords are caught locally, so this toast is asserted without
        // waiting.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // The new passwords now match but the old one is wrong, which only the server can tell.
        type(update, R.id.edt_pass, "000000");
        type(update, R.id.edt_new_pass_two, "newpass1");
        tap(update, R.id.btn_ok);
        TestSupport.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(update, R.id.edt_pass, "123456");
        tap(update, R.id.btn_ok);
        TestSupport.waitUntil(update::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // Logging out and back in with the new password shows the change reached the server.
        MyApplication.getInstance().logOut();
        LoginActivity login = loginScreen();
        logIn(login, mobile, "newpass1");
        TestSupport.waitUntil(login::isFinishing);
    }

    /** A6: log out from the Mine page's settings; the Mine page then shows the logged-out state. */
    @Test
    public void logOut() throws Exception {
        TestSupport.loginAs("13800000003");
        Activity mine = minePage();
        TestSupport.waitUntil(() -> text(mine).contains("张秀英"));
        tap(mine, R.id.rl_sys_set);
        SettingActivity settings = next(mine);
        Button button = settings.findViewById(R.id.btn_logout);
        assertEquals("退出登录", button.getText().toString());
        // Logging out takes effect at once: the label, the application state and the Mine page are
        // all checked without waiting.
        button.performClick();

        assertEquals("登录", button.getText().toString());
        assertFalse(MyApplication.getInstance().isLogin(settings));
        assertTrue(text(mine).contains("未登录，点击登录"));
        assertFalse(text(mine).contains("张秀英"));
    }

    /** A reply with the login-expiry code logs out and opens the log-in screen. */
    @Test
    public void expiredTicketLogsOut() throws Exception {
        // A token the server is expected to reply to with the expiry code, paired with a user id,
        // so the Mine page loads as if logged in.
        MyApplication.getInstance().setLoginToken("expired");
        MyApplication.getInstance().setLoginUserId("1");
        Activity mine = minePage();
        // The Mine page's request gets the expiry reply, which starts LoginActivity; started names
        // the activity launched from mine.
        TestSupport.waitUntil(() -> "LoginActivity".equals(started(mine)));
        assertEquals("登录已过期,请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.getInstance().isLogin(mine));
        assertTrue(text(mine).contains("未登录，点击登录"));
    }

    /** The log-in screen as IntentUtil.startLoginActivity opens it. */
    private static LoginActivity loginScreen() throws Exception {
        // The screen is opened from an application-context intent, with no previous activity
        // beneath it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        return TestSupport.<LoginActivity>open(intent).get();
    }

    /**
     * Fills both fields and taps the button without waiting; each caller polls for its own
     * outcome.
     */
    private static void logIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.edt_username, mobile);
        type(login, R.id.edt_pass, password);
        tap(login, R.id.btn_login);
    }
}
