package com.hg.aporkalypse;

/**
 * A small helper class to allow overriding the central methods for Anaytics and AdEx networking and set up. Allows
 * to have a central starting point for the specific stuff.
 *
 */
public abstract class AbstractProductFlavorsConfig {

    /**
     * Runs the setup steps in this fixed order. initInterstitials and initVirtualCurrency are not
     * called here and must be invoked separately.
     */
    public void init() {
        initAnalytics();
        initMoreGames();
        initDialogs();
        initAds();
        initBilling();
    }

    public abstract void initAnalytics();
    public abstract void initMoreGames();
    public abstract void initDialogs();
    public abstract void initAds();
    public abstract void initBilling();
    public abstract void initInterstitials();
    public abstract void initVirtualCurrency();
}
