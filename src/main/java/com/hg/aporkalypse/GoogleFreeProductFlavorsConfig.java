/*
 * Registers this flavour's framework backends with the managers: analytics, a banner ad, billing
 * for two managed items, and a weighted set of three interstitial backends, while three of the
 * hooks stay empty. It also carries string flags that callers read through getGameData.
 * initInterstitials reads GameData's weights at the moment it runs, so those weights must be set
 * before it is called.
 */
package com.hg.aporkalypse;

import com.hg.aporkalypse.game.GameData;
import com.hg.framework.AdBackendAdmob;
import com.hg.framework.AnalyticsBackendGoogle;
import com.hg.framework.BillingBackendGooglePlay;
import com.hg.framework.InterstitialBackendAdColony;
import com.hg.framework.InterstitialBackendAdmob;
import com.hg.framework.InterstitialBackendChartboost;
import com.hg.framework.manager.AbstractInterstitialBackend;
import com.hg.framework.manager.AdManager;
import com.hg.framework.manager.AnalyticsManager;
import com.hg.framework.manager.BillingManager;
import com.hg.framework.manager.InterstitialManager;

import java.util.HashMap;

/**
 * The "googleFree" flavour: Google Analytics, an AdMob banner with a remove-ads button,
 * interstitials from AdMob, Chartboost and AdColony, and Google Play billing. The account
 * identifiers are placeholders. More games and dialogs need no backend here: the managers'
 * built-in behaviour is used.
 */
public class GoogleFreeProductFlavorsConfig extends AbstractProductFlavorsConfig {

    /**
     * Filled once in the constructor. getGameData returns this same map, so a change made by one
     * caller is seen by every later caller.
     */
    private final HashMap<String, String> mGameData = new HashMap<String, String>();

    public GoogleFreeProductFlavorsConfig() {
        // Both flags are stored as the text "true" or "false", so readers must parse the strings
        // rather than expect a Boolean.
        mGameData.put("use.online.config.plist", "true");
        mGameData.put("offline.version", "false");
    }

    public HashMap<String, String> getGameData() {
        return mGameData;
    }

    @Override
    public void initAnalytics() {
        HashMap<String, String> options = new HashMap<String, String>();
        options.put("google.application.identifier", "UA-00000000-1");
        // The backend and its registration use the same name, as in initAds and initBilling.
        AnalyticsManager.registerBackend("MyAnalytics", new AnalyticsBackendGoogle("MyAnalytics", options));
    }

    @Override
    public void initMoreGames() {
    }

    @Override
    public void initDialogs() {
    }

    @Override
    public void initAds() {
        HashMap<String, String> options = new HashMap<String, String>();
        options.put("admob.banner.id", "ca-app-pub-0000000000000000/0000000001");
        options.put("admob.border.enabled", "true");
        AdManager.registerBackend("MyAds", new AdBackendAdmob("MyAds", options));
    }

    @Override
    public void initBilling() {
        HashMap<String, String> options = new HashMap<String, String>();
        options.put("googleplay.developer.key", "PLACEHOLDER-DEVELOPER-KEY");
        // Managed items go under numbered keys counting up from 0. Here they are the remove-ads
        // and unlock-all products from IapHelper.
        options.put("billingmanager.managed.item.0", IapHelper.MARKET_REMOVE_ADS);
        options.put("billingmanager.managed.item.1", IapHelper.MARKET_UNLOCK_ALL);
        BillingManager.registerBackend("MyBilling", new BillingBackendGooglePlay("MyBilling", options));
    }

    /**
     * The three backends of "DefaultInterstitials", weighted by GameData's interstitial weights.
     */
    @Override
    public void initInterstitials() {
        HashMap<String, String> admob = new HashMap<String, String>();
        admob.put("admob.application.identifier", "ca-app-pub-0000000000000000/0000000002");
        HashMap<String, String> chartboost = new HashMap<String, String>();
        chartboost.put("chartboost.application.identifier", "000000000000000000000000");
        chartboost.put("chartboost.application.signature", "0000000000000000000000000000000000000000");
        HashMap<String, String> adColony = new HashMap<String, String>();
        adColony.put("adcolony.application.identifier", "app00000000000000000000");
        adColony.put("adcolony.zone.identifier", "vz00000000000000000000");

        // Weights are matched to backends by index: AdMob, Chartboost, then AdColony. When a
        // backend is added or removed, both arrays must keep the same order and length.
        InterstitialManager.setBackends("DefaultInterstitials",
                new AbstractInterstitialBackend[] {
                        new InterstitialBackendAdmob("DefaultInterstitials", admob),
                        new InterstitialBackendChartboost("DefaultInterstitials", chartboost),
                        new InterstitialBackendAdColony("DefaultInterstitials", adColony) },
                new int[] { GameData.weightInterstitialAdmob, GameData.weightInterstitialChartboost,
                        GameData.weightInterstitialAdColony });
        // init follows setBackends and uses the module name "DefaultInterstitials", which was also
        // given to each backend and to setBackends.
        InterstitialManager.init("DefaultInterstitials");
    }

    /**
     * Left empty, so this flavour registers no virtual-currency backend.
     */
    @Override
    public void initVirtualCurrency() {
    }
}
