package com.hg.framework.manager.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * A billing backend of BillingManager. Items are registered in the options as
 * "billingmanager.managed.item.&lt;index&gt;" (bought once, kept) or
 * "billingmanager.consumable.item.&lt;index&gt;" (used up, can be bought again); a value is the
 * game's item identifier, or "game identifier;store identifier" when the store names it
 * otherwise.
 */
public abstract class AbstractBillingBackend {

    private static final String KEY_MANAGED_ITEM = "billingmanager.managed.item.";
    private static final String KEY_CONSUMABLE_ITEM = "billingmanager.consumable.item.";

    protected final String mModuleIdentifier;
    /** Registered items by store identifier. */
    protected final Map<String, ItemData> mItemData = new HashMap<String, ItemData>();

    private final HashMap<String, String> mGameToStore = new HashMap<String, String>();
    private final HashMap<String, String> mStoreToGame = new HashMap<String, String>();
    private final HashMap<String, Boolean> mConsumable = new HashMap<String, Boolean>();

    public AbstractBillingBackend(String moduleIdentifier, HashMap<String, String> properties) {
        mModuleIdentifier = moduleIdentifier;
        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                boolean managed = entry.getKey().startsWith(KEY_MANAGED_ITEM);
                if (managed || entry.getKey().startsWith(KEY_CONSUMABLE_ITEM)) {
                    String[] ids = entry.getValue().split(";");
                    String gameId = ids[0].trim();
                    String storeId = ids.length > 1 ? ids[1].trim() : gameId;
                    mGameToStore.put(gameId, storeId);
                    mStoreToGame.put(storeId, gameId);
                    mConsumable.put(storeId, !managed);
                    mItemData.put(storeId, new ItemData());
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

    /** An unknown store identifier is its own game identifier (null stays null). */
    protected String getGameItemIdentifier(String storeItemIdentifier) {
        String gameId = mStoreToGame.get(storeItemIdentifier);
        return gameId != null ? gameId : storeItemIdentifier;
    }

    /** An unknown game identifier is its own store identifier. */
    protected String getStoreItemIdentifier(String gameItemIdentifier) {
        String storeId = mGameToStore.get(gameItemIdentifier);
        return storeId != null ? storeId : gameItemIdentifier;
    }

    protected boolean isConsumeableItem(String storeItemIdentifier) {
        return Boolean.TRUE.equals(mConsumable.get(storeItemIdentifier));
    }

    protected void logPurchaseableItems(StringBuilder message) {
        for (String storeId : mItemData.keySet()) {
            message.append("    Item: ").append(getGameItemIdentifier(storeId)).append(" (store: ").append(storeId)
                    .append(isConsumeableItem(storeId) ? ", consumable" : ", managed").append(")\n");
        }
    }
}
