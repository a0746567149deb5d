package com.garneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.garneno.app.activity.HomeActivity;
import com.garneno.app.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends PortalTestBase {

    @Test
    public void launcherOpensHomeWithDrawerAndCategories() {
        waitFor("payment urls", () -> MyApplication.urls.size() > 0);
        HomeActivity home = start(launchIntent());
        ListView drawer = home.findViewById(R.id.list_view);
        assertEquals(9, drawer.getAdapter().getCount());
        waitFor("categories", () -> home.getCategories(1).size() > 0);
        assertTrue(home.getCategories(3).size() > 0);
    }
}
