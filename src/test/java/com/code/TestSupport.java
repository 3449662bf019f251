package com.code;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.code.ui.MyApplication;
import com.code.utils.Md5;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start share: the replacement server, the launch as Android does it,
 * and letting the server's replies arrive.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the replacement server once per JVM, on the port the build reserved (stub.port). */
    public static synchronized void startServer() throws java.io.IOException {
        if (System.getProperty("stub.started") == null) {
            stubserver.Main.main(new String[]{System.getProperty("stub.port")});
            System.setProperty("stub.started", "true");
        }
    }

    /** The activity that the manifest's launcher intent resolves to, created, started and resumed. */
    public static Activity launch() throws Exception {
        startServer();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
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

    /** Seed users of the replacement server (13800000001..3) all have this password. */
    public static final String SEED_PASSWORD = "123456";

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

    /** Logs in as a seed user and keeps the ticket in MyApplication, as LoginActivity does. */
    public static void loginAs(String mobile) throws Exception {
        JsonObject result = post("user_login/login", "{\"mobile\":\"" + mobile + "\",\"password\":\""
                + Md5.md5(SEED_PASSWORD) + "\"}", null).getAsJsonObject("result");
        MyApplication.getInstance().setLoginToken(result.get("ticket").getAsString());
        MyApplication.getInstance().setLoginUserId(result.get("userCode").getAsString());
    }
}
