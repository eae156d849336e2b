// Stand-in for the Chartboost SDK (not rebuilt here): interstitials are cached and shown locally as a plain "Ad" dialog, no network.
package com.chartboost.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

import placeholder.AdDialog;

public final class Chartboost {

    private static final Set<String> sCachedLocations = new HashSet<>();
    private static Activity sActivity;
    private static boolean sSessionStarted;
    private static boolean sAutoCacheAds = true;
    private static ChartboostDelegate sDelegate;
    private static CBLogging.Level sLoggingLevel = CBLogging.Level.NONE;

    private Chartboost() {
    }

    /** A session needs both the app id and its signature. */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        sActivity = activity;
        sSessionStarted = appId != null && !appId.isEmpty() && appSignature != null && !appSignature.isEmpty();
        log("Session for " + appId + (sSessionStarted ? " started" : " not started"));
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static void setAutoCacheAds(boolean autoCacheAds) {
        sAutoCacheAds = autoCacheAds;
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        sDelegate = delegate;
    }

    public static void setLoggingLevel(CBLogging.Level level) {
        sLoggingLevel = level;
    }

    public static void onCreate(Activity activity) {
        sActivity = activity;
    }

    public static void onStart(Activity activity) {
        sActivity = activity;
    }

    public static void onResume(Activity activity) {
        sActivity = activity;
    }

    public static void onPause(Activity activity) {
        log("Paused " + activity.getClass().getName());
    }

    public static void onStop(Activity activity) {
        log("Stopped " + activity.getClass().getName());
    }

    /** Ends the session and drops what was cached. */
    public static void onDestroy(Activity activity) {
        sSessionStarted = false;
        sCachedLocations.clear();
        sActivity = null;
    }

    /** Answers on the main looper: cached while a session runs, else failed. */
    public static void cacheInterstitial(String location) {
        // Caching succeeds at once with no network fetch, where the real SDK downloads the ad and
        // can fail for other reasons.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sSessionStarted) {
                sCachedLocations.add(location);
                if (sDelegate != null) {
                    sDelegate.didCacheInterstitial(location);
                }
            } else if (sDelegate != null) {
                sDelegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return sCachedLocations.contains(location);
    }

    /** Shows the cached ad until a tap or Back closes it; with nothing cached, fails like a load. */
    public static void showInterstitial(String location) {
        if (!sCachedLocations.remove(location) || sActivity == null) {
            if (sDelegate != null) {
                sDelegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
            }
            return;
        }
        Dialog dialog = AdDialog.create(sActivity, 0xFFAD1457);
        // Closing is the only event after display: didClickInterstitial is never called here,
        // though the real SDK reports clicks on the ad.
        dialog.setOnDismissListener(d -> {
            if (sDelegate != null) {
                sDelegate.didDismissInterstitial(location);
            }
            if (sAutoCacheAds) {
                cacheInterstitial(location);
            }
        });
        dialog.show();
        if (sDelegate != null) {
            sDelegate.didDisplayInterstitial(location);
        }
    }

    private static void log(String message) {
        if (sLoggingLevel != CBLogging.Level.NONE) {
            Log.i("Chartboost", message);
        }
    }
}
