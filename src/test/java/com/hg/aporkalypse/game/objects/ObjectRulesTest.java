package com.hg.aporkalypse.game.objects;

import static org.junit.Assert.*;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;

import org.junit.Test;

/** Rules of the level objects, played on the designed levels. */
public class ObjectRulesTest extends PlayBase {
    private Door doorAt(int x) {
        for (Door d : all(Door.class)) {
            if (d.position.x == x) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void leverOpensItsDoorAndASwitchButtonHoldsOnlyWhilePressed() {
        start(2);
        settle();
        walk(UP, 1);
        walk(RIGHT, 2);
        assertEquals(Door.CLOSED, doorAt(4).closeState);
        walk(UP, 1);
        run(600);
        assertTrue(all(Lever.class).get(0).getState());
        assertEquals(Door.OPEN, doorAt(4).closeState);
        assertEquals(0, doorAt(4).getPushType(pig()));
        walk(DOWN, 1);
        walk(RIGHT, 3);
        walk(DOWN, 1);
        walk(RIGHT, 1);
        run(600);
        assertEquals(new Position(1, 3, 6), pig().position);
        assertEquals(Door.OPEN, doorAt(8).closeState);
        walk(LEFT, 1);
        run(600);
        assertEquals(Door.CLOSED, doorAt(8).closeState);
    }

    @Test
    public void heavyButtonNeedsAFedPigKeysOpenTheirGatesAndBalanceBlocksTip() {
        start(3);
        settle();
        walk(DOWN, 1);
        walk(RIGHT, 2);
        run(600);
        assertEquals(Door.CLOSED, doorAt(4).closeState);
        walk(LEFT, 1);
        walk(UP, 2);
        face(RIGHT);
        key(ACTION);
        run(400);
        walk(DOWN, 2);
        walk(RIGHT, 1);
        run(600);
        assertEquals(Door.OPEN, doorAt(4).closeState);
        // On along the row: each key pushed into its gate opens it.
        walk(UP, 1);
        walk(RIGHT, 8);
        run(1200);
        assertEquals(0, doorAt(10).getPushType(pig()));
        walk(RIGHT, 6);
        run(1200);
        walk(RIGHT, 2);
        // The lift to the balance blocks: the pig's weight lowers its block and raises the other.
        Platform lift = all(Platform.class).get(0);
        runUntil(() -> lift.position.x == 17 && !lift.isMoving());
        press(RIGHT);
        runUntil(() -> pig().position.x == 19 && !pig().isMoving());
        walk(RIGHT, 2);
        run(1500);
        assertEquals(new Position(1, 2, 21), pig().position);
        assertEquals(28, GameData.currentMap.map[2][4][21] & Map.MASK_BASE);
    }

    @Test
    public void cageHoldsAPigTillItsAGhostAndABrokenFragileBlockLeavesAHole() {
        start(4);
        settle();
        DeathPig death = (DeathPig) pig();
        // Caged, the death pig cannot walk; as a ghost it leaves the cage over the spikes.
        walk(RIGHT, 1);
        assertEquals(0, death.position.x);
        key(ACTION);
        run(700);
        assertTrue(death.isGhost());
        walk(RIGHT, 2);
        assertEquals(2, death.position.x);
        // Its trigger takes the other cage away once the cage has sunk (600 ms).
        run(700);
        assertEquals(0, all(Cage.class).get(1).getPushType(null));
        key(20);
        run(100);
        MovingFigure hunger = pig();
        assertTrue(hunger instanceof HungerPig);
        // Over the coin, the tofu (too light to sink it) and the fragile block onto the button.
        walk(RIGHT, 5);
        run(1000);
        assertEquals(new Position(2, 3, 5), hunger.position);
        assertEquals(1, GameData.levelCoinsCollected);
        // The fragile block broke once left: the pig will not step into the hole.
        walk(LEFT, 1);
        assertEquals(5, hunger.position.x);
    }

    private Platform platformAt(int y) {
        for (Platform p : all(Platform.class)) {
            if (p.position.y == y) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void platformsJumpAttackAndBurnInGargoyleFireWhileTheCameraWatches() {
        start(32);
        run(100);
        assertEquals(4, all(Platform.class).size());
        assertEquals(Door.CLOSED, doorAt(1).closeState);
        assertTrue(GameData.camera instanceof com.hg.aporkalypse.game.view.ChaseCamera);
        settle();
        // The vulnerable platform glided into the gargoyle's fire and burnt; its death watch
        // opened the door.
        assertNull(platformAt(1));
        assertEquals(Door.OPEN, doorAt(1).closeState);
        boolean jumpedFrom = false, jumpedTo = false, attacked = false;
        for (int t = 0; t < 4000; t += 100) {
            run(100);
            jumpedFrom |= platformAt(0).position.x == 3;
            jumpedTo |= platformAt(0).position.x == 7;
            attacked |= platformAt(4).position.x == 6;
        }
        assertTrue(jumpedFrom && jumpedTo && attacked);
    }

    @Test
    public void aDevilsTouchCostsACoinNotALifeAndAWarPigsShotKillsIt() {
        start(5);
        settle();
        walk(RIGHT, 2);
        assertEquals(1, GameData.levelCoinsCollected);
        // The war pig walks on into the patrolling devil: one coin goes, with 3 s of protection.
        for (int t = 0; t < 6000 && GameData.levelCoinsCollected > 0; t += 100) {
            press(RIGHT);
        }
        assertEquals(0, GameData.levelCoinsCollected);
        assertTrue(GameData.hurtTimer > GameData.TIME);
        assertEquals(INGAME, HG.getState());
        // The war pig's shot kills the devil.
        key(ACTION);
        run(1500);
        assertTrue(all(Enemy.class).stream().allMatch(Enemy::isAngel));
    }
}
