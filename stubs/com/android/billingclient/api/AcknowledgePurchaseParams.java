// Stand-in for the Google Play Billing Library (not rebuilt here): the purchase to acknowledge.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {

    final String mPurchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        mPurchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private String mPurchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            mPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * Builds with no token set, unlike Play Billing, whose build() throws.
         */
        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(mPurchaseToken);
        }
    }
}
