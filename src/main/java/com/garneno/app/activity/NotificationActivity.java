/*
 * Shows a paged list of notifications fetched from the server, with optional ad banners above it
 * and a notification-count badge in the toolbar. onCreate wires the list, scroll and
 * pull-to-refresh listeners and starts the first fetch. loadNotifications requests the range held
 * in the adapter's static BEGINNING and END fields, appends the parsed items to notifs and hands
 * off to setAdapter, which rebuilds the list adapter and, after a short delay, calls the update
 * endpoint through updateNotification. A static field tracks the live instance, so opening the
 * screen again finishes the previous copy and restarts paging from the first range.
 */
package com.garneno.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garneno.app.R;
import com.garneno.app.adapter.CustomNotificationListAdapter;
import com.garneno.app.models.AdResponse;
import com.garneno.app.models.NotificationResponse;
import com.garneno.app.util.Preference;
import com.garneno.app.util.Utilities;
import com.garneno.app.util.networking.NetworkCallback;
import com.garneno.app.util.networking.NetworksUtil;
import com.garneno.app.util.networking.UrlUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NotificationActivity extends AppCompatActivity {

    /**
     * Most recently created instance; onCreate finishes any earlier one so only one copy of this
     * screen stays open.
     */
    private static NotificationActivity activity;
    private ListView listview;
    private TextView txt_extras, txt_notif_item_count;
    /**
     * Every notification loaded so far, in server order. Each page is appended to it,
     * pull-to-refresh clears it, and item clicks index into it by list position.
     */
    private ArrayList<NotificationResponse> notifs = new ArrayList<>();
    /**
     * Size of notifs just before the latest page was appended. It marks where the newest page
     * begins and lets loadNotifications tell whether the last page added anything.
     */
    private int pos = 0;
    private SwipeRefreshLayout swipe_refresh_layout;
    private Dialog loaderDialog;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // An earlier instance that is still open is closed and the paging window is put back to
        // its first range, so this instance starts from the top rather than from the old one's
        // offsets.
        if (activity != null) {
            activity.finish();
            CustomNotificationListAdapter.BEGINNING = 0;
            CustomNotificationListAdapter.END = CustomNotificationListAdapter.INTERVAL;
        }
        activity = this;

        initToolBar();

        listview = findViewById(R.id.listview);
        txt_extras = findViewById(R.id.txt_extras);
        swipe_refresh_layout = findViewById(R.id.swipe_refresh_layout);

        loaderDialog = Utilities.getLoaderDialog(this);

        mAdView = findViewById(R.id.adView);
        // The ad flag is compared to the string "1"; any other value hides the whole ad area. When
        // enabled, the platform banner is requested and the server's own ads are fetched as well,
        // and loadAds decides which of the two is made visible.
        if (Preference
                .getInstance(this)
                .getIsAdEnable()
                .equals("1")) {
            AdRequest request = new AdRequest.Builder().build();
            mAdView.loadAd(request);
            loadAds();
        } else {
            findViewById(R.id.lay_ad).setVisibility(View.GONE);
        }

        TextView txt_heading = findViewById(R.id.txt_heading);
        txt_heading.setText("");
        txt_heading.setVisibility(View.GONE);

        loadNotifications();

        listview.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> parent,
                            View view,
                            int position,
                            long id) {


                        // The clicked position is used directly as an index into notifs, the same
                        // list the adapter is built from in setAdapter.
                        String url = notifs
                                .get(position)
                                .getLink();
                        loadUrl(url);
                    }
                }
        );

        listview.setOnScrollListener(
                new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        CustomNotificationListAdapter adapter = (CustomNotificationListAdapter) listview.getAdapter();

                        // When scrolling stops with the last visible row at or past the adapter's
                        // final item, the adapter is asked to load more. Header and footer counts
                        // are subtracted so the position is compared in item terms; for example,
                        // with 20 items and no headers, stopping with row 19 visible triggers it.
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                                (listview.getLastVisiblePosition() - listview.getHeaderViewsCount() -
                                        listview.getFooterViewsCount()) >= (adapter.getCount() - 1)) {
                            adapter.lazyLoadItems(false);
                        }


                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {

                    }

                }
        );

        swipe_refresh_layout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refreshing drops all loaded items and resets the paging window to its
                        // first range before fetching again, so the list is rebuilt from the
                        // start. The spinner is stopped at once because the loader dialog shows
                        // progress instead.
                        notifs.clear();
                        swipe_refresh_layout.setRefreshing(false);
                        CustomNotificationListAdapter.BEGINNING = 0;
                        CustomNotificationListAdapter.END = CustomNotificationListAdapter.INTERVAL;
                        loadNotifications();
                    }
                }
        );
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Fetches the server's custom ads as a JSON array. On success each ad becomes an image in the
     * flipper that opens its URL when tapped. On a failed request, a parse error or no network,
     * the platform banner is made visible instead.
     */
    private void loadAds() {
        try {
            NetworksUtil.getInstance().doGetRequest(NotificationActivity.this, UrlUtil.getAdsURL(),
                    new NetworkCallback() {
                @Override
                public void onResponse(boolean isSuccess, int statusCode,
                                         String networkMessage, final String response) throws IOException {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isSuccess) {
                                try {
                                    ViewFlipper flipper = findViewById(R.id.flipper);
                                    AdResponse[] aResponses =
                                            Utilities.getGson().fromJson(response, AdResponse[].class);
                                    for (final AdResponse adResponse : aResponses) {
                                        ImageView imageView = new ImageView(activity);
                                        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT));
                                        // Glide loads the image from the ad's content value into
                                        // the view asynchronously, so the flipper can be shown
                                        // before the images arrive.
                                        Glide
                                                .with(activity)
                                                .load(adResponse.getContent())
                                                .asBitmap()
                                                .into(imageView);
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
     * Every link, whether from a notification or an ad, opens in WebActivity, which receives it
     * under the extra key "URL".
     */
    private void loadUrl(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    /**
     * Fetches the next page only when notifs is empty or the previous page added something. The
     * request covers BEGINNING through END - 1; if END were 10 and BEGINNING 0, that asks for
     * items 0 to 9. Trace: on the first call notifs is empty, so a page of 10 loads with pos set
     * to 0. A later call sees 10 != 0 and loads again, setting pos to 10 before appending. If that
     * page is empty the size stays 10, equal to pos, so further calls send no request.
     */
    public void loadNotifications() {
        boolean shouldLoad = false;
        if (notifs.size() == 0) {
            shouldLoad = true;
        } else if (notifs.size() != pos) {
            shouldLoad = true;
        }
        if (shouldLoad) {
            try {
                loaderDialog.show();
                NetworksUtil
                        .getInstance()
                        .doGetRequest(
                                NotificationActivity.this,
                                UrlUtil.getNotificationListURL(
                                        String.valueOf(CustomNotificationListAdapter.BEGINNING),
                                        String.valueOf(CustomNotificationListAdapter.END - 1)
                                ),
                                new NetworkCallback() {
                                    @Override
                                    public void onResponse(final boolean isSuccess, int statusCode,
                                                           final String networkMessage,
                                                           final String response) throws IOException {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loaderDialog.dismiss();
                                                Log.i("okhttp", response);
                                                if (isSuccess) {
                                                    try {
                                                        // pos is captured before appending, so it indexes
                                                        // the first item of this page within notifs.
                                                        pos = notifs.size();

                                                        NotificationResponse[] nrs =
                                                                Utilities
                                                                        .getGson()
                                                                        .fromJson(response,
                                                                                NotificationResponse[].class);
                                                        List<NotificationResponse> list = new ArrayList<>(
                                                                Arrays.asList(nrs));
                                                        // Parsed items are appended after the existing ones.
                                                        // If parsing fails nothing is added, but setAdapter
                                                        // still runs, so an empty first load shows the
                                                        // empty-state text.
                                                        notifs.addAll(notifs.size(), list);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    setAdapter();
                                                } else {
                                                    // On a failed request the server's message is shown
                                                    // and the list is left as it was.
                                                    Toast.makeText(NotificationActivity.this, networkMessage,
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onNoNetwork() {
                                        loaderDialog.dismiss();
                                        Toast.makeText(NotificationActivity.this,
                                                "Please check your network", Toast.LENGTH_SHORT).show();
                                    }
                                }
                        );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the list from notifs. When items exist and an adapter is already set, it is swapped
     * first for an empty adapter and then for one over the full list. The view then moves to pos,
     * so the user lands on the first item of the newest page instead of the top. With no items, an
     * empty adapter is set and txt_extras is shown. The loader dialog stays up for 300 ms, then
     * closes and updateNotification runs.
     */
    private void setAdapter() {
        loaderDialog.show();
        if (notifs.size() > 0) {
            txt_extras.setVisibility(View.GONE);
            if (listview.getAdapter() == null) {
                CustomNotificationListAdapter adapter =
                        new CustomNotificationListAdapter(this, notifs);
                listview.setAdapter(adapter);
            } else {
                CustomNotificationListAdapter adapter =
                        new CustomNotificationListAdapter(this, new ArrayList<NotificationResponse>());
                listview.setAdapter(adapter);
                adapter = new CustomNotificationListAdapter(this, notifs);
                listview.setAdapter(adapter);
                // Keep the list positioned at the first newly loaded item
                if (notifs.size() > pos) {
                    listview.setSelection(pos);
                }
            }
        } else {
            CustomNotificationListAdapter adapter =
                    new CustomNotificationListAdapter(this, new ArrayList<NotificationResponse>());
            listview.setAdapter(adapter);
            txt_extras.setVisibility(View.VISIBLE);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loaderDialog.dismiss();
                updateNotification();
            }
        }, 300);
    }

    /**
     * Calls the server's notification update endpoint and, on success, asks HomeActivity on the UI
     * thread to refresh its own count. Any exception from that call is caught and only logged.
     */
    private void updateNotification() {
        try {
            NetworksUtil.getInstance().doGetRequest(NotificationActivity.this, UrlUtil.getNotificationUpdateURL(),
                    new NetworkCallback() {
                @Override
                public void onResponse(boolean isSuccess, int statusCode,
                                         String networkMessage, final String response) throws IOException {
                    if (isSuccess) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    HomeActivity.getInstance().updateNotifCount();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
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


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The notify item's action view is a layout holding the count badge. The badge is looked
        // up here so setNotifCount can update it, and the count is fetched right away.
        getMenuInflater().inflate(R.menu.inner_menu, menu);
        MenuItem item = menu.findItem(R.id.mnu_notify);
        RelativeLayout view = (RelativeLayout) MenuItemCompat.getActionView(item);
        txt_notif_item_count = view.findViewById(R.id.txt_notif_item_count);
        updateNotifCount();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNotification();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Fetches the count as text and strips double quotes, so a JSON string such as "\"3\"" becomes
     * "3", then parses it on the UI thread. A reply that does not parse hides the badge by passing
     * 0.
     */
    public final void updateNotifCount() {
        try {
            NetworksUtil.getInstance().doGetRequest(NotificationActivity.this, UrlUtil.getNotificationCountURL(),
                    new NetworkCallback() {
                @Override
                public void onResponse(boolean isSuccess, int statusCode,
                                         String networkMessage, final String response) throws IOException {
                    if (isSuccess) {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        int count = Integer.parseInt(response.replace("\"", ""));
                                        setNotifCount(count);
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
     * Shows the badge only for positive counts. Counts below 10 are padded to two digits, so 5
     * becomes "05" while 12 stays "12"; zero or a negative count hides the badge. Exceptions are
     * caught and logged.
     */
    private void setNotifCount(int count) {
        try {
            if (count > 0) {
                String text;
                if (count >= 10) {
                    text = String.valueOf(count);
                } else {
                    text = String.format("%02d", count);
                }
                txt_notif_item_count.setText(text);
                txt_notif_item_count.setVisibility(View.VISIBLE);
            } else {
                txt_notif_item_count.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only a signed-out user to LoginActivity, with FROM_HOME set; for a signed-in user it
     * does nothing.
     */
    private void callNotification() {
        if (!Preference
                .getInstance(this)
                .isLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("FROM_HOME", true);
            startActivity(intent);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home page item restarts HomeActivity as the root of a new task, clearing the current
        // one, and then finishes this screen.
        if (item.getItemId() == R.id.mnu_home_page) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (item.getItemId() == R.id.mnu_notify) {
            callNotification();
        } else if (item.getItemId() == R.id.mnu_home) {
            if (Preference
                    .getInstance(this)
                    .isLoggedIn()) {
                startActivity(new Intent(this, MyAccountActivity.class));
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("FROM_HOME", true);
                startActivity(intent);
            }
        } else if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button.
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Clears the static reference only if it still points at this instance, because a newer
     * instance's onCreate may already have replaced it. The paging window is reset to its first
     * range in either case.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity == this) {
            activity = null;
        }
        CustomNotificationListAdapter.BEGINNING = 0;
        CustomNotificationListAdapter.END = CustomNotificationListAdapter.INTERVAL;
    }
}
