package com.hg.framework;

import android.content.Intent;

/**
 * A plugin that follows the host activity's lifecycle; registered with PluginRegistry.
 */
public interface IActivityLifecycleListener {
    void onCreate();
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onRestart();
    void onDestroy();

    /** An activity result that came back to the host; plugins that start none ignore it. */
    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
