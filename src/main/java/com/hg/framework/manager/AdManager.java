package com.hg.framework.manager;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.listener.IAdBackendListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Banner modules by identifier. A backend is built from its options before init(), so its size
 * can be read first; the other calls reach it only between init() and dispose(). Calls for a
 * module without a backend do nothing.
 */
public class AdManager {

    private static final HashMap<String, AdBackend> sBackends = new HashMap<String, AdBackend>();
    private static final ArrayList<IAdBackendListener> sListeners = new ArrayList<IAdBackendListener>();

    /** Sets the module's backend, built from the module's options; one it replaces is disposed. */
    public static void registerBackend(String moduleIdentifier, AdBackend backend) {
        dispose(moduleIdentifier);
        sBackends.put(moduleIdentifier, backend);
    }

    public static void registerBackendListener(IAdBackendListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    private static AdBackend getInitializedBackend(String moduleIdentifier) {
        AdBackend backend = sBackends.get(moduleIdentifier);
        return (backend != null && backend.isInitialized()) ? backend : null;
    }

    public static void init(String moduleIdentifier) {
        AdBackend backend = sBackends.get(moduleIdentifier);
        if (backend != null) {
            backend.init();
        }
    }

    public static void dispose(String moduleIdentifier) {
        AdBackend backend = getInitializedBackend(moduleIdentifier);
        if (backend != null) {
            backend.dispose();
        }
    }

    public static void requestAd(String moduleIdentifier) {
        AdBackend backend = getInitializedBackend(moduleIdentifier);
        if (backend != null) {
            backend.requestAd();
        }
    }

    /** The banner is a view, so the change is made on the UI thread (the game calls from its own). */
    public static void setAdVisibility(String moduleIdentifier, final boolean isVisible) {
        final AdBackend backend = getInitializedBackend(moduleIdentifier);
        if (backend != null) {
            FrameworkWrapper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    backend.setAdVisibility(isVisible);
                }
            });
        }
    }

    /** The banner's height in pixels, 0 for a module without a backend. */
    public static int getAdHeight(String moduleIdentifier) {
        AdBackend backend = sBackends.get(moduleIdentifier);
        return backend != null ? backend.getAdHeight() : 0;
    }

    public static void startRemoveAdButtonAnimation(String moduleIdentifier) {
        AdBackend backend = getInitializedBackend(moduleIdentifier);
        if (backend != null) {
            backend.startRemoveAdButtonAnimation();
        }
    }

    public static void stopRemoveAdButtonAnimation(String moduleIdentifier, boolean reEnableButton) {
        AdBackend backend = getInitializedBackend(moduleIdentifier);
        if (backend != null) {
            backend.stopRemoveAdButtonAnimation(reEnableButton);
        }
    }

    // region Backend events, handed on to the listeners

    private static ArrayList<IAdBackendListener> listeners() {
        return new ArrayList<IAdBackendListener>(sListeners);
    }

    public static void fireOnRequestAdSuccess(String moduleIdentifier) {
        for (IAdBackendListener listener : listeners()) {
            listener.onRequestAdSuccess(moduleIdentifier);
        }
    }

    public static void fireOnRequestAdFailure(String moduleIdentifier, AdError error) {
        for (IAdBackendListener listener : listeners()) {
            listener.onRequestAdFailure(moduleIdentifier, error);
        }
    }

    public static void fireOnPresentAd(String moduleIdentifier) {
        for (IAdBackendListener listener : listeners()) {
            listener.onPresentAd(moduleIdentifier);
        }
    }

    public static void fireOnDismissAd(String moduleIdentifier) {
        for (IAdBackendListener listener : listeners()) {
            listener.onDismissAd(moduleIdentifier);
        }
    }

    public static void fireOnLeaveApplication(String moduleIdentifier) {
        for (IAdBackendListener listener : listeners()) {
            listener.onLeaveApplication(moduleIdentifier);
        }
    }

    public static void fireOnPressRemoveAdButton(String moduleIdentifier) {
        for (IAdBackendListener listener : listeners()) {
            listener.onPressRemoveAdButton(moduleIdentifier);
        }
    }

    // endregion
}
