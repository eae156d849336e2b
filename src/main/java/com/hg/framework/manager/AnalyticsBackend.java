/*
 * Contract for one analytics module's backend. AnalyticsManager calls init once when the module
 * starts, forwards events and view changes only after that, and calls dispose when an initialised
 * module is replaced or disposed.
 */
package com.hg.framework.manager;

/**
 * An analytics backend of AnalyticsManager; init() comes before any logging.
 */
public interface AnalyticsBackend {
    void init();
    void logEvent(String eventId);
    void logEventWithValue(String eventId, int value);
    void logEventWithParameters(String category, String action, String label);
    void logEventWithParametersAndValue(String category, String action, String label, int value);
    void logTimedEvent(String eventId);
    void logTimedEventWithParameters(String category, String action, String label);
    void endTimedEvent(String eventId);
    void enterView(String viewName);
    /**
     * By the time this runs, the manager has already stopped routing calls to this backend.
     */
    void dispose();
    void trackEcommerceEvent(String orderId, String storeName, double price, String itemIdentifier,
            String itemName, String itemCurrency, int quantity);
}
