// Stand-in for the AdColony SDK (not rebuilt here): hears rewards of every zone.
package com.adcolony.sdk;

public interface AdColonyRewardListener {

    void onReward(AdColonyReward reward);
}
