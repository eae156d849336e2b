/*
 * Keeps two blocks balanced like a scale. tick compares the weights on both positions, clamps the
 * difference, sets mirrored goal heights and animates an offset one tile step at a time. When a
 * step's time runs out the object is tagged for a move, and moveFinish changes the tiles, steps
 * both positions one z level in opposite directions and stops or starts the next step. store and
 * read keep only block0's z and replay steps to reach it.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.MovingObject;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.map.Tickable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BalanceBlocks implements Tickable, MovingObject {

	public static final String TYPE = "BALANCEBLOCK";

	private int weightDiff = 0;
	private int zOffset = 0;
	/**
	 * The greatest number of levels a block moves from its start: 2, unless a positive
	 * numFakeBlocks is given.
	 */
	private int maxHeightDifference = 0;

	/**
	 * Zero means no step is in progress; tick uses this to choose between starting a move and
	 * reversing one.
	 */
	private int moveStart = 0;
	private int moveDuration = 1000;
	private int moveKind = 0;

	private final static int STAND = 0;
	private final static int LOWERING = 1;
	private final static int RISING = 2;
	private final static int REVERSE_LOWERING = 3;
	private final static int REVERSE_RISING = 4;

	/**
	 * block0 and block1 are the current positions, one z above the given ones; start0 and start1
	 * keep those first positions, and the goals are recomputed from them on each weight change.
	 */
	private final Position block0, block0Goal, start0;
	private final Position block1, block1Goal, start1;

	public BalanceBlocks(String blockInfo, Position pos0, Position pos1,
			int numFakeBlocks) {
		
		block0 = new Position(pos0);
		block0.add(1, 0, 0);
		block0Goal = new Position(block0);
		start0 = new Position(block0);
		block1 = new Position(pos1);
		block1.add(1, 0, 0);
		block1Goal = new Position(block1);
		start1 = new Position(block1);
		
		if (numFakeBlocks > 0) {
			this.maxHeightDifference = numFakeBlocks;
		} else {
			this.maxHeightDifference = 2;
		}
	}

	public Position getKey() {
		return start0;
	}

	public void moveFinish() {
		
		// update position after movement
		
		switch(moveKind) {
		
		case RISING:
			GameData.currentMap.lowerTile(block0);
			GameData.currentMap.liftTile(block1);
 			block0.add(-1, 0, 0);
			block1.add(1, 0, 0);
			break;
		
		case LOWERING:		
			GameData.currentMap.liftTile(block0);
			GameData.currentMap.lowerTile(block1);
			block0.add(1, 0, 0);
			block1.add(-1, 0, 0);
			break;
		
			// do nothing for reverse rising/lowering
		}
		
		GameData.currentMap.zOffset[ block0.y ][ block0.x ] -= -zOffset;
		GameData.currentMap.zOffset[ block1.y ][ block1.x ] -= zOffset;
		zOffset = 0;


		if (block0.equals(block0Goal)) {
			// destination reached
			
			moveStart = 0;
			moveKind = STAND;
			
		} else { 
			
			// adjust move start time for next part of journey in move

			moveStart += moveDuration;
			
			// moveStart moved forward by exactly one duration, so time past the last step carries
			// over: at old moveStart + 1100 with duration 1000, elapsed is 100 and the offset is a
			// tenth of TILE_DEPTH.
			int elapsed = GameData.TIME - moveStart;
			zOffset = Map.TILE_DEPTH * elapsed / moveDuration;
			
			if (block0.z < block0Goal.z) {
				zOffset = -zOffset;
				moveKind = LOWERING;
			} else if (block0.z > block0Goal.z) {
				moveKind = RISING;
			}
			
			GameData.currentMap.zOffset[ block0.y ][ block0.x ] = -zOffset;
			GameData.currentMap.zOffset[ block1.y ][ block1.x ] = zOffset;
			
		}

	}

	public void tick() {

		// get weights

		int weightLeft = GameData.currentMap.getWeight(block0);
		int weightRight = GameData.currentMap.getWeight(block1);

		// see whether we need to move

		int weightDiffNew = this.weightDiff;
		int weightDiff = (weightRight - weightLeft) / 1;
		if ( weightDiff > this.maxHeightDifference ) {
			// For example, with a maximum of 2, weights of 1 left and 5 right give 4, which is
			// clamped to 2.
			weightDiff = this.maxHeightDifference;
		} else if ( weightDiff < -this.maxHeightDifference ) {
			weightDiff = -this.maxHeightDifference;
		}
		
		if (Math.abs(weightDiff - weightDiffNew) > 0) {


			this.weightDiff = weightDiff;

			if (moveStart == 0) {
				moveStart = GameData.TIME;

				// LOWERING makes moveFinish step block0's z up by one, and RISING steps it down by
				// one.
				if (block0.z < ( start0.z + weightDiff ) ) {
					moveKind = LOWERING;
				} else if (block0.z > ( start0.z + weightDiff ) ) {
					moveKind = RISING;
				}
			} else {

				switch (moveKind) {

				case LOWERING:

					if (block0.z <= (start0.z + weightDiff) ) {
						// changed direction of movement

						int remainingTime = moveDuration
								- (GameData.TIME - moveStart);
						// Mirroring the progress keeps the offset from jumping: 300 ms into a 1000
						// ms LOWERING step the offset is -0.3 TILE_DEPTH. The new elapsed of 700
						// gives REVERSE_RISING the same -TILE_DEPTH + 0.7 TILE_DEPTH, which then
						// runs back to zero.
						moveStart = GameData.TIME - remainingTime;
						moveKind = REVERSE_RISING;
					}
					break;
					
				case REVERSE_RISING:
					
					if (block0.z <= (start0.z + weightDiff) ) {
						// changed direction of movement

						int remainingTime = moveDuration
						- (GameData.TIME - moveStart);
						moveStart = GameData.TIME - remainingTime;
						moveKind = LOWERING;
					}
					break;

				case RISING:
					
					if (block0.z >= (start0.z + weightDiff)) {
						// changed direction of movement

						int remainingTime = moveDuration
								- (GameData.TIME - moveStart);
						moveStart = GameData.TIME - remainingTime;
						moveKind = REVERSE_LOWERING;
					}
					break;
					
				case REVERSE_LOWERING:
					
					if (block0.z >= (start0.z + weightDiff)) {
						// changed direction of movement

						int remainingTime = moveDuration
								- (GameData.TIME - moveStart);
						moveStart = GameData.TIME - remainingTime;
						moveKind = RISING;
					}
					break;
					
				}

			}

			block0Goal.set(start0);
			block0Goal.add(weightDiff, 0, 0);

			block1Goal.set(start1);
			block1Goal.add(-weightDiff, 0, 0);

			// adjust goal so one block always stays on the ground
			
			if (block0Goal.z <= 1) {
				// special case: move takes place upwards for both blocks, but first one has reached the ground
				
				block0Goal.z = Math.max(1, -block0Goal.z);
				// For example, start0.z 2 and weightDiff -2 give a goal of 0, which becomes 1, and
				// block1's goal becomes start1.z + 1, so the pair still moves by equal and
				// opposite amounts.
				block1Goal.z = start1.z - (block0Goal.z - start0.z);
				
			} else if (block1Goal.z <= 1)  {
				
				block1Goal.z = Math.max(1, -block1Goal.z);
				block0Goal.z = start0.z - (block1Goal.z - start1.z);
				
			}
			
			// temporarily deactivate blocks while they are moving
	
			if (block0.z > 1) {
				// Clears bit 0x800 two levels below each block; the check that z is above 1 keeps
				// that index at zero or more.
				GameData.currentMap.map[ block0.z - 2 ][ block0.y ][ block0.x] &= ~0x800; 
			}
			if (block1.z > 1) {
				GameData.currentMap.map[ block1.z - 2 ][ block1.y ][ block1.x] &= ~0x800; 
			}
 
		}

		// render animation

		int elapsed = GameData.TIME - moveStart;

		// At rest with no offset, clearing moveStart after the duration lets the next weight
		// change start a fresh step instead of reversing one.
		if (block0.equals( block0Goal ) && zOffset == 0) {
			// positions are already updated in moveFinish()
			
			// reset value when done
			if (elapsed >= moveDuration) {
				moveStart = 0;
			}
			
		} else {
			
			if (elapsed < moveDuration) {
				
				zOffset = Map.TILE_DEPTH * elapsed / moveDuration;
				
				switch(moveKind) {
				case LOWERING:
					zOffset = -zOffset;
					break;
				case RISING:
					break;
				case REVERSE_LOWERING:
					zOffset = Map.TILE_DEPTH - zOffset;
					break;
				case REVERSE_RISING:
					zOffset = -Map.TILE_DEPTH + zOffset;
					break;
				}
			} else {
				
				// The step's time is up, so the object is tagged for a move; moveFinish holds the
				// tile and position update for the step.
				GameData.currentMap.tagForMove(this);
			}
			
			GameData.currentMap.zOffset[ block0.y ][ block0.x ] = -zOffset;
			GameData.currentMap.zOffset[ block1.y ][ block1.x ] = zOffset;
		}
	}


	public void store(DataOutputStream out) throws IOException {
		// Only block0's z is saved, and writeByte keeps just its low 8 bits.
		out.writeByte(block0.z);
	}

	public void read(DataInputStream in) throws IOException {
		// readByte is signed and yields -128 to 127; each loop pass repeats one LOWERING or RISING
		// update from moveFinish until block0 reaches the saved z.
		int newZ = in.readByte();
		while (block0.z < newZ) {
			GameData.currentMap.liftTile(block0);
			GameData.currentMap.lowerTile(block1);
			block0.add(1, 0, 0);
			block1.add(-1, 0, 0);
		}
		while (block0.z > newZ) {
			GameData.currentMap.lowerTile(block0);
			GameData.currentMap.liftTile(block1);
			block0.add(-1, 0, 0);
			block1.add(1, 0, 0);
		}	
	}



}
