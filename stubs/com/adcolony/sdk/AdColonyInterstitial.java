// Stand-in for the AdColony SDK (not rebuilt here): a filled ad, shown once as a plain "Ad" dialog.
package com.adcolony.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

import placeholder.AdDialog;

public class AdColonyInterstitial {

    private final String mZoneId;
    private final AdColonyZone mZone;
    private final AdColonyInterstitialListener mListener;
    private boolean mShown;

    AdColonyInterstitial(String zoneId, AdColonyZone zone, AdColonyInterstitialListener listener) {
        mZoneId = zoneId;
        mZone = zone;
        mListener = listener;
    }

    /** Covers the activity until a tap or Back closes it; rewarded zones pay out on close. */
    public boolean show() {
        Activity activity = AdColony.getActivity();
        if (mShown || activity == null) {
            return false;
        }
        mShown = true;
        Dialog dialog = AdDialog.create(activity, 0xFFE65100);
        if (AdColony.getOptions() != null && AdColony.getOptions().keepsScreenOn()) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        dialog.setOnDismissListener(d -> {
            mListener.onClosed(this);
            AdColonyRewardListener rewardListener = AdColony.getRewardListener();
            if (mZone.getRewardAmount() > 0 && rewardListener != null) {
                rewardListener.onReward(new AdColonyReward(mZoneId, mZone.getRewardAmount()));
            }
        });
        dialog.show();
        mListener.onOpened(this);
        return true;
    }
}
