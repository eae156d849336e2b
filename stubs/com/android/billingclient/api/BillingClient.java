// Stand-in for the Google Play Billing Library (not rebuilt here): a local store that lists the asked products and takes no payment.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public abstract void queryPurchasesAsync(String skuType, PurchasesResponseListener listener);

    public static final class Builder {

        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Accepts a missing listener and a skipped enablePendingPurchases(), while the Play
         * Billing Library's build() throws on either.
         */
        public BillingClient build() {
            return new LocalStore(mListener);
        }
    }

    /**
     * Answers on the main looper. Nobody owns anything here and no flow is ever paid: a flow for
     * a product this client listed ends as cancelled, any other as unavailable.
     */
    private static final class LocalStore extends BillingClient {

        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final PurchasesUpdatedListener mPurchasesListener;
        private final Set<String> mListedSkus = new HashSet<>();
        private boolean mConnected;

        LocalStore(PurchasesUpdatedListener purchasesListener) {
            mPurchasesListener = purchasesListener;
        }

        private static BillingResult result(int responseCode) {
            return BillingResult.newBuilder().setResponseCode(responseCode).build();
        }

        private BillingResult connectedResult(int responseCode) {
            return result(mConnected ? responseCode : BillingResponseCode.SERVICE_DISCONNECTED);
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            // Connects every time and never calls onBillingServiceDisconnected, while the real
            // client binds the Play Store service and can lose that connection.
            mHandler.post(() -> {
                mConnected = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            });
        }

        @Override
        public void endConnection() {
            mConnected = false;
        }

        /** Each asked product is listed under its own id; the store has no price for any. */
        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            mHandler.post(() -> {
                List<SkuDetails> details = new ArrayList<>();
                if (mConnected) {
                    // The real store leaves out ids it has no product for, but here every asked id
                    // comes back listed.
                    for (String sku : params.getSkusList()) {
                        try {
                            details.add(new SkuDetails(new JSONObject().put("productId", sku)
                                    .put("type", params.getSkuType()).put("title", sku)
                                    .put("description", "").put("price", "").toString()));
                            mListedSkus.add(sku);
                        } catch (JSONException e) {
                            Log.e("BillingClient", "Product " + sku + " not listed: " + e.getMessage());
                        }
                    }
                }
                listener.onSkuDetailsResponse(connectedResult(BillingResponseCode.OK), details);
            });
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            if (!mConnected) {
                return result(BillingResponseCode.SERVICE_DISCONNECTED);
            }
            String sku = params.mSkuDetails.getSku();
            // No purchase screen is shown, unlike the real flow, which opens Google Play's
            // purchase UI over the activity.
            int answer = mListedSkus.contains(sku) ? BillingResponseCode.USER_CANCELED
                    : BillingResponseCode.ITEM_UNAVAILABLE;
            Log.i("BillingClient", "Purchase flow for " + sku + " ends unpaid: " + answer);
            mHandler.post(() -> mPurchasesListener.onPurchasesUpdated(result(answer), null));
            return result(BillingResponseCode.OK);
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            mHandler.post(() -> listener.onConsumeResponse(connectedResult(BillingResponseCode.ITEM_NOT_OWNED),
                    params.mPurchaseToken));
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            mHandler.post(() -> listener.onAcknowledgePurchaseResponse(connectedResult(BillingResponseCode.ITEM_NOT_OWNED)));
        }

        @Override
        public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
            mHandler.post(() -> listener.onQueryPurchasesResponse(connectedResult(BillingResponseCode.OK),
                    new ArrayList<>()));
        }
    }
}
