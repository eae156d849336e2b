// Stand-in for the AdColony SDK (not rebuilt here): an ad zone the SDK was configured with.
package com.adcolony.sdk;

public class AdColonyZone {

    private final String mZoneId;

    AdColonyZone(String zoneId) {
        mZoneId = zoneId;
    }

    /** No zone here is set up as rewarded, so none gives a reward. */
    public int getRewardAmount() {
        return 0;
    }

    @Override
    public String toString() {
        return "AdColonyZone(" + mZoneId + ")";
    }
}
