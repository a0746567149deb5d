/*
 * Stand-in for the analytics tracker of Google Play services (see GoogleAnalytics): keeps each
 * hit sent, with the screen name set at the time, until it is dispatched.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put("screen", screenName);
        }
        hits.add(hit);
    }

    synchronized void dispatch() {
        for (Map<String, String> hit : hits) {
            Log.i("GoogleAnalytics", trackingId + " " + hit);
        }
        hits.clear();
    }
}
