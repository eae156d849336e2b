// Stand-in for the Google Mobile Ads SDK (not rebuilt here): one ad request with the extras given per network.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries only per-network extras; the SDK's request also holds keywords, a content URL and other
 * targeting that this stub lacks.
 */
public class AdRequest {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Map<Class<?>, Bundle> mNetworkExtras;

    protected AdRequest(Map<Class<?>, Bundle> networkExtras) {
        mNetworkExtras = new HashMap<>(networkExtras);
    }

    @Override
    public String toString() {
        return "AdRequest" + mNetworkExtras;
    }

    public static class Builder {

        private final Map<Class<?>, Bundle> mNetworkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            mNetworkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(mNetworkExtras);
        }
    }
}
