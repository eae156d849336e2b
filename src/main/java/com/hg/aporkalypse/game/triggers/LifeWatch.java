package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.map.Tickable;
import com.hg.aporkalypse.game.objects.Cage;
import com.hg.aporkalypse.game.objects.Enemy;
import com.hg.aporkalypse.game.objects.MapObject;
import com.hg.aporkalypse.game.objects.Movable;
import com.hg.aporkalypse.game.objects.SpecialFX;
import com.hg.aporkalypse.game.objects.SpecialGate;

import java.util.Vector;

/**
 * The life watch is part of the heaven/hell scheme. It watches the enemies of
 * one kind and respawns one at a certain position as soon as all of them are
 * dead.
 */
public class LifeWatch implements Tickable {

	/**
	 * List of enemies - do they all remain dead?
	 */
	private final Vector lifeList = new Vector();

	/**
	 * Gate whose type decides which enemies are watched
	 */
	private final SpecialGate spawner;

	/**
	 * Enemy that casts the respawn
	 */
	private final Movable controller;

	/**
	 * Whether the enemies have been looked up yet
	 */
	private boolean searched = false;

	private int type = 0; // 0 - angels, 1 devil

	private final Position spawnPosition = new Position(0, 0, 0);

	private final Position castPosition = new Position(0, 0, 0);
	
	/**
	 * If fewer enemies of the given type are alive, we spawn one.
	 */
	private static final int LIFE_MIN_COUNT = 1;

	private static final int SUMMON_DURATION = 300;

	/**
	 * @param assignedGate
	 *            Melkbrop gate to which the controlling enemy is linked
	 * @param spawnController
	 *            The movable enemy that controls the spawn process, as an
	 *            instance of angel/devil class
	 */
	public LifeWatch(final SpecialGate assignedGate,
			final Movable spawnController) {
		super();
		this.spawner = assignedGate;
		type = spawner.getSpecialType();
		this.controller = spawnController;
		// castPosition is fixed from the controller's position at construction: +1 on the second
		// axis for type 0, -1 for any other type.
		this.castPosition.set(controller.position);
		if (type == 0) {
			castPosition.add(0, 1, 0);
		} else {
			castPosition.add(0, -1, 0);
		}
	}

	/**
	 * Iterate through the objects of the level and lookup devil/angel
	 * information, based on gate directive.
	 */
	private void searchForLife() {
		/* Just search all enemies */
		for (int i = GameData.currentMap.objects.size() - 1; i >= 0; i--) {
			MapObject object = (MapObject) GameData.currentMap.objects.elementAt(i);
			if (object instanceof Enemy) {
				Enemy enemy = ((Enemy) object);
				// Only types 0 and 1 collect enemies; any other type leaves the list empty.
				if (this.type == 0) {
					if (enemy.isAngel()) {
						lifeList.addElement(enemy);
						// z == 0 marks spawnPosition as unset. The first match with a non-zero
						// spawn z decides, and a spawn point at z 0 can be overwritten by later
						// matches.
						if (spawnPosition.z == 0) {
							spawnPosition.set(enemy.getSpawnPoint());
						}
					}
				} else if (this.type == 1) {
					if (enemy.isDevil()) {
						lifeList.addElement(enemy);
						if (spawnPosition.z == 0) {
							spawnPosition.set(enemy.getSpawnPoint());
						}
					}
				}
			}
		}
		searched = true;
	}

	/**
	 * @see com.hg.aporkalypse.game.map.Tickable#tick()
	 */
	public void tick() {
		// The search waits for the first tick, so enemies added between construction and that tick
		// are still counted.
		if (!searched) {
			searchForLife();
		}
		int aliveCount = 0;
		/* remove all dead enemies, iterating back to front so removing is safe */
		for (int i = lifeList.size() - 1; i >= 0; i--) {
			Enemy e = (Enemy) lifeList.elementAt(i);
			if (e.isDead()) {
				lifeList.removeElementAt(i);
				continue;
			} else {
				aliveCount++;
			}
		}
		// With the minimum at 1, a respawn starts only once every watched enemy is dead. The new
		// enemy is added to the list, so the next tick counts it alive.
		if (aliveCount < LIFE_MIN_COUNT) {
			doRespawn();
		}
	}
	
	/**
	 * Performs the actual respawn as soon as the controller is ready.
	 */
	private void doRespawn() { 
		Map map = GameData.currentMap;
		
		/* Is the controller busy cloaking up or so? The first cage at its position decides */
		boolean controllerBusy = false;
		// Only the contiguous run of objects at the controller's position is scanned; the first
		// Cage there decides. With no Cage, the controller counts as free.
		int dataPos = map.getPlaceableIndexFor(controller.position);
		int dataSize = map.objects.size();
		while (dataPos < dataSize) {
			MapObject m = (MapObject) map.objects.elementAt(dataPos);
			if (m.getPosition().equals(controller.position)) {
				if (m instanceof Cage) {
					controllerBusy = ((Cage)m).getPushType(null) == 1;
					break;
				}
			} else {
				break;
			}
			dataPos++;
		}
		
		/* Actual respawn is to be cast now */
		if (!controllerBusy) {
			SpecialFX fx = new SpecialFX(spawnPosition, 98, 600, 4);
			SpecialFX fx2 = new SpecialFX(castPosition, 98, SUMMON_DURATION, 4);
			map.add(fx);
			map.add(fx2);
			Enemy enemy;
			int enemyType, variant;
			// Type 1 spawns type 86 with variant 1. Every other type spawns type 85 with variant
			// 3.
			if (this.type == 1) {
				enemyType = 86;
				variant = 1;
			} else {
				enemyType = 85;
				variant = 3;
			}
			enemy = new Enemy(spawnPosition.z, spawnPosition.y, spawnPosition.x, enemyType, variant);
			map.add(enemy);
			this.lifeList.addElement(enemy);
		}
		
	}

}
