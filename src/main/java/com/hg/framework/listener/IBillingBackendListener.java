/*
 * Callbacks for purchase outcomes, restored transactions, billing support and product information;
 * the two information callbacks carry no module identifier, the first giving all item data as one
 * XML string, the second one product's fields as strings.
 */
package com.hg.framework.listener;

import com.hg.framework.manager.billing.BillingError;

/**
 * Receives the answers of BillingManager's modules; requestId is the module identifier.
 */
public interface IBillingBackendListener {
    void onRequestPurchaseSuccess(String requestId, String productId, int count);
    void onRequestPurchaseFailure(String requestId, String productId, BillingError errorCode);
    void onTransactionRestored(String requestId, String productId, int count);
    void onInAppPurchaseSupported(String requestId, boolean isSupported);
    void onReceivedItemInformation(String xmlContent);
    void onCreateNativeItemInformation(String productId, String title, String description, String price);
}
