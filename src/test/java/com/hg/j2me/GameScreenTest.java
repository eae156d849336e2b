package com.hg.j2me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hg.aporkalypse.AppHost;
import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.MainActivity;
import com.hg.aporkalypse.R;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.GamePointer;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.objects.MovingFigure;
import com.hg.aporkalypse.game.view.CharacterCamera;
import com.hg.aporkalypse.menuactivity.MainMenuActivity;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.lcdui.Display;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/**
 * The game screen as a player reaches it: the app starts, "start" in the main menu opens
 * J2MEActivity, and the host gives its surface view a bitmap (BitmapSurface). The rest is the
 * app's own code: HG runs on the J2ME game thread and paints each frame into that bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", shadows = BitmapSurface.class)
public class GameScreenTest {
    private J2MEActivity game;
    private BitmapSurface.Holder screen;

    /** From the app's start to the game screen; the surface appears with the view's size. */
    private void startGame() {
        AppHost.launch(MainMenuActivity.class);
        Activity menu = AppHost.current();
        menu.findViewById(R.id.btn_start).performClick();
        assertTrue("game screen", AppHost.waitFor(J2MEActivity.class, 5000));
        game = J2MEActivity.getInstance();
        SurfaceView view = game.getView();
        screen = BitmapSurface.of(view);
        screen.create(view.getWidth(), view.getHeight());
    }

    /** Lets the game's threads run (real time) and the looper follow until the condition holds. */
    private boolean until(BooleanSupplier condition, long maxMillis) {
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
            AppHost.idle(20);
            screen.fit(game.getView());
        }
        return true;
    }

    private void waitForLevel() {
        assertTrue("level shown", until(() -> HG.getState() == 0 && !HG.isLoading(), 20000));
        int frames = screen.posted();
        assertTrue("frames after the level shows", until(() -> screen.posted() > frames + 2, 5000));
    }

    private void key(int keyCode) {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        until(() -> false, 100);
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        until(() -> false, 100);
    }

    private void tap(int x, int y) {
        long t = SystemClock.uptimeMillis();
        game.getView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        until(() -> false, 100);
        game.getView().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        until(() -> false, 100);
    }

    private static int distinctColours(Bitmap b) {
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int y = 0; y < b.getHeight(); y += 4) {
            for (int x = 0; x < b.getWidth(); x += 4) {
                colours.add(b.getPixel(x, y));
            }
        }
        return colours.size();
    }

    /** Robolectric's MediaPlayer plays only data sources it is told about: every sound lasts 1 s. */
    @Before
    public void sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void leaveGame() throws InterruptedException {
        if (MainActivity.instance != null) {
            MainActivity.instance.getLocalActivityManager().removeAllActivities();
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("J2ME Game Thread".equals(t.getName())) {
                t.join(5000);
            }
        }
    }

    /** Job 13: the loading screen and then the level are painted; a size change reaches the game. */
    @Test
    public void gameScreenPaintsLoadingThenLevel() {
        startGame();
        assertTrue("base resources", until(() -> HG.baseResourcesAvailable, 20000));
        int frames = screen.posted();
        assertTrue("loading screen painted", until(() -> screen.posted() > frames + 1, 5000));
        Bitmap loading = screen.frame();
        assertTrue(HG.isLoading());
        assertNotNull(loading);
        waitForLevel();
        Bitmap level = screen.frame();
        try {
            AppHost.save(loading, new java.io.File("/tmp/j2h/loading.png"));
            AppHost.save(level, new java.io.File("/tmp/j2h/level.png"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        assertTrue("the level shows more than a plain screen", distinctColours(level) > 2);
        assertNotEquals(distinctColours(loading) + "/" + loading.getPixel(0, 0),
                distinctColours(level) + "/" + level.getPixel(0, 0));

        ((SurfaceHolder.Callback) game.getView()).surfaceChanged(game.getView().getHolder(), 1, 640, 400);
        assertEquals(640, Gfx.canvasWidth);
        assertEquals(400, Gfx.canvasHeight);
    }

    private static String pig() {
        MovingFigure pig = ((CharacterCamera) GameData.camera).getCharacter();
        Position p = pig.getPosition();
        return p.z + "," + p.y + "," + p.x;
    }

    /** Job 14: a key and a tap reach the game through the app's own input path and move the pig. */
    @Test
    public void keyAndTapMoveThePig() {
        startGame();
        waitForLevel();
        // the level opens with a text box, which the centre key closes
        assertTrue(GameData.box.hasFocus());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("box closed", until(() -> !GameData.box.hasFocus(), 2000));
        String start = pig();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue("a key moves the pig", until(() -> !pig().equals(start), 2000));
        until(() -> false, 1000);
        String moved = pig();
        assertEquals(start.substring(0, start.lastIndexOf(',')), moved.substring(0, moved.lastIndexOf(',')));

        for (int i = 0; i < 3; i++) {
            MovingFigure f = ((CharacterCamera) GameData.camera).getCharacter();
            System.out.println("DIAG pig " + pig() + " type " + org.robolectric.util.ReflectionHelpers.getField(f, "moveType")
                + " cur " + org.robolectric.util.ReflectionHelpers.getField(f, "moveCurrent")
                + " next " + org.robolectric.util.ReflectionHelpers.getField(f, "moveNext")
                + " allow " + org.robolectric.util.ReflectionHelpers.getField(f, "controlAllowance") + " ctrl " + com.hg.aporkalypse.util.KeyHandler.getControlMode());
            key(KeyEvent.KEYCODE_DPAD_DOWN);
            until(() -> false, 1000);
        }
        // a tap on the left arm of the virtual d-pad
        GamePointer pad = GamePointer.getInstance();
        tap(pad.getBoxX(9) + pad.getBoxWidth(9) / 6, pad.getBoxY(9) + pad.getBoxHeight(9) / 2);
        assertTrue("a tap moves the pig", until(() -> pig().equals(start), 2000));
    }
}
