package com.hg.framework;

import android.app.PendingIntent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.hg.framework.manager.billing.ItemData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Helper class, implementing the communication with Android Google Play.
 * 
 */
class BillingAPI {

    /* Communication Keys */
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    
    /**
     * Key of the token in a getPurchases() reply that points to the next page. It is passed back
     * in as continuationToken.
     */
    static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    
    /* Constants */
    private static final String ITEM_TYPE_INAPP = "inapp";
    
    private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    private static final String GET_SKU_DETAILS_ITEM_TYPE_LIST = "ITEM_TYPE_LIST";
    
    /**
     * Version of the in-app billing API sent with every service call.
     */
    private static final int BILLING_API_VERSION = 3;

    /** Billing response code: success */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    /** Billing response code: user pressed back or canceled dialog */
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    /** Billing response code: billing is unavailable */
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /** Billing response code: requested product is not available for purchase */
    static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    /** Billing response code: invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for in-app billing in Google Play, or does not have the necessary permissions in its manifest */
    static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    /** Billing response code: fatal error during the API action */
    static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    /** Billing response code: failure to purchase since item is already owned */
    static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    /** Billing response code: failure to consume since item is not owned */
    static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /**
     * Checks, if billing is supported with the supplied library.
     */
    static int isBillingSupported(IInAppBillingService billingService) {
        // The result stays ERROR when the service call throws. A missing service is reported as
        // DEVELOPER_ERROR instead.
        int result = BILLING_RESPONSE_RESULT_ERROR;
        
        try {
            if (billingService == null) {
                result = BILLING_RESPONSE_RESULT_DEVELOPER_ERROR;
            } else {
                result = billingService.isBillingSupported(BILLING_API_VERSION, FrameworkWrapper.getPackageName(), ITEM_TYPE_INAPP);
            }
        } catch (Exception e) {
            final StringBuilder buffer = new StringBuilder();
            buffer.append("BillingBackendGooglePlay(").append("): isBillingSupported()\n");
            buffer.append("    Exception calling the service: ").append(e.getMessage());
            
            FrameworkWrapper.logError(buffer.toString());
        }
        
        return result;
    }

    /**
     * Fetches details for the registered items. <br>
     * @param billingService 
     *     must be not <code>null</code>
     * @param registeredItems
     * @return the service's result bundle, or <code>null</code> if calling the service failed
     */
    static Bundle getSkuDetails(IInAppBillingService billingService, final HashMap<String, ItemData> registeredItems) {
        // Returns null only when the call throws. A missing service or item map still yields a
        // bundle, holding DEVELOPER_ERROR.
        Bundle bundle = null;
        
        try {
            bundle = new Bundle();
            if (billingService == null || registeredItems == null) {
                bundle.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_DEVELOPER_ERROR);
            } else {
                final ArrayList<String> skuList = new ArrayList<String>();
                // Every registered item id is requested. An empty map sends an empty list.
                for (final String itemId : registeredItems.keySet()) {
                    skuList.add(itemId);
                }
                bundle.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);
                
                // The service's reply replaces the request bundle, so the caller reads the
                // response code and DETAILS_LIST from it.
                bundle = billingService.getSkuDetails(BILLING_API_VERSION, FrameworkWrapper.getPackageName(), ITEM_TYPE_INAPP, bundle);
            }
        } catch (Exception e) {
            final StringBuilder buffer = new StringBuilder();
            buffer.append("BillingBackendGooglePlay(").append("): getSkuDetails()\n");
            buffer.append("    Exception calling the service: ").append(e.getMessage());
            
            FrameworkWrapper.logError(buffer.toString());
            
            bundle = null;
        }
        
        return bundle;
    }

    /**
     * Request an purchase of the specified item. <br>
     * @param billingService 
     *     must be not <code>null</code>
     * @param requestCode
     *     must be >= 0
     * @param itemIdentifier
     *     must not be <code>null</code>
     * @return <br>
     *     {@link #BILLING_RESPONSE_RESULT_OK} on success<br>
     *     {@link #BILLING_RESPONSE_RESULT_DEVELOPER_ERROR} on interface error<br>
     *     {@link #BILLING_RESPONSE_RESULT_ERROR} on communication error
     */
    static int requestPurchase(IInAppBillingService billingService, int requestCode, String itemIdentifier) {
        // Invalid arguments are rejected before the service is contacted.
        if (billingService == null || requestCode < 0 || itemIdentifier == null) {
            return BILLING_RESPONSE_RESULT_DEVELOPER_ERROR;
        } else {
            int result = BILLING_RESPONSE_RESULT_ERROR;
            
            try {
                // The developer payload is left null.
                Bundle bundle = billingService.getBuyIntent(BILLING_API_VERSION, FrameworkWrapper.getPackageName(), itemIdentifier, ITEM_TYPE_INAPP, null);
                if (bundle != null) {
                    // A missing bundle or any code other than OK leaves the result at ERROR. The
                    // service's own code is not passed on.
                    final int responseCode = getResponseCodeFromBundle(bundle);
                    if (responseCode == BILLING_RESPONSE_RESULT_OK) {
                        final PendingIntent pendingIntent = (PendingIntent) bundle.getParcelable(RESPONSE_BUY_INTENT);
                        // The outcome of the purchase comes back to the activity's result callback
                        // with this request code.
                        FrameworkWrapper.getActivity().startIntentSenderForResult(
                                pendingIntent.getIntentSender(), 
                                requestCode, 
                                null, 
                                0, 
                                0, 
                                0);
                        
                        // OK here means only that the purchase dialog was launched, not that the
                        // purchase completed.
                        result = BILLING_RESPONSE_RESULT_OK;
                    }
                }
            } catch (Exception e) {
                final StringBuilder buffer = new StringBuilder();
                buffer.append("BillingBackendGooglePlay(").append("): requestPurchase()\n");
                buffer.append("    Exception calling the service: ").append(e.getMessage());
                
                FrameworkWrapper.logError(buffer.toString());
            }
            
            return result;
        }
    }

    /**
     * Fetches owned items for the given continuation token.<br>
     * @param billingService 
     *     must be not <code>null</code>
     * @param continuationToken
     */
    static Bundle getPurchases(IInAppBillingService billingService, String continuationToken) {
        if (billingService != null) {
            try {
                // A null continuation token asks for the first page of owned items. The reply may
                // hold INAPP_CONTINUATION_TOKEN for the next page.
                return billingService.getPurchases(BILLING_API_VERSION, FrameworkWrapper.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
            } catch (Exception e) {
                final StringBuilder buffer = new StringBuilder();
                buffer.append("BillingBackendGooglePlay(").append("): getPurchases()\n");
                buffer.append("    Exception calling the service: ").append(e.getMessage());
                
                FrameworkWrapper.logError(buffer.toString());
            }
        }
        
        // no service or the call failed: answer with an error code
        Bundle bundle = new Bundle();
        // Unlike getSkuDetails(), this never returns null. A missing service and a failed call
        // both yield DEVELOPER_ERROR.
        bundle.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_DEVELOPER_ERROR);
        return bundle;
    }

    /**
     * Consumes an identified purchase, allowing to purchase the identified item again.<br>
     * @param billingService 
     *     must be not {@code null}
     * @param purchaseToken
     *     must be not {@code null}
     */
    static void consumePurchase(IInAppBillingService billingService, String purchaseToken) {
        // Invalid arguments are ignored without logging.
        if (billingService == null || purchaseToken == null) {
            return;
        } else {
            try {
                // The response code returned by the service is not checked, so callers cannot tell
                // whether the item was consumed.
                billingService.consumePurchase(BILLING_API_VERSION, FrameworkWrapper.getPackageName(), purchaseToken);
            } catch (Exception e) {
                final StringBuilder buffer = new StringBuilder();
                buffer.append("BillingBackendGooglePlay(").append("): consumePurchase()\n");
                buffer.append("    Exception calling the service: ").append(e.getMessage());
                
                FrameworkWrapper.logError(buffer.toString());
            }
        }
    }
    
    /**
     * Retrieve the response code from bundle.<br>
     * The response code may be stored either as an {@code Integer} or as a {@code Long}.
     * @param bundle
     *      Bundle to retrieve response code from, must be not {@code null}
     * @return
     *      response code, should be translated to {@code int} to compare against {@link #BILLING_RESPONSE_RESULT_OK} or similar
     */
    static int getResponseCodeFromBundle(Bundle bundle) {
        int responseCode;
        final Object responseCodeObject = bundle.get(RESPONSE_CODE);
        
        // A bundle without a response code counts as success.
        if (responseCodeObject == null) {
            responseCode = BillingAPI.BILLING_RESPONSE_RESULT_OK;
        } else if (responseCodeObject instanceof Integer) {
            responseCode = (Integer) responseCodeObject;
        } else if (responseCodeObject instanceof Long) {
            // The Long is narrowed to int by a cast.
            responseCode = (int) ((Long) responseCodeObject).longValue();
        } else {
            FrameworkWrapper.logError("Unexpected type for bundle response code: " + responseCodeObject.getClass().getName());
            // Any other type is logged and treated as a general error.
            responseCode = BillingAPI.BILLING_RESPONSE_RESULT_ERROR;
        }

        return responseCode;
    }

}
