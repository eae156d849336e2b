package com.hg.android.cocos2dx;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.PluginRegistry;

/**
 * Base of the host activity. It holds the single host instance, hands it to the framework and
 * passes the activity lifecycle and activity results on to the registered plugins.
 */
public class Application extends ActivityGroup {

    /** The host activity; set in onCreate before the subclass runs its own setup. */
    public static Application instance;

    /** The container the banner ads are put into, handed over by the game screen. */
    private View mLayout;

    public static Application getInstance() {
        return instance;
    }

    public static Application getApplicationInstance() {
        return instance;
    }

    /**
     * Sets the container the banner ads are shown in. Each game screen hands over its own
     * container, so a banner made for an earlier screen moves into this one when shown.
     */
    public void setLayout(View layout) {
        mLayout = layout;
    }

    public View getLayout() {
        return mLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        FrameworkWrapper.setActivity(this);
        PluginRegistry.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        PluginRegistry.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PluginRegistry.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginRegistry.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginRegistry.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PluginRegistry.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PluginRegistry.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PluginRegistry.onActivityResult(requestCode, resultCode, data);
    }
}
