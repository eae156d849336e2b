package com.hg.framework;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.hg.framework.manager.AbstractInterstitialBackend;
import com.hg.framework.manager.InterstitialManager;

import java.util.HashMap;

/**
 * Interstitial backend module using the Chartboost SDK.
 * 
 * @see InterstitialManager
 * @see AbstractInterstitialBackend
 */
public class InterstitialBackendChartboost extends AbstractInterstitialBackend implements IActivityLifecycleListener {

    private static final String LOG_TAG = "IntersititialBackendChartboost"; //$NON-NLS-1$

    /**
     * The interstitial backend module key for the application identifier to use
     * for the Chartboost SDK.
     * 
     * It uses a string value. If no application identifier is provided the
     * module cannot be created.
     */
    private static final String BACKEND_KEY_APPLICATION_IDENTIFIER = "chartboost.application.identifier"; //$NON-NLS-1$

    /**
     * The interstitial backend module key for the application signature to use
     * for the Chartboost SDK.
     * 
     * It uses a string value. If no application signature is provided the
     * module cannot be created.
     */
    private static final String BACKEND_KEY_APPLICATION_SIGNATURE = "chartboost.application.signature"; //$NON-NLS-1$

    /**
     * The interstitial backend module key enabling the debug logs for the
     * Chartboost SDK.
     * 
     * It uses a boolean value. If enabled the Chartboost SDK logs at integration
     * level and this module logs its events.
     */
    private static final String BACKEND_KEY_ENABLE_DEBUG_LOGS = "chartboost.debug.logs"; //$NON-NLS-1$

    /**
     * The interstitial backend module key to set a timeout (in seconds) for
     * requests.
     */
    private static final String BACKEND_KEY_REQUEST_TIMEOUT = "chartboost.request.timeout"; //$NON-NLS-1$

    /**
     * The application identifier for the Chartboost SDK.
     */
    private final String        mApplicationIdentifier;

    /**
     * The application signature for the Chartboost SDK.
     */
    private final String        mApplicationSignature;

    /**
     * The listener for events fired by the Chartboost SDK.
     */
    private ChartboostDelegateImpl       mDelegate;

    /**
     * Creates a new interstitial backend module for the Chartboost SDK.
     * 
     * @param moduleIdentifier
     *            the identifier of the module
     * @param parameters
     *            additional module data
     */
    public InterstitialBackendChartboost(String moduleIdentifier, HashMap<String, String> parameters) {
        super(moduleIdentifier, parameters);

        mLogTag = LOG_TAG;

        // Debug logging stays off unless the key is set.
        mEnableDebugLogs = FrameworkWrapper.getBooleanProperty(BACKEND_KEY_ENABLE_DEBUG_LOGS, parameters, false);
        // A null default lets the check below detect a missing key.
        mApplicationIdentifier = FrameworkWrapper.getStringProperty(BACKEND_KEY_APPLICATION_IDENTIFIER, parameters, null);
        mApplicationSignature = FrameworkWrapper.getStringProperty(BACKEND_KEY_APPLICATION_SIGNATURE, parameters, null);
        // Without the key, the timeout keeps the value already set by the superclass.
        mRequestTimeout = FrameworkWrapper.getFloatProperty(BACKEND_KEY_REQUEST_TIMEOUT, parameters, mRequestTimeout);

        // Both values are required; the log names each missing key, and the exception stops
        // construction so no module exists without credentials.
        if (mApplicationIdentifier == null || mApplicationSignature == null) {
            StringBuilder buffer = new StringBuilder();
            buffer.append(LOG_TAG).append("(").append(mModuleIdentifier).append("): ctor()\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            buffer.append("    ERROR creating the plugin"); //$NON-NLS-1$
            if (mApplicationIdentifier == null) {
                buffer.append("\n    Missing application identifier, use ").append(BACKEND_KEY_APPLICATION_IDENTIFIER).append(" to set a valid identifier"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            }
            if (mApplicationSignature == null) {
                buffer.append("\n    Missing application signature, use ").append(BACKEND_KEY_APPLICATION_SIGNATURE).append(" to set a valid signature"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            }
            FrameworkWrapper.logError(buffer.toString());
            throw new IllegalArgumentException("Failed to create InterstitialBackend-Chartboost module: " + mModuleIdentifier); //$NON-NLS-1$
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init() {
        super.init();

        // The delegate is created before setDelegate so the SDK never receives a null listener.
        mDelegate = new ChartboostDelegateImpl();
        Activity activity = FrameworkWrapper.getActivity();

        // The SDK is started before the delegate is set and before the lifecycle calls, which need
        // the started SDK.
        Chartboost.startWithAppId(activity, mApplicationIdentifier, mApplicationSignature);
        // Auto-caching is off, so ads are fetched only when doRequestInterstitial() calls
        // cacheInterstitial.
        Chartboost.setAutoCacheAds(false);
        Chartboost.setDelegate(mDelegate);

        Chartboost.onCreate(activity);

        if (mEnableDebugLogs) {
            // The integration level is set only with debug logs on; otherwise the SDK keeps its
            // own level.
            Chartboost.setLoggingLevel(CBLogging.Level.INTEGRATION);
        }

        // The lifecycle listener is registered only on the next line, so the SDK is told about the
        // activity start here directly; onStart() forwards only starts that come after
        // registration.
        Chartboost.onStart(activity);

        PluginRegistry.registerActivityLifecycleListener(this);

        if (mEnableDebugLogs) {
            StringBuilder buffer = new StringBuilder();
            buffer.append(LOG_TAG).append("(").append(mModuleIdentifier).append("): init()\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            buffer.append("    Identifier: ").append(mApplicationIdentifier).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            // The signature is masked so it never appears in the logs.
            buffer.append("    Signature: ").append("***").append("\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            buffer.append("    SDK Version: ").append(Chartboost.getSDKVersion()).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            buffer.append("    Thread: ").append(FrameworkWrapper.getThreadInfo()); //$NON-NLS-1$
            FrameworkWrapper.logDebug(buffer.toString());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() {
        if (mEnableDebugLogs) {
            StringBuilder buffer = new StringBuilder();
            buffer.append(LOG_TAG).append("(").append(mModuleIdentifier).append("): dispose()\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            buffer.append("    Thread: ").append(FrameworkWrapper.getThreadInfo()); //$NON-NLS-1$
            FrameworkWrapper.logDebug(buffer.toString());
        }

        // The listener is unregistered before the SDK is destroyed, so no later lifecycle event is
        // forwarded to a destroyed SDK.
        PluginRegistry.unregisterActivityLifecycleListener(this);
        Chartboost.onDestroy(FrameworkWrapper.getActivity());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InterstitialManager.InterstitialRequestStatus doRequestInterstitial() {
        // The location string must match the one passed to showInterstitial and hasInterstitial,
        // or the cached ad is not found.
        Chartboost.cacheInterstitial("Game Screen"); //$NON-NLS-1$

        // The request is always reported as started; the outcome arrives later through
        // didCacheInterstitial or didFailToLoadInterstitial.
        return InterstitialManager.InterstitialRequestStatus.INTERSTITIAL_REQUESTED;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean doShowInterstitial() {
        Chartboost.showInterstitial("Game Screen"); //$NON-NLS-1$

        // Success is reported whatever the SDK does; the actual display is signalled through
        // didDisplayInterstitial.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasInterstitialReady() {
        return Chartboost.hasInterstitial("Game Screen"); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        // nothing to do here
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        // Only starts after registration in init() reach this point; the first start is forwarded
        // by init() itself.
        Chartboost.onStart(FrameworkWrapper.getActivity());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRestart() {
        // nothing to do here
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        Chartboost.onResume(FrameworkWrapper.getActivity());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        Chartboost.onPause(FrameworkWrapper.getActivity());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        Chartboost.onStop(FrameworkWrapper.getActivity());
    }

    /**
     * Forwards the activity destruction to the SDK, as dispose() does.
     */
    @Override
    public void onDestroy() {
        Chartboost.onDestroy(FrameworkWrapper.getActivity());
    }

    /**
     * Implementation of the delegate listener for the Chartboost SDK.
     */
    private class ChartboostDelegateImpl extends ChartboostDelegate {
        @Override
        public void didCacheInterstitial(String location) {
            if (mEnableDebugLogs) {
                StringBuilder buffer = new StringBuilder();
                buffer.append(LOG_TAG).append("(").append(mModuleIdentifier).append("): didCacheInterstitial()\n");
                buffer.append("    Location: ").append(location).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                buffer.append("    Thread: ").append(FrameworkWrapper.getThreadInfo()); //$NON-NLS-1$
                FrameworkWrapper.logDebug(buffer.toString());
            }

            // A cached interstitial means the request made in doRequestInterstitial() succeeded.
            onInterstitialReceived();
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            if (mEnableDebugLogs) {
                StringBuilder buffer = new StringBuilder();
                buffer.append(LOG_TAG).append("(").append(mModuleIdentifier).append("): didFailToLoadInterstitial()\n");
                buffer.append("    Location: ").append(location).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                buffer.append("    Error: ").append(error.name()).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                buffer.append("    Thread: ").append(FrameworkWrapper.getThreadInfo()); //$NON-NLS-1$
                FrameworkWrapper.logDebug(buffer.toString());
            }

            // Every load error is reported as no fill, whatever the CBImpressionError value is.
            onInterstitialFailed(InterstitialManager.InterstitialErrors.INTERSTITIAL_ERROR_NO_FILL);
        }

        @Override
        public void didClickInterstitial(String location) {
            if (mEnableDebugLogs) {
                StringBuilder buffer = new StringBuilder();
                buffer.append(LOG_TAG).append("(").append(mModuleIdentifier).append("): didClickInterstitial()\n");
                buffer.append("    Location: ").append(location).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                buffer.append("    Thread: ").append(FrameworkWrapper.getThreadInfo()); //$NON-NLS-1$
                FrameworkWrapper.logDebug(buffer.toString());
            }

            // A click is reported as leaving the application.
            InterstitialManager.fireOnLeaveApplication(mModuleIdentifier);
        }

        @Override
        public void didDismissInterstitial(String location) {
            if (mEnableDebugLogs) {
                StringBuilder buffer = new StringBuilder();
                buffer.append(LOG_TAG).append("(").append(mModuleIdentifier).append("): didDismissInterstitial()\n");
                buffer.append("    Location: ").append(location).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                buffer.append("    Thread: ").append(FrameworkWrapper.getThreadInfo()); //$NON-NLS-1$
                FrameworkWrapper.logDebug(buffer.toString());
            }

            InterstitialManager.fireOnInterstitialDismissed(mModuleIdentifier);
        }

        @Override
        public void didDisplayInterstitial(String location) {
            if (mEnableDebugLogs) {
                StringBuilder buffer = new StringBuilder();
                buffer.append(LOG_TAG).append("(").append(mModuleIdentifier).append("): didDisplayInterstitial()\n");
                buffer.append("    Location: ").append(location).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                buffer.append("    Thread: ").append(FrameworkWrapper.getThreadInfo()); //$NON-NLS-1$
                FrameworkWrapper.logDebug(buffer.toString());
            }
            
            InterstitialManager.fireOnPresentInterstitial(mModuleIdentifier);
        }
    }
}
