package com.hg.framework;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * A convenient class that allows to load and show an interstitial ad from admob or dfp.
 * The api of this class mimics the one of the {@link com.google.android.gms.ads.interstitial.InterstitialAd}
 * class. Which one is used during a load operation is decided based on the
 * configuration given to this instance while creating.
 */
class InterstitialView {
    // Dfp might be used if requested.
    private final boolean mUseDfp;
    // To load an ad, either an admob or a Dfp one might be switched on
    private final String mAdIdentifier;
    
    // interstitial ad, or null if nothing yet loaded
    private InterstitialAd mInterstitialAd;
    
    // to forward loading call-backs
    InterstitialAdLoadCallback mInterstitialAdLoadCallback;
    // to forward call-backs from the full screen ad (e.g. when it is actually shown on screen)
    FullScreenContentCallback mFullScreenContentCallback;

    /**
     * Constructor
     * @param useDfp Set to true when an interstitial from Dfp should be displayed.
     * @param identifier The admob id or the Dfp identifier that will be used to load the ad.
     */
    InterstitialView(boolean useDfp, String identifier) {
        mUseDfp = useDfp;
        mAdIdentifier = identifier;
    }
    
    /**
     * Sets the call-backs that will get informed during the different phases while loading an ad
     * and while it is shown on the screen (view).
     * @param adLoadCallback Will get callbacks during the different loading steps.
     * @param fsCallback Will get informed when the ad is actually shown on the screen.
     */
    void setAdListeners(InterstitialAdLoadCallback adLoadCallback, FullScreenContentCallback fsCallback) {
        // Must be called before loadRequest(), because the load and display callbacks forward to
        // these fields without a null check.
        mInterstitialAdLoadCallback = adLoadCallback;
        mFullScreenContentCallback = fsCallback;
    }
    
    /**
     * Called to get an ad displayed. Depending on internal configuration either an admob
     * or a dfp ad will be loaded.
     */
    void loadRequest() {
        // Clear any earlier ad so isReady() is false while loading and when the load is skipped.
        mInterstitialAd = null;
        
        //handle personalized ads settings
        int gdprStatus = FrameworkWrapper.getGDPRConsent();
        // With consent value 1, no request is made and no callback is ever forwarded.
        if (gdprStatus == 1) {
            // no ad is requested for this consent state
            return;
        }
        
        boolean useNpa = false;
        // Only consent value 2 sends "npa" = "1"; every other value that reaches this point sends
        // "0".
        if (gdprStatus == 2) {
            // request non-personalized ads
            useNpa = true;
        }
        Bundle extras = new Bundle();
        extras.putString("npa", (useNpa ? "1" : "0"));
        
        // Ad Manager ids need the Ad Manager request and load types; the same extras bundle is
        // attached either way.
        if (mUseDfp) {
            AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            AdManagerAdRequest adRequest = builder.build();
            
            AdManagerInterstitialAd.load( //
                    FrameworkWrapper.getActivity(), //
                    mAdIdentifier, adRequest, //
                    new AdManagerInterstitialAdLoadCallback() {
                        @Override public void onAdLoaded(AdManagerInterstitialAd ad) {
                            // AdManagerInterstitialAd extends InterstitialAd, so a single field
                            // holds an ad from either path.
                            mInterstitialAd = ad;
                            // The display callback is attached before the load is forwarded, so it
                            // is in place before anyone can call show().
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override public void onAdShowedFullScreenContent() {
                                    mFullScreenContentCallback.onAdShowedFullScreenContent();
                                    // Clearing the ad once it appears keeps the same ad from being
                                    // shown twice and makes isReady() false.
                                    mInterstitialAd = null;
                                }
                                
                                @Override public void onAdDismissedFullScreenContent() {
                                    mFullScreenContentCallback.onAdDismissedFullScreenContent();
                                }
                            });
                            
                            // forward call-back
                            mInterstitialAdLoadCallback.onAdLoaded(ad);
                        }
                        
                        @Override public void onAdFailedToLoad(LoadAdError e) {
                            mInterstitialAdLoadCallback.onAdFailedToLoad(e);
                        }
                    });
            
        } else {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            AdRequest adRequest = builder.build();
            
            InterstitialAd.load( //
                    FrameworkWrapper.getActivity(), //
                    mAdIdentifier, adRequest, //
                    new InterstitialAdLoadCallback() {
                        @Override public void onAdLoaded(InterstitialAd ad) {
                            mInterstitialAd = ad;
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override public void onAdShowedFullScreenContent() {
                                    mFullScreenContentCallback.onAdShowedFullScreenContent();
                                    mInterstitialAd = null;
                                }
                                
                                @Override public void onAdDismissedFullScreenContent() {
                                    mFullScreenContentCallback.onAdDismissedFullScreenContent();
                                }
                            });
                            
                            // forward call-back
                            mInterstitialAdLoadCallback.onAdLoaded(ad);
                        }
                        
                        @Override public void onAdFailedToLoad(LoadAdError e) {
                            mInterstitialAdLoadCallback.onAdFailedToLoad(e);
                        }
                    });
        }
    }
    
    /**
     * An interstitial ad might have been received and waits for being displayed.
     * @return Returns true if an ad is ready to be displayed.
     */
    boolean isReady() {
        return (mInterstitialAd != null);
    }
    
    /**
     * Displays the interstitial ad that filled this view during loading.
     */
    void show() {
        // Does nothing when no ad is loaded.
        if (isReady()) {
            mInterstitialAd.show(FrameworkWrapper.getActivity());
        }
    }
}
