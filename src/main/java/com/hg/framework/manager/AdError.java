/*
 * Reasons a banner request fails, passed to onRequestAdFailure listeners.
 */
package com.hg.framework.manager;

public enum AdError {
    AD_ERROR_UNKNOWN,
    AD_ERROR_INVALID_REQUEST,
    AD_ERROR_NETWORK,
    AD_ERROR_NO_FILL
}
