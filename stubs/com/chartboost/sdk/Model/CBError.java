// Stand-in for the Chartboost SDK (not rebuilt here): why an impression could not be loaded.
package com.chartboost.sdk.Model;

public final class CBError {

    public enum CBImpressionError {
        SESSION_NOT_STARTED, NO_AD_FOUND
    }

    private CBError() {
    }
}
