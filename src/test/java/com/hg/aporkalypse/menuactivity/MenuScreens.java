package com.hg.aporkalypse.menuactivity;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.hg.aporkalypse.AppHost;
import com.hg.aporkalypse.MainActivity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Steps the menu screen tests share: click, press keys, touch views, let the looper run. */
public final class MenuScreens {
    private MenuScreens() {
    }

    /** Clicks a view of the current screen and runs the looper briefly. */
    public static Activity click(int id) {
        AppHost.current().findViewById(id).performClick();
        settle();
        return AppHost.current();
    }

    /**
     * Opens help from the main menu. With billing the help button offers remove ads instead, and
     * the small help button takes over.
     */
    public static Activity openHelp() {
        boolean removeAds = AppHost.current().findViewById(com.hg.aporkalypse.R.id.btn_removeAds) != null;
        return click(removeAds ? com.hg.aporkalypse.R.id.btn_help_extra : com.hg.aporkalypse.R.id.btn_help);
    }

    /** Presses and releases a key on the app's window, as the device's key would. */
    public static void pressKey(int keyCode) {
        pressKey(MainActivity.instance, keyCode);
    }

    public static void pressKey(Activity window, int keyCode) {
        View decor = window.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        decor.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        decor.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        settle();
    }

    /**
     * Runs the looper for about 1.6 s of the app's clock in 16 ms steps, each step running the
     * tasks due by then (at most 5000). A gallery's scroll reposts itself at once until its
     * scroller ends, which AppHost.idle never gets past.
     */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int step = 0; step < 100; step++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int k = 0; k < 5000; k++) {
                long next = looper.getNextScheduledTaskTime().toMillis();
                if (next == 0 || next > SystemClock.uptimeMillis()) {
                    break;
                }
                looper.runOneTask();
            }
        }
    }

    /** Touches a view at a point given as fractions of its size. */
    public static void touch(View view, float fx, float fy) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() * fx;
        float y = view.getHeight() * fy;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }
}
