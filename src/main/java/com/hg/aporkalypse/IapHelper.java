/*
 * Runs in-app purchases through the "MyBilling" backend. The constructor sets up billing,
 * registers a private listener and asks whether purchases are supported; that answer arrives later
 * in onInAppPurchaseSupported. Backend callbacks clear pending requests, write unlocks to SaveGame
 * and pass results to the one registered observer. The most recently constructed helper is
 * published as a static instance that purge may clear.
 */
package com.hg.aporkalypse;

import android.app.Activity;
import android.widget.Toast;

import com.hg.android.R;
import com.hg.aporkalypse.game.SaveGame;
import com.hg.framework.listener.IBillingBackendListener;
import com.hg.framework.manager.BillingManager;
import com.hg.framework.manager.billing.BillingError;

import java.util.HashSet;

public class IapHelper {

    private static final boolean DEBUG = false;
    private static final String DEBUG_TAG = "iap";

    public interface IapCallbackObserver {
        public abstract void onBuySuccess(String itemName, int count);
        public abstract void onBuyFailed(String itemName);
        public abstract void onBillingSupported();
    }

    private static IapHelper sInstance;

    private Activity mActivity;
    private boolean mIapAllowed = true;

    public static final String FEATURE_INAPP_PURCHASE = "inapp.purchase";
    public static final String MARKET_UNLOCK_ALL = "unlock_all_levels";
    public static final String MARKET_REMOVE_ADS = "remove_ads";

    /**
     * Stays false until the backend reports support, so isIapAllowed is false before that
     * callback.
     */
    boolean mBillingSupported = false;
    /**
     * Product ids whose purchase request is still outstanding; requestPurchase adds them and the
     * success and failure callbacks remove them.
     */
    HashSet<String> mSuccessQueue = new HashSet<String>();

    /**
     * Only one observer at a time; registering a new one replaces the previous one.
     */
    private IapCallbackObserver mCurrentCallbackObserver = null;

    private static IBillingBackendListener billingBackendListener;

    public IapHelper(Activity activity) {
        mActivity = activity;
        // A package name containing "nobilling" turns purchases off no matter what the backend
        // reports.
        mIapAllowed = !isNobillingVersion();

        // Each new helper replaces the shared instance returned by getInstance.
        sInstance = this;
        BillingManager.init("MyBilling");

        billingBackendListener = new BillingListener();
        BillingManager.registerBackendListener(billingBackendListener);

        BillingManager.requestInAppPurchaseSupported("MyBilling");
    }

    public static IapHelper getInstance() {
        return sInstance;
    }

    private class BillingListener implements IBillingBackendListener {

        @Override
        public void onRequestPurchaseSuccess(String requestId, String productId, int count) {
            // Clearing the pending entry lets the same product be requested again.
            mSuccessQueue.remove(productId);
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.T_INAPP_THANKS),
                    Toast.LENGTH_LONG).show();
            triggerBuySuccess(productId, count);
        }

        @Override
        public void onRequestPurchaseFailure(String requestId, String productId, BillingError errorCode) {
            mSuccessQueue.remove(productId);
            triggerBuyFailed(productId);
        }

        @Override
        public void onTransactionRestored(String requestId, String productId, int count) {
            // Restored purchases skip the pending set and the thank-you toast but still update
            // SaveGame and notify the observer.
            triggerBuySuccess(productId, count);
        }

        @Override
        public void onInAppPurchaseSupported(String requestId, boolean isSupported) {
            mBillingSupported = isSupported;
            // Item information is requested whether or not billing is supported; restoring
            // purchases happens only when it is.
            BillingManager.requestItemInformation("MyBilling");

            if(isSupported) {
                // Update the caller!
                if(mCurrentCallbackObserver != null) {
                    mCurrentCallbackObserver.onBillingSupported();
                }

                BillingManager.requestRestorePurchases("MyBilling");
            }
        }


        @Override
        public void onReceivedItemInformation(String xmlContent) {
        }


        @Override
        public void onCreateNativeItemInformation(String productId, String title, String description, String price) {
        }
    }

    public boolean isNobillingVersion() {
        // For example, "com.hg.aporkalypsefree" does not contain "nobilling", so billing stays
        // allowed.
        return mActivity.getPackageName().contains("nobilling");
    }

    public void triggerBuySuccess(String item, int count) {
        // Update the save game
        if (item.equals(MARKET_UNLOCK_ALL)) {
            SaveGame.setUnlockAllLevels(mActivity);
        } else if (item.equals(MARKET_REMOVE_ADS)) {
            SaveGame.setRemoveAds(mActivity);
        }

        // Update the caller!
        if(mCurrentCallbackObserver != null) {
            mCurrentCallbackObserver.onBuySuccess(item, count);
        }
    }

    public void triggerBuyFailed(String item) {
        // Update the caller!
        if(mCurrentCallbackObserver != null) {
            mCurrentCallbackObserver.onBuyFailed(item);
        }
    }

    public void purge() {
        // When purchases are disabled the shared instance is kept.
        if (mIapAllowed) {
            sInstance = null;
        }
    }

    /**
     * 
     * @return true if the item was already purchased (and is "owned")
     */
    public boolean isItemPurchased(String item) {
        // First check SaveGame if it's unlocked, looks better
        if(item.equals(MARKET_UNLOCK_ALL) && SaveGame.unlockedAllLevels) {
            return true;
        } else if(item.equals(MARKET_REMOVE_ADS) && SaveGame.removedAds) {
            return true;
        } else {
            // Reached only when the SaveGame flag for the item is not already set, so the backend
            // is asked.
            if(BillingManager.isItemPurchased("MyBilling", item)) {
                // Also set the SaveGame copies
                if (item.equals(MARKET_UNLOCK_ALL)) {
                    SaveGame.setUnlockAllLevels(mActivity);
                } else if (item.equals(MARKET_REMOVE_ADS)) {
                    // For remove_ads this branch does not write SaveGame; it only reports a
                    // success with count 1 to the observer.
                    if(mCurrentCallbackObserver != null) {
                        mCurrentCallbackObserver.onBuySuccess(item, 1);
                    }
                }
                
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Start a purchase of the given item unless one is already pending.
     * 
     * @return true if the purchase request was sent. Use observer to check for the result!
     */
    public boolean requestPurchase(String item) {
        // Calling this twice for "remove_ads" before any callback returns true and then false.
        if (!mSuccessQueue.contains(item)) {
            mSuccessQueue.add(item);
            BillingManager.requestPurchase("MyBilling", item);

            return true;
        }
        return false;
    }

    public boolean isIapAllowed() {
        // Needs both the package check and backend support.
        return mIapAllowed && mBillingSupported;
    }

    public boolean isBillingSupported() {
        return mBillingSupported;
    }

    // -- Callback stuff -------------------------------------
    
    public void registerObserver(IapCallbackObserver observer) {
        mCurrentCallbackObserver = observer;
    }
    
    public void unregisterObserver(IapCallbackObserver observer) {
        // Only the current observer can clear itself, so a late unregister from an older observer
        // leaves a newer one in place.
        if(mCurrentCallbackObserver == observer) {
            mCurrentCallbackObserver = null;
        }
    }
}
