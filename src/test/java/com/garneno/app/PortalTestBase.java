package com.garneno.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garneno.app.application.MyApplication;
import com.garneno.app.util.networking.NetworksUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Runs each test against a fresh stand-in portal (stubs/server), reached as the app reaches its
 * server: through the JVM's HTTP proxy settings. The portal is up before the application starts,
 * since Robolectric creates it before each test.
 */
public abstract class PortalTestBase {

    protected static PortalServer portal;

    /** Runs before Robolectric creates the first test's application. */
    @BeforeClass
    public static void startPortalOnce() {
        if (portal == null) {
            portal = startPortal(0);
        }
    }

    private static PortalServer startPortal(int port) {
        try {
            PortalServer server = PortalServer.start(port);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new portal for the next test, and the app's static state as a new process has it. */
    @After
    public void resetPortalAndApp() throws Exception {
        int port = portal.port();
        portal.stop();
        portal = startPortal(port);
        NetworksUtil.getInstance().client.connectionPool().evictAll();
        MyApplication.urls = new ArrayList<>();
        for (String name : new String[]{"activity.HomeActivity.mainActivity", "activity.NotificationActivity.activity",
                "activity.OtpVerification.activity", "activity.OTPActivity.activity"}) {
            int dot = name.lastIndexOf('.');
            Field field = Class.forName("com.garneno.app." + name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main thread's work until the condition holds, while the network answers. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** Starts the activity that an intent of the app names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static Intent launchIntent() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /** The next activity that the app started, or fails. */
    protected static Intent nextStarted() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            fail("No activity was started");
        }
        return intent;
    }
}
