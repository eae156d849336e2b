// Stand-in for the Chartboost SDK (not rebuilt here): how much the SDK logs.
package com.chartboost.sdk.Libraries;

public final class CBLogging {

    public enum Level {
        NONE, INTEGRATION
    }

    private CBLogging() {
    }
}
