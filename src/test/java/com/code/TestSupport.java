package com.code;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.code.ui.BaseContainFragmentActivity;
import com.code.ui.MyApplication;
import com.code.ui.fragment.FragmentFactory;
import com.code.utils.GetDataUtil;
import com.code.utils.Md5;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * What the tests and the start share: the replacement server, the launch as Android does it, letting the
 * server's replies arrive, and the steps a user takes from screen to screen.
 */
public final class TestSupport {

    /** Seed users of the replacement server (13800000001..3) all have this password. */
    public static final String SEED_PASSWORD = "123456";

    /** The screens that launch and open created; the next launch ends them. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Numbers the new mobiles and photos. */
    private static int sCount;

    private TestSupport() {
    }

    /** Starts the replacement server once per JVM, on the port the build reserved (stub.port). */
    public static synchronized void startServer() throws java.io.IOException {
        if (System.getProperty("stub.started") == null) {
            stubserver.Main.main(new String[]{System.getProperty("stub.port")});
            System.setProperty("stub.started", "true");
        }
    }

    /**
     * The activity that the manifest's launcher intent resolves to, created, started and resumed, as in a new
     * process: the screens that an earlier launch or open left are ended (their EventBus registrations with
     * them), and the statics they filled (the tab fragments, the profile) are cleared.
     */
    public static Activity launch() throws Exception {
        startServer();
        while (!OPENED.isEmpty()) {
            end(OPENED.remove(OPENED.size() - 1));
        }
        FragmentFactory.clear();
        GetDataUtil.mMineInfoResultVo = null;
        Application app = RuntimeEnvironment.getApplication();
        return build(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
    }

    private static void end(ActivityController<?> screen) {
        Activity activity = screen.get();
        if (activity.getApplication() == RuntimeEnvironment.getApplication()) {
            screen.pause().stop().destroy();
        } else { // an earlier test's screen: its window went with that test
            screen.pause().stop();
            ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(activity);
        }
    }

    /** The activity that the intent names, created, started and resumed (the next launch ends it). */
    static <T extends Activity> ActivityController<T> open(Intent intent) {
        ActivityController<T> controller = build(intent);
        idle(100);
        return controller;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> build(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            OPENED.add(controller);
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Turns the screen that launch or open made: Android recreates it, as on a configuration change. */
    static Activity recreate(Activity screen) {
        for (ActivityController<?> controller : OPENED) {
            if (controller.get() == screen) {
                return controller.recreate().get();
            }
        }
        throw new AssertionError("not opened here");
    }

    /** The screen that the app started last, opened once it is there. */
    static <T extends Activity> T next(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return TestSupport.<T>open(shadowOf(from).getNextStartedActivity()).get();
    }

    /** The screen that the app started last, which is of this class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        T next = next(from);
        assertEquals(cls, next.getClass());
        return next;
    }

    /** Taps the view and opens the screen that the tap starts (not one started before, such as the permission request). */
    static <T extends Activity> T next(View tapped) {
        Activity from = (Activity) tapped.getContext();
        while (shadowOf(from).getNextStartedActivity() != null) {
            // started before the tap
        }
        tapped.performClick();
        return next(from);
    }

    static <T extends Activity> T next(View tapped, Class<T> cls) {
        T next = next(tapped);
        assertEquals(cls, next.getClass());
        return next;
    }

    /** The name of the activity class that the app started last, or null. */
    static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    /** The Mine page, from the launcher's toolbar. */
    static Activity minePage() throws Exception {
        Activity main = launch();
        shadowOf(main).clickMenuItem(R.id.menu_base_setting);
        return next(main, BaseContainFragmentActivity.class);
    }

    static Fragment content(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Runs the main looper until the condition holds (the replies arrive on other threads), at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle(50);
        }
    }

    /** Lets the app run for the given wall-clock time, with the clock moving on as well. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    // ---- views

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Types into the field with this id, in an activity or a view. */
    static void type(Object screen, int id, String text) {
        EditText edit = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
        edit.setText(text);
    }

    /** The text of the view with this id in an activity or a view; "" where there is none (yet). */
    static String text(Object screen, int id) {
        TextView view = screen == null ? null
                : screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** All the text that the activity's visible views show, one line each. */
    static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    /** All the text that the visible views under this one show, one line each ("" for no view). */
    static String text(View view) {
        StringBuilder s = new StringBuilder();
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            s.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    /** Submits the query in the toolbar's search box. */
    static void search(Activity screen, String query) {
        openSearch(screen).setQuery(query, true);
        idle(100);
    }

    /** Opens the toolbar's search box; the empty text that it opens with reloads the list, and that lands first. */
    static SearchView openSearch(Activity screen) {
        MenuItem item = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_base_search);
        if (item.expandActionView()) {
            idle(1000);
        }
        return (SearchView) item.getActionView();
    }

    /** The positive button of the dialog shown last. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** A view of the popup window shown last. */
    static View popupItem(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Opens a detail's comment box, types the text and sends it from the keyboard. */
    static void comment(Activity detail, String text) {
        detail.findViewById(R.id.ll_comment).performClick();
        EditText box = detail.findViewById(R.id.edt_comment);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    // ---- lists

    /** The number of rows, without the loading footer. */
    static int count(RecyclerView list) {
        return ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** The row at the adapter position, scrolled into sight, or null. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(30);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The row whose message (tv_message) shows the text, or null. */
    static View row(RecyclerView list, String text) {
        return row(list, R.id.tv_message, text);
    }

    /** The row whose view with this id shows the text, scrolled into sight, or null. */
    static View row(RecyclerView list, int id, String text) {
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            idle(30);
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView view = list.getChildAt(c).findViewById(id);
                if (view != null && text.contentEquals(view.getText())) {
                    return list.getChildAt(c);
                }
            }
        }
        return null;
    }

    static View waitRow(RecyclerView list, String text) {
        return waitRow(list, R.id.tv_message, text);
    }

    static View waitRow(RecyclerView list, int id, String text) {
        waitUntil(() -> row(list, id, text) != null);
        return row(list, id, text);
    }

    // ---- photos

    /** The grid's "+" cell, then the sheet's camera or gallery, as in pick. */
    static void photo(Activity screen, GridView grid, int source, boolean taken) {
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        pick(screen, source, taken);
    }

    /**
     * The shown sheet's camera (ll_camera) or gallery button; the camera's output file is written, or the gallery
     * answers with a new photo, or either is cancelled. Returns the photo.
     */
    static Uri pick(Activity screen, int source, boolean taken) {
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output == null) {
            assertEquals(Intent.ACTION_PICK, request.getAction());
        }
        File file = output != null ? new File(output.getPath())
                : new File(Environment.getExternalStorageDirectory(), "DCIM/photo" + ++sCount + ".jpg");
        if (taken) {
            writePhoto(file);
        }
        shadowOf(screen).receiveResult(request, taken ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                output != null ? null : new Intent().setData(Uri.fromFile(file)));
        idle(100);
        return Uri.fromFile(file);
    }

    /** Writes a noisy 600×600 JPEG (over Luban's 100 KB threshold) to the file. */
    static void writePhoto(File file) {
        BufferedImage image = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 600; x++) {
                image.setRGB(x, y, random.nextInt(0xffffff));
            }
        }
        file.getParentFile().mkdirs();
        try {
            ImageIO.write(image, "jpg", file);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The device's media store as a camera intent with a file Uri meets it: a scan answers the file's own Uri. */
    public static class MediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- the server, as another party or a precondition

    /**
     * A POST to the replacement server as another party would make it (a payment service's notify,
     * or a log-in that a test needs before it starts); returns the reply's JSON.
     */
    public static JsonObject post(String path, String json, String ticket) throws Exception {
        startServer();
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("agri.server") + "/api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (ticket != null) {
            c.setRequestProperty("ticket", ticket);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            return JsonParser.parseString(sc.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** The payment service's notify that the order is paid by Alipay. */
    static void paid(String orderNo) throws Exception {
        post("app/pay/aliNotify", "{\"out_trade_no\":\"" + orderNo + "\",\"trade_status\":\"TRADE_SUCCESS\"}", null);
    }

    /** A seed user's ticket, for what that user does elsewhere. */
    static String ticket(String mobile) throws Exception {
        return logIn(mobile).get("ticket").getAsString();
    }

    /** Logs in as a seed user and keeps the ticket in MyApplication, as LoginActivity does. */
    public static void loginAs(String mobile) throws Exception {
        keep(logIn(mobile));
    }

    private static JsonObject logIn(String mobile) throws Exception {
        return post("user_login/login", "{\"mobile\":\"" + mobile + "\",\"password\":\""
                + Md5.md5(SEED_PASSWORD) + "\"}", null).getAsJsonObject("result");
    }

    /** Keeps a log-in's ticket and user in MyApplication. */
    static void keep(JsonObject login) {
        MyApplication.getInstance().setLoginToken(login.get("ticket").getAsString());
        MyApplication.getInstance().setLoginUserId(login.get("userCode").getAsString());
    }

    /** A mobile number that no user has yet. */
    static String freshMobile() {
        return String.format("139%04d%04d", System.currentTimeMillis() % 10000, ++sCount);
    }

    /**
     * Runs the action that asks for an SMS code and returns the code that the replacement server
     * sends to the mobile (it prints "SMS to <mobile>: <code>").
     */
    static String smsCode(String mobile, Runnable ask) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            ask.run();
            String line = "SMS to " + mobile + ": ";
            waitUntil(() -> log.toString().contains(line));
            String s = log.toString();
            int i = s.indexOf(line) + line.length();
            return s.substring(i, i + 6);
        } finally {
            System.setOut(out);
        }
    }

    /** Registers a new user with the seed password (a precondition) and keeps the user logged in. */
    static String newUser() throws Exception {
        String mobile = freshMobile();
        String code = smsCode(mobile, () -> {
            try {
                post("user_login/send_register_captcha", "{\"mobile\":\"" + mobile + "\",\"type\":\"1\"}", null);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        keep(post("user_login/register", "{\"mobile\":\"" + mobile + "\",\"captch\":\"" + code
                + "\",\"password\":\"" + Md5.md5(SEED_PASSWORD) + "\"}", null).getAsJsonObject("result"));
        return mobile;
    }
}
