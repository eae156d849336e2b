package com.hg.aporkalypse.menuactivity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.hg.aporkalypse.GameActivity;
import com.hg.aporkalypse.MainActivity;
import com.hg.aporkalypse.R;
import com.hg.framework.manager.AnalyticsManager;

/**
 * First embedded screen after the more-games "Play". It shows the game name for a moment and then
 * switches to the main menu.
 */
public class SplashActivity extends GameActivity {

    private static final String ANALYTICS_PAGEVIEW_NAME = "Splash";

    /** How long the splash stays, in milliseconds. */
    static final int SPLASH_DURATION = 1500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    // Posted, not run in onCreate: switchActivity destroys the current child, which must not
    // happen while LocalActivityManager is still creating it.
    private final Runnable mShowMainMenu = new Runnable() {
        @Override
        public void run() {
            MainActivity.switchActivity(MainMenuActivity.class);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView view = new TextView(this);
        view.setText(R.string.app_name);
        view.setTextColor(Color.WHITE);
        view.setBackgroundResource(R.color.menu_screen);
        view.setTextSize(32);
        view.setGravity(Gravity.CENTER);
        setContentView(view);

        mHandler.postDelayed(mShowMainMenu, SPLASH_DURATION);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsManager.enterView("MyAnalytics", getPackageName() + "/" + ANALYTICS_PAGEVIEW_NAME);
    }

    @Override
    protected void onDestroy() {
        // Leaving before the time is up (back) must not bring up the menu afterwards.
        mHandler.removeCallbacks(mShowMainMenu);
        super.onDestroy();
    }
}
