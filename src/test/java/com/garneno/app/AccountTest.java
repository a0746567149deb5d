/*
 * Checks the account grid and the paged notification list against the test portal, driving real
 * activities under Robolectric and reading the portal's request log. Helpers build the
 * notification screen and wait for its first page, and they count adapter rows. Another helper
 * scrolls to the last row and fires the idle scroll event that asks for the next page. The last
 * one counts notification API calls, so a test can prove that no further call was made.
 */
package com.garneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garneno.app.activity.HomeActivity;
import com.garneno.app.activity.MyAccountActivity;
import com.garneno.app.activity.NotificationActivity;
import com.garneno.app.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends PortalTestBase {

    private static TextView badge(Activity screen) {
        return screen.findViewById(R.id.txt_notif_item_count);
    }

    /**
     * An adapter on the list is the sign that the first page has arrived.
     */
    private static NotificationActivity notifications() {
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        waitFor("the first page", () -> list.getAdapter() != null);
        return screen;
    }

    private static int rows(NotificationActivity screen) {
        return ((ListView) screen.findViewById(R.id.listview)).getAdapter().getCount();
    }

    /**
     * setSelection alone reports no scroll end. Once the last row is visible, the listener's idle
     * callback is invoked by hand, as the end of a real fling would.
     */
    private static void scrollToEnd(NotificationActivity screen) {
        ListView list = screen.findViewById(R.id.listview);
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor("the scroll", () -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Counts every notifications request the portal has logged, whatever its offsets.
     */
    private static long notificationCalls() {
        return portal.requests().stream().filter(r -> r.startsWith("/my_notificationsapi.php")).count();
    }

    @Test
    public void myAccountGridOpensEntriesAndReturnsHome() {
        signIn("sita@example.com", "sita1234");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        GridView grid = account.findViewById(R.id.gridview);
        // The portal gives this user six entries and an unread count shown zero-padded as "03".
        waitFor("the entries", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        waitFor("the badge", () -> "03".equals(badge(account).getText().toString()));

        // Entry 0 opens its URL in WebActivity. Entry 4 instead goes home with a cleared task and
        // finishes this screen.
        grid.performItemClick(null, 0, 0);
        Intent page = nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://app.counsel.example/my/questions.php", page.getStringExtra("URL"));

        grid.performItemClick(null, 4, 0);
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(account.isFinishing());
    }

    @Test
    public void myAccountAnswerThatIsNoListLeavesTheGridEmpty() throws IOException {
        // Neither an empty body nor HTML is a list. The loader must still close, and the grid
        // keeps no adapter.
        for (String body : new String[]{"", "<html>Busy</html>"}) {
            answerWith("/myaccountapi.php", 200, body);
            MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
            waitFor("the loader to close", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertNull(((GridView) account.findViewById(R.id.gridview)).getAdapter());
        }
    }

    @Test
    public void notificationsPageOnScrollOpenLinksAndAreMarkedRead() {
        signIn("sita@example.com", "sita1234");
        HomeActivity home = start(launchIntent());
        waitFor("home's badge", () -> "03".equals(badge(home).getText().toString()));
        NotificationActivity screen = notifications();
        // The first request asks for offsets 0 to 14, giving 15 rows. The second asks for 15 to 29
        // and brings 5 more, for 20 rows.
        assertEquals(15, rows(screen));
        assertTrue(portal.requests().contains("/my_notificationsapi.php?start_offset=0&end_offset=14"));

        scrollToEnd(screen);
        waitFor("the second page", () -> rows(screen) == 20);
        assertTrue(portal.requests().contains("/my_notificationsapi.php?start_offset=15&end_offset=29"));

        ((ListView) screen.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        assertEquals("http://app.counsel.example/my/notification.php?id=20", nextStarted().getStringExtra("URL"));

        // Advancing the main looper's clock by 300 ms lets the delayed work after the tap run.
        // That work sends the read update, after which home's badge hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitForRequest("/my_notificationupdateapi.php");
        waitFor("home's badge to go", () -> badge(home).getVisibility() == View.GONE);
    }

    @Test
    public void pagingStopsWhenAPageAddsNothingAndRefreshStartsOver() throws Exception {
        signIn("sita@example.com", "sita1234");
        NotificationActivity screen = notifications();
        scrollToEnd(screen);
        waitFor("the second page", () -> rows(screen) == 20);
        scrollToEnd(screen);
        // After 20 rows, the third request (offsets 20 to 34) adds nothing. A further scroll must
        // then make no call and keep 20 rows.
        waitForRequest("/my_notificationsapi.php?start_offset=20&end_offset=34");
        // An already-true condition still idles the main looper once, so the empty answer is
        // handled before counting.
        waitFor("the empty page", () -> true);
        long calls = notificationCalls();
        scrollToEnd(screen);
        waitFor("no call", () -> true);
        assertEquals(calls, notificationCalls());
        assertEquals(20, rows(screen));

        SwipeRefreshLayout refresh = screen.findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and invoked as a pull-down would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // A refresh makes exactly one more call, again for offsets 0 to 14, and the list drops
        // back to 15 rows.
        waitFor("the first page again", () -> notificationCalls() == calls + 1 && rows(screen) == 15);
        assertEquals(2, portal.requests().stream().filter(r -> r.endsWith("start_offset=0&end_offset=14")).count());
    }

    @Test
    public void notificationWithoutStatusShowsAsUnread() throws IOException {
        // A notification whose JSON has no status must still give an enabled row.
        answerWith("/my_notificationsapi.php", 200, "[{\"title\":\"Update\",\"message\":\"Details\"}]");
        ListView list = notifications().findViewById(R.id.listview);
        waitFor("the row", () -> list.getChildCount() == 1);
        assertTrue(list.getChildAt(0).isEnabled());
    }

    @Test
    public void noNotificationsShowsTheEmptyText() {
        signIn("ram@example.com", "ram12345");
        NotificationActivity screen = notifications();
        // This user has no notifications, so the list stays empty and the placeholder text shows.
        assertEquals(0, rows(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_extras).getVisibility());
    }

    @Test
    public void notificationScreenBadgeReadsTheQuotedCount() {
        signIn("sita@example.com", "sita1234");
        NotificationActivity screen = notifications();
        // The count arrives quoted from the server and is shown zero-padded, here "03".
        waitFor("the badge", () -> "03".equals(badge(screen).getText().toString()));
        assertEquals(View.VISIBLE, badge(screen).getVisibility());
    }
}
