package com.hg.framework.manager;

import com.hg.framework.IActivityLifecycleListener;
import com.hg.framework.PluginRegistry;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Analytics modules by identifier. Calls for a module that has no backend, or is not
 * initialised, do nothing.
 */
public class AnalyticsManager {

    private static final HashMap<String, AnalyticsBackend> sBackends = new HashMap<String, AnalyticsBackend>();
    private static final HashSet<String> sInitialized = new HashSet<String>();

    /** Sets the module's backend, built from the module's options; one it replaces is disposed. */
    public static void registerBackend(String moduleIdentifier, AnalyticsBackend backend) {
        dispose(moduleIdentifier);
        sBackends.put(moduleIdentifier, backend);
    }

    /**
     * Starts the module. A backend that follows the activity lifecycle gets its starts and stops
     * from the host from now on.
     */
    public static void init(String moduleIdentifier) {
        AnalyticsBackend backend = sBackends.get(moduleIdentifier);
        if (backend == null) {
            return;
        }
        backend.init();
        sInitialized.add(moduleIdentifier);
        if (backend instanceof IActivityLifecycleListener) {
            PluginRegistry.registerActivityLifecycleListener((IActivityLifecycleListener) backend);
        }
    }

    private static AnalyticsBackend getInitializedBackend(String moduleIdentifier) {
        return sInitialized.contains(moduleIdentifier) ? sBackends.get(moduleIdentifier) : null;
    }

    public static void logEventWithStringParameterAndValue(String moduleIdentifier, String category, String action,
            String label, int value) {
        AnalyticsBackend backend = getInitializedBackend(moduleIdentifier);
        if (backend != null) {
            backend.logEventWithParametersAndValue(category, action, label, value);
        }
    }

    public static void enterView(String moduleIdentifier, String viewName) {
        AnalyticsBackend backend = getInitializedBackend(moduleIdentifier);
        if (backend != null) {
            backend.enterView(viewName);
        }
    }

    public static void dispose(String moduleIdentifier) {
        AnalyticsBackend backend = getInitializedBackend(moduleIdentifier);
        if (backend == null) {
            return;
        }
        sInitialized.remove(moduleIdentifier);
        if (backend instanceof IActivityLifecycleListener) {
            PluginRegistry.unregisterActivityLifecycleListener((IActivityLifecycleListener) backend);
        }
        backend.dispose();
    }
}
