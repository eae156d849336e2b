// Stand-in for the Google Play Billing Library (not rebuilt here): the answer to a consume.
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
