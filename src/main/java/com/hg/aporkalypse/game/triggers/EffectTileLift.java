package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.DrawFunctions;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.MovingObject;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.map.Tickable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class animates a tile of the map being lifted or lowered, adjusting
 * the offset information of the tile while moving.
 * 
 */
public class EffectTileLift implements Effect, Tickable, MovingObject {

	private final Position position;

	private static final int animDuration = 400;

	private int animStart = 0;

	/**
	 * 1 = up, 0 = no animation, -1 = down
	 */
	private int animDirection = 0;

	private int lastZOffset = 0;

	private int activationState = NONE;

	private static final int NONE = 0;

	private static final int CHANGE_TO_ACTIVATE = 1;

	private static final int CHANGE_TO_DEACTIVATE = 2;

	private static final int END_OF_MOVE = 3;

	private boolean hasMovedUp = false;

	/**
	 * @param positionData
	 *            position of tile
	 */
	public EffectTileLift(final Position positionData) {
		super();
		this.position = positionData;
	}

	/**
	 * @see com.hg.aporkalypse.game.map.MovingObject#moveFinish()
	 */
	public void moveFinish() {
		// Tile changes are made here and not in tick() or activate(). tagForMove defers them until
		// the move phase.
		switch (activationState) {
			case CHANGE_TO_ACTIVATE:
				if (animDirection == -1) {
					GameData.currentMap.lowerTile(position);
					animDirection = 1;
					hasMovedUp = false;
				}
				break;
			case CHANGE_TO_DEACTIVATE:
				if (animDirection == 1) {
					GameData.currentMap.liftTile(position);
					animDirection = -1;
					hasMovedUp = true;
				}
				break;
			case END_OF_MOVE:
				if (animDirection > 0) {
					// Completes the step in the animated direction, then takes back the z offset
					// built up during the animation.
					GameData.currentMap.liftTile(position);
					hasMovedUp = true;
				} else if (animDirection < 0) {
					GameData.currentMap.lowerTile(position);
					hasMovedUp = false;
				}
				GameData.currentMap.zOffset[position.y][position.x]-= lastZOffset;
				animDirection = 0;
				break;
		}
		activationState = NONE;
		// Reapplies the interpolated offset at once. After a reversal, this uses the mirrored
		// animStart.
		if (GameData.TIME < animStart) {
			return;
		}
		int timePassed = GameData.TIME - animStart;
		if (timePassed < animDuration) {
			int timePercent = Math.max(0, timePassed*Map.TILE_DEPTH/animDuration);
			if (animDirection < 0) {
				timePercent = -timePercent;
			}
			GameData.currentMap.zOffset[position.y][position.x]+= (timePercent-lastZOffset);
			lastZOffset = timePercent;
		}
		/* Update hidden flags of this, bottom and up block for sure */
		DrawFunctions.checkHiddenFlag(position.z, position.y, position.x);
		// Neighbours below and behind are rechecked as well. The index guards keep z-1 and y-1
		// from going negative.
		if (position.z > 0) {
			DrawFunctions.checkHiddenFlag(position.z-1, position.y, position.x);
		}
		if (position.y > 0) {
			DrawFunctions.checkHiddenFlag(position.z, position.y-1, position.x);
		}
		if (position.z > 0 && position.y > 0) {
			DrawFunctions.checkHiddenFlag(position.z-1, position.y-1, position.x);
		}
	}

	/**
	 * @see com.hg.aporkalypse.game.triggers.Effect#activate()
	 */
	public void activate() {
		// Starting from rest registers the tick. A second activate() while already rising is
		// ignored.
		if (animDirection == 0) { /* Adjust height if needed */
			animDirection = 1;
			animStart = GameData.TIME;
			GameData.currentMap.add(this);
			lastZOffset = 0;
		} else if (animDirection == -1) {
			/*
			 * Lower tile at move finish to avoid clusters of elements which do
			 * not connect properly
			 */
			activationState =  CHANGE_TO_ACTIVATE;
			GameData.currentMap.tagForMove(this);
			// Mirrors elapsed time so the reversed animation continues from the current height.
			// Example: 150 ms into a 400 ms drop gives passed 250, so the rise resumes as if 250
			// ms had elapsed.
			int passed = animDuration-(GameData.TIME - animStart);
			animStart = GameData.TIME - passed;
		}
	}

	/**
	 * @see com.hg.aporkalypse.game.triggers.Effect#deactivate()
	 */
	public void deactivate() {
		if (animDirection == 0) { /* Adjust height if needed */
			animDirection = -1;
			animStart = GameData.TIME;
			GameData.currentMap.add(this);
			lastZOffset = 0;
		} else if (animDirection == 1) {
			activationState = CHANGE_TO_DEACTIVATE;
			GameData.currentMap.tagForMove(this);
			int passed = animDuration-(GameData.TIME - animStart);
			animStart = GameData.TIME - passed;
		}
	}

	/**
	 * @see com.hg.aporkalypse.game.map.Tickable#tick()
	 */
	public void tick() {
		/* Adjust height if needed */
		if (animDirection == 0) {
			return;
		}
		if (GameData.TIME < animStart) {
			return;
		}
		int timePassed = GameData.TIME - animStart;
		if (timePassed < animDuration) {
			// Linear from 0 to TILE_DEPTH over 400 ms, truncated by integer division; 200 ms gives
			// TILE_DEPTH/2. Only the change since the last tick is added, so zOffset never
			// double-counts.
			int timePercent = Math.max(0, timePassed*Map.TILE_DEPTH/animDuration);
			if (animDirection < 0) {
				timePercent = -timePercent;
			}
			GameData.currentMap.zOffset[position.y][position.x]+= (timePercent-lastZOffset);
			lastZOffset = timePercent;
		} else {
			// The final lift or lower happens in moveFinish(); ticking stops here.
			activationState = END_OF_MOVE;
			GameData.currentMap.tagForMove(this);
			GameData.currentMap.remove(this);
		}
	}

	/**
	 * @throws IOException
	 *             if the stream operation fails
	 * @see com.hg.aporkalypse.game.triggers.Effect#restore(boolean,
	 *      java.io.DataInputStream)
	 */
	public void restore(final boolean restart, final DataInputStream is)
	throws IOException {
		/* Check if tile eventually must be lifted */
		hasMovedUp = is.readBoolean();
		// Reads in the same order store() writes: boolean, byte, int. The byte sign-extends, so -1
		// survives.
		animDirection = is.readByte();
		animStart = is.readInt();
		if (this.hasMovedUp) {
			// Only the lifted state is reapplied. Any zOffset from a move in progress is not
			// rebuilt.
			GameData.currentMap.liftTile(this.position);
		}
	}

	/**
	 * @throws IOException
	 *             if the stream operation fails
	 * @see com.hg.aporkalypse.game.triggers.Effect#store(java.io.DataOutputStream)
	 */
	public void store(final DataOutputStream os) throws IOException {
		/* Pass state of block lifting */
		os.writeBoolean(this.hasMovedUp);
		// animDirection is only -1, 0 or 1, so one byte holds it.
		os.writeByte(this.animDirection);
		os.writeInt(animStart);
	}

}
