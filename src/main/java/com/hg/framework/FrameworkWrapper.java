package com.hg.framework;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

/**
 * The framework's access to the host activity, module options and logging.
 */
public class FrameworkWrapper {

    private static final String LOG_TAG = "HGFramework";

    private static Activity sActivity;

    private static boolean sUseOldConsentHandling;

    /** Called by the host activity when it is created. */
    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static String getPackageName() {
        return sActivity.getPackageName();
    }

    public static DisplayMetrics getDisplayMetrics() {
        return sActivity.getResources().getDisplayMetrics();
    }

    public static Locale getCurrentLocale() {
        return Locale.getDefault();
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    // region Options: each returns the default when the map or the key is missing

    public static String getStringProperty(String key, HashMap<String, String> properties, String defaultValue) {
        if (properties == null || !properties.containsKey(key)) {
            return defaultValue;
        }
        return properties.get(key);
    }

    public static boolean getBooleanProperty(String key, HashMap<String, String> properties, boolean defaultValue) {
        String value = getStringProperty(key, properties, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    /** A value that is no number gives the default. */
    public static int getIntegerProperty(String key, HashMap<String, String> properties, int defaultValue) {
        String value = getStringProperty(key, properties, null);
        try {
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** A value that is no number gives the default. */
    public static float getFloatProperty(String key, HashMap<String, String> properties, float defaultValue) {
        String value = getStringProperty(key, properties, null);
        try {
            return value == null ? defaultValue : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // endregion

    // region Consent

    /**
     * With the old handling the app runs no consent dialog of its own.
     */
    public static void setUseOldConsentHandling(boolean useOldConsentHandling) {
        sUseOldConsentHandling = useOldConsentHandling;
    }

    /**
     * Consent state as the ad backends read it: 1 no ad requests, 2 non-personalised ads, 3
     * consent given, 0 not asked. The old handling asks nobody (0); otherwise, with no consent
     * collected, only non-personalised ads are asked for (2).
     */
    public static int getGDPRConsent() {
        return sUseOldConsentHandling ? 0 : 2;
    }

    // endregion

    // region Logging

    public static String getThreadInfo() {
        Thread thread = Thread.currentThread();
        return thread.getName() + " (" + thread.getId() + ")";
    }

    public static void logDebug(String message) {
        Log.d(LOG_TAG, message);
    }

    public static void logInfo(String message) {
        Log.i(LOG_TAG, message);
    }

    public static void logError(String message) {
        Log.e(LOG_TAG, message);
    }

    // endregion
}
