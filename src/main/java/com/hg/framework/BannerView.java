/*
 * Wraps one SDK banner view, either a plain AdView or an AdManagerAdView chosen by the useDFP
 * flag, and forwards load, pause, resume, visibility and listener calls to whichever one exists.
 * The inner view can be destroyed with destroyView() and rebuilt with setupView() while the
 * wrapper lives on; with no inner view the forwarding methods do nothing and the getters return
 * null or GONE.
 */
package com.hg.framework;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

class BannerView {

    private AdView bannerView;
    private AdManagerAdView dfpAdView;

    BannerView(boolean useDFP, String adIdentifier, AdSize adSize) {
        setupView(useDFP, adIdentifier, adSize);
    }

    /**
     * Creates a view of the chosen kind for the current activity with the given unit id and a
     * single fixed size.
     */
    void setupView(boolean useDFP, String adIdentifier, AdSize adSize) {
        Activity activity = FrameworkWrapper.getActivity();
        if (useDFP) {
            dfpAdView = new AdManagerAdView(activity);
            dfpAdView.setAdUnitId(adIdentifier);
            dfpAdView.setAdSizes(adSize);
        } else {
            bannerView =  new AdView(activity);
            bannerView.setAdUnitId(adIdentifier);
            bannerView.setAdSize(adSize);
        }
    }
    
    /**
     * A plain AdView takes precedence if both fields are set.
     */
    View getView() {
        if (bannerView != null) {
            return bannerView;
        } else if (dfpAdView != null) {
            return dfpAdView;
        } else {
            return null;
        }
    }
    void destroyView() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        if (dfpAdView != null) {
            dfpAdView.destroy();
            dfpAdView = null;
        }
    }
    
    /**
     * Reports GONE when no view exists, matching a banner that is not shown.
     */
    int getVisibility() {
        if (bannerView != null) {
            return bannerView.getVisibility();
        } else if (dfpAdView != null) {
            return dfpAdView.getVisibility();
        }
        return View.GONE;
    }

    void setVisibility(int visibility) {
        if (bannerView != null) {
            bannerView.setVisibility(visibility);
        }
        if (dfpAdView != null) {
            dfpAdView.setVisibility(visibility);
        }
    }
    void loadRequest() {
        int consent = FrameworkWrapper.getGDPRConsent();
        if (consent == 1) {
            // consent state 1: no ad request is made
            return;
        }
        // consent state 2: request non-personalized ads
        boolean npa = consent == 2;
        // Any consent value other than 1 and 2 sends npa "0"; the same extras bundle is attached
        // to whichever view exists.
        Bundle extras = new Bundle();
        extras.putString("npa", npa ? "1" : "0");
        if (bannerView != null) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            AdRequest request = builder.build();
            bannerView.loadAd(request);
        }
        if (dfpAdView != null) {
            AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            AdManagerAdRequest request = builder.build();
            dfpAdView.loadAd(request);
        }
    }
    
    void destroy() {
        // The listener is cleared before destroying so the destroyed view delivers no further
        // callbacks.
        setAdListener(null);
        destroyView();
    }
    
    void resume() {
        if (bannerView != null) {
            bannerView.resume();
        }
        if (dfpAdView != null) {
            dfpAdView.resume();
        }
    }
    void pause() {
        if (bannerView != null) {
            bannerView.pause();
        }
        if (dfpAdView != null) {
            dfpAdView.pause();
        }
    }
    
    void setAdListener(AdListener listener) {
        if (bannerView != null) {
            bannerView.setAdListener(listener);
        }
        if (dfpAdView != null) {
            dfpAdView.setAdListener(listener);
        }
    }
    
}
