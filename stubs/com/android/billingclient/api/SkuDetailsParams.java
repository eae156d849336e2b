// Stand-in for the Google Play Billing Library (not rebuilt here): which products a query asks for.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {

    private final List<String> mSkusList;
    private final String mSkuType;

    private SkuDetailsParams(List<String> skusList, String skuType) {
        mSkusList = skusList;
        mSkuType = skuType;
    }

    public List<String> getSkusList() {
        return mSkusList;
    }

    public String getSkuType() {
        return mSkuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private List<String> mSkusList = new ArrayList<>();
        private String mSkuType;

        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            mSkusList = new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String type) {
            mSkuType = type;
            return this;
        }

        /**
         * Builds with no type or list set (the list is then empty), unlike Play Billing, whose
         * build() throws for either.
         */
        public SkuDetailsParams build() {
            return new SkuDetailsParams(mSkusList, mSkuType);
        }
    }
}
