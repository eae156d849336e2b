// Stand-in for the AdColony SDK (not rebuilt here): a filled ad, shown once as a plain "Ad" dialog.
package com.adcolony.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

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
        TextView view = new TextView(activity);
        view.setText("Ad");
        view.setTextSize(48);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFE65100);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        if (AdColony.getOptions() != null && AdColony.getOptions().keepsScreenOn()) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        view.setOnClickListener(v -> dialog.dismiss());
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
