/*
 * Keeps one static list of lifecycle listeners, each at most once and in order of registration,
 * and relays every host lifecycle call and activity result to each listener in that order. Each
 * relay walks a fresh copy of the list, so registering or unregistering during a call changes only
 * later calls.
 */
package com.hg.framework;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Passes the host activity's lifecycle and activity results on to the registered plugins.
 */
public class PluginRegistry {

    /**
     * Static, so registrations stay across host activity instances until unregistered.
     */
    private static final ArrayList<IActivityLifecycleListener> sListeners = new ArrayList<IActivityLifecycleListener>();

    public static void registerActivityLifecycleListener(IActivityLifecycleListener listener) {
        // contains compares with equals, so registering the same listener twice leaves one entry
        // and it is called once per event.
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    /** A listener that was never registered is ignored. */
    public static void unregisterActivityLifecycleListener(IActivityLifecycleListener listener) {
        sListeners.remove(listener);
    }

    /** A copy, so a listener may unregister itself while being called. */
    private static ArrayList<IActivityLifecycleListener> listeners() {
        // A listener added while a relay runs is first called on the next event, because the loop
        // walks this copy.
        return new ArrayList<IActivityLifecycleListener>(sListeners);
    }

    public static void onCreate() {
        for (IActivityLifecycleListener listener : listeners()) {
            listener.onCreate();
        }
    }

    public static void onStart() {
        for (IActivityLifecycleListener listener : listeners()) {
            listener.onStart();
        }
    }

    public static void onRestart() {
        for (IActivityLifecycleListener listener : listeners()) {
            listener.onRestart();
        }
    }

    public static void onResume() {
        for (IActivityLifecycleListener listener : listeners()) {
            listener.onResume();
        }
    }

    public static void onPause() {
        for (IActivityLifecycleListener listener : listeners()) {
            listener.onPause();
        }
    }

    public static void onStop() {
        for (IActivityLifecycleListener listener : listeners()) {
            listener.onStop();
        }
    }

    public static void onDestroy() {
        for (IActivityLifecycleListener listener : listeners()) {
            listener.onDestroy();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityLifecycleListener listener : listeners()) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
