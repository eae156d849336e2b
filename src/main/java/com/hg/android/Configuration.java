package com.hg.android;

import android.content.Context;
import android.util.Log;

import com.hg.android.CoreTypes.NSDictionary;

import java.io.InputStream;

/**
 * The app's bundled configuration, the plist asset {@value #CONFIGURATION_ASSET}. Its root
 * dictionary holds the settings (e.g. "interstitial.manager" weights) and a "features"
 * dictionary; a feature is switched on by being listed there.
 */
public class Configuration {

    public static final String CONFIGURATION_ASSET = "config.plist";

    private static final String KEY_FEATURES = "features";

    private static NSDictionary sConfiguration;

    /**
     * Reads the asset once; later calls keep what was read. A missing or broken file leaves no
     * configuration, so every feature is off.
     */
    public static void init(Context context) {
        if (sConfiguration != null) {
            return;
        }
        try {
            InputStream is = context.getAssets().open(CONFIGURATION_ASSET);
            try {
                sConfiguration = NSDictionary.dictionaryWithInputStream(context, is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            Log.w("Configuration", "Couldn't read " + CONFIGURATION_ASSET, e);
        }
    }

    public static NSDictionary getConfigutation() {
        return sConfiguration;
    }

    /**
     * @return the feature's value, or null when the feature is not listed
     */
    public static Object getFeature(String feature) {
        if (sConfiguration == null) {
            return null;
        }
        Object features = sConfiguration.objectForKey(KEY_FEATURES);
        if (features instanceof NSDictionary) {
            return ((NSDictionary) features).objectForKey(feature);
        }
        return null;
    }
}
