/*
 * Plays the final level's opening, in which Melk gives way to a small angel and a small devil, as
 * a timed sequence driven by tick. The constructor finds the boss and both gates on the map, and
 * activate prepares the actors and registers the effect as a tickable. Each later tick moves
 * through four stages in order: flashes, boss removal, the small pair appearing, and the pair
 * stepping apart. The last stage removes the effect and adds two LifeWatch tickables. restore
 * rebuilds the finished state directly, without replaying the sequence.
 */
package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.map.Tickable;
import com.hg.aporkalypse.game.objects.MapObject;
import com.hg.aporkalypse.game.objects.Movable;
import com.hg.aporkalypse.game.objects.PushItem;
import com.hg.aporkalypse.game.objects.SpecialFX;
import com.hg.aporkalypse.game.objects.SpecialGate;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Describes the final level intro, in which Melk splits into a small angel
 * and a small devil. Afterwards life watch triggers are added for both gates.
 */
public class EffectLastLevelIntro implements Effect, Tickable {

	/**
	 * Set to null once killed in BOSS_SPLIT; that is how the stage tells its first pass from its
	 * second.
	 */
	private Movable bigBoss;

	/**
	 * Gate whose special type is 0; gateHell takes any other type.
	 */
	private SpecialGate gateHeaven;

	private SpecialGate gateHell;

	private final Position position;

	/**
	 * Stages run SETUP 0, BOSS_SPLIT 1, SMALL_MOVES 2, ALL_READY 3, and tick advances at most one
	 * stage per call.
	 */
	private static final int BOSS_SPLIT = 1;

	private static final int ALL_READY = 3;

	/**
	 * The delays add up from activation: flashes at 100, split at 200 (INIT_TIME plus SPLIT_TIME),
	 * moves at 1000.
	 */
	private static final int INIT_TIME = 100;

	private static final int SPLIT_TIME = 100;

	private static final int MOVE_TIME = 800;

	private static final int SMALL_MOVES = 2;

	private static final int SETUP = 0;
	
	private Movable smallAngel;

	private Movable smallDevil;

	/**
	 * Stays -1 until activate runs; tick removes the effect if it is ticked before that.
	 */
	private int startTime = -1;
	
	private int stage = SETUP;

	private Movable bossCloak;
	
	/**
	 * @param positionData
	 *            position of Melk
	 */
	public EffectLastLevelIntro(final Position positionData) {
		super();
		this.position = positionData;
		// The scan runs back to front, so later assignments overwrite earlier ones and the
		// lowest-index match wins.
		for (int i = GameData.currentMap.objects.size()-1; i >= 0; i--) {
			MapObject object = (MapObject) GameData.currentMap.objects.elementAt(i);
			Movable m;
			if (object instanceof Movable && (m = (Movable) object).position.equals(positionData)) {
				bigBoss = m;
				bigBoss.storeMe = false;
			} else if (object instanceof SpecialGate) {
				SpecialGate gate = (SpecialGate) object;
				if (gate.getSpecialType() == 0) {
					gateHeaven = gate;
				} else {
					gateHell = gate;
				}
			}
		}
	}

	/**
	 * @see com.hg.aporkalypse.game.triggers.Effect#activate()
	 */
	public void activate() {
		startTime = GameData.TIME;
		GameData.currentMap.add(this);
		// The angel starts on Melk's square and the devil one step off; neither is added to the
		// map until BOSS_SPLIT.
		smallAngel = new Movable(position, 175);
		Position pos = new Position(position);
		pos.add(1, 0, 0);
		smallDevil = new Movable(pos, 176);
		smallAngel.storeMe  = false;
		smallDevil.storeMe = false;
		// The cloak sits one z below the devil's square, in PushItem's z, y, x argument order.
		bossCloak = new PushItem(pos.z-1, pos.y, pos.x, 178);
		bossCloak.storeMe = false;
	}

	/**
	 * @see com.hg.aporkalypse.game.triggers.Effect#deactivate()
	 */
	public void deactivate() {
	}

	/**
	 * @throws IOException
	 *             if the stream operation fails
	 * @see com.hg.aporkalypse.game.triggers.Effect#restore(boolean,
	 *      java.io.DataInputStream)
	 */
	public void restore(final boolean restart, final DataInputStream is)
	throws IOException {
		// Only a trigger that had fired is restored split; otherwise it fires again in play.
		if (!restart) {
			return;
		}
		/* set positions again */
		Position tmpPos = new Position(position);
		// The pair is placed straight on one offset each side of Melk, with no flashes or moves.
		tmpPos.add(0, 0, -1);
		smallAngel = new Movable(tmpPos, 175);
		tmpPos = new Position(position);
		tmpPos.add(0, 0, 1);
		smallDevil = new Movable(tmpPos, 176);
		smallAngel.storeMe = false;
		smallDevil.storeMe = false;
		/* Restore, but skip magic flash effect */
		GameData.currentMap.add(smallAngel);
		GameData.currentMap.add(smallDevil);
		// bigBoss is null if the constructor found no Movable on Melk's square.
		if (bigBoss != null) {
			bigBoss.die();
		}
		/* Add watch triggers */
		generateLifeWatchTriggers();
	}

	/**
	 * @throws IOException
	 *             if the stream operation fails
	 * @see com.hg.aporkalypse.game.triggers.Effect#store(java.io.DataOutputStream)
	 */
	public void store(final DataOutputStream os) throws IOException {
	}

	/**
	 * @see com.hg.aporkalypse.game.map.Tickable#tick()
	 */
	public void tick() {
		if (startTime == -1) {
			GameData.currentMap.remove(this);
			return;
		}
		
		switch (stage) {
			case SETUP:
				if (GameData.TIME - startTime >= INIT_TIME) {
					SpecialFX fx = new SpecialFX(smallAngel.position, 86, 500, 3);
					GameData.currentMap.add(fx);
					fx = new SpecialFX(smallDevil.position, 86, 500, 3);
					GameData.currentMap.add(fx);
					stage = BOSS_SPLIT;
				}
				break;
			case BOSS_SPLIT:
				// With startTime 0 this holds from TIME 200. The first passing tick kills the boss
				// and launches the cloak but leaves the stage unchanged, so the next tick takes
				// the else branch and shows the pair.
				if (GameData.TIME - startTime - INIT_TIME >= SPLIT_TIME) {
					if (bigBoss != null) {
						bigBoss.die();
						bigBoss = null;
						GameData.currentMap.add(bossCloak);
						bossCloak.moveInit(new Position(0, 1, -1), 750, true);
					} else {
						GameData.currentMap.add(smallAngel);
						GameData.currentMap.add(smallDevil);
						stage = SMALL_MOVES;
					}
				}
				break;
			case SMALL_MOVES:
				// With startTime 0 this holds from TIME 1000.
				if (GameData.TIME - startTime - INIT_TIME - SPLIT_TIME >= MOVE_TIME) {
					smallAngel.moveInit(new Position(0, 0, -1), 500, true);
					smallDevil.moveInit(new Position(0, 0, 1), 500, true);
					stage = ALL_READY;
				}
				break;
			case ALL_READY:
				// This runs on the tick after the moves begin, not after they end, and removing
				// the effect first makes the triggers appear only once.
				GameData.currentMap.remove(this);
				generateLifeWatchTriggers();
				break;
		}
	}

	/**
	 * Adds the two Melkbop life watch effects to the map
	 */
	private void generateLifeWatchTriggers() {
		// The heaven gate is paired with the devil and the hell gate with the angel. Both gates
		// must have been found, because LifeWatch reads the gate type in its constructor.
		LifeWatch watchHeaven = new LifeWatch(gateHeaven, smallDevil);
		LifeWatch watchHell = new LifeWatch(gateHell, smallAngel);
		GameData.currentMap.add(watchHeaven);
		GameData.currentMap.add(watchHell);
	}

}
