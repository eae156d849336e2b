package com.hg.framework.manager.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * A billing backend of BillingManager. Items are registered in the options as
 * "billingmanager.managed.item.&lt;index&gt;" (bought once, kept); a value is the item's
 * identifier, the same in the game and in the store.
 */
public abstract class AbstractBillingBackend {

    private static final String KEY_MANAGED_ITEM = "billingmanager.managed.item.";

    protected final String mModuleIdentifier;
    /** Registered items by identifier. */
    protected final Map<String, ItemData> mItemData = new HashMap<String, ItemData>();

    public AbstractBillingBackend(String moduleIdentifier, HashMap<String, String> properties) {
        mModuleIdentifier = moduleIdentifier;
        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                if (entry.getKey().startsWith(KEY_MANAGED_ITEM)) {
                    mItemData.put(entry.getValue().trim(), new ItemData());
                }
            }
        }
    }

    public abstract void init();

    public abstract void dispose();

    /** Answers through BillingManager.fireOnInAppPurchaseSupported. */
    public abstract void isBillingSupported();

    public abstract void requestItemInformation();

    public abstract void requestPurchase(String gameItemIdentifier);

    /** Settles a reported purchase with the store: a consumable is used up, others are kept. */
    public abstract void consumePurchase(String gameItemIdentifier);

    public abstract void requestRestoreTransactions();

    protected String getGameItemIdentifier(String storeItemIdentifier) {
        return storeItemIdentifier;
    }

    protected String getStoreItemIdentifier(String gameItemIdentifier) {
        return gameItemIdentifier;
    }

    /** Only managed items are registered; none is used up. */
    protected boolean isConsumeableItem(String storeItemIdentifier) {
        return false;
    }

    protected void logPurchaseableItems(StringBuilder message) {
        for (String itemId : mItemData.keySet()) {
            message.append("    Item: ").append(itemId).append('\n');
        }
    }
}
