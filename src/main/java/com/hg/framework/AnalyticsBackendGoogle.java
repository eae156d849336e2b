/*
 * Forwards the framework's analytics calls to a Google Analytics Tracker and adds the debug
 * logging. The constructor reads its configuration from the backend data and throws if no
 * application identifier is given. init() must run before any send method, because mTracker is
 * only created there and dispose() sets it back to null. Timed events are split across two calls:
 * a start call stores the current time, and optional action and label, in two maps under one key.
 * endTimedEvent() with that same key removes both entries and sends a single timing hit. The
 * activity lifecycle callbacks report activity starts and stops to the shared GoogleAnalytics
 * instance.
 */
package com.hg.framework;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.hg.framework.manager.AnalyticsBackend;

import java.util.HashMap;
import java.util.Map;

/**
 * Google Analytics implementation for {@link AnalyticsBackend}.
 *
 */
public class AnalyticsBackendGoogle
    implements AnalyticsBackend, IActivityLifecycleListener {

    /* Backend Keys */
    /** Key in the <code>IRuntimeEnvironment</code>, used to define the application's identifier to use for the tracker. 
        This identifier can be determined on the Google Analytics webpage. */
    private static final String BACKEND_KEY_APPLICATION_ID = "google.application.identifier";
    /** Key in the <code>IRuntimeEnvironment</code>, used to define, if this backend should output more debug messages. */
    private static final String BACKEND_KEY_ENABLE_DEBUG_LOGS = "google.debug.logs";
    
    /* Fields */
    private final String mModuleIdentifier;
    /**
     * Read once in the constructor; when false, every method skips building its debug message.
     */
    private final boolean mEnableDebugLogs;
    /**
     * Required setting; the constructor throws when it is absent, so init() always has an
     * identifier to pass to newTracker().
     */
    private final String mApplicationIdentifier;
    
    /** The google tracker to use for tracking events. */
    private Tracker mTracker;
    
    /** <code>HashMap</code>, you can use, if it is necessary to store event timings. 
     *  The <code>String</code>-Key typically is the category-name for the event. */
    private HashMap<String, Long> mTimings = new HashMap<String, Long>();
    
    /** List of temporary stored event timing parameters. 
     *  The <code>String</code>-Key typically is the category-name for the event. */
    private HashMap<String, EventParameters> mTimingParameters = new HashMap<String, EventParameters>();
    
    /**
     * backendData is searched for the two keys above; moduleIdentifier only labels log and error
     * messages.
     */
    public AnalyticsBackendGoogle(String moduleIdentifier, HashMap<String, String> backendData) {
        mModuleIdentifier = moduleIdentifier;
        // Falls back to false when the key is absent, so debug logging is off unless it is
        // configured.
        mEnableDebugLogs = FrameworkWrapper.getBooleanProperty(BACKEND_KEY_ENABLE_DEBUG_LOGS, backendData, false);
        // The null default is what lets the check below detect a missing identifier.
        mApplicationIdentifier = FrameworkWrapper.getStringProperty(BACKEND_KEY_APPLICATION_ID, backendData, null);
        
        if (mApplicationIdentifier == null) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("AnalyticsBackendGoogle(").append(mModuleIdentifier).append("): ctor()\n");
            buffer.append("    ERROR creating the plugin");
            
            if (mApplicationIdentifier == null) {
                buffer.append("\n    Missing application identifier")
                        .append(", use ").append(BACKEND_KEY_APPLICATION_ID).append("to set a valid identifier");
            }
            
            FrameworkWrapper.logError(buffer.toString());
            // Throwing here means no instance without an identifier is handed to the caller.
            throw new IllegalArgumentException("Failed to create AnalyticsBackend-Google module: " + mModuleIdentifier);
        }
    }

    @Override
    public void init() {
        Activity activity = FrameworkWrapper.getActivity();
        // The shared GoogleAnalytics instance is fetched again from the activity in onStart() and
        // onStop().
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
        // Every send in this class goes through this tracker, so calls made before init() or after
        // dispose() find mTracker null.
        mTracker = analytics.newTracker(mApplicationIdentifier);
        mTracker.enableAutoActivityTracking(true);
        analytics.enableAutoActivityReports(FrameworkWrapper.getActivity().getApplication());
        // Reports the activity that is current at init time as started; onStop() later sends the
        // matching stop report.
        analytics.reportActivityStart(FrameworkWrapper.getActivity());
        
        if (mEnableDebugLogs) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("AnalyticsBackendGoogle(").append(mModuleIdentifier).append("): init()\n");
            buffer.append("    ApplicationID: ").append(mApplicationIdentifier).append("\n");
            buffer.append("    Thread: ").append(FrameworkWrapper.getThreadInfo());
            
            FrameworkWrapper.logDebug(buffer.toString());
        }
    }

    /**
     * The single event id is used as both category and action, so the hit has no label and no
     * value.
     */
    @Override
    public void logEvent(String eventId) {
        if (mEnableDebugLogs) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("AnalyticsBackendGoogle(").append(mModuleIdentifier).append("): logEvent()\n");
            buffer.append("    Event ID: ").append(eventId).append("\n");
            buffer.append("    Thread: ").append(FrameworkWrapper.getThreadInfo());
            
            FrameworkWrapper.logDebug(buffer.toString());
        }
        
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(eventId)
                .setAction(eventId)
                .build());
    }

    /**
     * Same hit as logEvent(), with eventValue attached as the event value.
     */
    @Override
    public void logEventWithValue(String eventId, int eventValue) {
        if (mEnableDebugLogs) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("AnalyticsBackendGoogle(").append(mModuleIdentifier).append("): logEventWithValue()\n");
            buffer.append("    Event ID: ").append(eventId).append("\n");
            buffer.append("    Event Value: ").append(eventValue).append("\n");
            buffer.append("    Thread: ").append(FrameworkWrapper.getThreadInfo());
            
            FrameworkWrapper.logDebug(buffer.toString());
        }
        
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(eventId)
                .setAction(eventId)
                .setValue(eventValue)
                .build());
    }

    @Override
    public void logEventWithParameters(String eventCategory, String eventAction, String eventLabel) {
        if (mEnableDebugLogs) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("AnalyticsBackendGoogle(").append(mModuleIdentifier).append("): logEventWithParameters()\n");
            buffer.append("    Event Category: ").append(eventCategory).append("\n");
            buffer.append("    Event Action: ").append(eventAction).append("\n");
            buffer.append("    Event Label: ").append(eventLabel).append("\n");
            buffer.append("    Thread: ").append(FrameworkWrapper.getThreadInfo());
            
            FrameworkWrapper.logDebug(buffer.toString());
        }
        
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(eventCategory)
                .setAction(eventAction)
                .setLabel(eventLabel)
                .build());
    }

    @Override
    public void logEventWithParametersAndValue(String eventCategory, String eventAction, String eventLabel,
            int eventValue) {
        if (mEnableDebugLogs) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("AnalyticsBackendGoogle(").append(mModuleIdentifier).append("): logEventWithParametersAndValue()\n");
            buffer.append("    Event Category: ").append(eventCategory).append("\n");
            buffer.append("    Event Action: ").append(eventAction).append("\n");
            buffer.append("    Event Label: ").append(eventLabel).append("\n");
            buffer.append("    Event Value: ").append(eventValue).append("\n");
            buffer.append("    Thread: ").append(FrameworkWrapper.getThreadInfo());
            
            FrameworkWrapper.logDebug(buffer.toString());
        }
        
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(eventCategory)
                .setAction(eventAction)
                .setLabel(eventLabel)
                .setValue(eventValue)
                .build());
    }

    /**
     * Only records the start time and sends nothing; the hit is sent later by
     * endTimedEvent(eventId).
     */
    @Override
    public void logTimedEvent(String eventId) {
        if (mEnableDebugLogs) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("AnalyticsBackendGoogle(").append(mModuleIdentifier).append("): logTimedEvent()\n");
            buffer.append("    Event ID: ").append(eventId).append("\n");
            buffer.append("    Thread: ").append(FrameworkWrapper.getThreadInfo());
            
            FrameworkWrapper.logDebug(buffer.toString());
        }
        
        // A second start with the same id overwrites the earlier start time, so the timing is
        // measured from the last start.
        mTimings.put(eventId, System.currentTimeMillis());
    }

    @Override
    public void logTimedEventWithParameters(String eventCategory, String eventAction, String eventLabel) {
        if (mEnableDebugLogs) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("AnalyticsBackendGoogle(").append(mModuleIdentifier).append("): logTimedEventWithParameters()\n");
            buffer.append("    Event Category: ").append(eventCategory).append("\n");
            buffer.append("    Event Action: ").append(eventAction).append("\n");
            buffer.append("    Event Label: ").append(eventLabel).append("\n");
            buffer.append("    Thread: ").append(FrameworkWrapper.getThreadInfo());
            
            FrameworkWrapper.logDebug(buffer.toString());
        }
        
        // Stored under the category, so the matching endTimedEvent() call must pass eventCategory
        // as its id.
        mTimings.put(eventCategory, System.currentTimeMillis());
        // If logTimedEvent() is later called with this same key, only the start time is replaced,
        // and these parameters are still sent when the event ends.
        mTimingParameters.put(eventCategory, new EventParameters(eventAction, eventLabel));
    }

    /**
     * Example: start "load" at 1000 ms and end it at 3500 ms; the hit carries 2500 ms, and the
     * debug log shows 2s.
     */
    @Override
    public void endTimedEvent(String eventId) {
        // Both entries are removed, so each start pairs with at most one end; a second end call
        // with the same id finds nothing.
        Long startTime = mTimings.remove(eventId);
        EventParameters parameters = mTimingParameters.remove(eventId);
        // An id that was never started, or was already ended, only produces a debug message and
        // sends no hit.
        if (startTime == null) {
            if (mEnableDebugLogs) {
                StringBuilder buffer = new StringBuilder();
                buffer.append("AnalyticsBackendGoogle(").append(mModuleIdentifier).append("): endTimedEvent()\n");
                buffer.append("    Event ID: ").append(eventId).append("\n");
                buffer.append("    Thread: ").append(FrameworkWrapper.getThreadInfo());
                
                FrameworkWrapper.logDebug(buffer.toString());
            }
        } else {
            if (mEnableDebugLogs) {
                StringBuilder buffer = new StringBuilder();
                buffer.append("AnalyticsBackendGoogle(").append(mModuleIdentifier).append("): endTimedEvent()\n");
                buffer.append("    Event ID: ").append(eventId).append("\n");
                // events started by logTimedEvent() have no stored parameters
                if (parameters != null) {
                    buffer.append("    Event Action: ").append(parameters.eventAction).append("\n");
                    buffer.append("    Event Label: ").append(parameters.eventLabel).append("\n");
                }
                // Integer division in milliseconds gives whole seconds, so 2500 ms is logged as
                // 2s. The sent value is read from a separate clock call.
                buffer.append("    Time: ").append((System.currentTimeMillis() - startTime) / 1000).append("s\n");
                buffer.append("    Thread: ").append(FrameworkWrapper.getThreadInfo());
                
                FrameworkWrapper.logDebug(buffer.toString());
            }

            // A plain timed event uses its id both as the timing category and as the variable.
            if (parameters == null) {
                mTracker.send(new HitBuilders.TimingBuilder()
                        .setCategory(eventId)
                        .setVariable(eventId)
                        .setValue(System.currentTimeMillis() - startTime)
                        .build());
            } else {
                // A parameterized event keeps its category as the timing category and uses the
                // stored action as the variable and the stored label as the label.
                mTracker.send(new HitBuilders.TimingBuilder()
                        .setCategory(eventId)
                        .setVariable(parameters.eventAction)
                        .setLabel(parameters.eventLabel)
                        .setValue(System.currentTimeMillis() - startTime)
                        .build());
            }
        }
    }

    @Override
    public void enterView(String viewName) {
        if (mEnableDebugLogs) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("AnalyticsBackendGoogle(").append(mModuleIdentifier).append("): enterView()\n");
            buffer.append("    View: ").append(viewName).append("\n");
            buffer.append("    Thread: ").append(FrameworkWrapper.getThreadInfo());
            
            FrameworkWrapper.logDebug(buffer.toString());
        }
        
        // The screen name is set on the tracker itself, not on the hit builder, so it applies to
        // the next send.
        mTracker.setScreenName(viewName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Clearing the name keeps later hits from this tracker from being tagged with this screen.
        mTracker.setScreenName(null);
    }

    @Override
    public void dispose() {
        // After dispose(), send methods find mTracker null until init() creates a new tracker.
        if (mEnableDebugLogs) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("AnalyticsBackendGoogle(").append(mModuleIdentifier).append("): dispose()\n");
            buffer.append("    Thread: ").append(FrameworkWrapper.getThreadInfo());
            
            FrameworkWrapper.logDebug(buffer.toString());
        }
        
        mTracker = null;
        // Timed events that were started but not ended are discarded without sending any hit.
        mTimings.clear();
        mTimingParameters.clear();
    }

    /**
     * Sends two hits that share orderId: one transaction and one item.
     */
    @Override
    public void trackEcommerceEvent(String orderId, String storeName, double price, String itemIdentifier, String itemName, String itemCurrency, int quantity) {
        if (mEnableDebugLogs) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("AnalyticsBackendGoogle(").append(mModuleIdentifier).append("): trackEcommerceEvent()\n");
            buffer.append("    OrderID: ").append(orderId).append("\n");
            buffer.append("    Store: ").append(storeName).append("\n");
            buffer.append("    Price: ").append(price).append("\n");
            buffer.append("    Currency: ").append(itemCurrency).append("\n");
            buffer.append("    Quantity: ").append(quantity).append("\n");
            buffer.append("    Item: ").append(itemIdentifier).append("\n");
            buffer.append("    Name: ").append(itemName).append("\n");
            buffer.append("    Thread: ").append(FrameworkWrapper.getThreadInfo());
            
            FrameworkWrapper.logDebug(buffer.toString());
        }
        
        // Revenue is computed as quantity times the unit price, for example 3 × 0.99 ≈ 2.97, with
        // tax and shipping fixed at zero.
        Map<String, String> params = new HitBuilders.TransactionBuilder()
                .setTransactionId(orderId)
                .setAffiliation(storeName)
                .setRevenue(quantity * price)
                .setTax(0.0)
                .setShipping(0.0)
                .setCurrencyCode(itemCurrency)
                .build();
        mTracker.send(params);
        
        // The item hit carries the unit price and quantity, and the item identifier is used as its
        // SKU.
        params = new HitBuilders.ItemBuilder()
                .setTransactionId(orderId)
                .setName(itemName)
                .setSku(itemIdentifier)
                .setPrice(price)
                .setCurrencyCode(itemCurrency)
                .setQuantity(quantity)
                .build();
        mTracker.send(params);
    }

    /* Holder-class for temporary stored event timing parameters. */
    private static class EventParameters {
        /**
         * Sent as the timing variable by endTimedEvent().
         */
        String eventAction;
        /**
         * Sent as the timing label by endTimedEvent().
         */
        String eventLabel;
        
        EventParameters(String action, String label) {
            this.eventAction = action;
            this.eventLabel = label;
        }
    }

    // Implementation of IActivityLifecycleListener to have a place to handle Activity.start and Activity.stop
    @Override
    public void onCreate() {
        // nothing to do here
    }
    
    /**
     * Runs on each activity start and reports it to the shared GoogleAnalytics instance; onStop()
     * reports the matching stop.
     */
    @Override
    public void onStart() {
        Activity activity = FrameworkWrapper.getActivity();
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
        analytics.reportActivityStart(activity);
    }
    
    @Override
    public void onResume() {
        // nothing to do here
    }
    
    @Override
    public void onPause() {
        // nothing to do here
    }
    
    /**
     * Looks up the activity again through FrameworkWrapper, so the stop is reported for whichever
     * activity is current when this runs.
     */
    @Override
    public void onStop() {
        Activity activity = FrameworkWrapper.getActivity();
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
        analytics.reportActivityStop(activity);
    }
    
    @Override
    public void onRestart() {
        // nothing to do here
    }
    
    @Override
    public void onDestroy() {
        // nothing to do here
    }

}
