package com.code;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
}
