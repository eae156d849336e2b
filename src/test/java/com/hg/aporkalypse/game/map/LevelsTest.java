package com.hg.aporkalypse.game.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.hg.aporkalypse.game.objects.Placeable;
import com.hg.aporkalypse.game.objects.Platform;
import com.hg.aporkalypse.game.objects.WarPig;
import com.hg.aporkalypse.game.view.CharacterCamera;
import com.hg.aporkalypse.game.view.FreeCameraImpr;
import com.hg.aporkalypse.sound.Sound;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Language;
import com.hg.aporkalypse.util.Util;
import com.hg.framework.FrameworkWrapper;
import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Graphics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.util.function.BooleanSupplier;

/**
 * The shipped levels (assets lvl_NN.apm with the Chapter1/Chapter2 tables) loaded through LevelData
 * and Map as Game.onEnter does, then played through the pigs' own key handling: one map tick,
 * camera tick and map draw per frame, and the win condition held for more than 1000 ms as in
 * Game.onRun. See /work/notes-levels.md for the level designs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class LevelsTest {
    private static final int UP = 2, LEFT = 3, RIGHT = 4, DOWN = 5, ACTION = 6;
    private final Graphics g = new Graphics();
    private int wonFor;

    /** What the loader does before a level (HG.LoadingThread loader 0) on a game screen of 800x480. */
    @Before
    public void setUp() {
        J2MEActivity activity = Robolectric.buildActivity(J2MEActivity.class).get();
        ReflectionHelpers.setStaticField(J2MEActivity.class, "instance", activity);
        ReflectionHelpers.setStaticField(FrameworkWrapper.class, "sActivity", activity);
        new HG();
        HG.CURRENT_DELAY = 40;
        Gfx.canvasWidth = 800;
        Gfx.canvasHeight = 480;
        Language.init();
        Gfx.readGraphicsTable("/gt");
        Gfx.readGraphicsTable("/c");
        Gfx.readGraphicsTable("/f");
        Gfx.requestImageGroups(32, true);
        Gfx.loadImages(false);
        Block.sortInfo();
        Sound.readSoundTable();
        g.setCanvas(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
    }

    @After
    public void tearDown() {
        GameData.box.reset();
        GameData.currentMap = null;
        GameData.camera = null;
        GameData.level = -1;
        GameData.levelEndCondition = 0;
        GameData.levelWon = false;
        HG.instance = null;
        ReflectionHelpers.setStaticField(FrameworkWrapper.class, "sActivity", null);
        ReflectionHelpers.setStaticField(J2MEActivity.class, "instance", null);
    }

    /** As Game.onEnter for a level id. */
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
            GameData.currentPigIndex = GameData.currentMap.characters.indexOf(pig());
        }
        wonFor = 0;
        return GameData.currentMap;
    }

    /** One game frame; time stands still while a text box is open, as in Game.onRun. */
    private void frame() {
        if (GameData.box.hasFocus()) {
            return;
        }
        GameData.TIME += HG.CURRENT_DELAY;
        GameData.currentMap.tick();
        GameData.camera.tick();
        GameData.currentMap.draw(g, GameData.camera);
        wonFor = GameData.currentMap.checkWinCondition() ? wonFor + HG.CURRENT_DELAY : 0;
    }

    private void run(int millis) {
        for (int t = 0; t < millis; t += HG.CURRENT_DELAY) {
            frame();
        }
    }

    private void runUntil(String what, BooleanSupplier condition) {
        for (int t = 0; !condition.getAsBoolean(); t += HG.CURRENT_DELAY) {
            assertTrue("waiting for " + what, t < 10000);
            frame();
        }
    }

    /** Presses and releases keys one after the other, each held until its move is done. */
    private void press(int... keys) {
        for (int key : keys) {
            assertFalse("a text box is open", GameData.box.hasFocus());
            GameData.camera.onKeyPressed(key, false);
            run(480);
            GameData.camera.onKeyReleased(key);
            run(120);
        }
    }

    /**
     * Walks (or pushes) n tiles, pressing as often as the game needs: a pig facing elsewhere first
     * only turns, and a push starts with a short wait. n = 0 presses once (a turn).
     */
    private void walk(int key, int n) {
        MovingFigure pig = pig();
        if (n == 0) {
            press(key);
            return;
        }
        for (int i = 0, moved = 0; moved < n; i++) {
            if (i >= 3 * n + 6) {
                dump();
            }
            assertTrue("stuck at " + pig.position, i < 3 * n + 6);
            Position before = new Position(pig.position);
            press(key);
            if (!before.equals(pig.position)) {
                moved++;
            }
        }
    }

    private MovingFigure pig() {
        runUntil("control of a pig", () -> GameData.camera instanceof CharacterCamera);
        return ((CharacterCamera) GameData.camera).getCharacter();
    }

    /** Switches to a pig as the pig buttons do (Game.onPigCurrent). */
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

    /** Closes the open text boxes as the player does (right soft key); returns how many were open. */
    private int closeBoxes() {
        int n = 0;
        while (GameData.box.hasFocus()) {
            GameData.box.onKeyPress(7, false);
            n++;
        }
        return n;
    }

    private static void at(MovingFigure pig, int x, int y, int z) {
        assertEquals(pig.getClass().getSimpleName() + " at", new Position(z, y, x), pig.position);
    }

    private static int tile(int x, int y, int z) {
        return GameData.currentMap.map[z][y][x] & Map.MASK_BASE;
    }

    private static boolean passable(int x, int y, int z, MovingFigure by) {
        Placeable p = GameData.currentMap.getPlaceableAt(new Position(z, y, x));
        return p == null || p.getPushType(by) == Placeable.PASSABLE;
    }

    private void assertWon() {
        run(1200);
        assertTrue("level won", wonFor > 1000);
    }

    private static void dump() {
        StringBuilder b = new StringBuilder("objects:");
        for (Object o : GameData.currentMap.objects) {
            if (o instanceof Placeable) {
                b.append(' ').append(o.getClass().getSimpleName()).append('@').append(((Placeable) o).position);
            }
        }
        System.out.println(b);
    }

    /** Every level the level select and "next level" reach loads, with an exit per pig and pig control. */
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

    /**
     * Level 0 (intro text, then the exit), a plain level (won only on the exit) and a chapter's last
     * level (won by its trigger on the exit, with the chapter's end condition 2).
     */
    @Test
    public void introPlainAndFinaleLevelsAreWonOnTheExit() {
        load(0);
        frame();
        assertEquals("intro text", 1, closeBoxes());
        walk(RIGHT, 4);
        at(pig(), 5, 2, 1);
        assertWon();
        assertEquals("coin", 1, GameData.levelCoinsCollected);

        load(1);
        MovingFigure hunger = select(HungerPig.class);
        walk(RIGHT, 6);
        run(1200);
        assertEquals("one tile short", 0, wonFor);
        walk(RIGHT, 1);
        at(hunger, 8, 2, 1);
        assertWon();

        load(51);
        walk(RIGHT, 6);
        run(1200);
        assertFalse(GameData.levelWon);
        walk(RIGHT, 1);
        assertWon();
        assertEquals(2, GameData.levelEndCondition);
    }

    /** Level 2: lever, weight button (switch trigger) and target each open their door. */
    @Test
    public void switchesLevel() {
        load(2);
        MovingFigure hunger = select(HungerPig.class);
        walk(UP, 1);
        walk(RIGHT, 2);
        assertFalse(passable(4, 2, 1, hunger));
        press(UP, UP);
        run(500);
        assertTrue("lever opened the red door", passable(4, 2, 1, hunger));
        walk(DOWN, 1);
        walk(RIGHT, 3);
        walk(UP, 2);
        walk(RIGHT, 1);
        walk(DOWN, 2);
        at(hunger, 6, 2, 1);
        run(500);
        assertTrue("crate on the button opened the blue door", passable(8, 2, 1, hunger));
        walk(RIGHT, 3);
        walk(UP, 1);
        MovingFigure war = select(WarPig.class);
        walk(RIGHT, 9);
        at(war, 10, 2, 1);
        assertFalse(passable(11, 2, 1, war));
        walk(DOWN, 0);
        press(ACTION);
        run(1000);
        assertTrue("hit target opened the yellow door", passable(11, 2, 1, war));
        walk(RIGHT, 2);
        walk(DOWN, 1);
        at(war, 12, 3, 1);
        select(HungerPig.class);
        walk(DOWN, 1);
        walk(RIGHT, 3);
        at(hunger, 12, 2, 1);
        assertWon();
    }

    /** Level 3: a fed pig on the button, keys into their gates, the platform, the balance blocks. */
    @Test
    public void itemsLevel() {
        load(3);
        MovingFigure hunger = select(HungerPig.class);
        walk(UP, 1);
        walk(RIGHT, 1);
        press(ACTION);
        run(600);
        assertEquals("fed pig", 2, hunger.weight);
        walk(RIGHT, 1);
        walk(DOWN, 2);
        at(hunger, 2, 3, 2);
        walk(UP, 1);
        walk(RIGHT, 3);
        walk(RIGHT, 4);
        at(hunger, 9, 2, 2);
        run(600);
        assertTrue("heaven gate open", passable(10, 2, 2, hunger));
        walk(RIGHT, 2);
        walk(RIGHT, 3);
        run(600);
        walk(RIGHT, 2);
        at(hunger, 16, 2, 2);
        Platform platform = Platform.get("p");
        runUntil("platform", () -> platform.position.x == 17 && !platform.isMoving());
        walk(RIGHT, 1);
        runUntil("ride", () -> hunger.position.x == 19 && !platform.isMoving());
        walk(RIGHT, 2);
        run(1500);
        at(hunger, 21, 2, 1);
        assertEquals("other balance block raised", 28, tile(21, 4, 2));
        walk(RIGHT, 2);
        at(hunger, 23, 2, 1);
        assertWon();
    }

    /** Level 4: caged death pig as a ghost, cages, tofu, fragile block, button, rune and spikes. */
    @Test
    public void hazardsLevel() {
        load(4);
        MovingFigure death = pig();
        assertTrue(death instanceof DeathPig);
        press(ACTION);
        run(600);
        assertTrue("ghost", ((DeathPig) death).isGhost());
        walk(RIGHT, 5);
        at(death, 5, 1, 2);
        MovingFigure hunger = select(HungerPig.class);
        run(600);
        walk(RIGHT, 5);
        at(hunger, 5, 3, 2);
        run(300);
        walk(RIGHT, 3);
        at(hunger, 8, 3, 2);
        run(500);
        assertEquals("fragile block broke", 0, tile(4, 3, 1));
        select(DeathPig.class);
        walk(RIGHT, 3);
        at(death, 8, 1, 2);
        assertWon();
    }

    /** Level 5: war pig through gargoyle fire, pesti pig possesses the angel for the button. */
    @Test
    public void enemiesLevel() {
        load(5);
        MovingFigure war = pig();
        assertTrue(war instanceof WarPig);
        walk(RIGHT, 4);
        at(war, 4, 1, 1);
        press(ACTION);
        run(1500);
        walk(RIGHT, 4);
        at(war, 8, 1, 1);
        MovingFigure pesti = select(PestiPig.class);
        Enemy angel = null;
        for (Object o : GameData.currentMap.objects) {
            if (o instanceof Enemy && ((Enemy) o).getSpawnPoint().equals(new Position(1, 3, 4))) {
                angel = (Enemy) o;
            }
        }
        final Enemy a = angel;
        runUntil("angel away", () -> a.position.x >= 3);
        walk(RIGHT, 1);
        press(ACTION);
        run(600);
        walk(LEFT, 1);
        runUntil("possession", () -> pig() == a);
        walk(RIGHT, 2);
        walk(DOWN, 2);
        at(angel, 3, 5, 1);
        select(PestiPig.class);
        walk(RIGHT, 8);
        at(pesti, 8, 3, 1);
        assertWon();
    }

    /** Level 6: texts, delay, blocked and allowed actions, tile lift, teleport, meta condition, win. */
    @Test
    public void triggersLevel() {
        load(6);
        MovingFigure hunger = pig();
        frame();
        assertEquals("intro text", 1, closeBoxes());
        run(2000);
        assertEquals("text after the delay", 1, closeBoxes());
        walk(RIGHT, 2);
        walk(UP, 0);
        press(ACTION);
        run(500);
        assertEquals("actions blocked", 1, hunger.weight);
        walk(RIGHT, 1);
        frame();
        assertEquals("text at u", 1, closeBoxes());
        walk(LEFT, 1);
        walk(UP, 0);
        press(ACTION);
        run(500);
        assertEquals("actions allowed", 2, hunger.weight);
        walk(RIGHT, 3);
        at(hunger, 5, 2, 2);
        run(600);
        assertEquals("lifted block", 8, tile(6, 2, 1));
        walk(RIGHT, 3);
        runUntil("teleport", () -> hunger.position.equals(new Position(2, 4, 8)));
        walk(LEFT, 6);
        at(hunger, 2, 4, 2);
        run(1200);
        assertFalse("exit alone does not win", GameData.levelWon);
        walk(RIGHT, 4);
        press(UP, UP);
        walk(LEFT, 4);
        assertWon();
    }

    /** Level 31 (chapter 2): the war pig shoots the target, the door opens. */
    @Test
    public void targetLevel() {
        load(31);
        MovingFigure war = pig();
        assertTrue(war instanceof WarPig);
        walk(DOWN, 0);
        press(ACTION);
        run(1000);
        walk(RIGHT, 7);
        at(war, 8, 2, 1);
        assertWon();
    }

    /** Level 32: a burning platform opens the door (death watch), a platform starts when entered. */
    @Test
    public void platformsLevel() {
        load(32);
        MovingFigure hunger = pig();
        frame();
        assertEquals("intro text", 1, closeBoxes());
        Platform p4 = Platform.get("P4");
        runUntil("burnt platform", () -> !p4.isAlive());
        run(500);
        walk(RIGHT, 3);
        at(hunger, 3, 2, 2);
        Platform p1 = Platform.get("P1");
        runUntil("ride", () -> hunger.position.x == 7 && !p1.isMoving());
        walk(RIGHT, 2);
        at(hunger, 9, 2, 2);
        assertWon();
    }

    /** Level 33: the last-level intro splits the boss; keys open the heaven and hell gates. */
    @Test
    public void lastLevelIntroLevel() {
        load(33);
        MovingFigure hunger = pig();
        frame();
        assertEquals("texts", 3, closeBoxes());
        run(1500);
        assertNull("boss gone", GameData.currentMap.getMovableAt(new Position(2, 0, 5)));
        assertNotNull("small angel", GameData.currentMap.getMovableAt(new Position(2, 0, 4)));
        walk(RIGHT, 3);
        run(600);
        walk(RIGHT, 4);
        run(600);
        walk(RIGHT, 3);
        at(hunger, 10, 2, 2);
        assertWon();
    }
}
