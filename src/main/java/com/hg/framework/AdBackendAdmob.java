/*
 * Shows a banner ad from the Mobile Ads SDK inside an AdBorder frame and reports its load, open
 * and close events to AdManager under the module identifier. The constructor reads the backend
 * options and picks the largest of three banner sizes that fits the window and has an ad unit id.
 * It also fixes the pixel size that getAdWidth() and getAdHeight() report. init() sets up the SDK,
 * the border and a BannerView with this object as its ad listener; requestAd() and
 * setAdVisibility() then drive loading, while activity pause and resume are forwarded to the view.
 * dispose() undoes init() and clears mInitialized so init() may run again.
 */
package com.hg.framework;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.hg.framework.manager.AdBackend;
import com.hg.framework.manager.AdBorder;
import com.hg.framework.manager.AdError;
import com.hg.framework.manager.AdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the SDK's ad listener itself, so the load, open and close callbacks below arrive on the
 * same object that owns the border and the view.
 */
public class AdBackendAdmob extends AdListener implements AdBackend, IActivityLifecycleListener {

    /**
     * Option keys read from backendOptions in the constructor; the three id keys drive the size
     * choice, the rest configure border, anchor, test devices and debug logging.
     */
    private static final String BACKEND_KEY_PHONE_IDENTIFIER = "admob.banner.id";
    private static final String BACKEND_KEY_TABLET_IDENTIFIER = "admob.tablet.id";
    private static final String BACKEND_KEY_LEADERBOARD_IDENTIFIER = "admob.leaderboard.id";
    private static final String BACKEND_KEY_ENABLE_DEBUG_LOGS = "admob.debug.logs";
    private static final String BACKEND_KEY_TEST_DEVICES = "admob.debug.test.devices";
    private static final String BACKEND_KEY_BORDER_ENABLED = "admob.border.enabled";
    private static final String BACKEND_KEY_BORDER_SIZE = "admob.border.size";
    private static final String BACKEND_KEY_BORDER_COLOR = "admob.border.colorARGB";
    private static final String BACKEND_KEY_AD_BORDER_X = "admob.border.x";
    private static final String BACKEND_KEY_AD_BORDER_Y = "admob.border.y";
    private static final String BACKEND_KEY_AD_ANCHOR = "admob.anchor";
    private static final String BACKEND_KEY_DISABLE_REMOVE_AD_BUTTON = "admob.disable.removead.button";
    private static final String BACKEND_KEY_OFFLINE_BANNER_URL = "admob.offlinebanner.url";
    private static final String BACKEND_KEY_DISABLE_REMOVE_AD_BORDER_CLICK = "admob.disable.removead.border.click";
    private static final String BACKEND_KEY_USE_DFP = "admob.use.dfp";

    private final String mModuleIdentifier;
    private final boolean mEnableDebugLogs;

    /**
     * Ad unit id matching mAdSize; it is never null after construction, because the constructor
     * throws otherwise.
     */
    private final String mAdIdentifier;
    private final AdSize mAdSize;
    /**
     * Pixel size reported to callers, derived once from mAdSize, the border and the screen
     * density.
     */
    private final int mScaledAdWidth;
    private final int mScaledAdHeight;
    private final String mAnchor;
    private final boolean mDisableRemoveAdsButton;
    private final String mOfflineBannerURL;
    private final boolean mDisableRemoveAdsBorderClick;
    private final boolean mUseAdmobDFP;

    /**
     * Created in init() and set to null in dispose(); its inner view may be dropped and rebuilt
     * while the banner is hidden.
     */
    private BannerView mAdView;
    private AdBorder mAdBorder;

    /**
     * Set only at the end of init() and cleared in dispose(), so a second init() call returns
     * without touching the SDK.
     */
    private boolean mInitialized;

    /**
     * Border settings are read once; mBorderSize is 0 whenever the border is disabled.
     */
    private final String mBorderColor;
    private final boolean mBorderEnabled;
    private final int mBorderSize;
    private final List<String> mTestDeviceSet;

    public AdBackendAdmob(String moduleIdentifier, HashMap<String, String> backendOptions) {

        mInitialized = false;

        mModuleIdentifier = moduleIdentifier;

        // Gates every logDebug call in this class; errors in the constructor are logged
        // regardless.
        mEnableDebugLogs = FrameworkWrapper.getBooleanProperty(BACKEND_KEY_ENABLE_DEBUG_LOGS, backendOptions,
                false);

        String phoneAdId = FrameworkWrapper.getStringProperty(BACKEND_KEY_PHONE_IDENTIFIER, backendOptions, null);

        // An empty option value is treated like a missing one, so an empty id can never select a
        // size.
        if (phoneAdId != null && phoneAdId.isEmpty()) {
            phoneAdId = null;
        }

        String tabletAdId = FrameworkWrapper.getStringProperty(BACKEND_KEY_TABLET_IDENTIFIER, backendOptions, null);

        if (tabletAdId != null && tabletAdId.isEmpty()) {
            tabletAdId = null;
        }

        String leaderboardAdId = FrameworkWrapper.getStringProperty(BACKEND_KEY_LEADERBOARD_IDENTIFIER, backendOptions, null);

        if (leaderboardAdId != null && leaderboardAdId.isEmpty()) {
            leaderboardAdId = null;
        }

        mBorderEnabled = FrameworkWrapper.getBooleanProperty(BACKEND_KEY_BORDER_ENABLED, backendOptions, false);

        int adXOffset;
        int adYOffset;

        // With a border no offsets are applied; without one, the configured x and y offsets shrink
        // the window area that getAdSize() measures.
        if (mBorderEnabled) {

            mBorderSize = FrameworkWrapper.getIntegerProperty(BACKEND_KEY_BORDER_SIZE, backendOptions, 16);

            adXOffset = 0;
            adYOffset = 0;

        } else {

            mBorderSize = 0;

            // Offsets are given in scene units and scaled to pixels, e.g. an x offset of 20 with a
            // scale factor of 1.5 removes 30 pixels from the measured width.
            float scaleFactor = FrameworkWrapper.getFloatProperty("admanager.internal.cocos2d.scalefactor", backendOptions, 1.0f);

            adXOffset = (int) ((float) FrameworkWrapper.getIntegerProperty(BACKEND_KEY_AD_BORDER_X, backendOptions, 0)
                    *scaleFactor);

            adYOffset = (int) ((float) FrameworkWrapper.getIntegerProperty(BACKEND_KEY_AD_BORDER_Y, backendOptions, 0)
                    *scaleFactor);
        }

        DisplayMetrics displayMetrics = FrameworkWrapper.getDisplayMetrics();

        // Only the presence of the tablet and leaderboard ids affects the choice; the phone id is
        // not consulted, so BANNER can be chosen without a phone id and the check below then
        // rejects it.
        mAdSize = getAdSize((tabletAdId != null), (leaderboardAdId != null), adXOffset, adYOffset);

        // Reference comparison works because getAdSize() returns one of the shared AdSize
        // constants.
        if (mAdSize == AdSize.LEADERBOARD) {
            mAdIdentifier = leaderboardAdId;
        } else if (mAdSize == AdSize.FULL_BANNER) {
            mAdIdentifier = tabletAdId;
        } else if (mAdSize == AdSize.BANNER) {
            mAdIdentifier = phoneAdId;
        } else {
            mAdIdentifier = null;
        }

        // With a border the width is the full screen and the height adds the border band, e.g. a
        // 320x50 banner with border 16 at density 3 reports widthPixels by (50+16)*3 = 198;
        // without a border it reports 320*3 by 50*3 = 960x150.
        if (mBorderEnabled && mBorderSize > 0) {
            mScaledAdWidth = displayMetrics.widthPixels;
            mScaledAdHeight = (int) ((float) (mAdSize.getHeight() + mBorderSize)*displayMetrics.density);
        } else {
            mScaledAdWidth = (int) ((float) mAdSize.getWidth()*displayMetrics.density);
            mScaledAdHeight = (int) ((float) mAdSize.getHeight()*displayMetrics.density);
        }

        mUseAdmobDFP = FrameworkWrapper.getBooleanProperty(BACKEND_KEY_USE_DFP, backendOptions, false);
        mAnchor = FrameworkWrapper.getStringProperty(BACKEND_KEY_AD_ANCHOR, backendOptions, "top|center");
        mBorderColor = FrameworkWrapper.getStringProperty(BACKEND_KEY_BORDER_COLOR, backendOptions, "FF000000");
        // Unless set explicitly, the remove-ads button is disabled when the border is off and
        // enabled when it is on.
        mDisableRemoveAdsButton = FrameworkWrapper.getBooleanProperty(BACKEND_KEY_DISABLE_REMOVE_AD_BUTTON, backendOptions,
                !mBorderEnabled);
        // Null when not configured; passed unchanged to AdBorder in init().
        mOfflineBannerURL = FrameworkWrapper.getStringProperty(BACKEND_KEY_OFFLINE_BANNER_URL, backendOptions, null);
        mDisableRemoveAdsBorderClick = FrameworkWrapper.getBooleanProperty(BACKEND_KEY_DISABLE_REMOVE_AD_BORDER_CLICK, backendOptions, false);

        // The list starts with one fixed id and appends each entry of the semicolon-separated
        // option, e.g. "A;;B" adds "A", an empty string and "B".
        mTestDeviceSet = new ArrayList<>();
        mTestDeviceSet.add("B3EEABB8EE11C2BE770B684D95219ECB");
        String testDeviceString = FrameworkWrapper.getStringProperty(BACKEND_KEY_TEST_DEVICES, backendOptions,null);
        if (testDeviceString != null) {
            String[] ids = testDeviceString.split(";");
            if (ids != null) {
                for(int i = 0; i < ids.length; i++) {
                    mTestDeviceSet.add(ids[i]);
                }
            }

        }

        // Construction fails with IllegalArgumentException when no id fits the chosen size or a
        // pixel dimension truncates to zero, after logging which of the two problems occurred.
        if (mAdIdentifier == null || mScaledAdWidth == 0 || mScaledAdHeight == 0) {
            // Invalid settings were detected

            StringBuilder logMessageBuilder = new StringBuilder();

            logMessageBuilder.append("AdBackendAdMob("+mModuleIdentifier+"): ctor()\n    ERROR creating the plugin");

            if (mAdIdentifier == null) {
                logMessageBuilder.append("\n    Missing ad identifier that fits the current screen resolution, use either ")
                    .append(BACKEND_KEY_PHONE_IDENTIFIER).append(", ")
                    .append(BACKEND_KEY_TABLET_IDENTIFIER).append(" or ")
                    .append(BACKEND_KEY_LEADERBOARD_IDENTIFIER)
                    .append("to set a valid identifier");
            }

            if (mScaledAdWidth == 0 || mScaledAdHeight == 0) {
                logMessageBuilder.append("\n    Failed to determine the correct ad size");
            }

            FrameworkWrapper.logError(logMessageBuilder.toString());

            throw new IllegalArgumentException("Failed to create AdBackendAdMob module: "+mModuleIdentifier);
        }
    }

    /**
     * Runs once until dispose(); later calls return at once. Everything requestAd(), setAdVisibility() and
     * the listener callbacks dereference is created here, so they need init() first.
     */
    @Override
    public void init() {

        if (mInitialized) {
            return;
        }

        // The SDK is initialised and its request configuration set before any view exists, so the
        // test device list applies to every request from this backend.
        MobileAds.initialize(FrameworkWrapper.getActivity());

        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        builder.setTestDeviceIds(mTestDeviceSet);
        RequestConfiguration requestConfiguration = builder.build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        // AdBorder receives the unscaled size in density-independent units, while getAdWidth() and
        // getAdHeight() report pixels.
        Point adSize = new Point(mAdSize.getWidth(), mAdSize.getHeight());

        mAdBorder = new AdBorder(FrameworkWrapper.getActivity(),
                adSize,
                mAnchor,
                mBorderColor,
                mBorderEnabled ? mBorderSize : 0,
                mOfflineBannerURL,
                mModuleIdentifier,
                !mDisableRemoveAdsButton,
                mDisableRemoveAdsBorderClick);

        // Register this object as ActivityLifeCycle listener to handle ad-view pause & resume logic
        // Removed again in dispose()
        PluginRegistry.registerActivityLifecycleListener(this);

        // Built from the same flag, id and size that requestAd() and setAdVisibility() use when
        // they rebuild the inner view.
        mAdView = new BannerView(mUseAdmobDFP, mAdIdentifier, mAdSize);
        mAdView.setAdListener(this);

        mAdBorder.setAdView(mAdView.getView());

        mInitialized = true;

        if (mEnableDebugLogs) {
            StringBuilder logMessageBuilder = new StringBuilder();

            logMessageBuilder.append("AdBackendAdMob(" + mModuleIdentifier + "): init()\n")
                    .append("    SDK Version: "+MobileAds.getVersionString()).append("\n")
                    .append("    Ad Identifier: "+mAdIdentifier).append("\n")
                    .append("    DFP enabled: "+ (mUseAdmobDFP ? "true" : "false")).append("\n")
                    .append("    Ad Size: "+mAdSize.getWidth()+"x"+mAdSize.getHeight()).append("\n")
                    .append("    Ad Size (scaled): "+mScaledAdWidth+"x"+mScaledAdHeight).append("\n")
                    .append("    Ad alignment: "+mAnchor).append("\n")
                    .append("    Border enabled: "+(mBorderEnabled ? "true" : "false")).append("\n")
                    .append("    Border size: "+mBorderSize).append("\n")
                    .append("    Border color: "+mBorderColor).append("\n")
                    .append("    Offline Banner: "+mOfflineBannerURL).append("\n")
                    .append("    Thread: "+FrameworkWrapper.getThreadInfo());

            FrameworkWrapper.logDebug(logMessageBuilder.toString());
        }
    }

    @Override
    public void dispose() {
        if (mEnableDebugLogs) {
            FrameworkWrapper.logDebug("AdBackendAdMob("+mModuleIdentifier+"): dispose()\n    Thread: "+FrameworkWrapper.getThreadInfo());
        }

        // Unregistering first stops onPause and onResume from reaching a view about to be
        // destroyed; the null checks let dispose() run before init() or a second time.
        PluginRegistry.unregisterActivityLifecycleListener(this);

        if (mAdView != null) {
            stopAdLoading();
            // destroy() also clears the view's listener, so no further ad callbacks reach this
            // object.
            mAdView.destroy();
            mAdView = null;
        }

        if (mAdBorder != null) {
            mAdBorder.removeFromSuperView();
            mAdBorder = null;
        }
        // Clearing the flag lets a later init() rebuild the SDK configuration, border and view.
        mInitialized = false;
    }

    @Override
    public void requestAd() {

        if (mEnableDebugLogs) {
            FrameworkWrapper.logDebug("AdBackendAdMob("+mModuleIdentifier+"): requestAd()\n    Thread: "+FrameworkWrapper.getThreadInfo());
        }

        // The inner view is null only after setAdVisibility(false) dropped it, so it is rebuilt
        // and reattached to the border before loading.
        if (mAdView.getView() == null) {
            mAdView.setupView(mUseAdmobDFP, mAdIdentifier, mAdSize);
            mAdBorder.setAdView(mAdView.getView());
        }

        // The border is made visible before the request because the load callbacks report to
        // AdManager only while it is visible.
        mAdBorder.setVisible(true);
        startAdLoading();
    }

    @Override
    public void setAdVisibility(boolean isVisible) {

        if (mEnableDebugLogs) {
            FrameworkWrapper.logDebug("AdBackendAdMob("+mModuleIdentifier+"): setAdVisibility()\n    Visibility: "+(isVisible ? "true" : "false")+"\n    Thread: "+FrameworkWrapper.getThreadInfo());
        }
        if (mAdBorder != null) {
            // Returning when the border already has the requested state keeps repeated calls from
            // pausing twice or starting a second load.
            if (mAdBorder.isVisible() == isVisible) {
                return;
            }
            if (isVisible) {
                if (mAdView != null) {
                    if (mAdView.getView() == null) {
                        mAdView.setupView(mUseAdmobDFP, mAdIdentifier, mAdSize);
                        mAdBorder.setAdView(mAdView.getView());
                    }
                    // Resuming before loading undoes the pause applied when the banner was hidden.
                    mAdView.resume();
                    startAdLoading();
                }
            } else {
                if (mAdView != null) {
                    mAdView.pause();
                    if (FrameworkWrapper.getSDKVersion() == 19) {    // Android 4.4 only: drop the ad view while hidden
                        // Destroying the inner view and detaching it from the border means the
                        // next show or requestAd() builds a fresh one.
                        mAdView.destroyView();
                        mAdBorder.setAdView(null);

                    }
                    stopAdLoading();
                }
            }
            // The border state changes last, after the view has been paused or resumed.
            mAdBorder.setVisible(isVisible);
        }
    }

    @Override
    public int getAdWidth() {

        if (mEnableDebugLogs) {
            FrameworkWrapper.logDebug("AdBackendAdMob("+mModuleIdentifier+"): getAdWidth()\n    Thread: "+FrameworkWrapper.getThreadInfo());
        }
        // Fixed in the constructor; it does not change with visibility or initialisation.
        return mScaledAdWidth;
    }

    @Override
    public int getAdHeight() {

        if (mEnableDebugLogs) {
            FrameworkWrapper.logDebug("AdBackendAdMob("+mModuleIdentifier+"): getAdHeight()\n    Thread: "+FrameworkWrapper.getThreadInfo());
        }
        return mScaledAdHeight;
    }

    @Override
    public void startRemoveAdButtonAnimation() {

        if (mEnableDebugLogs) {
            FrameworkWrapper.logDebug("AdBackendAdMob("+mModuleIdentifier+"): startRemoveAdButtonAnimation()\n    Thread: "+FrameworkWrapper.getThreadInfo());
        }
        // Dereferences mAdBorder without a check, so it needs init() first.
        mAdBorder.startRemoveAdButtonAnimation();
    }

    @Override
    public void stopRemoveAdButtonAnimation(boolean reEnableButton) {

        if (mEnableDebugLogs) {
            FrameworkWrapper.logDebug("AdBackendAdMob("+mModuleIdentifier+"): stopRemoveAdButtonAnimation()\n    Reenable Button: "+(reEnableButton ? "true" : "false")+"\n    Thread: "+FrameworkWrapper.getThreadInfo());
        }
        // The flag is passed to the border unchanged.
        mAdBorder.stopRemoveAdButtonAnimation(reEnableButton);
    }

    private void startAdLoading() {

        // Without a view the failure is reported like a failed load: the border is told and
        // AdManager gets an invalid-request error.
        if (mAdView == null) {
            mAdBorder.adFailed();
            AdManager.fireOnRequestAdFailure(mModuleIdentifier, AdError.AD_ERROR_INVALID_REQUEST);
            return;
        }
        // Whether a request is actually sent depends on the consent state checked in
        // BannerView.loadRequest().
        mAdView.loadRequest();
    }

    private void stopAdLoading() {
    }

    // region AdListener

    @Override
    public void onAdLoaded() {

        if (mEnableDebugLogs) {
            FrameworkWrapper.logDebug("AdBackendAdMob("+mModuleIdentifier+"): onAdLoaded()\n    Thread: "+FrameworkWrapper.getThreadInfo());
        }
        // The border is updated on every load, but AdManager hears of it only while the border is
        // visible, so a load finishing while hidden goes unreported.
        mAdBorder.adReceived();
        if(mAdBorder.isVisible()) {
            AdManager.fireOnRequestAdSuccess(mModuleIdentifier);
        }

    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {

        if (mEnableDebugLogs) {
            FrameworkWrapper.logDebug("AdBackendAdMob("+mModuleIdentifier+"): onAdFailedToLoad()\n    Error: "+error.getCode()+"    Thread: "+FrameworkWrapper.getThreadInfo());
        }
        // SDK error codes are translated by mapErrorCode() before reaching AdManager, again only
        // while visible.
        mAdBorder.adFailed();
        if (mAdBorder.isVisible()) {
            AdManager.fireOnRequestAdFailure(mModuleIdentifier, mapErrorCode(error.getCode()));
        }
    }

    @Override
    public void onAdClosed() {

        if (mEnableDebugLogs) {
            FrameworkWrapper.logDebug("AdBackendAdMob("+mModuleIdentifier+"): onAdClosed()\n    Thread: "+FrameworkWrapper.getThreadInfo());
        }
        // Close and open events are likewise forwarded only while the banner is shown.
        if (mAdBorder.isVisible()) {
            AdManager.fireOnDismissAd(mModuleIdentifier);
        }
    }

    @Override
    public void onAdOpened() {

        if (mEnableDebugLogs) {
            FrameworkWrapper.logDebug("AdBackendAdMob("+mModuleIdentifier+"): onAdOpened()\n    Thread: "+FrameworkWrapper.getThreadInfo());
        }
        if (mAdBorder.isVisible()) {
            AdManager.fireOnPresentAd(mModuleIdentifier);
        }
    }

    // endregion

    // region IActivityLifecycleListener

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
        // mAdView is null outside the span between init() and dispose(), and BannerView itself
        // skips a dropped inner view.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    // endregion

    // region Helper Methods

    private AdError mapErrorCode(int error) {
        // Known SDK codes map to framework errors, e.g. ERROR_CODE_NO_FILL becomes
        // AD_ERROR_NO_FILL; any other code becomes AD_ERROR_UNKNOWN.
        switch (error) {
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return AdError.AD_ERROR_INVALID_REQUEST;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return AdError.AD_ERROR_NETWORK;
            case AdRequest.ERROR_CODE_NO_FILL:
                return AdError.AD_ERROR_NO_FILL;
            default:
                return AdError.AD_ERROR_UNKNOWN;
        }
    }

    private AdSize getAdSize(boolean hasTabletId, boolean hasLeaderboardId, int xOffset, int yOffset) {

        DisplayMetrics displayMetrics = FrameworkWrapper.getDisplayMetrics();

        // Measures the window's decor view in pixels, subtracts the offsets and divides by density
        // to get the density-independent units that AdSize widths and heights use.
        View windowDecorView = FrameworkWrapper.getActivity().getWindow().getDecorView();
        float pixels2Dp = displayMetrics.density;
        float width = (float)(windowDecorView.getWidth()-xOffset) / pixels2Dp;
        float height = (float)(windowDecorView.getHeight()-yOffset) / pixels2Dp;

        float twentyPercentOfHeight = height * 0.2f;    // The ad may take at most 20% of the screen height

        // Sizes are tried largest first, each only if its id exists; e.g. a 2048x1536 pixel window
        // at density 2 is 1024x768 units with 153.6 as 20% of the height, so LEADERBOARD (728x90)
        // fits, while a 1080x1920 window at density 2.625 is about 411 units wide, too narrow for
        // FULL_BANNER (468).
        if (hasLeaderboardId &&
                width >= AdSize.LEADERBOARD.getWidth() &&
                twentyPercentOfHeight >= AdSize.LEADERBOARD.getHeight()) {

            return AdSize.LEADERBOARD;

        } else if (hasTabletId &&
                width >= AdSize.FULL_BANNER.getWidth() &&
                twentyPercentOfHeight >= AdSize.FULL_BANNER.getHeight()) {

            return AdSize.FULL_BANNER;

        } else {
            // BANNER is the fallback whatever the space, including a decor view not yet laid out,
            // whose size is 0.
            return AdSize.BANNER;
        }


    }

    // endregion

    @Override
    public boolean isInitialized() {

        return mInitialized;
    }
}
