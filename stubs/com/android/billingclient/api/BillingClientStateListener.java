// Stand-in for the Google Play Billing Library (not rebuilt here): the connection answers.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
