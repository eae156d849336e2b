/*
 * Shows visual flashes, and for some kinds a sound, at a fixed map position when a trigger spawns
 * something. The constructor maps a string key to an internal type code once. activate then adds
 * one or more SpecialFX objects to the current map according to that code. deactivate, store and
 * restore do nothing.
 */
package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SoundHandler;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.objects.SpecialFX;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class decribes which effects are shown when something spawns after a
 * trigger activation.
 * 
 */
public class EffectSpawn implements Effect {
	
	/**
	 * activate has no case for TYPE_NONE, TYPE_DEVIL or TYPE_ANGEL, so those types show nothing.
	 */
	private static final int TYPE_NONE = 0;
	
	private static final int TYPE_LAVA = 1;
	
	private static final int TYPE_DEVIL = 2;
	
	private static final int TYPE_ANGEL = 3;
	
	private static final int TYPE_WATER = 4;
	
	private static final int TYPE_FUSION = 5;
	
	private static final int TYPE_SUMMON = 6;
	
	private static final int TYPE_FIRE_EXPLOSION = 7;
	
	/**
	 * These keys are matched with equals, so they are case-sensitive.
	 */
	public static final String WATER_SPLASH = "water";
	
	public static final String LAVA_FLAME = "lava";
	
	public static final String DEVIL = "devil";
	
	public static final String ANGEL = "angel";
	
	public static final String FUSION = "fusion";
	
	public static final String SUMMON = "summon";
	
	public static final String FIRE_EXPLOSION = "fire_explosion";
	
	private int type = TYPE_NONE;
	
	/**
	 * This is a separate Position filled from pos by set, so the offset steps in activate do not
	 * move the caller's object.
	 */
	private final Position position = new Position(0, 0, 0);

	/**
	 * @param pos
	 *            The position of the spawn effect
	 * @param spawnType
	 *            type id of spawned thing
	 */
	public EffectSpawn(final Position pos, final String spawnType) {
		// A key that matches nothing leaves TYPE_NONE. A null spawnType throws
		// NullPointerException at this first equals.
		if (spawnType.equals(LAVA_FLAME)) {
			type = TYPE_LAVA;
		} else if (spawnType.equals(DEVIL)) {
			type = TYPE_DEVIL;
		} else if (spawnType.equals(ANGEL)) {
			type = TYPE_ANGEL;
		} else if (spawnType.equals(WATER_SPLASH)) {
			type = TYPE_WATER;
		} else if (spawnType.equals(FUSION)) {
			type = TYPE_FUSION;
		} else if (spawnType.equals(SUMMON)) {
			type = TYPE_SUMMON;
		} else if (spawnType.equals(FIRE_EXPLOSION)) {
			type = TYPE_FIRE_EXPLOSION;
		}
		position.set(pos);
	}

	/**
	 * @see com.hg.aporkalypse.game.triggers.Effect#activate()
	 */
	public void activate() {
		SpecialFX fx;
		switch (type) {
			case TYPE_LAVA:
				fx = new SpecialFX(position, 90, 500, 3);
				GameData.currentMap.add(fx);
				break;
			case TYPE_WATER:
				fx = new SpecialFX(position, 91, 500, 3);
				GameData.currentMap.add(fx);
				// The sound is queued at the same square as the flash.
				SoundHandler.queueSound(position, 33);
				break;
			case TYPE_SUMMON:
				fx = new SpecialFX(position, 98, 300, 3);
				GameData.currentMap.add(fx);
				break;
			case TYPE_FIRE_EXPLOSION:
				fx = new SpecialFX(position, 86, 500, 3);
				GameData.currentMap.add(fx);
				SoundHandler.queueSound(position, 18);
				// The second flash is one step along the first axis. Stepping back afterwards
				// keeps position at the origin for the next activation.
				position.add(1, 0, 0);
				fx = new SpecialFX(position, 90, 500, 3);
				GameData.currentMap.add(fx);
				position.add(-1, 0, 0);
				break;
			case TYPE_FUSION:
				fx = new SpecialFX(position, 86, 500, 3);
				GameData.currentMap.add(fx);
				SoundHandler.queueSound(position, 39);
				// From origin (0,0,0) the offsets visit (0,1,0), (0,-1,0), (0,0,1), (0,0,-1) and
				// (1,0,0), one flash each around the central one.
				position.add(0, 1, 0);
				fx = new SpecialFX(position, 90, 500, 3);
				GameData.currentMap.add(fx);
				position.add(0, -2, 0);
				fx = new SpecialFX(position, 90, 500, 3);
				GameData.currentMap.add(fx);
				position.add(0, 1, 1);
				fx = new SpecialFX(position, 90, 500, 3);
				GameData.currentMap.add(fx);
				position.add(0, 0, -2);
				fx = new SpecialFX(position, 90, 500, 3);
				GameData.currentMap.add(fx);
				position.add(1, 0, 1);
				fx = new SpecialFX(position, 90, 500, 3);
				GameData.currentMap.add(fx);
				// This returns position to (0,0,0), so repeated activations repeat the same
				// pattern.
				position.add(-1, 0, 0);
				break;
		}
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
	}
	
	/**
	 * @throws IOException
	 *             if the stream operation fails
	 * @see com.hg.aporkalypse.game.triggers.Effect#store(java.io.DataOutputStream)
	 */
	public void store(final DataOutputStream os) throws IOException {
	}

}
