/*
 * Plays levels through PlayBase's frame loop and checks that a pig staying on the exit wins, that
 * a pig on spikes loses, and that wins and the coin counts kept by SaveGame unlock later and bonus
 * levels. PlayBase's setup deletes all saves first, so each test begins with no solved level and
 * no coins. Progress is read and written with the J2MEActivity instance as the Context.
 */
package com.hg.aporkalypse.game.objects;

import static org.junit.Assert.*;

import android.content.Context;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SaveGame;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.view.CharacterCamera;
import com.hg.aporkalypse.levelselect.PackGroupAdapter;
import com.hg.j2me.J2MEActivity;

import org.junit.Test;

/** Winning and losing a level, and what a win unlocks. */
public class WinLoseProgressTest extends PlayBase {
    /**
     * SaveGame's progress calls take a Context; the J2MEActivity built in PlayBase's setup serves
     * as one.
     */
    private Context ctx() {
        return J2MEActivity.getInstance();
    }

    @Test
    public void aWinNeedsTheExitForOneSecondKeepsTheBestCoinsAndUnlocksLaterLevels() {
        // With no save, level 1 is open and level 4 is locked.
        assertFalse(SaveGame.getLocked(1, ctx()));
        assertTrue(SaveGame.getLocked(4, ctx()));
        start(1);
        settle();
        // Along the row of coins, then down onto the exit.
        walk(UP, 1);
        walk(RIGHT, 7);
        walk(DOWN, 1);
        assertEquals(new Position(1, 2, 8), pig().position);
        assertEquals(8, GameData.levelCoinsCollected);
        // After 900 ms on the exit the level still runs; by 1200 ms the one second has passed and
        // the level is won.
        run(900);
        assertEquals(INGAME, HG.getState());
        run(300);
        assertEquals(WON, HG.getState());
        // Worked: the 8 coins collected become level 1's count and, with no other level holding
        // coins, chapter 1's whole total.
        assertEquals(8, SaveGame.getCoinCount(1, ctx()));
        assertEquals(8, SaveGame.getCoinTotal(ctx(), PackGroupAdapter.PACKID_CHAPTER1));
        // Fewer than three unsolved levels before it now: level 4 opens, level 5 stays locked.
        assertFalse(SaveGame.getLocked(4, ctx()));
        assertTrue(SaveGame.getLocked(5, ctx()));
        // After the end screen's wait the action key moves on to level 2 and sets the checkpoint
        // request for the new level.
        run(500);
        key(ACTION);
        assertEquals(2, GameData.level);
        assertTrue(GameData.storeNewLevel);
        // Played again without coins, the level keeps its best count.
        start(1);
        settle();
        // Without the first step up the pig goes straight along the lower row to the exit, passing
        // no coins.
        walk(RIGHT, 7);
        run(1200);
        assertEquals(WON, HG.getState());
        assertEquals(8, SaveGame.getCoinCount(1, ctx()));
    }

    /** Levels 0 to 60 load with a pig in control and an exit tile for each pig. */
    @Test
    public void everyLevelLoadsWithAnExitForEachPig() {
        // Each start loads a new map into GameData.currentMap, so the counts below belong to that
        // level alone.
        for (int level = 0; level <= 60; level++) {
            start(level);
            Map map = GameData.currentMap;
            int pigs = 0, exits = 0;
            for (MovingFigure m : map.characters) {
                // Enemies share the characters list with the pigs and are left out of the pig
                // count.
                pigs += m instanceof Enemy ? 0 : 1;
            }
            for (short[][] plane : map.map) {
                for (short[] row : plane) {
                    for (short tile : row) {
                        // A tile counts towards exits when its base bits (tile & MASK_BASE) equal
                        // 81; every tile of every plane and row is checked.
                        exits += (tile & Map.MASK_BASE) == 81 ? 1 : 0;
                    }
                }
            }
            // The message names the failing level; for example, two pigs with one exit fail here.
            assertTrue("level " + level, pigs > 0 && exits >= pigs);
            assertTrue("level " + level, GameData.camera instanceof CharacterCamera);
        }
    }

    /** Level 0 opens with its text; a chapter's last level is won only on the exit, with end condition 2. */
    @Test
    public void theIntroLevelAndAChaptersLastLevelAreWonOnTheExit() {
        start(0);
        run(100);
        // Level 0 shows a text box right after it starts, so settle must clear it before walking.
        assertTrue(GameData.box.hasFocus());
        settle();
        walk(RIGHT, 4);
        assertEquals(new Position(1, 2, 5), pig().position);
        run(1200);
        assertEquals(WON, HG.getState());
        assertEquals(1, GameData.levelCoinsCollected);
        start(51);
        settle();
        walk(RIGHT, 6);
        assertEquals(new Position(1, 2, 7), pig().position);
        run(1200);
        // At (1,2,7) the pig is one tile short of the exit, so 1200 ms there does not win.
        assertEquals(INGAME, HG.getState());
        walk(RIGHT, 1);
        run(1200);
        assertEquals(WON, HG.getState());
        assertEquals(2, GameData.levelEndCondition);
    }

    @Test
    public void warPigsShotOpensTheDoorAndAChapterTwoWinCountsChapterTwoCoins() {
        // Worked: level 10 holds 3 coins and level 40 holds 7; the end screen's total after
        // winning level 31 is 7, so only level 40 counts towards chapter 2.
        SaveGame.setCoinCount(10, 3, ctx());
        SaveGame.setCoinCount(40, 7, ctx());
        start(31);
        settle();
        assertEquals(PackGroupAdapter.PACKID_CHAPTER2, PackGroupAdapter.sPackNumber);
        // The war pig faces down and fires; 1500 ms lets the shot reach its target and the door
        // open.
        face(DOWN);
        key(ACTION);
        run(1500);
        assertEquals(Door.OPEN, all(Door.class).get(0).closeState);
        walk(RIGHT, 7);
        run(1200);
        assertEquals(WON, HG.getState());
        // The end screen's piggy bank counts up from the chapter 2 total, not chapter 1's.
        assertEquals(7, GameData.coinsTotal);
        assertEquals(0, SaveGame.getCoinCount(31, ctx()));
    }

    @Test
    public void bonusLevelsOpenWithTheCoinsOfTheirOwnChapter() {
        assertTrue(SaveGame.getLocked(26, ctx()));
        for (int level = 1; level <= 4; level++) {
            SaveGame.setCoinCount(level, 25, ctx());
        }
        // Worked: four levels of 25 coins make 100, which opens bonus level 26 but not 27.
        assertFalse(SaveGame.getLocked(26, ctx()));
        assertTrue(SaveGame.getLocked(27, ctx()));
        assertTrue(SaveGame.getLocked(52, ctx()));
        // Level 40's 50 coins open level 52 and leave chapter 1's total at 100, so they belong to
        // another chapter.
        SaveGame.setCoinCount(40, 50, ctx());
        assertFalse(SaveGame.getLocked(52, ctx()));
        assertEquals(100, SaveGame.getCoinTotal(ctx(), PackGroupAdapter.PACKID_CHAPTER1));
    }

    @Test
    public void aPigOnSpikesLosesTheLevelAndRestartPlaysItAgain() {
        start(4);
        settle();
        DeathPig death = (DeathPig) pig();
        key(ACTION);
        // The death pig becomes a ghost, as in the pig action tests, before it steps right.
        run(700);
        walk(RIGHT, 1);
        // Back to a pig on the spikes: the next time they come out, it dies.
        key(ACTION);
        // Polls in 100 ms slices for at most 5 s, so a pig that never dies ends the loop and fails
        // the next assertion instead of hanging the test.
        for (int t = 0; t < 5000 && HG.getState() == INGAME; t += 100) {
            run(100);
        }
        assertEquals(LOST, HG.getState());
        assertNotNull(GameData.endBox);
        assertFalse(GameData.currentMap.objects.contains(death));
        run(500);
        // On the lost screen the action key keeps level 4 and stops drawing; the test then
        // re-enters the level as the game's level start does.
        key(ACTION);
        assertEquals(4, GameData.level);
        assertFalse(GameData.readyForDrawing);
        start(GameData.level);
        settle();
        assertEquals(INGAME, HG.getState());
        // The restarted level puts the pig back on its starting tile.
        assertEquals(new Position(2, 1, 0), pig().position);
    }
}
