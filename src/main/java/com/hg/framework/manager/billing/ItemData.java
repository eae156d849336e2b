package com.hg.framework.manager.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchasable item as the store describes it; empty until the store's item information
 * arrived.
 */
public class ItemData {

    private String mItemName;
    private String mItemPriceString;
    private Object mSKUDetails;

    /**
     * Takes name and price from the store's item JSON ("title", "price") and keeps the store's
     * own item object, which a purchase needs.
     */
    public void updateFromJsonObjectWithSKU(JSONObject json, Object skuDetails) throws JSONException {
        mItemName = json.getString("title");
        mItemPriceString = json.getString("price");
        mSKUDetails = skuDetails;
    }

    public String getItemName() {
        return mItemName;
    }

    public String getItemPriceString() {
        return mItemPriceString;
    }

    /** null until the item information arrived */
    public Object getSKUDetails() {
        return mSKUDetails;
    }
}
