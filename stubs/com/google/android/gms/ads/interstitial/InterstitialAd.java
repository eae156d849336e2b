// Stand-in for the Google Mobile Ads SDK (not rebuilt here): a full-screen ad shown as a plain "Ad" dialog.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import placeholder.AdDialog;

public class InterstitialAd {

    private FullScreenContentCallback mCallback;
    private boolean mShown;

    protected InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        answerLoad(adUnitId, request, callback, new InterstitialAd());
    }

    /**
     * Answers on the main looper: the placeholder fills any request that names an ad unit, a
     * request without one gets no fill.
     */
    protected static <T extends InterstitialAd> void answerLoad(String adUnitId, AdRequest request,
            AdLoadCallback<T> callback, T ad) {
        Log.i("Ads", "Interstitial " + adUnitId + " loads " + request);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId != null && !adUnitId.isEmpty()) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill"));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    /** Covers the activity with the placeholder until a tap or Back closes it; an ad shows once. */
    public void show(Activity activity) {
        if (mShown) {
            return;
        }
        mShown = true;
        Dialog dialog = AdDialog.create(activity, 0xFF00695C);
        dialog.setOnDismissListener(d -> {
            if (mCallback != null) {
                mCallback.onAdDismissedFullScreenContent();
            }
        });
        dialog.show();
        if (mCallback != null) {
            mCallback.onAdShowedFullScreenContent();
        }
    }
}
