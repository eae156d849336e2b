/*
 * Routes billing calls for each module identifier to that module's registered backend, and carries
 * the backend's answers back through the fire methods. Each fire method posts to the UI thread and
 * walks a snapshot of the listener list. Success and restore answers first record the item in the
 * module's purchased set, then notify listeners, then ask the backend to consume it.
 * registerBackend must come before init and the requests, since each of them looks the backend up
 * in the shared map and does nothing without one.
 */
package com.hg.framework.manager;

import android.app.Activity;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.listener.IBillingBackendListener;
import com.hg.framework.manager.billing.AbstractBillingBackend;
import com.hg.framework.manager.billing.BillingError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Billing modules by identifier. Backends answer on any thread; the listeners hear the answers
 * on the UI thread. The items a module reported bought (purchased or restored) count as
 * purchased. Calls for a module without a backend do nothing.
 */
public class BillingManager {

    /**
     * One backend per module identifier; a second registration replaces the first.
     */
    private static final HashMap<String, AbstractBillingBackend> sBackends = new HashMap<String, AbstractBillingBackend>();
    /**
     * Purchased item identifiers per module, filled only by markPurchased inside the posted
     * runnables.
     */
    private static final HashMap<String, HashSet<String>> sPurchasedItems = new HashMap<String, HashSet<String>>();
    /**
     * Listeners shared by all modules; each hears every module's answers and tells them apart by
     * the module identifier where the callback passes one.
     */
    private static final ArrayList<IBillingBackendListener> sListeners = new ArrayList<IBillingBackendListener>();

    /** Sets the module's backend, built from the module's options; one it replaces is disposed. */
    public static void registerBackend(String moduleIdentifier, AbstractBillingBackend backend) {
        // put returns the previous backend, which is disposed here whether or not it was ever
        // initialised.
        AbstractBillingBackend replaced = sBackends.put(moduleIdentifier, backend);
        if (replaced != null) {
            replaced.dispose();
        }
        // A fresh set per registration, so purchases recorded for a replaced backend are forgotten
        // until the new one reports or restores them.
        sPurchasedItems.put(moduleIdentifier, new HashSet<String>());
    }

    public static void registerBackendListener(IBillingBackendListener listener) {
        // contains uses equals, so registering the same listener twice still gives one callback
        // per answer.
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void init(String moduleIdentifier) {
        AbstractBillingBackend backend = sBackends.get(moduleIdentifier);
        // No initialised state is tracked here, so the request methods below reach the backend
        // even if init was never called.
        if (backend != null) {
            backend.init();
        }
    }

    public static void requestInAppPurchaseSupported(String moduleIdentifier) {
        AbstractBillingBackend backend = sBackends.get(moduleIdentifier);
        if (backend != null) {
            backend.isBillingSupported();
        }
    }

    public static void requestItemInformation(String moduleIdentifier) {
        AbstractBillingBackend backend = sBackends.get(moduleIdentifier);
        if (backend != null) {
            backend.requestItemInformation();
        }
    }

    public static void requestRestorePurchases(String moduleIdentifier) {
        AbstractBillingBackend backend = sBackends.get(moduleIdentifier);
        if (backend != null) {
            backend.requestRestoreTransactions();
        }
    }

    public static void requestPurchase(String moduleIdentifier, String itemIdentifier) {
        AbstractBillingBackend backend = sBackends.get(moduleIdentifier);
        if (backend != null) {
            backend.requestPurchase(itemIdentifier);
        }
    }

    public static boolean isItemPurchased(String moduleIdentifier, String itemIdentifier) {
        // An unregistered module has no set and answers false. A reported item only counts once
        // its posted runnable has run, so a query made right after a fire call from another thread
        // can still be false.
        HashSet<String> items = sPurchasedItems.get(moduleIdentifier);
        return items != null && items.contains(itemIdentifier);
    }

    // region Backend answers, handed on to the listeners on the UI thread

    private static void runOnUiThread(Runnable runnable) {
        Activity activity = FrameworkWrapper.getActivity();
        // Without an activity the runnable runs at once on the calling backend thread, so
        // listeners then hear on that thread.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }

    private static ArrayList<IBillingBackendListener> listeners() {
        // A copy, so a listener that registers another listener during a callback does not disturb
        // the loop walking the list.
        return new ArrayList<IBillingBackendListener>(sListeners);
    }

    public static void fireOnInAppPurchaseSupported(final String moduleIdentifier, final boolean isSupported) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (IBillingBackendListener listener : listeners()) {
                    listener.onInAppPurchaseSupported(moduleIdentifier, isSupported);
                }
            }
        });
    }

    /** The store gives no description; listeners get null for it. */
    public static void fireCreateNativeItemInformation(String moduleIdentifier, final String itemIdentifier,
            final String name, final String price) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (IBillingBackendListener listener : listeners()) {
                    // The module identifier is not passed on; listeners get only the item's
                    // identifier, name and price.
                    listener.onCreateNativeItemInformation(itemIdentifier, name, null, price);
                }
            }
        });
    }

    /** The items came one by one (fireCreateNativeItemInformation); there is no XML document. */
    public static void fireOnReceivedItemInformation(String moduleIdentifier) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (IBillingBackendListener listener : listeners()) {
                    listener.onReceivedItemInformation(null);
                }
            }
        });
    }

    /** The item counts as purchased; once the listeners heard it, the backend settles it. */
    public static void fireOnRequestPurchaseSuccess(final String moduleIdentifier, final String itemIdentifier,
            final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Marking before notifying makes isItemPurchased already true inside the
                // listeners' callbacks.
                markPurchased(moduleIdentifier, itemIdentifier);
                for (IBillingBackendListener listener : listeners()) {
                    listener.onRequestPurchaseSuccess(moduleIdentifier, itemIdentifier, count);
                }
                // Consumption comes only after every listener has heard of the purchase, and goes
                // through the backend currently registered for the module.
                sBackends.get(moduleIdentifier).consumePurchase(itemIdentifier);
            }
        });
    }

    public static void fireOnTransactionRestored(final String moduleIdentifier, final String itemIdentifier,
            final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                markPurchased(moduleIdentifier, itemIdentifier);
                for (IBillingBackendListener listener : listeners()) {
                    listener.onTransactionRestored(moduleIdentifier, itemIdentifier, count);
                }
                // Restored items take the same consume step as new purchases.
                sBackends.get(moduleIdentifier).consumePurchase(itemIdentifier);
            }
        });
    }

    public static void fireOnRequestPurchaseFailure(final String moduleIdentifier, final String itemIdentifier,
            final BillingError error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failure leaves the purchased set untouched.
                for (IBillingBackendListener listener : listeners()) {
                    listener.onRequestPurchaseFailure(moduleIdentifier, itemIdentifier, error);
                }
            }
        });
    }

    private static void markPurchased(String moduleIdentifier, String itemIdentifier) {
        HashSet<String> items = sPurchasedItems.get(moduleIdentifier);
        // No set means the module was never registered, and the item goes unrecorded; a repeated
        // item stays a single entry.
        if (items != null) {
            items.add(itemIdentifier);
        }
    }

    // endregion
}
