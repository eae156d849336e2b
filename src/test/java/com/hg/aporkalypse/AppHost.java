package com.hg.aporkalypse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a start, as a launcher does it under Robolectric: it creates MainActivity and
 * runs the main looper. Everything else is the app's own code.
 */
public final class AppHost {
    private AppHost() {
    }

    /**
     * Prepares the host: embedded activities may start, and the fake device's media player can
     * play the app's sounds (Robolectric knows no media by itself). Each sound lasts a day, so the
     * looping menu music does not restart over and over.
     */
    public static void prepare() {
        allowEmbeddedActivities();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(86400000, 0));
    }

    /** Robolectric's host has no system context for the sdk sandbox check of embedded activities. */
    public static void allowEmbeddedActivities() {
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    /** Starts MainActivity and runs the looper until the given embedded screen shows (or 30 s pass). */
    public static ActivityController<MainActivity> launch(Class<? extends Activity> screen) {
        prepare();
        sHost = Robolectric.buildActivity(MainActivity.class).setup().visible();
        waitFor(screen, 30000);
        return sHost;
    }

    private static ActivityController<MainActivity> sHost;

    /**
     * Leaves the app at the end of a test: the host pauses and its screens are destroyed, which
     * stops the menus' timers and the game thread.
     */
    public static void stop() {
        if (sHost != null) {
            sHost.pause();
            sHost = null;
        }
        if (MainActivity.instance != null) {
            MainActivity.instance.getLocalActivityManager().removeAllActivities();
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("J2ME Game Thread".equals(t.getName())) {
                try {
                    t.join(5000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** The embedded activity MainActivity shows now. */
    public static Activity current() {
        return MainActivity.instance == null ? null : MainActivity.instance.getLocalActivityManager().getCurrentActivity();
    }

    /** Runs the main looper for the given time of the app's clock. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the looper in steps until the given screen is current; false if it never shows. */
    public static boolean waitFor(Class<? extends Activity> screen, long maxMillis) {
        for (long t = 0; t <= maxMillis; t += 100) {
            if (screen.isInstance(current())) {
                return true;
            }
            idle(100);
        }
        return screen.isInstance(current());
    }

    /** Lets the app's threads run (real time) and the looper follow until the condition holds. */
    public static boolean until(BooleanSupplier condition, long maxMillis) {
        return until(condition, maxMillis, () -> { });
    }

    /** As until(condition, maxMillis), running the host's step (e.g. fitting the game's surface) each time. */
    public static boolean until(BooleanSupplier condition, long maxMillis, Runnable step) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(20);
            step.run();
        }
        return true;
    }

    /** Draws a view into a bitmap of its size. */
    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** Saves a bitmap as a PNG file. */
    public static void save(Bitmap bitmap, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
