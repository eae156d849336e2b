// Stand-in for the AdColony SDK (not rebuilt here): the zones are served locally with a plain placeholder ad, no network.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AdColony {

    private static Activity sActivity;
    private static AdColonyAppOptions sOptions;
    private static AdColonyRewardListener sRewardListener;
    private static final Map<String, AdColonyZone> sZones = new HashMap<>();

    private AdColony() {
    }

    /** Without an app id nothing is configured. */
    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (appId == null || appId.isEmpty()) {
            return false;
        }
        sActivity = activity;
        sOptions = options;
        sZones.clear();
        for (String zoneId : zoneIds) {
            sZones.put(zoneId, new AdColonyZone(zoneId));
        }
        Log.i("AdColony", "Configured " + appId + " with zones " + sZones.keySet() + ", " + options);
        return true;
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        sRewardListener = listener;
        return true;
    }

    /**
     * Refused (false) before configure(). Otherwise answers on the main looper: a configured zone
     * is filled, any other is not.
     */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        if (sActivity == null) {
            return false;
        }
        AdColonyZone zone = sZones.get(zoneId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (zone != null) {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, zone, listener));
            } else {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
        return true;
    }

    public static AdColonyZone getZone(String zoneId) {
        return sZones.get(zoneId);
    }

    static Activity getActivity() {
        return sActivity;
    }

    static AdColonyAppOptions getOptions() {
        return sOptions;
    }

    static AdColonyRewardListener getRewardListener() {
        return sRewardListener;
    }
}
