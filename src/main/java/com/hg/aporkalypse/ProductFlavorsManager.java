package com.hg.aporkalypse;

import java.util.HashMap;

/**
 * Static front for the configuration of the flavour this build is made for (BuildConfig.FLAVOR,
 * "googleFree").
 */
public class ProductFlavorsManager {

    private static final GoogleFreeProductFlavorsConfig sConfig = new GoogleFreeProductFlavorsConfig();

    /** Builds and registers the framework modules of the flavour. */
    public static void init() {
        sConfig.init();
    }

    /** Builds the interstitial module from the current weights (GameData) and starts it. */
    public static void initInterstitials() {
        sConfig.initInterstitials();
    }

    public static HashMap<String, String> getGameData() {
        return sConfig.getGameData();
    }
}
