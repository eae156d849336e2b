// Stand-in for the Google Mobile Ads SDK (not rebuilt here): SDK set-up; ads are local placeholders, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.i("Ads", "MobileAds stand-in initialized for " + context.getPackageName());
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        Log.i("Ads", "MobileAds stand-in uses " + requestConfiguration);
    }

    public static String getVersionString() {
        return "stand-in";
    }
}
