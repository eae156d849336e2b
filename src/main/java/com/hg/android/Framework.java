package com.hg.android;

import android.app.Activity;
import android.view.View;

/**
 * Screen helpers shared by all activities of the app.
 */
public class Framework {

    private static Framework sInstance;

    public static Framework getInstance() {
        if (sInstance == null) {
            sInstance = new Framework();
        }
        return sInstance;
    }

    /**
     * Hides the status and navigation bars (immersive full screen); they come back over the
     * content on a swipe and hide again by themselves.
     */
    public void hideSystemUI(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
