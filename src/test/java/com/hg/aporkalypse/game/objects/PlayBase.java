package com.hg.aporkalypse.game.objects;

import android.graphics.Bitmap;

import com.hg.aporkalypse.AppHost;
import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.MainActivity;
import com.hg.aporkalypse.game.Game;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SaveGame;
import com.hg.aporkalypse.game.map.Block;
import com.hg.aporkalypse.game.view.CharacterCamera;
import com.hg.aporkalypse.sound.Sound;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.KeyHandler;
import com.hg.aporkalypse.util.Language;
import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Graphics;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared setup of the game-rule tests: the app's activities, the base tables as loader 0 reads
 * them, then a level entered and played as HG's loop does it (Game.onRun and Game.drawGameScreen
 * once per frame, keys through Game.onKeyPressed or KeyHandler).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public abstract class PlayBase {
    protected static final int UP = 2, LEFT = 3, RIGHT = 4, DOWN = 5, ACTION = 6;
    protected static final int INGAME = 0, WON = 1, LOST = 2;
    private final Graphics graphics = new Graphics();

    @Before
    public void startApp() {
        AppHost.allowEmbeddedActivities();
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(J2MEActivity.class).create();
        KeyHandler.init();
        Language.init();
        Gfx.readGraphicsTable("/gt");
        Gfx.readGraphicsTable("/c");
        Gfx.readGraphicsTable("/f");
        Sound.readSoundTable();
        Sound.init();
        HG.baseResourcesAvailable = true;
        Block.sortInfo();
        HG.handleSizeChanged(480, 320);
        graphics.setCanvas(new android.graphics.Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
        SaveGame.deleteAll(J2MEActivity.getInstance());
        HG.CURRENT_DELAY = 25;
        // A fresh start has no checkpoint request left from an earlier test's win, and
        // no screen fade left that an earlier test began.
        GameData.storeNewLevel = false;
        ReflectionHelpers.setStaticField(HG.class, "fadeState", (byte) HG.SCREEN_FADE_DISABLED);
    }

    /** Enters a level the way the game's level start does (loader 1, then the in-game state). */
    protected void start(int level) {
        GameData.level = level;
        Game.onLoad(1, level);
        Gfx.loadImages(true);
        HG.setState(INGAME);
    }

    /** Runs the game loop for the given time, frame by frame as HG.run does. */
    protected void run(int millis) {
        for (int t = 0; t < millis; t += HG.CURRENT_DELAY) {
            ReflectionHelpers.callInstanceMethod(HG.instance, "maintainSystemState");
            HG.NOW += HG.CURRENT_DELAY;
            KeyHandler.processKeys();
            Game.onRun();
            if (HG.NOW % 100 == 0) {
                Game.drawGameScreen(graphics);
            }
        }
    }

    /** Runs the game loop until the condition holds, for at most 5 s. */
    protected void runUntil(BooleanSupplier condition) {
        for (int t = 0; t < 5000 && !condition.getAsBoolean(); t += 25) {
            run(25);
        }
    }

    protected void key(int key) {
        Game.onKeyPressed(key, false, false);
        Game.onKeyReleased(key);
    }

    /** A device key (Config.KEY_*) held for the given time, through KeyHandler as the canvas hands it on. */
    protected void hold(int deviceKey, int millis) {
        KeyHandler.handleKey(deviceKey, true);
        run(millis);
        KeyHandler.handleKey(deviceKey, false);
        run(HG.CURRENT_DELAY);
    }

    /** Reads the shown text boxes away, as a player pressing the action key does. */
    protected void dismiss() {
        for (int i = 0; i < 20 && GameData.box.hasFocus(); i++) {
            key(ACTION);
            run(50);
        }
    }

    /** Lets scripted camera moves and text boxes end, until the player has had a pig for 1 s. */
    protected void settle() {
        for (int t = 0, quiet = 0; t < 10000 && quiet < 1000; t += 50) {
            boolean busy = GameData.box.hasFocus() || !(GameData.camera instanceof CharacterCamera);
            quiet = busy ? 0 : quiet + 50;
            dismiss();
            run(50);
        }
    }

    /** Turns the current pig to the key's direction (a press that only turns). */
    protected void face(int key) {
        int[] dirs = {0, 0, MovingFigure.NORTH, MovingFigure.WEST, MovingFigure.EAST, MovingFigure.SOUTH};
        if (pig().moveDirection != dirs[key]) {
            press(key);
        }
    }

    /** One press of a direction key, played until the figure stands again. */
    protected void press(int key) {
        key(key);
        run(50);
        for (int t = 0; t < 3000 && pig().isMoving() && !GameData.box.hasFocus(); t += 25) {
            run(25);
        }
    }

    /** Faces the key's direction and takes the given number of steps. */
    protected void walk(int key, int steps) {
        face(key);
        for (int i = 0; i < steps; i++) {
            press(key);
        }
    }

    protected MovingFigure pig() {
        if (GameData.camera instanceof CharacterCamera) {
            return ((CharacterCamera) GameData.camera).getCharacter();
        }
        return GameData.currentMap.characters.elementAt(Math.max(0, GameData.currentPigIndex));
    }

    /** The map's objects of a kind, in map order. */
    @SuppressWarnings("unchecked")
    protected <T> List<T> all(Class<T> kind) {
        List<T> list = new ArrayList<T>();
        for (Object o : GameData.currentMap.objects) {
            if (kind.isInstance(o)) {
                list.add((T) o);
            }
        }
        return list;
    }
}
