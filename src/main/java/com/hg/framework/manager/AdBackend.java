package com.hg.framework.manager;

/**
 * A banner backend of AdManager. It is built from its options before init(), so its size is
 * known before the ad is shown.
 */
public interface AdBackend {
    void init();
    void dispose();
    void requestAd();
    void setAdVisibility(boolean isVisible);
    int getAdWidth();
    int getAdHeight();
    void startRemoveAdButtonAnimation();
    void stopRemoveAdButtonAnimation(boolean reEnableButton);
    boolean isInitialized();
}
