package com.hg.framework;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.hg.framework.manager.AbstractInterstitialBackend;
import com.hg.framework.manager.InterstitialManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Backend that loads AdMob or Ad Manager interstitials through InterstitialView. The readiness
 * flag is set by the load callback and cleared by the display callbacks.
 */
public class InterstitialBackendAdmob extends AbstractInterstitialBackend {
    // logging of this module
    private static String LOG_TAG = "InterstitialBackendAdmob";
    
    // configuration keys of this module
    private static final String BACKEND_KEY_DEBUG_LOGS = "admob.debug.logs";
    private static final String BACKEND_KEY_APPLICATION_IDENTIFIER = "admob.application.identifier";
    private static final String BACKEND_KEY_TEST_DEVICES = "admob.test.devices";
    private static final String BACKEND_KEY_REQUEST_TIMEOUT = "admob.request.timeout";
    private static final String BACKEND_KEY_USE_DFP = "admob.use.dfp";
    
    // checks for call-backs from admob ad library
    private AdListenerImpl mInterstitialAdLoadCallback;
    private FullScreenContentCallbackImpl mFullScreenContentCallback;
    
    // true if only Dfp ads should be requested
    private final boolean mUseDfp;
    
    // id used to request ads from admob
    private final String mApplicationIdentifier;
    // specifies all devices that will get test ads from admob
    private final List<String> mTestDevices;
    
    // the current interstitial ad, or null if none has been requested yet
    private volatile InterstitialView mInterstitialView;
    
    // set to true if admob call-back received the ad request
    private boolean mHasInterstitialReady;
    
    public InterstitialBackendAdmob(String moduleIdentifier,                       // identifier needed to track the module in events
                                    HashMap<String, String> configuration) // configuration arbitrary properties
    {
        // let super walk through configuration and handle generic props
        super(moduleIdentifier, configuration);
        
        // use module defined log message prefix
        mLogTag = LOG_TAG;
        
        // load and cache configuration data of this module
        mEnableDebugLogs = FrameworkWrapper.getBooleanProperty(BACKEND_KEY_DEBUG_LOGS, configuration, false);
        mUseDfp = FrameworkWrapper.getBooleanProperty(BACKEND_KEY_USE_DFP, configuration, false);
        mApplicationIdentifier = FrameworkWrapper.getStringProperty(BACKEND_KEY_APPLICATION_IDENTIFIER, configuration, null);
        // Without the key, the timeout already set by the superclass is kept.
        mRequestTimeout = FrameworkWrapper.getFloatProperty(BACKEND_KEY_REQUEST_TIMEOUT, configuration, mRequestTimeout);
        
        mTestDevices = new ArrayList<String>();
        // test device that always gets test ads
        mTestDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");
        
        String testDevices = FrameworkWrapper.getStringProperty(BACKEND_KEY_TEST_DEVICES, configuration, null);
        if (testDevices != null) {
            // Example: "id1;id2" adds two ids after the built-in one. Empty entries between
            // separators are added as empty strings; trailing ones are dropped by split().
            String[] split = testDevices.split(";");
            if (split != null) {
                for (int i=0; i<split.length; i++) {
                    mTestDevices.add(split[i]);
                }
            }
        }
        
        // no ad yet
        mInterstitialView = null;
        mHasInterstitialReady = false;
        
        // check on invalid configuration data, e.g. when keys are missing
        if (mApplicationIdentifier == null) {
            // report valid configuration settings and fail this module
            StringBuilder error = new StringBuilder();
            error.append(LOG_TAG).append("(")
                 .append(mModuleIdentifier).append("): ctor()\n")
                 .append("    ERROR creating the plugin");
            
            if (mApplicationIdentifier == null) {
                error.append("\n    Missing application identifier, use ")
                     .append(BACKEND_KEY_APPLICATION_IDENTIFIER)
                     .append(" to set a valid identifier");
            }
            
            FrameworkWrapper.logError(error.toString());
            throw new IllegalArgumentException("Failed to create InterstitialBackend-Admob module: "+mModuleIdentifier);
        }
    }
    
    @Override public void init() {
        if (mIsInitialized) {
            return;
        }
        
        super.init();

        // setup admob
        MobileAds.initialize(FrameworkWrapper.getActivity());
        // The test device list applies to every later ad request in the app, not just this
        // module's.
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        builder.setTestDeviceIds(mTestDevices);
        MobileAds.setRequestConfiguration(builder.build());
        
        // create the display call-back; each request makes its own load call-back
        // The display callback exists only after init(), so doRequestInterstitial() must not run
        // before init().
        mFullScreenContentCallback = new FullScreenContentCallbackImpl();

        // log module settings
        if (mEnableDebugLogs) {
            FrameworkWrapper.logDebug(LOG_TAG +"("+mModuleIdentifier+"): init()" +
                    "\n    SDK Version: "+MobileAds.getVersionString() +
                    "\n    Application Identifier: "+mApplicationIdentifier +
                    "\n    DFP enabled: "+(mUseDfp ? "true" : "false") +
                    "\n    Thread: " + FrameworkWrapper.getThreadInfo());
        }
    }
    
    @Override public void dispose() {
        if (mEnableDebugLogs) {
            FrameworkWrapper.logDebug(LOG_TAG +"("+mModuleIdentifier+"): dispose()" +
                    "\n    Thread: " + FrameworkWrapper.getThreadInfo());
        }

    }
    
    @Override public InterstitialManager.InterstitialRequestStatus doRequestInterstitial() {
        // try load an interstitial
        mHasInterstitialReady = false;
        InterstitialView view = new InterstitialView(mUseDfp, mApplicationIdentifier);
        mInterstitialAdLoadCallback = new AdListenerImpl();
        mInterstitialAdLoadCallback.mRequestedView = view;
        mInterstitialView = view;
        // Each request creates a fresh view, discarding any loaded ad that was not shown yet.
        mInterstitialView.setAdListeners(mInterstitialAdLoadCallback, mFullScreenContentCallback);
        mInterstitialView.loadRequest();
        
        // The outcome arrives only through the load callbacks. loadRequest() can also return
        // without starting a load, and then neither callback fires.
        return InterstitialManager.InterstitialRequestStatus.INTERSTITIAL_REQUESTED;
    }

    @Override public boolean doShowInterstitial() {
        // check if an interstitial is waiting for display
        if ((mInterstitialView == null) || (! mInterstitialView.isReady())) {
            return false;
        }
        
        // show interstitial
        mInterstitialView.show();
        // A shown view is dropped, so hasInterstitialReady() stays false until the next request
        // loads.
        mInterstitialView = null;
        return true;
    }
    
    @Override public boolean hasInterstitialReady() {
        // Both parts are needed. The view is cleared on show, while the flag is cleared by the
        // display callbacks and set only after a successful load.
        return ((mInterstitialView != null) && mHasInterstitialReady);
    }
    
    /**
     * Checks call-backs from admob ad interstitial.
     */
    private class FullScreenContentCallbackImpl extends FullScreenContentCallback {
        @Override public void onAdShowedFullScreenContent() {
            if (mEnableDebugLogs) {
                FrameworkWrapper.logDebug(LOG_TAG +"("+mModuleIdentifier+"): onAdShowedFullScreenContent()" +
                        "\n    Thread: " + FrameworkWrapper.getThreadInfo());
            }
            mHasInterstitialReady = false;
            InterstitialManager.fireOnPresentInterstitial(mModuleIdentifier);
        }
        
        @Override public void onAdDismissedFullScreenContent() {
            if (mEnableDebugLogs) {
                FrameworkWrapper.logDebug(LOG_TAG +"("+mModuleIdentifier+"): onAdDismissedFullScreenContent()" +
                        "\n    Thread: " + FrameworkWrapper.getThreadInfo());
            }
            mHasInterstitialReady = false;
            InterstitialManager.fireOnInterstitialDismissed(mModuleIdentifier);
        }
    };
    
    /**
     * Checks call-backs from admob library during ad loading.
     */
    private class AdListenerImpl extends InterstitialAdLoadCallback {
        // the view this listener was created for
        private InterstitialView mRequestedView;
        
        @Override public void onAdLoaded(InterstitialAd ad) {
            if (mEnableDebugLogs) {
                FrameworkWrapper.logDebug(LOG_TAG +"("+mModuleIdentifier+"): onAdLoaded()" +
                        "\n    Thread: " + FrameworkWrapper.getThreadInfo());
            }
            // ignore loads of views that were replaced by a newer request
            if (mRequestedView != mInterstitialView) {
                return;
            }
            // Set the flag before notifying, so hasInterstitialReady() is true when the manager
            // reacts.
            mHasInterstitialReady = true;
            onInterstitialReceived();
        }
        
        @Override public void onAdFailedToLoad(LoadAdError adError) {
            if (mEnableDebugLogs) {
                FrameworkWrapper.logDebug(LOG_TAG +"("+mModuleIdentifier+"): onAdFailedToLoad()" +
                        "\n    Error Code: "+adError.getCode() +
                        "\n    Thread: " + FrameworkWrapper.getThreadInfo());
            }
            // ignore failures of views that were replaced by a newer request
            if (mRequestedView != mInterstitialView) {
                return;
            }
            mHasInterstitialReady = false;
            // Every load error is reported as no fill; the error code appears only in debug logs.
            onInterstitialFailed(InterstitialManager.InterstitialErrors.INTERSTITIAL_ERROR_NO_FILL);
        }
    };

}
