/*
 * Checks the home screen: audience tabs and their category grids, the drawer before and after
 * sign-in, log-out, the unread badge and the ad area. It also checks how the user type picks the
 * starting tab and whether the chat frame shows. Each home screen is started from the launcher
 * intent and counts as ready once category 1 has entries. Outcomes are read from views, started
 * intents, Preference and the portal's request log.
 */
package com.garneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import com.garneno.app.activity.HomeActivity;
import com.garneno.app.activity.LoginActivity;
import com.garneno.app.activity.MyAccountActivity;
import com.garneno.app.activity.WebActivity;
import com.garneno.app.adapter.ViewPagerAdapter;
import com.garneno.app.models.HomeResponse;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends PortalTestBase {

    private static HomeActivity home() {
        HomeActivity home = start(launchIntent());
        // Category 1 filling up marks the home data as arrived.
        waitFor("the categories", () -> home.getCategories(1).size() > 0);
        return home;
    }

    private static void click(AdapterView<?> list, int position) {
        list.performItemClick(null, position, 0);
    }

    private static int visibility(HomeActivity home, int id) {
        return home.findViewById(id).getVisibility();
    }

    @Test
    public void eachAudienceHasItsTabAndATapOpensThePage() {
        HomeActivity home = home();
        TabLayout tabs = home.findViewById(R.id.tablayout);
        ViewPager pager = home.findViewById(R.id.viewpager);
        String[] titles = {"FOR USER", "FOR LAWYER", "FOR STUDENT"};
        // The portal's categories split 3, 2 and 3 across the tabs. Every item in a tab's grid has
        // that tab's category number, page + 1.
        int[] sizes = {3, 2, 3};
        for (int page = 0; page < 3; page++) {
            assertEquals(titles[page], tabs.getTabAt(page).getText().toString());
            pager.setCurrentItem(page);
            // The always-true wait only idles the main looper, so the pager can build the page's
            // fragment.
            waitFor("page " + page, () -> true);
            GridView grid = ((ViewPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.gridview);
            assertEquals(sizes[page], grid.getAdapter().getCount());
            for (int i = 0; i < sizes[page]; i++) {
                assertEquals(String.valueOf(page + 1), ((HomeResponse) grid.getAdapter().getItem(i)).getCategory());
            }
        }
        GridView students = ((ViewPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.gridview);
        click(students, 0);
        Intent intent = nextStarted();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://app.example/students/blogs.php", intent.getStringExtra("URL"));
    }

    @Test
    public void userTypeChoosesThePageAndTheChatFrame() {
        HomeActivity signedOut = home();
        assertEquals(0, ((ViewPager) signedOut.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.GONE, visibility(signedOut, R.id.web_view));
        String[] types = {"user", "expert", "student"};
        int[] pages = {0, 1, 2};
        // The types user, expert and student open tabs 0, 1 and 2. The chat WebView is hidden for
        // user and for a signed-out visitor.
        int[] chat = {View.GONE, View.VISIBLE, View.VISIBLE};
        // Only the logged-in flag and the type are set; there is no sign-in through the portal.
        preference().setLoggedIn();
        for (int i = 0; i < types.length; i++) {
            preference().setUserType(types[i]);
            HomeActivity home = home();
            assertEquals(types[i], pages[i], ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
            assertEquals(types[i], chat[i], visibility(home, R.id.web_view));
        }
    }

    @Test
    public void drawerFollowsSignInAndOpensItsEntries() {
        HomeActivity home = home();
        ListView drawer = home.findViewById(R.id.list_view);
        // Signed out, the drawer has nine entries ending in Log In. Signed in, it has ten ending
        // in Log Out, so the account action sits at index 8 or 9.
        assertEquals(9, drawer.getAdapter().getCount());
        assertEquals("Log In", drawer.getAdapter().getItem(8));
        click(drawer, 5);
        assertEquals("http://app.counsel.example/about.php", nextStarted().getStringExtra("URL"));
        click(drawer, 8);
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("FROM_HOME", false));

        preference().setLoggedIn();
        ListView signedIn = home().findViewById(R.id.list_view);
        assertEquals(10, signedIn.getAdapter().getCount());
        assertEquals("Log Out", signedIn.getAdapter().getItem(9));
        click(signedIn, 1);
        assertEquals(MyAccountActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void logOutEndsTheSessionAndRebuildsTheDrawer() {
        signIn("sita@example.com", "sita1234");
        // Sign-in leaves the session cookie in the WebView cookie store. Logging out must clear it
        // and rebuild the drawer to nine entries.
        assertTrue(CookieManager.getInstance().getCookie("http://app.counsel.example/").contains("PORTALSESSID"));
        HomeActivity home = home();
        ListView drawer = home.findViewById(R.id.list_view);
        click(drawer, 9);
        waitFor("log out", () -> !preference().isLoggedIn() && drawer.getAdapter().getCount() == 9);
        assertTrue(portal.requests().contains("/my/logout.php"));
        String cookies = CookieManager.getInstance().getCookie("http://app.counsel.example/");
        assertTrue(cookies == null || cookies.isEmpty());
    }

    @Test
    public void failedLogOutKeepsTheUserSignedIn() throws Exception {
        preference().setLoggedIn();
        preference().setUserID("101");
        HomeActivity home = home();
        // Logout is answered with 500, so the sign-in and user id must survive.
        answerWith("logout.php", 500, "");
        click(home.findViewById(R.id.list_view), 9);
        waitFor("the log out call", () -> answered.stream().anyMatch(p -> p.contains("logout.php")));
        // The sleep plus an idle give the failed answer time to be handled before checking that
        // nothing changed.
        Thread.sleep(200);
        waitFor("its answer", () -> true);
        assertTrue(preference().isLoggedIn());
        assertEquals("101", preference().getUserID());
    }

    @Test
    public void badgeShowsTheUnreadCount() throws Exception {
        HomeActivity home = home();
        TextView badge = home.findViewById(R.id.txt_notif_item_count);
        // Each pair is the server's body and the badge text expected. Quoted numbers pad to two
        // digits: "5" becomes "05" and "12" stays as it is. "0" or a body that cannot be read
        // hides the badge.
        String[][] cases = {{"\"5\"", "05"}, {"\"12\"", "12"}, {"\"0\"", null}, {"oops", null}};
        for (String[] answer : cases) {
            // Resetting the badge first makes each case show its own effect.
            badge.setVisibility(View.VISIBLE);
            badge.setText("");
            answerWith("my_notificationcountapi.php", 200, answer[0]);
            home.updateNotifCount();
            if (answer[1] != null) {
                waitFor(answer[0], () -> badge.getText().toString().equals(answer[1]));
            } else {
                waitFor(answer[0], () -> badge.getVisibility() == View.GONE);
            }
        }
    }

    @Test
    public void adsFollowTheFlagAndTheServer() throws Exception {
        // With the ad flag unset, the ad area stays hidden.
        assertEquals(View.GONE, visibility(home(), R.id.lay_ad));

        // With the flag set to "1", the server's two ads fill the flipper and the banner stays
        // hidden.
        preference().setIsAdEnabled("1");
        HomeActivity withAds = home();
        ViewFlipper flipper = withAds.findViewById(R.id.flipper);
        waitFor("the server's ads", () -> flipper.getChildCount() == 2);
        assertEquals(View.VISIBLE, flipper.getVisibility());
        assertEquals(View.GONE, visibility(withAds, R.id.adView));

        // If the ads call fails, the banner shows instead and the flipper stays empty.
        answerWith("myads.php", 500, "");
        HomeActivity failed = start(launchIntent());
        waitFor("the banner", () -> visibility(failed, R.id.adView) == View.VISIBLE);
        assertFalse(((ViewFlipper) failed.findViewById(R.id.flipper)).getChildCount() > 0);
    }
}
