// Stand-in for the Google Analytics SDK (not rebuilt here): adds the tracking id and screen name to each hit it sends.
package com.google.android.gms.analytics;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final GoogleAnalytics mAnalytics;
    private final String mTrackingId;
    private String mScreenName;
    private boolean mAutoActivityTracking;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        mAnalytics = analytics;
        mTrackingId = trackingId;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        mAutoActivityTracking = enabled;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", mTrackingId);
        if (mScreenName != null) {
            hit.put("&cd", mScreenName);
        }
        // GoogleAnalytics.dispatch only stores and logs the hit, where the SDK queues it and sends
        // it over the network.
        mAnalytics.dispatch(hit);
    }

    void reportActivityStart(Activity activity) {
        if (mAutoActivityTracking) {
            Map<String, String> hit = new HitBuilders.ScreenViewBuilder().build();
            hit.put("&cd", activity.getClass().getName());
            send(hit);
        }
    }
}
