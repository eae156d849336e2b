// Stand-in for the Google Analytics SDK (not rebuilt here): keeps and logs the hits locally instead of sending them.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private final Context mContext;
    private final List<Tracker> mTrackers = new ArrayList<>();
    private final List<Map<String, String>> mDispatchedHits = new ArrayList<>();

    private GoogleAnalytics(Context context) {
        mContext = context;
    }

    /** One instance per application. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new GoogleAnalytics(application);
        }
        return sInstance;
    }

    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(this, trackingId);
        mTrackers.add(tracker);
        return tracker;
    }

    /** Nothing watches the activities here: starts and stops come only from the report calls. */
    public void enableAutoActivityReports(Application application) {
        Log.i("GoogleAnalytics", "Auto activity reports for " + application.getPackageName());
    }

    /** Trackers with auto activity tracking send a screen view named after the started activity. */
    public synchronized void reportActivityStart(Activity activity) {
        Log.i("GoogleAnalytics", "Activity start: " + activity.getClass().getName());
        for (Tracker tracker : mTrackers) {
            tracker.reportActivityStart(activity);
        }
    }

    public void reportActivityStop(Activity activity) {
        Log.i("GoogleAnalytics", "Activity stop: " + activity.getClass().getName());
    }

    /** The local dispatch: every hit a tracker sent, oldest first. */
    public synchronized List<Map<String, String>> getDispatchedHits() {
        return Collections.unmodifiableList(new ArrayList<>(mDispatchedHits));
    }

    synchronized void dispatch(Map<String, String> hit) {
        mDispatchedHits.add(hit);
        Log.i("GoogleAnalytics", "Hit: " + hit);
    }
}
