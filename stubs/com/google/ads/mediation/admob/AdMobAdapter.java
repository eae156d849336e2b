// Stand-in for the Google Mobile Ads SDK (not rebuilt here): names the AdMob network whose extras a request carries.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
