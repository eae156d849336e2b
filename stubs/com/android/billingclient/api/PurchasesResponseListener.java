// Stand-in for the Google Play Billing Library (not rebuilt here): the answer to an owned-purchases query.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
