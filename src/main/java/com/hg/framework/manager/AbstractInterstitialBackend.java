package com.hg.framework.manager;

import android.os.Handler;
import android.os.Looper;

import com.hg.framework.FrameworkWrapper;

import java.util.HashMap;

/**
 * An interstitial backend of InterstitialManager. Subclasses load and show through the do...
 * methods and report a load's outcome with onInterstitialReceived / onInterstitialFailed; a
 * request that gets no answer within mRequestTimeout seconds counts as failed.
 */
public abstract class AbstractInterstitialBackend {

    protected final String mModuleIdentifier;
    protected boolean mEnableDebugLogs;
    protected String mLogTag = "AbstractInterstitialBackend";
    /** Seconds a request may take; 0 or less waits for ever. */
    protected float mRequestTimeout = 30.0f;
    protected boolean mIsInitialized;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mRequestPending;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            if (mRequestPending) {
                onInterstitialFailed(InterstitialManager.InterstitialErrors.INTERSTITIAL_ERROR_TIMEOUT);
            }
        }
    };

    public AbstractInterstitialBackend(String moduleIdentifier, HashMap<String, String> configuration) {
        mModuleIdentifier = moduleIdentifier;
    }

    public void init() {
        mIsInitialized = true;
    }

    public abstract void dispose();

    public abstract InterstitialManager.InterstitialRequestStatus doRequestInterstitial();

    public abstract boolean doShowInterstitial();

    public abstract boolean hasInterstitialReady();

    /** The reward a finished rewarded interstitial gives; none by default. */
    protected int getInterstitialReward() {
        return 0;
    }

    /** Starts a load; its outcome comes later, unless the request fails at once. */
    InterstitialManager.InterstitialRequestStatus requestInterstitial() {
        InterstitialManager.InterstitialRequestStatus status = doRequestInterstitial();
        if (status == InterstitialManager.InterstitialRequestStatus.INTERSTITIAL_REQUESTED) {
            mRequestPending = true;
            mHandler.removeCallbacks(mTimeout);
            if (mRequestTimeout > 0) {
                mHandler.postDelayed(mTimeout, (long) (mRequestTimeout * 1000));
            }
        }
        return status;
    }

    boolean showInterstitial() {
        if (mEnableDebugLogs) {
            FrameworkWrapper.logDebug(mLogTag + "(" + mModuleIdentifier + "): showInterstitial()\n    Reward: "
                    + getInterstitialReward());
        }
        return doShowInterstitial();
    }

    protected void onInterstitialReceived() {
        mRequestPending = false;
        mHandler.removeCallbacks(mTimeout);
        if (mEnableDebugLogs) {
            FrameworkWrapper.logDebug(mLogTag + "(" + mModuleIdentifier + "): interstitial received");
        }
    }

    protected void onInterstitialFailed(InterstitialManager.InterstitialErrors error) {
        boolean wasPending = mRequestPending;
        mRequestPending = false;
        mHandler.removeCallbacks(mTimeout);
        if (mEnableDebugLogs) {
            FrameworkWrapper.logDebug(mLogTag + "(" + mModuleIdentifier + "): interstitial failed: " + error);
        }
        if (wasPending) {
            InterstitialManager.onBackendFailed(this);
        }
    }
}
