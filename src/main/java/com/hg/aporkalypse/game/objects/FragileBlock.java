/*
 * Makes a block give way under weight. Each tick it walks up the column of map cells from checkPos
 * and adds up the weight of the characters there. When that total reaches weightLimit the block is
 * armed and waits for the cell at checkPos to stop passing the scan test. It then queues a sound,
 * clears its tile bits through prepareDestruction and schedules its removal, which draw animates.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.game.DrawFunctions;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SoundHandler;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.map.Tickable;
import com.hg.aporkalypse.sound.Sound;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FragileBlock extends Placeable implements Tickable {
	
	/**
	 * Any character in the scanned column whose weight is at least 1 arms the block.
	 */
	private int weightLimit = 1;
	private boolean destroy = false;
	/**
	 * Zero until destruction begins; after that it is the TIME at which the break animation
	 * starts, set 200 after the trigger.
	 */
	private int destructionStart = 0;
	
	private Position checkPos;
	
	public FragileBlock(Position pos, int imgId) {
		super(pos.z, pos.y, pos.x, imgId);
		checkPos = new Position(pos);
		checkPos.add(1, 0, 0);
		pushType = 1;
		weight = 0;
	}
	
	public void updateWalkmesh() {
		// Both tiles first have the bits outside mask -1793 cleared. The own tile then gets 256
		// set, while the or with 0 leaves checkPos with those bits cleared.
		GameData.currentMap.andTileInfo(position, (short) -1793);
		GameData.currentMap.orTileInfo(position, (short) 256);
		GameData.currentMap.andTileInfo(checkPos, (short) -1793);
		GameData.currentMap.orTileInfo(checkPos, (short) 0);
	}
	
	private void prepareDestruction() {
		// Clears the low byte, which tick reads with & 0xff, before the walkmesh of both tiles is
		// rebuilt.
		GameData.currentMap.andTileInfo(position, (short) -256);
		
		GameData.currentMap.updateWalkmesh(position);
		GameData.currentMap.updateWalkmesh(checkPos);
		
		DrawFunctions.checkHiddenFlag(position.z, position.y, position.x);
		// Each neighbour lookup is guarded so that no negative index is passed.
		if (position.z > 0)DrawFunctions.checkHiddenFlag(position.z-1, position.y, position.x);
		if (position.y > 0)DrawFunctions.checkHiddenFlag(position.z, position.y-1, position.x);
		if (position.z > 0 && position.y > 0)DrawFunctions.checkHiddenFlag(position.z-1, position.y-1, position.x);
		DrawFunctions.checkHiddenFlag(checkPos.z, checkPos.y, checkPos.x);
		
		pushType = 0;
	}
	
	/* Tickable */
	
	public void tick() {
		
		int totalWeight = 0;
		
		int i = checkPos.z;
		
		/* Scan positions above checkpos */
		while (
				i < GameData.currentMap.RESOLUTION_Z &&
				(GameData.currentMap.map[i][checkPos.y][checkPos.x] & 0xff) == 0 &&
				(GameData.currentMap.map[i][checkPos.y][checkPos.x] & 0x2000) != 0
		) {
			
			// Once armed, the loop counts qualifying levels instead of weight, so a total of 0
			// means the cell at checkPos itself failed the test.
			if (destroy) {
				totalWeight++;
				
			} else { // investigate objects on that position
				for (int j = GameData.currentMap.characters.size() - 1; j >= 0; j--) {
					MovingFigure mf = GameData.currentMap.characters.elementAt(j);
					if (mf.position.equals(i, checkPos.y, checkPos.x)) {
						totalWeight += mf.weight;
					}
				}
			}
			
			i++;
		}
			
		if (!destroy) {
			if (totalWeight >= weightLimit) destroy = true;
		
		} else {
			// Example: a trigger at TIME 1000 sets destructionStart to 1200, and the block is
			// removed on the first tick after TIME 1700.
			if (destructionStart == 0 && totalWeight == 0) { // start destruction
				if (Sound.isSoundAvailable(16)) SoundHandler.queueSound(position, 16);
				destructionStart = GameData.TIME + 200;
				prepareDestruction();
			} else if (destructionStart != 0 && GameData.TIME - destructionStart > 500) {
				GameData.currentMap.remove(this);
				imageId = -1;
			}
		}
	}

	public void draw(Graphics g, int x, int y, Position player) {
		if (destructionStart == 0) return;
	
		
		// flicker in random pattern
		int ox = (79 * GameData.TIME) % 3 - 1;
		// For a non-negative TIME each offset is -1, 0 or 1; at TIME 1, ox = 79 % 3 - 1 = 0 and oy
		// = 51 % 3 - 1 = -1.
		int oy = (51 * GameData.TIME) % 3 - 1;
		
		if (destructionStart > GameData.TIME) {
			Gfx.drawImage(g, x + ox, y + oy, imageId, 0, 40);
		} else {
			int dTime = GameData.TIME - destructionStart;
			if (dTime >= 500) return; // invisible
			
			// The value rises linearly with elapsed time: with 5 horizontal frames and dTime 250,
			// 250 * 5 / 500 = 2.
			int clipWidth = dTime * Gfx.getImageProperty(imageId, Gfx.IMAGE_PROPERTY_FRAMES_X) / 500;
			Gfx.drawImage(g, x + ox, y + oy, imageId, clipWidth, 40);	
		}
	}

	/* store & load */
	
	public void store(DataOutputStream out) throws IOException {
		out.writeBoolean(destroy);
	}

	public void restore(DataInputStream in) throws IOException {
		
		// A null stream only reapplies the map changes of destruction and reads no flag.
		if (in == null) { // prepare only
			prepareDestruction();
		
		} else {
			destroy = in.readBoolean();
		}
	}
}
