// Stand-in for the AdColony SDK (not rebuilt here): a reward earned in a rewarded zone.
package com.adcolony.sdk;

public class AdColonyReward {

    private final String mZoneId;
    private final int mRewardAmount;

    AdColonyReward(String zoneId, int rewardAmount) {
        mZoneId = zoneId;
        mRewardAmount = rewardAmount;
    }

    public String getZoneID() {
        return mZoneId;
    }

    public int getRewardAmount() {
        return mRewardAmount;
    }
}
