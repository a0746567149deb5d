/*
 * Checks application-wide services against the test portal: startup work, push messages, token
 * handling, analytics hits and the share sheet. Startup work means fetching the payment URL
 * prefixes and setting up Firebase and analytics. Push handling is driven by calling the messaging
 * service's callbacks directly and reading the shadow NotificationManager. Token uploads are
 * checked through the portal's request log.
 */
package com.garneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garneno.app.activity.HomeActivity;
import com.garneno.app.activity.WebActivity;
import com.garneno.app.application.MyApplication;
import com.garneno.app.firebase_service.FirebaseIDService;
import com.garneno.app.firebase_service.MyFirebaseMessagingService;
import com.garneno.app.util.AnalyticsTrackers;
import com.garneno.app.util.Utilities;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppTest extends PortalTestBase {

    /**
     * Delivers a data message with the given body unchanged, then returns every notification
     * posted so far.
     */
    private static List<Notification> push(String body) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("portal@fcm.example")
                .addData("title", "Your question").addData("body", body).build());
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static long tokenCalls() {
        return portal.requests().stream().filter(r -> r.startsWith("/my/updatetoken.php")).count();
    }

    @Test
    public void startInitializesServicesAndFetchesPaymentUrls() {
        // The application fetches the prefixes at start. The portal serves two, the first being
        // the pay path.
        waitFor("the payment urls", () -> MyApplication.urls.size() == 2);
        assertEquals("http://app.counsel.example/pay/", MyApplication.urls.get(0));
        assertFalse(FirebaseApp.getApps(app()).isEmpty());
        assertNotNull(AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP));
    }

    @Test
    public void pushMessageOpensItsPage() {
        // A JSON body supplies the notification text from "message" and the page from "url". The
        // tap intent carries that page to WebActivity as the URL extra.
        List<Notification> posted = push("{\"url\":\"http://app.counsel.example/my/answer.php?id=4\",\"message\":\"A lawyer answered\"}");
        assertEquals(1, posted.size());
        assertEquals("Your question", shadowOf(posted.get(0)).getContentTitle());
        assertEquals("A lawyer answered", shadowOf(posted.get(0)).getContentText());
        Intent intent = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://app.counsel.example/my/answer.php?id=4", intent.getStringExtra("URL"));
    }

    @Test
    public void pushBodyThatIsNotJsonPostsNothing() {
        // A body that is not JSON must post no notification.
        assertTrue(push("A lawyer answered").isEmpty());
    }

    @Test
    public void newTokenIsKeptAndSentOnlyForTheSignedInUser() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A new token is stored even when nobody is signed in, but no upload is made. The sleep
        // gives an unwanted upload time to show up.
        service.onNewToken("token-1");
        assertEquals("token-1", FirebaseIDService.getToken());
        Thread.sleep(300);
        assertEquals(0, tokenCalls());

        signIn("sita@example.com", "sita1234");
        service.onNewToken("token-2");
        // Once signed in, the upload carries the user's id (101 here) and the new token, and it
        // happens exactly once.
        waitForRequest("/my/updatetoken.php?user_id=101&gtoken=token-2");
        assertEquals(1, tokenCalls());
    }

    @Test
    public void tokenCallsKeepAndSendTheToken() {
        signIn("ram@example.com", "ram12345");
        FirebaseIDService.setToken("token-3");
        assertEquals("token-3", FirebaseIDService.getToken());
        // Uploads the given token for the signed-in user, whose id is 102.
        FirebaseIDService.refreshTokenToServer("token-3");
        waitForRequest("/my/updatetoken.php?user_id=102&gtoken=token-3");

        // Firebase's servers can't be reached here, so the token it is asked for is none
        FirebaseIDService.refreshToken();
        waitFor("Firebase's answer", () -> FirebaseIDService.getToken() == null);
    }

    @Test
    public void analyticsCallsReachTheTracker() {
        MyApplication application = (MyApplication) app();
        // Clearing the log first means only the three hits below are counted.
        ShadowLog.clear();
        application.trackScreenView("Home");
        application.trackEvent("Share", "Click", "Drawer");
        application.trackException(new IllegalStateException("boom"));
        // Sends the queued hits, which the library logs under the GoogleAnalytics tag in order:
        // screen view, event, then a non-fatal exception.
        GoogleAnalytics.getInstance(application).dispatchLocalHits();
        List<String> hits = ShadowLog.getLogsForTag("GoogleAnalytics").stream().map(log -> log.msg).collect(Collectors.toList());
        assertEquals(3, hits.size());
        assertTrue(hits.get(0).contains("screen=Home") && hits.get(0).contains("type=screenview"));
        assertTrue(hits.get(1).contains("category=Share") && hits.get(1).contains("action=Click") && hits.get(1).contains("label=Drawer"));
        assertTrue(hits.get(2).contains("IllegalStateException") && hits.get(2).contains("fatal=false"));
    }

    @Test
    public void shareShowsTheShareSheet() {
        HomeActivity home = start(launchIntent());
        // The share sheet shows up as one more dialog than were shown before the call.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Utilities.shareAppUrl(home, "Ask a lawyer", "QA", "http://app.counsel.example/q.php?id=9");
        waitFor("the share sheet", () -> ShadowDialog.getShownDialogs().size() == dialogs + 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
