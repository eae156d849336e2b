package com.hg.aporkalypse.game.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.game.Game;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.objects.DeathPig;
import com.hg.aporkalypse.game.objects.Enemy;
import com.hg.aporkalypse.game.objects.HungerPig;
import com.hg.aporkalypse.game.objects.MovingFigure;
import com.hg.aporkalypse.game.objects.PestiPig;
import com.hg.aporkalypse.game.objects.WarPig;
import com.hg.aporkalypse.game.view.CharacterCamera;
import com.hg.aporkalypse.game.view.FreeCameraImpr;
import com.hg.aporkalypse.sound.Sound;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Util;
import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;

/**
 * The shipped levels (assets lvl_NN.apm with the Chapter1/Chapter2 tables) loaded through LevelData
 * and Map as Game.onEnter does, then played with the pigs' own key handling, one map tick per frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class LevelsTest {
    private static final int UP = 2, LEFT = 3, RIGHT = 4, DOWN = 5, ACTION = 6;
    private final Graphics g = new Graphics();
    private int wonFor;

    @Before
    public void setUp() {
        J2MEActivity activity = Robolectric.buildActivity(J2MEActivity.class).get();
        ReflectionHelpers.setStaticField(J2MEActivity.class, "instance", activity);
        new HG();
        HG.CURRENT_DELAY = 40;
        Gfx.readGraphicsTable("/gt");
        Gfx.readGraphicsTable("/c");
        Gfx.readGraphicsTable("/f");
        Gfx.requestImageGroups(32, true);
        Gfx.loadImages(false);
        Block.sortInfo();
        Sound.readSoundTable();
        g.setCanvas(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
    }

    private Map load(int level) {
        GameData.level = level;
        GameData.camera = new FreeCameraImpr();
        GameData.currentPigIndex = -1;
        GameData.TIME = 0;
        GameData.currentMap = new Map();
        GameData.box.reset();
        String name = LevelData.getLevelFileName(level);
        GameData.currentMap.read(new DataInputStream(Util.getResourceAsStream("/" + name)));
        if (GameData.camera instanceof CharacterCamera) {
            GameData.currentPigIndex = GameData.currentMap.characters
                    .indexOf(((CharacterCamera) GameData.camera).getCharacter());
        }
        wonFor = 0;
        return GameData.currentMap;
    }

    /** One game frame: the map and the camera tick, the map is drawn, the win condition is checked. */
    private void frame() {
        GameData.TIME += HG.CURRENT_DELAY;
        GameData.currentMap.tick();
        GameData.camera.tick();
        GameData.currentMap.draw(g, GameData.camera);
        wonFor = GameData.currentMap.checkWinCondition() ? wonFor + HG.CURRENT_DELAY : 0;
    }

    private void wait(int millis) {
        for (int t = 0; t < millis; t += HG.CURRENT_DELAY) {
            frame();
        }
    }

    /** Presses and releases a key, then lets the move finish. */
    private void press(int... keys) {
        for (int key : keys) {
            GameData.camera.onKeyPressed(key, false);
            wait(480);
            GameData.camera.onKeyReleased(key);
            wait(120);
        }
    }

    /**
     * Walks (or pushes) n tiles, pressing the key as often as needed: a pig facing elsewhere first
     * only turns, and a push starts with a short wait, as in the game.
     */
    private void walk(int key, int n) {
        MovingFigure pig = ((CharacterCamera) GameData.camera).getCharacter();
        if (n == 0) {
            press(key);
            return;
        }
        for (int i = 0, moved = 0; moved < n; i++) {
            assertTrue("stuck at " + pig.position, i < 3 * n);
            Position before = new Position(pig.position);
            press(key);
            if (!before.equals(pig.position)) {
                moved++;
            }
        }
    }

    private MovingFigure select(Class<? extends MovingFigure> kind) {
        for (int i = 0; i < GameData.currentMap.characters.size(); i++) {
            if (kind.isInstance(GameData.currentMap.characters.elementAt(i))) {
                GameData.currentPigIndex = i;
                Game.onPigCurrent();
                return GameData.currentMap.characters.elementAt(i);
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    private void dump(String what) {
        StringBuilder b = new StringBuilder(what + ":");
        for (Object o : GameData.currentMap.objects) {
            if (o instanceof com.hg.aporkalypse.game.objects.Placeable) {
                b.append(' ').append(o.getClass().getSimpleName()).append('@')
                        .append(((com.hg.aporkalypse.game.objects.Placeable) o).position);
            }
        }
        System.out.println(b);
    }

    private void at(MovingFigure pig, int x, int y, int z) {
        assertEquals(pig.getClass().getSimpleName() + " at", new Position(z, y, x).toString(), pig.position.toString());
    }

    private void assertWon() {
        wait(1200);
        assertTrue("level won", wonFor > 1000);
    }

    @Test
    public void everyLevelLoads() {
        for (int level = 0; level <= 60; level++) {
            Map map = load(level);
            int pigs = 0;
            int ends = 0;
            for (MovingFigure m : map.characters) {
                if (!(m instanceof Enemy)) {
                    pigs++;
                }
            }
            for (int z = 0; z < map.RESOLUTION_Z; z++) {
                for (int y = 0; y < map.RESOLUTION_Y; y++) {
                    for (int x = 0; x < map.RESOLUTION_X; x++) {
                        if ((map.map[z][y][x] & Map.MASK_BASE) == 81) {
                            ends++;
                        }
                    }
                }
            }
            assertTrue("level " + level + " pigs", pigs > 0);
            assertTrue("level " + level + " exits", ends >= pigs);
            assertTrue("level " + level + " camera", GameData.camera instanceof CharacterCamera);
        }
    }

    @Test
    public void plainLevelIsWonByWalkingToTheExit() {
        load(1);
        MovingFigure pig = select(HungerPig.class);
        walk(RIGHT, 7);
        at(pig, 8, 2, 1);
        assertWon();
        assertEquals(0, GameData.levelCoinsCollected);
    }

    @Test
    public void switchesLevel() {
        load(2);
        MovingFigure hunger = select(HungerPig.class);
        walk(UP, 1);
        walk(RIGHT, 2);
        press(UP, UP);
        at(hunger, 2, 1, 1);
        walk(DOWN, 1);
        walk(RIGHT, 3);
        at(hunger, 5, 2, 1);
        walk(UP, 2);
        walk(RIGHT, 1);
        walk(DOWN, 2);
        at(hunger, 6, 2, 1);
        walk(RIGHT, 3);
        at(hunger, 9, 2, 1);
        walk(UP, 1);
        dump("hunger out of the way");
        MovingFigure war = select(WarPig.class);
        walk(RIGHT, 9);
        at(war, 10, 2, 1);
        walk(DOWN, 0);
        press(ACTION);
        wait(1000);
        select(HungerPig.class);
        walk(DOWN, 1);
        walk(RIGHT, 3);
        at(hunger, 12, 3, 1);
        select(WarPig.class);
        walk(RIGHT, 2);
        at(war, 12, 2, 1);
        assertWon();
    }
}
