/*
 * Hosts the app's home screen: a navigation drawer, a three-tab category pager, an ad strip and a
 * notification badge in the toolbar. onCreate wires the views, decides between ad sources and
 * starts the category download. When the download succeeds, it fills homeResponse, which rebuilds
 * the pager and picks a start tab from the stored user type. Drawer entries come from parallel
 * string-array resources chosen by login state and are matched by label text or position. Logout
 * and the public update methods all end in initMenu, which re-reads login state to rebuild the
 * drawer, the chat frame and the pager.
 */
package com.garneno.app.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.garneno.app.R;
import com.garneno.app.adapter.ViewPagerAdapter;
import com.garneno.app.fragment.HomeCategoryFragment;
import com.garneno.app.models.AdResponse;
import com.garneno.app.models.HomeResponse;
import com.garneno.app.util.Preference;
import com.garneno.app.util.Utilities;
import com.garneno.app.util.networking.NetworkCallback;
import com.garneno.app.util.networking.NetworksUtil;
import com.garneno.app.util.networking.UrlUtil;
import com.garneno.app.util.networking.WebViewCookieHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public final class HomeActivity extends AppCompatActivity {
    private Bundle savedState = null;
    private ListView list;
    private AdView mAdView;
    private Dialog loaderDialog;
    private TextView txt_notif_item_count;
    private ViewPager viewpager;
    private TabLayout tab;
    private DrawerLayout drawer;
    /**
     * Static reference to the most recently created instance, set in onCreate and returned by
     * getInstance; it is never cleared, so it can outlive a destroyed activity.
     */
    private static HomeActivity mainActivity;
    /**
     * Parsed category list from the categories request; it stays null until that request succeeds,
     * and both initMenu and getCategories treat null as "nothing loaded yet".
     */
    private HomeResponse[] homeResponse;

    public static HomeActivity getInstance() {
        return mainActivity;
    }

    /**
     * Order matters here: mainActivity must be assigned before initMenu, because initMenu reads
     * login state through Preference.getInstance(mainActivity).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mainActivity = this;
        loaderDialog = Utilities.getLoaderDialog(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        list = findViewById(R.id.list_view);

        mAdView = findViewById(R.id.adView);

        // The preference value must be exactly "1" to turn ads on; any other value hides the whole
        // ad container. When ads are on, both the AdView request and the custom ad download start,
        // and loadAds decides later which one is shown.
        if (Preference.getInstance(this).getIsAdEnable().equals("1")) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
            loadAds();
        } else {
            findViewById(R.id.lay_ad).setVisibility(View.GONE);
        }

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // initMenu runs before the pager is looked up; at this point homeResponse is still null,
        // so it does not try to build the pager.
        initMenu();

        tab = findViewById(R.id.tablayout);
        viewpager = findViewById(R.id.viewpager);

        // The drawer list adapter is built from the same arrays, so position indexes into both
        // menu and url_menu; the two arrays for each login state must stay the same length and in
        // the same order.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String[] menu;
                String[] url_menu;

                if (Preference.getInstance(HomeActivity.this).isLoggedIn()) {
                    menu = getResources().getStringArray(R.array.logged_in_menu);
                    url_menu = getResources().getStringArray(R.array.logged_in_menu_url);
                } else {
                    menu = getResources().getStringArray(R.array.common_menu);
                    url_menu = getResources().getStringArray(R.array.common_menu_url);
                }

                // The last entry is always treated as the login/logout action, whatever its label,
                // so that item must stay last in both menu arrays.
                if (position == menu.length - 1) {
                    if (Preference.getInstance(HomeActivity.this).isLoggedIn()) {
                        doLogOut();
                    } else {
                        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                        intent.putExtra("FROM_HOME", true);
                        startActivity(intent);
                    }
                } else if (menu[position].equals(getResources().getString(R.string.my_account))) {
                    Intent intent = new Intent(mainActivity, MyAccountActivity.class);
                    startActivity(intent);
                } else if (menu[position].equals(getResources().getString(R.string.for_lawyer))) {
                    // The adapter and count checks skip switching while the categories are not yet
                    // loaded; setCurrentItem(1) selects the second tab, built from category 2.
                    if (viewpager.getAdapter() != null && viewpager.getAdapter().getCount() > 1) {
                        viewpager.setCurrentItem(1);
                    }
                } else if (menu[position].equals(getResources().getString(R.string.for_user))) {
                    if (viewpager.getAdapter() != null && viewpager.getAdapter().getCount() > 1) {
                        viewpager.setCurrentItem(0);
                    }
                } else if (menu[position].equals(getResources().getString(R.string.for_student))) {
                    if (viewpager.getAdapter() != null && viewpager.getAdapter().getCount() > 1) {
                        viewpager.setCurrentItem(2);
                    }
                } else if (menu[position].equals(getResources().getString(R.string.world))) {
                    Intent intent = new Intent(HomeActivity.this, CountryActivity.class);
                    intent.putExtra("FROM_HOME", true);
                    startActivity(intent);
                } else if (menu[position].equals(getResources().getString(R.string.rating))) {
                    sendToRating();
                } else if (menu[position].equals(getResources().getString(R.string.share))) {
                    shareApp();
                } else if (position > 0) {
                    // Any entry past the first that matched no label above is opened as a web
                    // page, using the URL at the same index in url_menu.
                    String url = url_menu[position];
                    loadUrl(url);
                } else {
                    // Position 0 reaches here only when its label matched nothing above, and it
                    // reselects the tab that fits the stored user type.
                    setViewPagerPage();
                }

                drawer.closeDrawer(GravityCompat.START);
            }
        });
        // setCountry and loadCategories both fire network requests without waiting for each other;
        // only the categories response updates the screen.
        setCountry();
        loadCategories();
        TextView txt_version = findViewById(R.id.txt_version);
        txt_version.setText("Version v5.0.1");
    }

    /**
     * Tries the store app through the market scheme first; if no activity can handle it,
     * startActivity throws ActivityNotFoundException and the same package page opens over https
     * instead.
     */
    private void sendToRating() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Opens the system chooser with a plain-text message that ends in the store link; request code
     * 1101 is passed, but this activity does not override onActivityResult.
     */
    private void shareApp() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, "Get more at GarneNo! Download GarneNo app from play store now.\n https://play.google.com/store/apps/details?id="+ getPackageName());
        share.setType("text/plain");
        startActivityForResult(Intent.createChooser(share, "Share"),1101);
    }

    /**
     * Every in-app page, including drawer links, ads, search and chat links, opens through
     * WebActivity with the address in the "URL" extra.
     */
    private void loadUrl(String url) {
        Intent intent = new Intent(HomeActivity.this, WebActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    /**
     * Posts to the UI thread so that it can be called from a background network callback, as
     * doLogOut's handler does. When the stored state is logged in, it opens the account screen
     * before rebuilding the drawer.
     */
    public void updateMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Preference.getInstance(mainActivity).isLoggedIn()) {
                    Intent intent = new Intent(mainActivity, MyAccountActivity.class);
                    startActivity(intent);
                }
                initMenu();
                setCountry();
            }
        });
    }

    /**
     * Like updateMenu, but a non-empty url takes priority and opens in WebActivity instead of the
     * account screen. A null or empty url falls back to the account screen when logged in.
     */
    public void updateMenuWeb(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Preference myPref = Preference.getInstance(mainActivity);
                if (url != null && url.length() > 0) {
                    loadUrl(url);
                } else {
                    if (myPref.isLoggedIn()) {
                        Intent intent = new Intent(mainActivity, MyAccountActivity.class);
                        startActivity(intent);
                    }
                }
                initMenu();
                setCountry();
            }
        });
    }

    /**
     * Called from onCreate and again after every login-state change, so each call reloads the chat
     * frame, resets the drawer adapter and, once categories are loaded, rebuilds the pager.
     */
    private void initMenu() {
        WebView web_view = findViewById(R.id.web_view);
        web_view.setBackgroundColor(Color.TRANSPARENT);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing "garneno" anywhere opens in WebActivity and all others go
                // to an external app. Returning true keeps the chat frame itself from navigating
                // away.
                if (url.contains("garneno")) {
                    loadUrl(url);
                } else {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        // The chat page reloads on every call, even when the frame ends up hidden below.
        web_view.loadUrl(getResources().getString(R.string.chat_frame_url));

        Preference myPref = Preference.getInstance(this);
        // As the checks combine, the chat frame shows only for a logged-in account whose type is
        // anything other than exactly "user"; for example, "expert" or "lawyer" show it, and
        // "user" or a logged-out state hide it.
        if (myPref.isLoggedIn()) {
            if (!myPref.getUserType().equals("expert")
                    && !myPref.getUserType().equals("lawyer")
                    && myPref.getUserType().equals("user")) {
                web_view.setVisibility(View.GONE);
            } else {
                web_view.setVisibility(View.VISIBLE);
            }
        } else {
            web_view.setVisibility(View.GONE);
        }

        String[] menu;
        String[] icons;
        if (Preference.getInstance(mainActivity).isLoggedIn()) {
            icons = getResources().getStringArray(R.array.logged_in_menu_icons);
            menu = getResources().getStringArray(R.array.logged_in_menu);
        } else {
            icons = getResources().getStringArray(R.array.common_menu_icons);
            menu = getResources().getStringArray(R.array.common_menu);
        }

        // Rebuilding here keeps the tab selection in step with the new login state; before the
        // first successful categories response this is skipped.
        if (homeResponse != null)
            setFragments();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Arrays.asList(menu)) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                final View v = super.getView(position, convertView, parent);
                final TextView textView = v.findViewById(android.R.id.text1);
                try {
                    // Icons are looked up by drawable name at the same index as the label.
                    // getIdentifier returns 0 for an unknown name, which leaves the row without an
                    // icon. A shorter icons array throws an index exception, which is caught here,
                    // and the row still gets its text styling.
                    int resID = getResources().getIdentifier(icons[position], "drawable", getPackageName());
                    textView.setCompoundDrawablesWithIntrinsicBounds(resID, 0, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                textView.setCompoundDrawablePadding(25);
                textView.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.colorPrimary));
                return v;
            }
        };
        list.setAdapter(adapter);
    }

    /**
     * Back first closes an open drawer. Otherwise it finishes this activity without going through
     * the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }

    /**
     * Local login state and WebView cookies are cleared only after the server reports success. A
     * failed response leaves the user logged in with no message, while no network shows a toast.
     */
    private void doLogOut() {
        NetworksUtil.getInstance().doGetRequest(this, UrlUtil.getLogoutURL(), new NetworkCallback() {
            @Override
            public void onResponse(boolean success, int code, String message, String response) throws IOException {
                if (success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Preference.getInstance(HomeActivity.this).setLoggedOut();
                            WebViewCookieHandler.getWebViewCookieManager().removeAllCookie();
                            // updateMenu re-reads the now logged-out state, so it skips the
                            // account screen and rebuilds the drawer with the logged-out arrays.
                            updateMenu();
                        }
                    });
                }
            }

            @Override
            public void onNoNetwork() {
                Toast.makeText(HomeActivity.this, "Please check your internet connection!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The server's own ads take priority: if they download and parse, each one becomes a clickable
     * image in the flipper. On a failed request, a parse error or no network, the AdView loaded in
     * onCreate is made visible instead.
     */
    private void loadAds() {
        try {
            NetworksUtil.getInstance().doGetRequest(this, UrlUtil.getAdsURL(), new NetworkCallback() {
                @Override
                public void onResponse(final boolean success, int code, String message, final String response) throws IOException {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                try {
                                    ViewFlipper flipper = findViewById(R.id.flipper);
                                    // Each parsed entry gives an image address, loaded with Glide
                                    // as a bitmap, and a click target URL, opened through loadUrl.
                                    // An empty array still makes the empty flipper visible.
                                    for (final AdResponse adResponse : Utilities.getGson().fromJson(response, AdResponse[].class)) {
                                        ImageView imageView = new ImageView(HomeActivity.this);
                                        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                        Glide.with(HomeActivity.this).load(adResponse.getContent()).asBitmap().into(imageView);
                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                loadUrl(adResponse.getUrl());
                                            }
                                        });
                                        flipper.addView(imageView);
                                    }
                                    flipper.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mAdView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mAdView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                @Override
                public void onNoNetwork() {
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pausing, resuming and destroying the AdView follow the activity lifecycle. The null checks
     * cover calls made before onCreate has found the view.
     */
    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        this.savedState = state;
    }

    /**
     * txt_notif_item_count is only assigned here, so the badge cannot update until the options
     * menu has been created. A fresh count is requested each time the menu is built.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        MenuItem m_notify = menu.findItem(R.id.mnu_notify);
        RelativeLayout badge_layout = (RelativeLayout) MenuItemCompat.getActionView(m_notify);
        txt_notif_item_count = badge_layout.findViewById(R.id.txt_notif_item_count);
        updateNotifCount();
        badge_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNotification();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The response is expected as a bare or quoted number. For example, the body "\"7\"" has its
     * quotes stripped to "7" and gives a count of 7. Non-numeric text falls back to 0, which hides
     * the badge. No network and failed responses leave the badge unchanged.
     */
    public final void updateNotifCount() {
        try {
            NetworksUtil.getInstance().doGetRequest(this, UrlUtil.getNotificationCountURL(), new NetworkCallback() {
                @Override
                public void onResponse(boolean success, int code, String message, final String response) throws IOException {
                    if (success) {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        int notif_count = Integer.parseInt(response.replace("\"", ""));
                                        setNotifCount(notif_count);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        setNotifCount(0);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onNoNetwork() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts under 10 are zero-padded to two digits, so 3 shows as "03" and 12 as "12". Zero or
     * negative counts hide the badge. The catch covers a badge view that was not yet assigned.
     */
    private void setNotifCount(int notif_count) {
        try {
            if (notif_count > 0) {
                String notif_item_count = notif_count >= 10 ? String.valueOf(notif_count) : String.format("%02d", notif_count);
                txt_notif_item_count.setText(notif_item_count);
                txt_notif_item_count.setVisibility(View.VISIBLE);
            } else {
                txt_notif_item_count.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The notification screen needs a login. Logged-out users are sent to LoginActivity with the
     * "FROM_HOME" flag, as the other login entry points here do.
     */
    private void callNotification() {
        if (Preference.getInstance(this).isLoggedIn()) {
            Intent intent = new Intent(this, NotificationActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
            intent.putExtra("FROM_HOME", true);
            startActivity(intent);
            return;
        }
    }

    /**
     * Search opens the search page from the string resource in WebActivity. The home item goes to
     * the account screen or to login, depending on login state. Other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.mnu_search) {
            loadUrl(getResources().getString(R.string.search_url));
            return true;
        }else if (item.getItemId() == R.id.mnu_notify) {
            callNotification();
            return true;
        }else if (item.getItemId() == R.id.mnu_home) {
            if (Preference.getInstance(HomeActivity.this).isLoggedIn()) {
                Intent intent = new Intent(HomeActivity.this, MyAccountActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                intent.putExtra("FROM_HOME", true);
                startActivity(intent);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The loader dialog is shown before the request and dismissed on every outcome. A successful
     * response replaces homeResponse and rebuilds the pager; a failure shows the server's message
     * as a toast.
     */
    private void loadCategories() {
        try {
            loaderDialog.show();
            NetworksUtil.getInstance().doGetRequest(this, UrlUtil.getCategoriesURL(), new NetworkCallback() {
                @Override
                public void onResponse(final boolean success, int code, final String message, final String response) throws IOException {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loaderDialog.dismiss();
                            if (success) {
                                homeResponse = Utilities.getGson().fromJson(response, HomeResponse[].class);
                                setFragments();
                            } else {
                                Toast.makeText(HomeActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                @Override
                public void onNoNetwork() {
                    loaderDialog.dismiss();
                    Toast.makeText(HomeActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the loaded entries whose category string equals the number. For example, 2 matches
     * entries with category "2". If nothing is loaded yet, homeResponse is null, the loop throws
     * and the exception is caught, so the list comes back empty.
     */
    public ArrayList<HomeResponse> getCategories(int category) {
        ArrayList<HomeResponse> result = new ArrayList<>();
        try {
            for (HomeResponse homeResponse : this.homeResponse) {
                if (homeResponse.getCategory().equals(String.valueOf(category))) {
                    result.add(homeResponse);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The three tabs are built from categories 1, 2 and 3 in that order, so tab index 0, 1 and 2
     * map to category 1, 2 and 3. The drawer's "for user", "for lawyer" and "for student" entries
     * and setViewPagerPage depend on this order.
     */
    private void showAllFragments() {
        try {
            loaderDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(HomeCategoryFragment.createInstance(1), "FOR USER");
        adapter.addFragment(HomeCategoryFragment.createInstance(2), "FOR LAWYER");
        adapter.addFragment(HomeCategoryFragment.createInstance(3), "FOR STUDENT");
        // The old adapter is detached before the new one is attached, so each rebuild installs a
        // fresh set of three fragments.
        viewpager.setAdapter(null);
        viewpager.setAdapter(adapter);

        // Binding the tabs after the adapter is set takes the tab titles from the adapter's page
        // titles.
        tab.setupWithViewPager(viewpager);
        tab.setVisibility(View.VISIBLE);

        try {
            loaderDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFragments() {
        showAllFragments();
        setViewPagerPage();
    }

    /**
     * Maps stored user type to a tab. For example, "expert" selects index 1, "user" selects index
     * 0, and any other logged-in type selects index 2. When logged out, the current tab is left
     * unchanged.
     */
    public void setViewPagerPage() {
        Log.i("okhttp user", Preference.getInstance(HomeActivity.this).getUserType());
        if (Preference.getInstance(HomeActivity.this).isLoggedIn() &&
                Preference.getInstance(HomeActivity.this).getUserType().equals("expert")) {
            viewpager.setCurrentItem(1);
        } else if (Preference.getInstance(HomeActivity.this).isLoggedIn() &&
                Preference.getInstance(HomeActivity.this).getUserType().equals("user")) {
            viewpager.setCurrentItem(0);
        } else if (Preference.getInstance(HomeActivity.this).isLoggedIn()) {
            viewpager.setCurrentItem(2);
        }
    }

    /**
     * Sends the stored country code to the server. Both the response and the no-network case are
     * ignored, so the screen never reflects the outcome.
     */
    public void setCountry() {
        try {
            String code = Preference.getInstance(this).getUserCountry();
            NetworksUtil.getInstance().doGetRequest(this, UrlUtil.getSetCountryURL(code), new NetworkCallback() {
                @Override
                public void onResponse(final boolean success, int code, final String message, final String response) throws IOException {

                }

                @Override
                public void onNoNetwork() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
