// Stand-in for the Google Mobile Ads SDK (not rebuilt here): an Ad Manager (DFP) interstitial.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class AdManagerInterstitialAd extends InterstitialAd {

    private AdManagerInterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
            AdManagerInterstitialAdLoadCallback callback) {
        answerLoad(adUnitId, request, callback, new AdManagerInterstitialAd());
    }
}
