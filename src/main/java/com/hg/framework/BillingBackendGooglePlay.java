/*
 * Connects the framework's billing manager to the Play Billing library by opening a BillingClient
 * connection, looking up prices for the registered store items, starting purchase flows and
 * turning the library's callbacks into BillingManager events. onBillingSetupFinished records the
 * setup outcome in billingSetupState, and isBillingSupported polls that field on a worker thread.
 * Fresh purchases from onPurchasesUpdated and owned purchases from restore queries both pass
 * through handlePurchase. It checks each RSA signature against the configured key and keeps
 * verified purchases in mPurchasesToHandle until consumePurchase consumes or acknowledges them.
 * requestItemInformation must finish before requestPurchase, because the purchase flow needs the
 * SkuDetails stored on each ItemData.
 */
package com.hg.framework;

import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.hg.framework.manager.BillingManager;
import com.hg.framework.manager.billing.AbstractBillingBackend;
import com.hg.framework.manager.billing.BillingError;
import com.hg.framework.manager.billing.ItemData;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingBackendGooglePlay extends AbstractBillingBackend implements PurchasesUpdatedListener, BillingClientStateListener
{
    /** Enable/disable debug logs. Takes either boolean true or false. */
    private static final String BACKEND_KEY_ENABLE_DEBUG_LOGS = "googleplay.debug.logs";
    
    /** Base64-encoded public key used to verify purchase signatures. */
    private static final String BACKEND_KEY_DEVELOPER_KEY          = "googleplay.developer.key";
    
    /**
     * Created in init and cleared in dispose. Only dispose and requestRestoreTransactions check it
     * for null; every other method uses it directly, so init must run first.
     */
    BillingClient billingClient;
    /**
     * Holds the setup outcome: 0 while the connection is pending, 1 after a successful
     * onBillingSetupFinished, and -1 after a failed one. isBillingSupported waits until it leaves
     * 0, and onBillingServiceDisconnected leaves it unchanged.
     */
    private int billingSetupState = 0;
    private final String mDeveloperKey;
    private final boolean mEnableDebugLogs;
    /**
     * Set when an item query starts and cleared in its async callback, so calls made while a query
     * is in flight return at once without a second callback.
     */
    private boolean mItemInformationRequestActive;
    /**
     * Set when the support check starts and cleared by the worker thread after it fires its event.
     * Calls made during the wait return without their own answer.
     */
    private boolean mInAppBillingSupportedRequestActive;
    /**
     * Holds verified purchases keyed by store item identifier until consumePurchase takes them. A
     * later purchase of the same item replaces the earlier entry.
     */
    private HashMap<String, Purchase> mPurchasesToHandle = new HashMap<String, Purchase>();
    /**
     * Store identifier of the last purchase flow that launched with OK. Failure events use it when
     * no product id is at hand, and it keeps its value until the next successful launch.
     */
    private String mPendingPurchaseItem;

    /**
     * Reads the debug flag and the base64 public key from the module properties. After logging
     * which part is missing, it throws IllegalArgumentException when the key is absent or when the
     * superclass's item map is empty.
     */
    public BillingBackendGooglePlay(String moduleIdentifier, HashMap<String, String> properties)
    {
        super(moduleIdentifier, properties);
        mEnableDebugLogs = FrameworkWrapper.getBooleanProperty(BACKEND_KEY_ENABLE_DEBUG_LOGS, properties, false);
        mDeveloperKey = FrameworkWrapper.getStringProperty(BACKEND_KEY_DEVELOPER_KEY, properties, null);
        mInAppBillingSupportedRequestActive = false;
        mItemInformationRequestActive = false;

        if (mDeveloperKey == null || mItemData.size() == 0)
        {
            StringBuilder message = new StringBuilder();
            message.append("BillingBackendGooglePlay(").append(mModuleIdentifier).append("): ctor()\n");
            message.append("    ERROR creating the plugin");
            if (mDeveloperKey == null)
            {
                message.append("\n    Missing developer key, use ");
                message.append(BACKEND_KEY_DEVELOPER_KEY);
                message.append("to set a valid developer key");
            }
            if (mItemData.size() == 0)
            {
                message.append("\n    No items were registered, use either ");
                message.append("billingmanager.managed.item");
                message.append(".<item index> or ");
                message.append("billingmanager.managed.item");
                message.append(".<item index> to register items");
            }
            FrameworkWrapper.logError(message.toString());
            throw new IllegalArgumentException("Failed to create BillingBackend-GooglePlay module: " + mModuleIdentifier);
        }
    }

    /**
     * Builds the client with this object as the purchase listener and with pending purchases
     * enabled, then starts the connection. The result arrives later in onBillingSetupFinished, so
     * billingSetupState stays 0 until then. With debug logs on, it also logs the items and the
     * developer key.
     */
    @Override
    public void init()
    {
        // billingClient setup
        billingClient = BillingClient.newBuilder(FrameworkWrapper.getActivity()).setListener(this).enablePendingPurchases().build();

        // start setup
        billingClient.startConnection(this);

        if (mEnableDebugLogs)
        {
            StringBuilder message = new StringBuilder();
            message.append("BillingBackendGooglePlay(").append(mModuleIdentifier).append("): init()\n");
            logPurchaseableItems(message);
            message.append("    Developer Key: ").append(mDeveloperKey).append("\n");
            message.append("    Thread: ").append(FrameworkWrapper.getThreadInfo());

            FrameworkWrapper.logDebug(message.toString());
        }
    }
    
    /**
     * Ends the connection and nulls the client, so a second call does nothing beyond logging.
     */
    @Override
    public void dispose()
    {
        if (mEnableDebugLogs)
        {
            String message = "BillingBackendGooglePlay(" + mModuleIdentifier + "): dispose()\n" + "    Thread: " + FrameworkWrapper.getThreadInfo();
            FrameworkWrapper.logDebug(message);
        }
        if (billingClient != null)
        {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Answers asynchronously. A single-thread executor sleeps in 300 ms steps until
     * billingSetupState leaves 0, then fires fireOnInAppPurchaseSupported, which is true only for
     * state 1. Until setup reports, the worker keeps polling and further calls return at once.
     */
    @Override
    public void isBillingSupported()
    {
        if (mEnableDebugLogs)
        {
            String message = "BillingBackendGooglePlay(" + mModuleIdentifier + "): isBillingSupported()\n" + "    Thread: " + FrameworkWrapper.getThreadInfo();
            FrameworkWrapper.logDebug(message);
        }

        if (mInAppBillingSupportedRequestActive)
        {
            return;
        }
        else
        {
            mInAppBillingSupportedRequestActive = true;
        }
        // Wait for the billing setup to finish on a background thread
        ExecutorService executor = Executors.newFixedThreadPool(1);
        executor.execute(new Runnable()
        {
            public void run()
            {
                // An InterruptedException from the sleep or the termination wait lands in the
                // catch below. The loop then starts over and resumes waiting on billingSetupState.
                while (true)
                {
                    try
                    {
                        while (billingSetupState == 0)
                        {
                            TimeUnit.MILLISECONDS.sleep(300);
                        }

                        if (mEnableDebugLogs)
                        {
                            String message = "BillingBackendGooglePlay(" + mModuleIdentifier + "): isBillingSupported()\n" + "    Result: " + Boolean.toString(billingSetupState == 1) + "\n"
                                            + "    Thread: " + FrameworkWrapper.getThreadInfo();
                            FrameworkWrapper.logDebug(message);
                        }
                        // For example, a setup that finished with a non-OK code leaves the state
                        // at -1, so the event carries false.
                        BillingManager.fireOnInAppPurchaseSupported(mModuleIdentifier, billingSetupState == 1);
                        if (!executor.awaitTermination(500, TimeUnit.MILLISECONDS))
                        {
                            executor.shutdown();
                        }
                        mInAppBillingSupportedRequestActive = false;
                        break;
                    }
                    catch (InterruptedException e)
                    {
                        // ignore
                    }

                }
            }
        });
    }

    /**
     * Sends one async in-app SKU query for every key of mItemData. For each returned SKU that
     * matches a registered item, it updates the item from the SKU's JSON and SkuDetails and fires
     * a native item event with the game-side identifier, name and price.
     * fireOnReceivedItemInformation fires once at the end whether the query succeeded or not, and
     * the active flag is cleared only after it.
     */
    @Override
    public void requestItemInformation()
    {
        if (mEnableDebugLogs)
        {
            String message = "BillingBackendGooglePlay(" + mModuleIdentifier + "): requestItemInformation()\n" + "    Thread: " + FrameworkWrapper.getThreadInfo();
            FrameworkWrapper.logDebug(message);
        }

        // item info request is already active. Return
        if (mItemInformationRequestActive)
        {
            return;
        }
        else
        {
            mItemInformationRequestActive = true;
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        ArrayList<String> skuList = new ArrayList<String> (mItemData.keySet());
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
            // Process the result
            if (billingResult.getResponseCode() == BillingResponseCode.OK)
            {
                for (SkuDetails skuDetails : skuDetailsList)
                {
                    try
                    {
                        String sku = skuDetails.getSku();
                        ItemData item = mItemData.get(sku);
                        // Returned SKUs that are not registered items are skipped.
                        if (null != item)
                        {
                            // Stores the SkuDetails on the item, and requestPurchase later reads
                            // them back to launch the flow.
                            item.updateFromJsonObjectWithSKU(new JSONObject(skuDetails.getOriginalJson()), skuDetails);
                            if (mEnableDebugLogs)
                            {
                                String message = "BillingBackendGooglePlay: received item information: " + sku + " Name: " + item.getItemName() + " Price: "
                                                + item.getItemPriceString();
                                FrameworkWrapper.logDebug(message);
                            }
                            BillingManager.fireCreateNativeItemInformation(mModuleIdentifier, getGameItemIdentifier(sku), item.getItemName(), item.getItemPriceString());
                        }
                    }
                    catch (JSONException e)
                    {
                        // A parse error skips only this SKU; the loop continues with the rest.
                        FrameworkWrapper.logError("BillingBackendGooglePlay: Error processing getSkuDetails(): " + e.getMessage());
                    }
                }
            }
            BillingManager.fireOnReceivedItemInformation(mModuleIdentifier);
            mItemInformationRequestActive = false;
        });            
    }

    /**
     * Converts the game identifier to the store one and launches the purchase flow with the
     * SkuDetails gathered by requestItemInformation. It reports failure at once if those details
     * are absent or the launch result is not OK. The purchase outcome itself arrives later through
     * onPurchasesUpdated.
     */
    @Override
    public void requestPurchase(String itemIdentifier)
    {
        itemIdentifier = getStoreItemIdentifier(itemIdentifier);
        
        if (mEnableDebugLogs)
        {
            String message = "BillingBackendGooglePlay(" + mModuleIdentifier + "): requestPurchase()\n" + 
                            "    Item Identifier: " + itemIdentifier + "\n" + 
                            "    Thread: " + FrameworkWrapper.getThreadInfo();
            FrameworkWrapper.logDebug(message);
        }

        // The identifier must map to a registered item, because the result of get is used without
        // a check.
        SkuDetails skuDetails = (SkuDetails) mItemData.get(itemIdentifier).getSKUDetails();
        if (skuDetails == null)
        {
            FrameworkWrapper.logError("BillingBackendGooglePlay: Error purchasing item: " + itemIdentifier + ". SkuDetails not available. Did you request item information?");
            BillingManager.fireOnRequestPurchaseFailure(mModuleIdentifier, getGameItemIdentifier(itemIdentifier), BillingError.ERROR_UNKNOWN);
            return;
        }
        BillingFlowParams        billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        BillingResult            billingResult = billingClient.launchBillingFlow(FrameworkWrapper.getActivity(), billingFlowParams);
        
        if (billingResult.getResponseCode() == BillingResponseCode.OK)
        {
            // Remembered only on a successful launch, for failure events in handlePurchase and the
            // consume callbacks that have no product id of their own.
            mPendingPurchaseItem = itemIdentifier;
        }
        else
        {
            BillingManager.fireOnRequestPurchaseFailure(mModuleIdentifier, getGameItemIdentifier(itemIdentifier), BillingError.ERROR_UNKNOWN);
        }
    }

    
    /**
     * Takes the verified purchase stored for the item out of mPurchasesToHandle. If the item is
     * consumable, it consumes the purchase so it can be bought again; otherwise it acknowledges
     * the purchase unless that was already done. Success in either callback fires nothing, while
     * failures fire a purchase failure naming mPendingPurchaseItem. The item needs a stored
     * purchase, because the removed entry is used without a null check.
     */
    @Override
    public void consumePurchase(String itemIdentifier)
    {
        itemIdentifier = getStoreItemIdentifier(itemIdentifier);
        
        if (mEnableDebugLogs)
        {
            String message = "BillingBackendGooglePlay(" + mModuleIdentifier + "): consumePurchase()\n" + 
                             "    Item Identifier: " + itemIdentifier + "\n" + 
                             "    Thread: " + FrameworkWrapper.getThreadInfo();
            FrameworkWrapper.logDebug(message);
        }

        // The entry is removed before the async call, so a second consume of the same item finds
        // nothing stored.
        Purchase purchase = mPurchasesToHandle.remove(itemIdentifier);
        String purchaseToken = purchase.getPurchaseToken();
        if (purchaseToken != null)
        {
            if (isConsumeableItem(itemIdentifier))
            {
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                ConsumeResponseListener listener = new ConsumeResponseListener()
                {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
                    {
                        if (mEnableDebugLogs)
                        {
                            String message = "BillingBackendGooglePlay(" + mModuleIdentifier + "): billingClient.consumeAsync()\n" + "    purchaseToken: " + purchaseToken + "\n    BillingResult.ResponseCode: "
                                            + billingResult.getResponseCode() + "\n" + "    Thread: " + FrameworkWrapper.getThreadInfo();
                            FrameworkWrapper.logDebug(message);
                        }
                        switch (billingResult.getResponseCode())
                        {
                        case BillingResponseCode.OK:
                            break;
                        default:
                            FrameworkWrapper.logError("BillingBackendGooglePlay: Error consuming purchase: response code: " + billingResult.getResponseCode());
                            BillingManager.fireOnRequestPurchaseFailure(mModuleIdentifier, getGameItemIdentifier(mPendingPurchaseItem), BillingError.ERROR_UNKNOWN);
                        }
                    }
                };
                billingClient.consumeAsync(consumeParams, listener);
            }
            else
            {
                // A non-consumable that is already acknowledged needs no call, so it only logs at
                // info level.
                if (!purchase.isAcknowledged())
                {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, (BillingResult billingResult) ->
                    {
                        if (mEnableDebugLogs)
                        {
                            String message = "BillingBackendGooglePlay(" + mModuleIdentifier + "): billingClient.acknowledgePurchase()\n" + "    BillingResult.ResponseCode: " + billingResult.getResponseCode() + "\n"
                                            + "    Thread: " + FrameworkWrapper.getThreadInfo();
                            FrameworkWrapper.logDebug(message);
                        }
                        switch (billingResult.getResponseCode())
                        {
                        case BillingResponseCode.OK:
                            break;
                        default:
                            FrameworkWrapper.logError("BillingBackendGooglePlay: Error acknowledging purchase: response code: " + billingResult.getResponseCode());
                            BillingManager.fireOnRequestPurchaseFailure(mModuleIdentifier, getGameItemIdentifier(mPendingPurchaseItem), BillingError.ERROR_UNKNOWN);
                        }
                    });
                }
                else
                {
                    if (mEnableDebugLogs)
                    {
                        String message = "BillingBackendGooglePlay: Item " + itemIdentifier + " is already acknowledged.";
                        FrameworkWrapper.logInfo(message);
                    }
                }
            }
        }
        else
        {
            FrameworkWrapper.logError("BillingBackendGooglePlay: Error consuming purchase: Purchase tocken is null");
            BillingManager.fireOnRequestPurchaseFailure(mModuleIdentifier, getGameItemIdentifier(mPendingPurchaseItem), BillingError.ERROR_UNKNOWN);
        }
    }

    /**
     * Queries the owned in-app purchases and, on OK, passes them to handlePurchase in restore
     * mode, so verified ones fire restore events instead of purchase-success events. A failed
     * query only logs, and the method does nothing while the client is null, as after dispose.
     */
    @Override
    public void requestRestoreTransactions()
    {
        if (mEnableDebugLogs)
        {
            String message = "BillingBackendGooglePlay(" + mModuleIdentifier + "): requestRestoreTransactions()\n" + "    Thread: " + FrameworkWrapper.getThreadInfo();
            FrameworkWrapper.logDebug(message);
        }
        if (billingClient != null)
        {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchaseList) ->
            {
                if (billingResult.getResponseCode() == BillingResponseCode.OK)
                {
                    handlePurchase(billingResult, purchaseList, true);
                }
                else
                {
                    FrameworkWrapper.logError("BillingBackendGooglePlay: Error restoring purchases: " + billingResult.getResponseCode());
                }
            });
        }
    }

    /**
     * Maps the setup result onto billingSetupState: OK becomes 1 and any other code becomes -1.
     * Either value releases the polling worker in isBillingSupported.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult)
    {
        if (mEnableDebugLogs)
        {
            String message = "BillingBackendGooglePlay(" + mModuleIdentifier + "): onBillingSetupFinished()\n" + "    BillingResult.ResponseCode: " + billingResult.getResponseCode() + "\n" + "    Thread: "
                            + FrameworkWrapper.getThreadInfo();
            FrameworkWrapper.logDebug(message);
        }

        if (billingResult.getResponseCode() == BillingResponseCode.OK)
        {
            billingSetupState = 1;
        }
        else
        {
            billingSetupState = -1;
        }
    }

    /**
     * Only logs. No reconnect is started here, and billingSetupState keeps its previous value.
     */
    @Override
    public void onBillingServiceDisconnected()
    {
        if (mEnableDebugLogs)
        {
            String message = "BillingBackendGooglePlay(" + mModuleIdentifier + "): onBillingServiceDisconnected()\n" + "    Thread: " + FrameworkWrapper.getThreadInfo();
            FrameworkWrapper.logDebug(message);
        }
    }

    /**
     * The library calls this after a purchase flow, and the result is handled as a fresh purchase
     * rather than a restore.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        if (mEnableDebugLogs)
        {
            String message = "BillingBackendGooglePlay(" + mModuleIdentifier + "): onPurchasesUpdated()\n" + "    BillingResult.ResponseCode: " + billingResult.getResponseCode() + "\n" + "    Thread: "
                            + FrameworkWrapper.getThreadInfo();
            FrameworkWrapper.logDebug(message);
        }

        handlePurchase(billingResult, purchases, false);
    }

    /**
     * Turns a billing result into events. With OK, each purchase is parsed from its JSON; a
     * PURCHASED one whose signature verifies against mDeveloperKey is stored in
     * mPurchasesToHandle. It is then reported as a success or a restore, depending on isRestore,
     * with quantity 1. Unverified or non-purchased entries, an empty list and a JSON error all
     * report failure. Each listed error code maps to its matching BillingError, and any other code
     * maps to ERROR_UNKNOWN.
     */
    private void handlePurchase(BillingResult billingResult, List<Purchase> purchases, boolean isRestore)
    {
        if (mEnableDebugLogs)
        {
            String message = "BillingBackendGooglePlay(" + mModuleIdentifier + "): handlePurchase()\n" + "    BillingResult.ResponseCode: " + billingResult.getResponseCode() + "\n" + "    Thread: "
                            + FrameworkWrapper.getThreadInfo();
            FrameworkWrapper.logDebug(message);
        }

        switch (billingResult.getResponseCode())
        {
        case BillingResponseCode.OK:
        {
            try
            {
                // An OK result with no purchase data counts as a failure for the pending item.
                if (purchases == null || purchases.size() < 1)
                {
                    FrameworkWrapper.logError("BillingBackendGooglePlay: Purchase failed, as we didn't receive any response data");
                    BillingManager.fireOnRequestPurchaseFailure(mModuleIdentifier, getGameItemIdentifier(mPendingPurchaseItem), BillingError.ERROR_UNKNOWN);
                }
                else
                {
                    for (Purchase purchase : purchases)
                    {
                        // The try wraps the whole loop, so a JSON error on one purchase stops the
                        // handling of the rest of the list.
                        JSONObject purchaseData = new JSONObject(purchase.getOriginalJson());
                        // Falls back to the pending item when the JSON has no productId field.
                        String itemIdentifier = purchaseData.optString("productId", mPendingPurchaseItem);
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                        {
                            if (verifyPurchase(mDeveloperKey, purchase.getOriginalJson(), purchase.getSignature()))
                            {
                                // Used only in the debug log below; it tries the token field
                                // first, then purchaseToken.
                                String purchaseToken = purchaseData.optString("token", purchaseData.optString("purchaseToken", "<unknown token>"));
                                if (mEnableDebugLogs)
                                {
                                    String message = "BillingBackendGooglePlay: Successful purchase\n" + "    itemIdentifier: " + itemIdentifier + "\n" + "    purchaseToken: " + purchaseToken + "\n";
                                    FrameworkWrapper.logDebug(message);
                                }
                                
                                // Keyed by the product id, which is the same store identifier that
                                // consumePurchase looks up.
                                mPurchasesToHandle.put(itemIdentifier, purchase);
                                if (isRestore)
                                {
                                    BillingManager.fireOnTransactionRestored(mModuleIdentifier, getGameItemIdentifier(itemIdentifier), 1);
                                }
                                else
                                {
                                    BillingManager.fireOnRequestPurchaseSuccess(mModuleIdentifier, getGameItemIdentifier(itemIdentifier), 1);
                                }
                            }
                            else
                            {
                                FrameworkWrapper.logError("BillingBackendGooglePlay: Signature verification failed");
                                // A signature mismatch is reported as ERROR_DEVELOPER_ERROR and
                                // named by the pending item, not by the purchase's own product id.
                                BillingManager.fireOnRequestPurchaseFailure(mModuleIdentifier, getGameItemIdentifier(mPendingPurchaseItem), BillingError.ERROR_DEVELOPER_ERROR);
                            }
                        }
                        else
                        {
                            // Reached for any state other than PURCHASED, such as a pending
                            // purchase, and reported as an unknown failure.
                            int purchaseState = purchase.getPurchaseState();
                            FrameworkWrapper.logError("BillingBackendGooglePlay: this item (" + itemIdentifier + ")" + ", has not been purchased yet: " + "purchase.getPurchaseState = " +
                                                      purchaseState);
                            BillingManager.fireOnRequestPurchaseFailure(mModuleIdentifier, getGameItemIdentifier(mPendingPurchaseItem), BillingError.ERROR_UNKNOWN);
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                FrameworkWrapper.logError("BillingBackendGooglePlay: Exception parsing the server response: " + e.getMessage());
                BillingManager.fireOnRequestPurchaseFailure(mModuleIdentifier, getGameItemIdentifier(mPendingPurchaseItem), BillingError.ERROR_UNKNOWN);
            }
            break;
        }
        case BillingResponseCode.ITEM_ALREADY_OWNED:
        {
            FrameworkWrapper.logError("BillingBackendGooglePlay: Error processing purchase request for " + mPendingPurchaseItem + " : Item already owned");
            BillingManager.fireOnRequestPurchaseFailure(mModuleIdentifier, getGameItemIdentifier(mPendingPurchaseItem), BillingError.ERROR_ITEM_ALREADY_OWNED);
            break;
        }
        case BillingResponseCode.ITEM_NOT_OWNED:
        {
            FrameworkWrapper.logError("BillingBackendGooglePlay: Error processing purchase request for " + mPendingPurchaseItem + " : Item not owned");
            BillingManager.fireOnRequestPurchaseFailure(mModuleIdentifier, getGameItemIdentifier(mPendingPurchaseItem), BillingError.ERROR_ITEM_NOT_OWNED);
            break;
        }
        case BillingResponseCode.ITEM_UNAVAILABLE:
        {
            FrameworkWrapper.logError("BillingBackendGooglePlay: Error processing purchase request for " + mPendingPurchaseItem + " : Item unavailable");
            BillingManager.fireOnRequestPurchaseFailure(mModuleIdentifier, getGameItemIdentifier(mPendingPurchaseItem), BillingError.ERROR_ITEM_UNAVAILABLE);
            break;
        }
        case BillingResponseCode.USER_CANCELED:
        {
            FrameworkWrapper.logError("BillingBackendGooglePlay: Error processing purchase request for " + mPendingPurchaseItem + " : User cancelled");
            BillingManager.fireOnRequestPurchaseFailure(mModuleIdentifier, getGameItemIdentifier(mPendingPurchaseItem), BillingError.ERROR_USER_CANCELED);
            break;
        }
        default:
        {
            FrameworkWrapper.logError("BillingBackendGooglePlay: Error processing purchase request for " + mPendingPurchaseItem + " : Unkown error");
            BillingManager.fireOnRequestPurchaseFailure(mModuleIdentifier, getGameItemIdentifier(mPendingPurchaseItem), BillingError.ERROR_UNKNOWN);
        }
            break;
        }
    }
    
    /**
     * Returns false when the data, key or signature is empty, or when no key can be built.
     * Otherwise it returns the result of the RSA check in verify.
     */
    private boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
    {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature))
        {
            FrameworkWrapper.logError("Purchase verification failed: missing data.");
            return false;
        }

        PublicKey key = generatePublicKey(base64PublicKey);
        if (key != null)
        {
            return verify(key, signedData, signature);
        }
        else
        {
            return false;
        }
    }

    /**
     * Decodes the base64 text and reads it as an X.509-encoded RSA public key, building the key
     * again on each call. Any failure is logged and yields null, which verifyPurchase treats as a
     * failed check.
     */
    private PublicKey generatePublicKey(String encodedPublicKey)
    {
        try
        {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        }
        catch (Exception e)
        {
            FrameworkWrapper.logError("Error generating public key: " + e.getMessage());
            return null;
        }
    }
    
    /**
     * Checks the base64 signature over the JSON text's bytes, in the platform's default charset,
     * with SHA1withRSA. A mismatch and any exception both give false after logging.
     */
    private boolean verify(PublicKey publicKey, String signedData, String signature)
    {
        Signature sig;
        try
        {
            sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            sig.update(signedData.getBytes());
            if (!sig.verify(Base64.decode(signature, Base64.DEFAULT)))
            {
                FrameworkWrapper.logError("Error verifying purchase");
                return false;
            }
            else
            {
                return true;
            }
        }
        catch (Exception e)
        {
            FrameworkWrapper.logError("Exception verifying purchase: " + e.getMessage());
            return false;
        }
    }

}
