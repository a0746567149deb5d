package com.garneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.garneno.app.activity.HomeActivity;
import com.garneno.app.activity.MyAccountActivity;
import com.garneno.app.activity.WebActivity;
import com.garneno.app.application.MyApplication;
import com.garneno.app.firebase_service.FirebaseIDService;
import com.garneno.app.util.WebAppInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebTest extends PortalTestBase {

    private static WebActivity aboutPage() {
        HomeActivity home = start(launchIntent());
        ((ListView) home.findViewById(R.id.list_view)).performItemClick(null, 5, 0);
        return start(nextStarted());
    }

    @Test
    public void pageShowsItsUrlAndItsBridgeSignsIn() {
        WebActivity web = aboutPage();
        WebView view = web.findViewById(R.id.web_view);
        assertEquals("http://app.counsel.example/about.php", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());

        WebAppInterface bridge = (WebAppInterface) shadowOf(view).getJavascriptInterface("Android");
        FirebaseIDService.setToken("token-web");
        bridge.returnControlToApp("{\"status_code\":\"1\",\"user_id\":\"102\",\"user_type\":\"lawyer\",\"url\":\"\","
                + "\"country\":\"A00001\",\"is_ad_enabled\":\"0\"}");
        assertTrue(preference().isLoggedIn());
        assertEquals("102", preference().getUserID());
        assertEquals("expert", preference().getUserType());
        assertTrue(web.isFinishing());
        waitFor("my account", () -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(MyAccountActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitForRequest("/my/updatetoken.php?user_id=102&gtoken=token-web");

        bridge.appOpenExternalPage("https://maps.counsel.example/office");
        Intent outside = nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://maps.counsel.example/office", outside.getDataString());
    }

    @Test
    public void paymentLinksOpenOutsideAndOthersStay() {
        waitFor("the payment urls", () -> MyApplication.urls.size() == 2);
        WebActivity web = aboutPage();
        WebView view = web.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(view).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(view, "http://app.counsel.example/pay/order.php?id=7"));
        Intent outside = nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://app.counsel.example/pay/order.php?id=7", outside.getDataString());

        assertFalse(client.shouldOverrideUrlLoading(view, "http://app.counsel.example/services/family-law.php"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
