/*
 * Application object that, when the process starts, initializes Firebase, Mobile Ads, Branch and
 * the analytics trackers and keeps a static handle to itself. It then sends a GET request for
 * payment URLs, whose parsed result replaces the static urls list. Screen views, exceptions and
 * events all go through the APP tracker from AnalyticsTrackers, which onCreate initializes before
 * the request is made.
 */
package com.garneno.app.application;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.garneno.app.models.PaymentUrlsResponse;
import com.garneno.app.util.AnalyticsTrackers;
import com.garneno.app.util.Utilities;
import com.garneno.app.util.networking.NetworkCallback;
import com.garneno.app.util.networking.NetworksUtil;
import com.garneno.app.util.networking.UrlUtil;

import io.branch.referral.Branch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application
{
    /**
     * Starts empty and is replaced as a whole when the payment URL response parses; readers before
     * then, or after a failed request, see the empty or previous list.
     */
    public static List<String> urls = new ArrayList<>();
    public static final String TAG = MyApplication.class
            .getSimpleName();



    /**
     * Set in onCreate, so getInstance returns null until the application object has been created.
     */
    private static MyApplication mInstance;

    /*----------------------------------------------------- onCreate()---------------------------------------------------------------------*/
    public void onCreate()
    {
        super.onCreate();

        FirebaseApp.initializeApp(this);
        // The completion callback is left empty; nothing here waits for ad initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mInstance = this;

        Branch.getAutoInstance(this);

        AnalyticsTrackers.initialize(this);
        // Fetches the APP tracker right after initialization; the returned value is not kept here,
        // and later calls fetch it again through getGoogleAnalyticsTracker.
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        NetworksUtil.getInstance().doGetRequest(this, UrlUtil.getPaymentsURL(), new NetworkCallback() {
            @Override
            public void onResponse(boolean success, int code, String url, String responseBody) throws IOException {
                if (success) {
                    try {
                        Log.i("Payments url", "Success");
                        Log.i("Payments url", responseBody);
                        // The body is parsed as JSON into PaymentUrlsResponse, and its weburl list
                        // becomes the shared urls; a parse error is printed and leaves urls
                        // unchanged.
                        PaymentUrlsResponse paymentUrlsResponse = Utilities.getGson().fromJson(responseBody, PaymentUrlsResponse.class);
                        urls = paymentUrlsResponse.getWeburl();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed request only logs and keeps the current list; onNoNetwork likewise
                    // does nothing.
                    Log.i("Payments url", "Fail");
                }
            }

            @Override
            public void onNoNetwork() {

            }
        });
    }

    /*----------------------------------------------------- onCreate()---------------------------------------------------------------------*/


    /*----------------------------------------------------- getInstance()-----------------------------------------------------------------*/
    public synchronized static MyApplication getInstance()
    {
        return mInstance;
    }
    /*----------------------------------------------------- getInstance()-----------------------------------------------------------------*/


    /*----------------------------------------------------- getGoogleAnalyticsTracker()-----------------------------------------------------------------*/

    public synchronized Tracker getGoogleAnalyticsTracker()
    {
        return AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
    }

    /*----------------------------------------------------- getGoogleAnalyticsTracker()-----------------------------------------------------------------*/



    /*----------------------------------------------------- trackScreenView()-----------------------------------------------------------------*/

    public void trackScreenView(String screenName)
    {
        Tracker t = getGoogleAnalyticsTracker();

        // Set screen name.
        t.setScreenName(screenName);

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Asks Google Analytics to send locally queued hits now rather than waiting for its normal
        // dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    /*----------------------------------------------------- trackScreenView()-----------------------------------------------------------------*/


    /*----------------------------------------------------- trackException()----------------------------------------------------------------*/

    public void trackException(Exception e)
    {
        // A null exception sends nothing. Otherwise the description is built from the current
        // thread's name and the exception, and the hit is always marked non-fatal.
        if (e != null)
        {
            Tracker t = getGoogleAnalyticsTracker();

            t.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(this, null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    /*----------------------------------------------------- trackException()----------------------------------------------------------------*/

    /*----------------------------------------------------- trackEvent()--------------------------------------------------------------------*/

    public void trackEvent(String category, String action, String label)
    {

        // Each call sends one event hit with the given category, action and label on the APP
        // tracker.
        Tracker t = getGoogleAnalyticsTracker();

        // Build and send an Event.
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    /*----------------------------------------------------- trackEvent()--------------------------------------------------------------------*/




}
