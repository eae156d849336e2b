package com.hg.aporkalypse.game.objects;

import static org.junit.Assert.*;

import com.hg.aporkalypse.conf.Config;
import com.hg.aporkalypse.game.Game;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SaveGame;
import com.hg.aporkalypse.game.map.Map;

import com.hg.aporkalypse.game.map.Position;

import org.junit.Test;

/** Walking, switching pigs and each pig's action, played on the designed levels. */
public class PigActionsTest extends PlayBase {
    @Test
    public void switchingPigsGlidesTheCameraOverAndThePestiPigsStinkPossessesTheAngel() {
        start(5);
        settle();
        assertTrue(pig() instanceof WarPig);
        int viewY = GameData.camera.getCenterY() * Map.TILE_HEIGHT + GameData.camera.getSubY();
        key(20);
        assertTrue(pig() instanceof PestiPig);
        assertEquals(viewY, GameData.camera.getCenterY() * Map.TILE_HEIGHT + GameData.camera.getSubY());
        run(600);
        assertEquals(3 * Map.TILE_HEIGHT, GameData.camera.getCenterY() * Map.TILE_HEIGHT + GameData.camera.getSubY());
        key(19);
        assertTrue(pig() instanceof WarPig);
        key(19);
        assertTrue(pig() instanceof PestiPig);
        // The angel walking into the pesti pig's stink is possessed and goes through its gate
        // onto the button, which opens the door.
        Enemy angel = all(Enemy.class).stream().filter(Enemy::isAngel).findFirst().get();
        runUntil(() -> angel.position.x >= 3);
        walk(RIGHT, 1);
        key(ACTION);
        run(600);
        walk(LEFT, 1);
        runUntil(() -> pig() == angel);
        walk(RIGHT, 2);
        walk(DOWN, 2);
        run(600);
        assertEquals(new Position(1, 5, 3), angel.position);
        assertEquals(Door.OPEN, all(Door.class).get(0).closeState);
    }

    /** A held key is one press and its repeats: the action and the next-pig key act once each. */
    @Test
    public void heldActionTurnsTheCagedDeathPigGhostOnceAndHeldHashSwitchesOnePig() {
        start(4);
        settle();
        DeathPig death = (DeathPig) pig();
        hold(Config.KEY_NAVKEY_CENTER, 250);
        run(700);
        assertTrue(death.isGhost());
        hold(Config.KEY_NUM_HASH, 200);
        assertTrue(pig() instanceof HungerPig);
    }

    @Test
    public void aPushIsBlockedByAFigureMovingIntoItsTarget() {
        start(2);
        settle();
        walk(UP, 1);
        walk(RIGHT, 2);
        walk(UP, 1);
        run(600);
        key(20);
        walk(RIGHT, 6);
        assertEquals(new Position(1, 2, 7), pig().position);
        face(UP);
        key(19);
        walk(DOWN, 1);
        walk(RIGHT, 3);
        walk(UP, 1);
        face(RIGHT);
        PushItem hay = all(PushItem.class).get(0);
        assertEquals(new Position(1, 1, 6), hay.position);
        // The war pig starts up into (1,1,7); in the same moment the hunger pig pushes the hay
        // towards that tile. The moving figure's clone there blocks the push.
        key(20);
        key(UP);
        run(25);
        key(19);
        key(RIGHT);
        run(25);
        assertFalse(pig().isMoving());
        assertFalse(hay.isMoving());
        run(1000);
        assertEquals(new Position(1, 1, 6), hay.position);
        assertEquals(new Position(1, 1, 5), pig().position);
    }

    @Test
    public void hungerPigEatsHayTakesItsWeightAndSpitsItOut() {
        start(3);
        settle();
        HungerPig pig = (HungerPig) pig();
        int items = all(PushItem.class).size();
        walk(UP, 1);
        walk(RIGHT, 1);
        key(ACTION);
        run(400);
        assertEquals(2, pig.weight);
        assertEquals(items - 1, all(PushItem.class).size());
        walk(DOWN, 1);
        face(UP);
        key(ACTION);
        run(600);
        assertEquals(1, pig.weight);
        assertEquals(items, all(PushItem.class).size());
        assertTrue(GameData.currentMap.getWeight(new com.hg.aporkalypse.game.map.Position(2, 1, 1)) > 0);
    }

    /** The in-game Save keeps the game running; a pig saved mid-action goes on whole. */
    @Test
    public void savingMidActionLeavesTheLivePigAndTheLoadedPigWhole() {
        start(4);
        settle();
        DeathPig death = (DeathPig) pig();
        key(ACTION);
        run(100);
        Game.onCommand(15, 0);
        run(700);
        assertTrue(death.isGhost());
        assertEquals(0, death.weight);

        start(3);
        settle();
        walk(UP, 1);
        walk(RIGHT, 1);
        key(ACTION);
        run(100);
        SaveGame.save();
        start(-42);
        settle();
        HungerPig full = all(HungerPig.class).get(0);
        assertEquals(2, full.weight);
        walk(DOWN, 1);
        face(UP);
        key(ACTION);
        run(600);
        assertEquals(1, full.weight);
    }
}
