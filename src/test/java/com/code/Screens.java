package com.code;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.code.ui.MyApplication;
import com.code.utils.Md5;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.imageio.ImageIO;

/** How the account and settings tests go from screen to screen, as a user does. */
final class Screens {

    private Screens() {
    }

    /** The activity that the given one started last, created, started and resumed. */
    static <T extends Activity> ActivityController<T> open(Activity from) throws Exception {
        return open(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        TestSupport.idle(100);
        return c;
    }

    static <T extends Activity> T next(Activity from) throws Exception {
        return Screens.<T>open(from).get();
    }

    /** The name of the activity class that the given one started last. */
    static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    static Fragment content(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** All the text that the activity's visible views show, one line each. */
    static String text(Activity activity) {
        StringBuilder s = new StringBuilder();
        collect(activity.getWindow().getDecorView(), s);
        return s.toString();
    }

    private static void collect(View v, StringBuilder s) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            s.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), s);
            }
        }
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
            TestSupport.waitUntil(() -> log.toString().contains(line));
            String s = log.toString();
            int i = s.indexOf(line) + line.length();
            return s.substring(i, i + 6);
        } finally {
            System.setOut(out);
        }
    }

    private static int sCount;

    /** A mobile number that no user has yet. */
    static String freshMobile() {
        return String.format("139%04d%04d", System.currentTimeMillis() % 10000, ++sCount);
    }

    /** Registers a new user with password 123456 (a precondition) and keeps the user logged in. */
    static String newUser() throws Exception {
        String mobile = freshMobile();
        String code = smsCode(mobile, () -> {
            try {
                TestSupport.post("user_login/send_register_captcha", "{\"mobile\":\"" + mobile + "\",\"type\":\"1\"}", null);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JsonObject result = TestSupport.post("user_login/register", "{\"mobile\":\"" + mobile + "\",\"captch\":\"" + code
                + "\",\"password\":\"" + Md5.md5(TestSupport.SEED_PASSWORD) + "\"}", null).getAsJsonObject("result");
        MyApplication.getInstance().setLoginToken(result.get("ticket").getAsString());
        MyApplication.getInstance().setLoginUserId(result.get("userCode").getAsString());
        return mobile;
    }

    /** A small PNG in external storage, as a photo that the gallery holds. */
    static Uri galleryPhoto(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }
}
