/*
 * Each callback names the banner module it concerns, so one listener can follow several modules;
 * AdManager's fire methods call every registered listener in registration order.
 */
package com.hg.framework.listener;

import com.hg.framework.manager.AdError;

/**
 * Receives the banner events of AdManager's modules.
 */
public interface IAdBackendListener {
    void onRequestAdSuccess(String moduleIdentifier);
    void onRequestAdFailure(String moduleIdentifier, AdError error);
    void onPresentAd(String moduleIdentifier);
    void onDismissAd(String moduleIdentifier);
    void onLeaveApplication(String moduleIdentifier);
    void onPressRemoveAdButton(String moduleIdentifier);
}
