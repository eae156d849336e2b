package com.hg.aporkalypse.game.objects;

import static org.junit.Assert.*;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.game.BoxHandler;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SaveGame;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.view.CharacterCamera;
import com.hg.aporkalypse.game.view.ChaseCamera;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Trigger effects and conditions, played on the designed levels. */
public class TriggerEffectsTest extends PlayBase {
    private int speaker() {
        return ReflectionHelpers.getStaticField(BoxHandler.class, "currentStyle");
    }

    @Test
    public void triggerLevelTextsDelayActionLockTileLiftTeleportAndMetaCondition() {
        start(6);
        run(100);
        assertTrue(GameData.box.hasFocus());
        assertEquals(BoxHandler.STYLE_PIGTATOR, speaker());
        assertTrue(GameData.camera instanceof ChaseCamera);
        int shown = GameData.TIME;
        dismiss();
        // The delay holds the angel's line back for 1500 ms of game time; the box then has the
        // angel's portrait (speaker "A"), not the devil's.
        run(1400);
        assertFalse(GameData.box.hasFocus());
        run(200);
        assertTrue(GameData.box.hasFocus());
        assertTrue(GameData.TIME - shown >= 1500);
        assertEquals(BoxHandler.STYLE_ANGEL, speaker());
        assertTrue(all(SpecialFX.class).size() > 0);
        settle();
        assertTrue(GameData.camera instanceof CharacterCamera);
        HungerPig pig = (HungerPig) pig();
        // Eating is blocked until the devil's text has allowed actions.
        walk(RIGHT, 2);
        face(UP);
        key(ACTION);
        run(500);
        assertEquals(1, pig.weight);
        walk(RIGHT, 1);
        run(100);
        assertEquals(BoxHandler.STYLE_DEVIL, speaker());
        dismiss();
        walk(LEFT, 1);
        face(UP);
        key(ACTION);
        run(500);
        assertEquals(2, pig.weight);
        // A tile lifts as the pig comes by; further on, a teleport takes it to the exit's row.
        walk(RIGHT, 3);
        run(600);
        assertEquals(8, GameData.currentMap.map[1][2][6] & Map.MASK_BASE);
        walk(RIGHT, 3);
        runUntil(() -> pig.position.equals(new Position(2, 4, 8)));
        // The exit alone does not win: the meta condition also wants the lever pulled.
        walk(LEFT, 6);
        run(1200);
        assertEquals(new Position(2, 4, 2), pig.position);
        assertEquals(INGAME, HG.getState());
        walk(RIGHT, 4);
        walk(UP, 1);
        settle();
        walk(LEFT, 4);
        run(1200);
        assertEquals(WON, HG.getState());
    }

    private int count(int imageId) {
        int n = 0;
        for (Movable m : all(Movable.class)) {
            n += m.imageId == imageId ? 1 : 0;
        }
        return n;
    }

    @Test
    public void lastLevelIntroSplitsTheBossOnceAlsoAfterLoadingASaveFromBeforeIt() {
        start(33);
        SaveGame.save();
        start(-42);
        assertEquals(33, GameData.level);
        assertEquals(0, count(175));
        settle();
        run(2000);
        settle();
        assertEquals(1, count(175));
        assertEquals(1, count(176));
        assertEquals(0, count(108));
    }
}
