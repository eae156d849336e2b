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

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Steps the menu screen tests share: start at the main menu, press keys, touch views. */
public final class MenuScreens {
    private MenuScreens() {
    }

    /** Starts the app and runs it until the main menu shows. */
    public static MainMenuActivity startAtMainMenu() {
        // Robolectric's MediaPlayer plays no files; every sound is given a length instead.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        AppHost.launch(MainMenuActivity.class);
        return (MainMenuActivity) AppHost.current();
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
     * Runs the looper task by task, the clock moving 16 ms per task. A gallery's scroll reposts
     * itself at once until its scroller ends, which AppHost.idle never gets past.
     */
    public static void settle() {
        for (int i = 0; i < 300; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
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
