// Stand-in for the Google Play Billing Library (not rebuilt here): the answer to a product query.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
