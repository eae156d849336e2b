package com.hg.j2me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

import com.hg.aporkalypse.AppHost;
import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.MainActivity;
import com.hg.aporkalypse.R;
import com.hg.aporkalypse.game.DrawFunctions;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.GamePointer;
import com.hg.aporkalypse.game.SaveGame;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.objects.MovingFigure;
import com.hg.aporkalypse.game.view.CharacterCamera;
import com.hg.aporkalypse.menuactivity.MainMenuActivity;
import com.hg.aporkalypse.menuactivity.SettingsActivity;
import com.hg.aporkalypse.sound.AndroidSound;
import com.hg.aporkalypse.util.Device;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Language;
import com.hg.j2me.lcdui.Display;
import com.hg.j2me.lcdui.Graphics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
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
    private ActivityController<MainActivity> main;
    private J2MEActivity game;
    private BitmapSurface.Holder screen;

    /** From the app's start to the game screen; the surface appears with the view's size. */
    private void startGame() {
        main = AppHost.launch(MainMenuActivity.class);
        openGame();
    }

    /** "start" in the main menu shown now. */
    private void openGame() {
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
        return AppHost.until(condition, maxMillis, () -> screen.fit(game.getView()));
    }

    private void waitForLevel() {
        assertTrue("level shown", until(() -> HG.getState() == 0 && !HG.isLoading(), 20000));
        int frames = screen.posted();
        assertTrue("frames after the level shows", until(() -> screen.posted() > frames + 2, 5000));
    }

    private void key(int keyCode) {
        key(keyCode, 100);
    }

    /**
     * A key held for the given time (a walk step is cancelled if its key is let go too soon). It
     * goes to the game's activity, as the embedded window would hand it on: Robolectric gives the
     * window no focus, so the group's own dispatch finds no focused view.
     */
    private void key(int keyCode, long hold) {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        until(() -> false, hold);
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        until(() -> false, 100);
    }

    /** The level's opening text box: one press finishes its growing text, the next closes it. */
    private void closeBox() {
        assertTrue(GameData.box.hasFocus());
        for (int i = 0; i < 4 && GameData.box.hasFocus(); i++) {
            key(KeyEvent.KEYCODE_DPAD_CENTER);
        }
        assertTrue("box closed", until(() -> !GameData.box.hasFocus(), 2000));
    }

    private void tap(int x, int y) {
        tap(x, y, 100);
    }

    private void tap(int x, int y, long hold) {
        long t = SystemClock.uptimeMillis();
        game.getView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        until(() -> false, hold);
        game.getView().dispatchTouchEvent(MotionEvent.obtain(t, t + hold, MotionEvent.ACTION_UP, x, y, 0));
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


    @After
    public void leaveGame() {
        AppHost.stop();
    }

    /** The loading screen and then the level are painted; a size change reaches the game. */
    @Test
    public void gameScreenPaintsLoadingThenLevel() {
        startGame();
        assertTrue("base resources", until(() -> HG.baseResourcesAvailable, 20000));
        assertTrue("the loading screen shows its bar and text",
                until(() -> HG.isLoading() && screen.posted() > 0 && distinctColours(screen.frame()) > 2, 5000));
        Bitmap loading = screen.frame();
        waitForLevel();
        Bitmap level = screen.frame();
        assertTrue("the level shows more than a plain screen", distinctColours(level) > 2);
        assertFalse(level.sameAs(loading));

        ((SurfaceHolder.Callback) game.getView()).surfaceChanged(game.getView().getHolder(), 1, 640, 400);
        assertEquals(640, Gfx.canvasWidth);
        assertEquals(400, Gfx.canvasHeight);
    }

    private static String pig() {
        MovingFigure pig = ((CharacterCamera) GameData.camera).getCharacter();
        Position p = pig.getPosition();
        return p.z + "," + p.y + "," + p.x;
    }

    /** A key and a tap reach the game through the app's own input path and move the pig. */
    @Test
    public void keyAndTapMoveThePig() {
        startGame();
        waitForLevel();
        closeBox();
        MovingFigure pig = ((CharacterCamera) GameData.camera).getCharacter();
        Position start = new Position(pig.getPosition());
        key(KeyEvent.KEYCODE_DPAD_RIGHT, 400);
        assertTrue("a held key walks the pig", until(() -> pig.getPosition().x > start.x && !pig.isMoving(), 2000));
        int walked = pig.getPosition().x;
        assertEquals(start.y, pig.getPosition().y);

        // a press held on the left arm of the virtual d-pad turns the pig and walks it back
        int[] pad = box(9);
        tap(pad[0] + pad[2] / 6, pad[1] + pad[3] / 2, 600);
        assertTrue("a tap moves the pig", until(() -> pig.getPosition().x < walked, 2000));
    }

    /**
     * Back opens the in-game menu, whose strip moves one field per press; the activity
     * going to the background pauses the game, which stays paused on return until the player taps.
     */
    @Test
    public void pausingTheActivityPausesTheGame() {
        startGame();
        waitForLevel();
        closeBox();
        openIngameMenu();
        int selected = GameData.selectedIngameButton;
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("one field per press", (selected + 2) % DrawFunctions.ingameMenuFields.length,
                GameData.selectedIngameButton);
        key(KeyEvent.KEYCODE_BACK);
        assertTrue("back closes it", until(() -> GameData.viewMode == 0, 2000));

        main.pause();
        assertTrue(HG.isPaused());
        main.resume();
        int frames = screen.posted();
        assertTrue("frames again after resume", until(() -> screen.posted() > frames + 2, 3000));
        assertTrue("still paused", HG.isPaused());
        tap(Gfx.canvasWidth / 2, Gfx.canvasHeight / 2);
        assertTrue("a tap resumes", until(() -> !HG.isPaused(), 2000));
    }

    /**
     * The cheat code typed on the pause screen opens the J2ME cheat menu (state 15), whose
     * title and buttons are painted with their labels; its button runs its command.
     */
    @Test
    public void cheatMenuShowsItsLabels() throws Exception {
        startGame();
        waitForLevel();
        closeBox();
        key(KeyEvent.KEYCODE_0);
        assertTrue("0 pauses", until(HG::isPaused, 2000));
        for (int k : new int[] {KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_6,
                KeyEvent.KEYCODE_3}) {
            key(k);
        }
        assertTrue("cheat menu", until(() -> HG.getActiveMenu() != null && HG.getActiveMenu().state == 15, 2000));
        int frames = screen.posted();
        assertTrue(until(() -> screen.posted() > frames + 2, 3000));

        // one more paint through the same path, with the game thread held, noting the strings
        game.pauseJ2METhread();
        until(() -> false, 200);
        final List<String> drawn = new ArrayList<>();
        Graphics g = new Graphics() {
            @Override
            public void drawString(String str, int x, int y, int anchor) {
                drawn.add(str);
                super.drawString(str, x, y, anchor);
            }
        };
        Bitmap b = Bitmap.createBitmap(Gfx.canvasWidth, Gfx.canvasHeight, Bitmap.Config.ARGB_8888);
        g.setCanvas(new android.graphics.Canvas(b));
        Display.getDisplay(HG.instance).getCurrent().paint(g);
        for (int text : new int[] {88, 3, 4, 53, 86}) {
            String label = Language.removeSpecialChars(Language.get(text));
            assertTrue(label + " in " + drawn, drawn.contains(label));
        }
        // its first button runs its command
        boolean jumped = GameData.pigsCanJump;
        ((com.hg.aporkalypse.menu.item.Button) HG.getActiveMenu().getMenuItem(0)).onClick();
        assertEquals(!jumped, GameData.pigsCanJump);
    }

    /**
     * Back opens the in-game menu; waits until its strip has slid in (200 of the game's clock after
     * the frame that opened it) and a later frame has laid out its pointer boxes.
     */
    private void openIngameMenu() {
        key(KeyEvent.KEYCODE_BACK);
        assertTrue("back opens the in-game menu", until(() -> GameData.viewMode == 2, 2000));
        int frames = screen.posted();
        until(() -> screen.posted() > frames + 1 && HG.NOW - GameData.viewTime >= 200, 5000);
        int open = screen.posted();
        until(() -> screen.posted() > open + 1, 3000);
    }

    /**
     * A complete reading of a pointer box of the game's HUD (x, y, width, height) as the last frame
     * laid it out: the game thread resets and lays out the boxes on every frame, so a reading counts
     * once the box has a size and two readings in a row agree.
     */
    private int[] box(int box) {
        GamePointer p = GamePointer.getInstance();
        int[] last = null;
        for (int i = 0; i < 100; i++) {
            int[] read = {p.getBoxX(box), p.getBoxY(box), p.getBoxWidth(box), p.getBoxHeight(box)};
            if (read[2] > 0 && read[3] > 0 && java.util.Arrays.equals(read, last)) {
                return read;
            }
            last = read;
            until(() -> false, 10);
        }
        throw new AssertionError("box " + box + " never laid out");
    }

    /** Taps the middle of a pointer box of the game's HUD. */
    private void tapBox(int box) {
        int[] b = box(box);
        tap(b[0] + b[2] / 2, b[1] + b[3] / 2);
    }

    /** Answers the dialog the game shows now with its left ("yes") button. */
    private void confirm() {
        assertTrue("dialog", until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 2000));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_button_left).performClick();
    }

    /**
     * Save from the in-game menu into the record store, quit to the main menu, and "start"
     * continues the saved game where the pig was.
     */
    @Test
    public void saveQuitAndContinue() throws Exception {
        startGame();
        waitForLevel();
        closeBox();
        String start = pig();
        key(KeyEvent.KEYCODE_DPAD_RIGHT, 400);
        MovingFigure walker = ((CharacterCamera) GameData.camera).getCharacter();
        assertTrue(until(() -> !pig().equals(start) && !walker.isMoving(), 2000));
        String saved = pig();

        openIngameMenu();
        tapBox(GamePointer.BOX_SAVE);
        confirm();
        assertTrue("saved", until(() -> SaveGame.hasSave(game), 2000));

        ShadowDialog.reset();
        assertEquals("the menu stays open", 2, GameData.viewMode);
        tapBox(GamePointer.BOX_QUIT);
        confirm();
        assertTrue("back in the main menu", until(() -> AppHost.current() instanceof MainMenuActivity, 5000));
        until(() -> false, 500);

        openGame();
        waitForLevel();
        assertEquals(saved, pig());
    }

    /** The music loop the game plays now, or null. */
    private static MediaPlayer playingLoop() {
        for (int id = 2; id <= 10; id++) {
            MediaPlayer p = AndroidSound.sounds[id];
            if (p != null && p.isPlaying()) {
                return p;
            }
        }
        return null;
    }

    /**
     * The level music plays at the volume of the music option (0.965^(100 - option)); the
     * settings opened from the in-game menu change it while it plays; vibration follows its option.
     */
    @Test
    public void musicFollowsTheVolumeOption() {
        startGame();
        waitForLevel();
        assertTrue("level music", until(() -> playingLoop() != null, 3000));
        MediaPlayer loop = playingLoop();
        double expected = Math.pow(0.965, 100 - HG.getOption(4, game));
        assertEquals(expected, shadowOf(loop).getLeftVolume(), 1e-4);

        closeBox();
        openIngameMenu();
        tapBox(GamePointer.BOX_SETTINGS);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("settings opened", next);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        // the player drags the music slider to the top
        settings.onProgressChanged((SeekBar) settings.findViewById(R.id.settings_slider_music), 100, true);
        assertEquals(1f, shadowOf(loop).getLeftVolume(), 1e-4);

        HG.setOption(6, 1, game);
        assertTrue(Device.vibrate(200));
        assertEquals(200, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
