/*
 * Shows the signed-in user's account screen: a grid of menu entries loaded from the server, an
 * optional ad area, a chat web frame and a toolbar with a notification badge. onCreate starts two
 * requests, for the grid items and, when ads are enabled, for image ads; their callbacks return to
 * the UI thread to fill the grid or the ViewFlipper. The grid array and the loader dialog are
 * shared between loadData, setAdapter and the click listener. Most links, whether from grid items,
 * ad images or the chat frame, are opened through loadUrl in WebActivity. The AdMob banner is
 * paused, resumed and destroyed along with the activity.
 */
package com.garneno.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garneno.app.R;
import com.garneno.app.adapter.CustomMyAccountGridAdapter;
import com.garneno.app.models.AdResponse;
import com.garneno.app.models.MyAccountResponse;
import com.garneno.app.util.Preference;
import com.garneno.app.util.Utilities;
import com.garneno.app.util.networking.NetworkCallback;
import com.garneno.app.util.networking.NetworksUtil;
import com.garneno.app.util.networking.UrlUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public final class MyAccountActivity extends AppCompatActivity {

    /**
     * Holds null until the first menu response parses. Grid positions line up with its indexes
     * because the adapter is built from this same array.
     */
    private MyAccountResponse[] myAccountResponses;
    /**
     * The AdMob banner. It is shown when the custom image ads cannot be loaded.
     */
    private AdView mAdView;

    /**
     * Shared by loadData and setAdapter, so it can be shown and dismissed more than once in a
     * single load.
     */
    private Dialog loaderDialog;
    private GridView gridview;
    /**
     * Assigned only in onCreateOptionsMenu, so setNotifCount relies on the menu having been
     * inflated first.
     */
    private TextView txt_notif_item_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        initToolBar();
        // Created before loadData runs, because loadData shows it straight away.
        loaderDialog = Utilities.getLoaderDialog(MyAccountActivity.this);
        gridview = findViewById(R.id.gridview);
        mAdView = findViewById(R.id.adView);

        // The banner request and the custom ads request both run when the preference is exactly
        // "1". Any other value hides the whole ad container.
        if (Preference.getInstance(MyAccountActivity.this).getIsAdEnable().equals("1")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            loadAds();
        } else {
            findViewById(R.id.lay_ad).setVisibility(View.GONE);
        }

        loadData();

        WebView webView = findViewById(R.id.web_view);
        // The chat page loaded below needs JavaScript to work.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Links containing "garneno" open in WebActivity and all others go to an
                // external viewer. Returning true keeps the chat frame itself from ever navigating
                // away.
                if (url.contains("garneno")) {
                    loadUrl(url);
                } else {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });

        // Set after the client so that links followed from the chat page go through
        // shouldOverrideUrlLoading.
        webView.loadUrl(getResources().getString(R.string.chat_frame_url));
        webView.setBackgroundColor(Color.TRANSPARENT);

        Preference preference = Preference.getInstance(MyAccountActivity.this);
        if (preference.isLoggedIn()) {
            // The chat frame is hidden for plain users only
            if (!preference.getUserType().equals("expert") && !preference.getUserType().equals("lawyer")
                    && preference.getUserType().equals("user")) {
                webView.setVisibility(View.GONE);
            } else {
                webView.setVisibility(View.VISIBLE);
            }
        } else {
            webView.setVisibility(View.GONE);
        }

        // Items can only be clicked after setAdapter has run, and that happens only once
        // myAccountResponses is non-null. So the array is filled whenever this listener fires.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // Items whose URL is empty or only whitespace do nothing when tapped.
                if (myAccountResponses[pos].getUrl().trim().length() > 0) {
                    // Titles that match one of the three role string resources go back to the home
                    // screen instead of opening a page.
                    if (myAccountResponses[pos].getTitle().equals(getResources().getString(R.string.for_user)) ||
                            myAccountResponses[pos].getTitle().equals(getResources().getString(R.string.for_lawyer)) ||
                            myAccountResponses[pos].getTitle().equals(getResources().getString(R.string.for_student))) {
                        Intent intent = new Intent(MyAccountActivity.this, HomeActivity.class);
                        // With these flags HomeActivity becomes the only activity in a fresh task,
                        // and finish() removes this screen as well.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        loadUrl(myAccountResponses[pos].getUrl());
                    }
                }
            }
        });

    }

    /**
     * On success, each ad in the response becomes a clickable ImageView inside the flipper. If the
     * request fails, the parsing throws or there is no network, the banner is made visible
     * instead. An empty array still shows the flipper, with no pages in it.
     */
    private void loadAds() {
        try {
            NetworksUtil.getInstance().doGetRequest(MyAccountActivity.this, UrlUtil.getAdsURL(), new NetworkCallback() {
                @Override
                public void onResponse(final boolean isSuccess, int code, String message, final String response) throws IOException {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isSuccess) {
                                try {
                                    final ViewFlipper flipper = findViewById(R.id.flipper);
                                    // A parse failure jumps to the catch block below, which falls
                                    // back to the banner.
                                    AdResponse[] adResponses = Utilities.getGson().fromJson(response, AdResponse[].class);
                                    for (final AdResponse adResponse : adResponses) {
                                        ImageView imageView = new ImageView(MyAccountActivity.this);
                                        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                        // Glide loads the image from the ad's content value
                                        // asynchronously and puts it into the view as a bitmap.
                                        Glide.with(MyAccountActivity.this)
                                                .load(adResponse.getContent())
                                                .asBitmap()
                                                .into(imageView);
                                        imageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Each listener captures its own adResponse, so
                                                // every image opens its own URL.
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

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // This shows the up arrow, which onOptionsItemSelected handles as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * WebActivity reads the page to open from the "URL" extra.
     */
    private void loadUrl(String url) {
        Intent intent = new Intent(MyAccountActivity.this, WebActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    /**
     * Shows the loader, fetches the menu JSON and builds the grid on the UI thread. A failed
     * request shows the server message, and no network shows a fixed toast.
     */
    private void loadData() {
        try {
            loaderDialog.show();
            NetworksUtil.getInstance().doGetRequest(MyAccountActivity.this, UrlUtil.getMyAccountMenusURL(), new NetworkCallback() {
                @Override
                public void onResponse(final boolean isSuccess, int code, final String message, final String response) throws IOException {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Dismissed before branching, so every response outcome clears the
                            // loader.
                            loaderDialog.dismiss();
                            if (isSuccess) {
                                try {
                                    // If parsing fails, the field keeps its earlier value, which
                                    // is null on the first load, and the null check then skips
                                    // building the grid.
                                    myAccountResponses = Utilities.getGson().fromJson(response, MyAccountResponse[].class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (myAccountResponses != null) {
                                    setAdapter();
                                }
                            } else {
                                Toast.makeText(MyAccountActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                @Override
                public void onNoNetwork() {
                    loaderDialog.dismiss();
                    Toast.makeText(MyAccountActivity.this, "Please check your network", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loader is shown again and dismissed 300 ms later on a Handler bound to the UI thread,
     * which covers the time the grid takes to lay out its items.
     */
    private void setAdapter() {
        loaderDialog.show();
        // The array is wrapped in a new ArrayList, so the adapter works on its own list rather
        // than on the array.
        CustomMyAccountGridAdapter customGridAdapter = new CustomMyAccountGridAdapter(MyAccountActivity.this, new ArrayList<>(Arrays.asList(myAccountResponses)));
        gridview.setAdapter(customGridAdapter);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loaderDialog.dismiss();
            }
        }, 300);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.inner_menu, menu);
        // The notification item uses a custom action view, and an action view receives its own
        // clicks. This listener sends them to the same callNotification that the menu item uses.
        RelativeLayout mnu_notification = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.mnu_notify));
        txt_notif_item_count = mnu_notification.findViewById(R.id.txt_notif_item_count);
        // Called only after the badge view has been found, because setNotifCount writes to it.
        updateNotifCount();
        mnu_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callNotification();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Fetches the unread count and updates the badge on the UI thread. A failed request or no
     * network leaves the badge unchanged.
     */
    public final void updateNotifCount() {
        try {
            NetworksUtil.getInstance().doGetRequest(MyAccountActivity.this, UrlUtil.getNotificationCountURL(), new NetworkCallback() {
                @Override
                public void onResponse(boolean isSuccess, int code, String message, final String response) throws IOException {
                    if (isSuccess) {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Quotes are stripped before parsing, so a response of "5"
                                        // with quotes becomes 5. Anything that does not parse
                                        // becomes 0, which hides the badge.
                                        setNotifCount(Integer.parseInt(response.replace("\"", "")));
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
     * Zero or negative counts hide the badge. Counts of 10 or more are shown as they are, and
     * counts from 1 to 9 are zero-padded to two digits, so 7 shows as "07".
     */
    private void setNotifCount(int count) {
        try {
            if (count > 0) {
                String strCount = "";
                if (count >= 10) {
                    strCount = String.valueOf(count);
                } else {
                    strCount = String.format("%02d", (count));
                }
                txt_notif_item_count.setText(strCount);
                txt_notif_item_count.setVisibility(View.VISIBLE);
            } else {
                txt_notif_item_count.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guests are sent to the login screen with FROM_HOME set to true instead of the notification
     * list.
     */
    private void callNotification() {
        if (Preference.getInstance(MyAccountActivity.this).isLoggedIn()) {
            startActivity(new Intent(MyAccountActivity.this, NotificationActivity.class));
        } else {
            Intent intent = new Intent(MyAccountActivity.this, LoginActivity.class);
            intent.putExtra("FROM_HOME", true);
            startActivity(intent);
        }
    }


    /**
     * Every branch except the last returns true, so only unhandled items reach the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mnu_home_page) {
            Intent intent = new Intent(MyAccountActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return true;
        } else if (item.getItemId() == R.id.mnu_notify) {
            callNotification();
            return true;
        } else if (item.getItemId() == R.id.mnu_home) {
            // For a signed-in user this item does nothing, but the click is still consumed.
            if (!Preference.getInstance(MyAccountActivity.this).isLoggedIn()) {
                Intent intent = new Intent(MyAccountActivity.this, LoginActivity.class);
                intent.putExtra("FROM_HOME", true);
                startActivity(intent);
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        // The null checks matter if onCreate failed before mAdView was assigned.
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
     * Called before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

}
