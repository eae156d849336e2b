package com.hg.framework;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.hg.framework.manager.AbstractInterstitialBackend;
import com.hg.framework.manager.InterstitialManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One module per AdColony zone. All modules share one SDK configuration and one reward listener.
 * Zones reach the SDK only in the first successful init(), so every module should be constructed
 * before any init() runs.
 */
public class InterstitialBackendAdColony extends AbstractInterstitialBackend {
    // Log identifier of this module
    private static final String LOG_TAG = "InterstitialBackendAdColony";
    
    // static flag to check if the sdk was already configured with the given app and zone ids
    private static boolean sIsAdColonyConfigured = false;
    
    // configuration data of all zones used within the sdk
    private static List<String> sZoneIds = new ArrayList<String>();
    // Mapping of all zone ids to their AdColonyBackend
    private static HashMap<String, InterstitialBackendAdColony> sZoneBackendMap = new HashMap<String, InterstitialBackendAdColony>();

    // configuration keys for this module
    private static final String BACKEND_KEY_ENABLE_DEBUG_LOGS = "adcolony.debug.logs";
    private static final String BACKEND_KEY_APPLICATION_IDENTIFIER = "adcolony.application.identifier";
    private static final String BACKEND_KEY_ZONE_IDENTIFIER = "adcolony.zone.identifier";
    private static final String BACKEND_KEY_USE_REWARDED_INTERSTITIAL = "adcolony.use.rewarded.interstitial";
    
    // app id to use in the sdk
    private final String mApplicationId;
    // zone id of this module
    private final String mZoneId;
    
    // if true, interstitials are reported as rewarded ones
    private final boolean mUseRewarded;
    
    // the adcolony ad, if one is received and not used yet
    private AdColonyInterstitial mInterstitialAd;
    
    // maps call-backs from adcolony sdk back to this module
    private AdColonyInterstitialListener mListener = new AdColonyInterstitialListener() {
        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            if (mEnableDebugLogs) {
                FrameworkWrapper.logDebug(LOG_TAG +"("+mModuleIdentifier+"): onRequestFilled()" +
                        "\n    Thread: "+FrameworkWrapper.getThreadInfo());
            }
            // Store the ad before reporting receipt, so hasInterstitialReady() is already true
            // when the manager reacts.
            mInterstitialAd = ad;
            onInterstitialReceived();
        }
        
        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            if (mEnableDebugLogs) {
                FrameworkWrapper.logDebug(LOG_TAG +"("+mModuleIdentifier+"): onRequestNotFilled()" +
                        "\n    Thread: "+FrameworkWrapper.getThreadInfo());
            }
            // Drop any older ad so hasInterstitialReady() reports false after an unfilled request.
            mInterstitialAd = null;
            onInterstitialFailed(InterstitialManager.InterstitialErrors.INTERSTITIAL_ERROR_NETWORK);
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            if (mEnableDebugLogs) {
                FrameworkWrapper.logDebug(LOG_TAG +"("+mModuleIdentifier+"): onOpened()" +
                        "\n    Thread: "+FrameworkWrapper.getThreadInfo());
            }
            InterstitialManager.fireOnPresentInterstitial(mModuleIdentifier);
        }
        
        @Override
        public void onClosed(AdColonyInterstitial ad) {
            if (mEnableDebugLogs) {
                FrameworkWrapper.logDebug(LOG_TAG +"("+mModuleIdentifier+"): onClosed()" +
                        "\n    Thread: "+FrameworkWrapper.getThreadInfo());
            }
            InterstitialManager.fireOnInterstitialDismissed(mModuleIdentifier);
        }
        
        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            if (mEnableDebugLogs) {
                FrameworkWrapper.logDebug(LOG_TAG +"("+mModuleIdentifier+"): onExpiring()" +
                        "\n    Thread: "+FrameworkWrapper.getThreadInfo());
            }
            // An expiring ad can no longer be shown; clearing it makes hasInterstitialReady()
            // false until the next fill.
            mInterstitialAd = null;
        }
    };
    
    // maps reward call backs from the sdk back to this module
    private static AdColonyRewardListener sRewardListener = new AdColonyRewardListener() {
        @Override
        public void onReward(AdColonyReward reward) {
            // The SDK has a single reward listener for all zones, so the zone id is the only way
            // to route a reward back to its module.
            String zoneId = reward.getZoneID();
            InterstitialBackendAdColony backend = sZoneBackendMap.get(zoneId);
            // Rewards for a zone with no registered module are dropped silently.
            if (backend != null) {
                if (backend.mEnableDebugLogs) {
                    FrameworkWrapper.logDebug(LOG_TAG +"("+backend.mModuleIdentifier+"): onReward()" +
                            "\n    Reward: "+reward.getRewardAmount()+
                            "    Thread: "+FrameworkWrapper.getThreadInfo());
                }
                InterstitialManager.fireOnRewardedInterstitialFinished(backend.mModuleIdentifier, reward.getRewardAmount());
            }
        }
    };
    
    public InterstitialBackendAdColony(String moduleIdentifier, // unique module id
                                       HashMap<String, String> configuration)    // module configuration
    {
        // let the super implementation process generic options and store them in fields
        super(moduleIdentifier, configuration);
        
        // use module defined log message prefix
        mLogTag = LOG_TAG;
        
        // parse and store all required configuration properties for the module
        mEnableDebugLogs = FrameworkWrapper.getBooleanProperty(BACKEND_KEY_ENABLE_DEBUG_LOGS, configuration, false);
        // Neither the app id nor the zone id has a default; a missing value makes the constructor
        // throw below.
        mApplicationId = FrameworkWrapper.getStringProperty(BACKEND_KEY_APPLICATION_IDENTIFIER, configuration, null);
        mZoneId = FrameworkWrapper.getStringProperty(BACKEND_KEY_ZONE_IDENTIFIER, configuration, null);
        mUseRewarded = FrameworkWrapper.getBooleanProperty(BACKEND_KEY_USE_REWARDED_INTERSTITIAL, configuration, false);

        // check on invalid module properties that should be rejected
        if (mApplicationId == null || mZoneId == null) {
            // create log message
            StringBuilder error = new StringBuilder();
            error.append(LOG_TAG).append("(")
                 .append(mModuleIdentifier).append("): ctor()\n")
                 .append("    ERROR creating the plugin");
            
            // Both keys are checked separately, so one log message lists every missing key.
            if (mApplicationId == null) {
                error.append("\n    Missing app id, use ")
                     .append(BACKEND_KEY_APPLICATION_IDENTIFIER)
                     .append(" to specifiy a correct identifier");
            }

            if (mZoneId == null) {
                error.append("\n    Missing zone id, use ")
                     .append(BACKEND_KEY_ZONE_IDENTIFIER)
                     .append(" to specifiy a correct identifier");
            }

            // log the error
            FrameworkWrapper.logError(error.toString());
            
            // report illegal arguments
            throw new IllegalArgumentException("Failed to create InterstitialBackend-AdColony module: "+mModuleIdentifier);
        }

        // memorize values for configuring the sdk and allow for mapping the call-backs back to this module
        sZoneIds.add(mZoneId);
        // A duplicate zone id appears twice in sZoneIds, and the later module replaces the earlier
        // one here, so rewards for that zone reach only the last module built.
        sZoneBackendMap.put(mZoneId, this);
    }
    
    @Override
    public void init() {
        // A second init() call does nothing.
        if (mIsInitialized) {
            return;
        }
        
        super.init();
        
        // Any exception from configure() is logged and not rethrown. The flag below is set only
        // after configure() returns, and a failure leaves this module uninitialized, so the next
        // init() of this or another module retries the configuration.
        try {
            // do not configure the adcolony sdk when it was already configured
            if (! sIsAdColonyConfigured) {
                // configure sdk
                configure();
                
                // mark it as already configured
                sIsAdColonyConfigured = true;
            }
            
            if (mEnableDebugLogs) {
                FrameworkWrapper.logDebug(LOG_TAG +"("+mModuleIdentifier+"): init()" +
                        "\n    App Id: "+mApplicationId +
                        "\n    Zone Id: "+mZoneId +
                        "\n    Use Rewarded: "+(mUseRewarded ? "true" : "false") +
                        "\n    SDK Version: "+ AdColony.getSDKVersion()+
                        "\n    Thread: " + FrameworkWrapper.getThreadInfo());
            }
        } catch (Exception e) {
            FrameworkWrapper.logError("Failed to initialize InterstitialBackend-AdColony module: "+mModuleIdentifier+
                    "\n    Exception: "+e);
            mIsInitialized = false;
        }
    }
    
    /**
     * Configures the SDK with this module's app id for every zone collected so far.
     */
    private void configure() {
        boolean allowAdTrackingAndPersonalization = false;
        // Only consent value 3 sends a GDPR consent of "1". Any other value, including unknown
        // ones, sends "0".
        if (FrameworkWrapper.getGDPRConsent() == 3) {
            allowAdTrackingAndPersonalization = true;
        }
        
        AdColonyAppOptions options = new AdColonyAppOptions();
        options.setKeepScreenOn(true)
               .setPrivacyFrameworkRequired("GDPR", true)
               .setPrivacyConsentString("GDPR", allowAdTrackingAndPersonalization ? "1" : "0");
        
        // Example: after three modules are constructed, a single call registers all three zone
        // ids.
        AdColony.configure(FrameworkWrapper.getActivity(), options, mApplicationId, sZoneIds.toArray(new String[sZoneIds.size()]));
        AdColony.setRewardListener(sRewardListener);
        
        if (mEnableDebugLogs) {
            FrameworkWrapper.logDebug("AdColony configured with "+sZoneIds.size()+" Zone Ids. Personalized ads: "+allowAdTrackingAndPersonalization);
        }
    }
    
    @Override
    public void dispose() {
        if (mEnableDebugLogs) {
            FrameworkWrapper.logDebug(LOG_TAG +"("+mModuleIdentifier+"): dispose()" +
                    "\n    Thread: "+FrameworkWrapper.getThreadInfo());
        }
        mInterstitialAd = null;
    }

    @Override
    public InterstitialManager.InterstitialRequestStatus doRequestInterstitial() {
        // A false return means the request was not started and no listener call follows. On true,
        // the result arrives later in onRequestFilled or onRequestNotFilled.
        if (AdColony.requestInterstitial(mZoneId, mListener)) {
            return InterstitialManager.InterstitialRequestStatus.INTERSTITIAL_REQUESTED;
        } else {
            return InterstitialManager.InterstitialRequestStatus.INTERSTITIAL_FAILED;
        }
    }
    
    @Override
    public boolean hasInterstitialReady() {
        return mInterstitialAd != null;
    }

    @Override
    public boolean doShowInterstitial() {
        if (mInterstitialAd == null) {
            return false;
        }
        
        // The ad is used up whether show() succeeds or not, so a new request is needed before the
        // next show.
        boolean result = mInterstitialAd.show();
        mInterstitialAd = null;
        return result;
    }
    
    @Override
    protected int getInterstitialReward() {
        // Returns -1 if the SDK does not know the zone, and 0 for modules not set up as rewarded.
        if (mUseRewarded) {
            int reward = -1;
            
            AdColonyZone zone = AdColony.getZone(mZoneId);
            if (zone != null) {
                reward = zone.getRewardAmount();
            }
            return reward;
        } else {
            return 0;
        }
    }
}
