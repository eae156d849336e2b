// Stand-in for the Google Play Billing Library (not rebuilt here): a purchase as signed JSON; the stand-in store never makes one.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mParsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mParsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    /** The JSON's purchaseState, where 0 is purchased. */
    public int getPurchaseState() {
        return mParsedJson.optInt("purchaseState", -1) == 0 ? PurchaseState.PURCHASED : PurchaseState.UNSPECIFIED_STATE;
    }

    public String getPurchaseToken() {
        return mParsedJson.optString("purchaseToken");
    }

    public boolean isAcknowledged() {
        return mParsedJson.optBoolean("acknowledged");
    }
}
