package com.hg.aporkalypse.game.objects;

import static org.junit.Assert.*;

import com.hg.aporkalypse.game.BoxHandler;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SaveGame;
import com.hg.aporkalypse.game.view.CharacterCamera;
import com.hg.aporkalypse.game.view.ChaseCamera;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Trigger effects beyond what the level play tests check (game/map/LevelsTest). */
public class TriggerEffectsTest extends PlayBase {
    private int speaker() {
        return ReflectionHelpers.getStaticField(BoxHandler.class, "currentStyle");
    }

    @Test
    public void textBoxesShowTheirSpeakerAndTheDelayHoldsTheRestBack() {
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
        walk(RIGHT, 3);
        run(100);
        assertEquals(BoxHandler.STYLE_DEVIL, speaker());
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
