/*
 * Drives the settings screen reached from the main screen's right toolbar icon. Before each test,
 * openSettings launches the app as a new process would and opens the SettingActivity that the tap
 * started; every test then taps into that screen. Checks read toasts, dialogs, started intents and
 * files, and results that need the replacement server's reply are awaited with waitUntil. The
 * feedback test also hooks the app's static HTTP client to read the request body it sends.
 */
package com.code;

import static com.code.TestSupport.confirm;
import static com.code.TestSupport.next;
import static com.code.TestSupport.tap;
import static com.code.TestSupport.text;
import static com.code.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.code.ui.SettingActivity;
import com.code.utils.NetHttpClient;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cz.msebera.android.httpclient.HttpEntityEnclosingRequest;
import cz.msebera.android.httpclient.HttpRequestInterceptor;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The settings screen: feedback, clear the cache, share, about, check for an update. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Set fresh by openSettings before every test; the next launch ends the screens that this one
     * opened.
     */
    private SettingActivity settings;

    @Before
    public void openSettings() throws Exception {
        Activity main = TestSupport.launch();
        tap(main, R.id.iv_main_right);
        settings = next(main);
    }

    /** A9: the text is required; then it is sent with the contact, and the screen closes. */
    @Test
    public void feedback() throws Exception {
        tap(settings, R.id.rl_feedback);
        Activity feedback = next(settings);
        tap(feedback, R.id.btn_commit);
        // The empty-text check toasts at once, with no wait.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.edt_feedback, "地图上能显示更多土壤数据就好了");
        type(feedback, R.id.edt_contact, "13812345678");
        // Copy-on-write, because the interceptor runs on the HTTP client's worker thread while the
        // test thread reads the list.
        List<String> sent = new CopyOnWriteArrayList<>();
        HttpRequestInterceptor spy = (request, context) -> {
            // Matches on the end of the URI, and the entity is read as UTF-8; the cast holds for
            // the POST that carries the form.
            if (request.getRequestLine().getUri().endsWith("feedback/save")) {
                sent.add(EntityUtils.toString(((HttpEntityEnclosingRequest) request).getEntity(), "UTF-8"));
            }
        };
        // NetHttpClient keeps its AsyncHttpClient in a private static field, so reflection reads
        // it with a null receiver; the DefaultHttpClient beneath it takes request interceptors.
        Field client = NetHttpClient.class.getDeclaredField("client");
        client.setAccessible(true);
        DefaultHttpClient http = (DefaultHttpClient) ((AsyncHttpClient) client.get(null)).getHttpClient();
        http.addRequestInterceptor(spy);
        try {
            tap(feedback, R.id.btn_commit);
            TestSupport.waitUntil(feedback::isFinishing);
        } finally {
            // The client is static and outlives this test, so the spy is removed even if the wait
            // times out; removal goes by the lambda's class.
            http.removeRequestInterceptorByClass(spy.getClass());
        }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The first captured body must carry the contact number typed above.
        assertTrue(sent.get(0).contains("13812345678"));
    }

    /** A10: after the confirmation the cache is emptied. */
    @Test
    public void clearCache() throws Exception {
        // A file nested in a subdirectory, so emptying the cache must reach below the top level.
        File cached = new File(settings.getCacheDir(), "old/photo.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        tap(settings, R.id.rl_clear_cache);
        confirm();
        // The success toast is awaited with waitUntil before the file is checked.
        TestSupport.waitUntil(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
    }

    /** A11: sharing goes to the share sheet, which finds no app to share to here. */
    @Test
    public void shareApp() {
        tap(settings, R.id.rl_share_app);
        // Under Robolectric no app resolves the share intent, so the app shows this toast instead
        // of a chooser.
        assertEquals("没有可用于分享的应用", ShadowToast.getTextOfLatestToast());
    }

    /** A12: the about screen shows the version. */
    @Test
    public void about() throws Exception {
        tap(settings, R.id.rl_about);
        Activity about = next(settings);
        assertEquals("版本 1.0", text(about, R.id.tv_version));
    }

    /** A13, X9: the current version says so; an older install is offered the server's version and downloads it. */
    @Test
    public void checkForAnUpdate() {
        // With the package's real version code, the server's reply is not newer, which gives the
        // already-current toast.
        tap(settings, R.id.rl_update_version);
        TestSupport.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        Application app = RuntimeEnvironment.getApplication();
        // Lowering the installed version code to 0 in Robolectric's package manager makes the same
        // server reply count as newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        tap(settings, R.id.rl_update_version);
        // A progress dialog shows while the check runs; once the latest alert dialog is no longer
        // one, it is the update prompt whose message comes from the server.
        TestSupport.waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("首个版本", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short idle lets the download start and its toast appear.
        TestSupport.idle(50);
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        Intent[] install = new Intent[1];
        // Started intents are taken one by one until an ACTION_VIEW appears; the one-element array
        // lets the lambda hand that intent out.
        TestSupport.waitUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install intent points at the downloaded file, which must not be empty.
        assertTrue(new File(install[0].getData().getPath()).length() > 0);
    }
}
