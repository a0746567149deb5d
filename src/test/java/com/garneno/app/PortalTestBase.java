package com.garneno.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.garneno.app.activity.LoginActivity;
import com.garneno.app.adapter.CustomNotificationListAdapter;
import com.garneno.app.application.MyApplication;
import com.garneno.app.util.Preference;
import com.garneno.app.util.networking.NetworksUtil;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import portal.PortalServer;

/**
 * Runs each test against a fresh stand-in portal (stubs/server), reached as the app reaches its
 * server: through the JVM's HTTP proxy settings. The portal is up before the application starts,
 * since Robolectric creates it before each test.
 */
public abstract class PortalTestBase {

    protected static PortalServer portal;
    private MockWebServer mockServer;
    /** The paths that the server of answerWith was asked for. */
    protected final List<String> answered = new CopyOnWriteArrayList<>();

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
            useProxy(server.port());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        NetworksUtil.getInstance().client.connectionPool().evictAll();
    }

    /** A new portal for the next test, and the app's static state as a new process has it. */
    @After
    public void resetPortalAndApp() throws Exception {
        if (mockServer != null) {
            mockServer.shutdown();
        }
        int port = portal.port();
        portal.stop();
        portal = startPortal(port);
        FirebaseApp.clearInstancesForTest();
        MyApplication.urls = new ArrayList<>();
        CustomNotificationListAdapter.BEGINNING = 0;
        CustomNotificationListAdapter.END = CustomNotificationListAdapter.INTERVAL;
        for (String name : new String[]{"activity.HomeActivity.mainActivity", "activity.NotificationActivity.activity",
                "activity.OtpVerification.activity", "activity.OTPActivity.activity"}) {
            int dot = name.lastIndexOf('.');
            Field field = Class.forName("com.garneno.app." + name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * From now on the app's calls go to a server that answers what the test says: for each path
     * fragment, a status code and a body. Any other call gets 404.
     */
    protected void answerWith(final Object... pathCodeBody) throws IOException {
        if (mockServer != null) {
            mockServer.shutdown();
        }
        mockServer = new MockWebServer();
        mockServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                answered.add(request.getRequestLine());
                for (int i = 0; i < pathCodeBody.length; i += 3) {
                    if (request.getRequestLine().contains((String) pathCodeBody[i])) {
                        return new MockResponse().setResponseCode((Integer) pathCodeBody[i + 1]).setBody((String) pathCodeBody[i + 2]);
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        mockServer.start();
        // A connection that a running call holds would go back to the pool after the switch
        waitFor("the app's calls to end", () -> NetworksUtil.getInstance().client.dispatcher().runningCallsCount() == 0);
        useProxy(mockServer.getPort());
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static Preference preference() {
        return Preference.getInstance(app());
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

    /** Waits until the portal has answered a request that starts with the given path and query. */
    protected static void waitForRequest(String pathAndQuery) {
        waitFor(pathAndQuery, () -> portal.requests().stream().anyMatch(r -> r.startsWith(pathAndQuery)));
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

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /** Waits until the app has stored a sign-in and opened the screen that follows it. */
    protected static void waitForSignIn() {
        waitFor("sign-in", () -> preference().isLoggedIn() && shadowOf(app()).peekNextStartedActivity() != null);
    }

    /** Signs in through the login screen, then forgets the screens that the sign-in opened. */
    protected static void signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_email, email);
        type(login, R.id.edt_password, password);
        login.findViewById(R.id.btnLogin).performClick();
        waitForSignIn();
        shadowOf(app()).clearNextStartedActivities();
    }
}
