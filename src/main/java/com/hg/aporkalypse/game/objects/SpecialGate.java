/*
 * Door of type HEAVEN or HELL that lets matching figures and items pass and opens when a matching
 * PushItem reaches its tile. getPushType and stuckInClosingDoor use the same matching rule: angel
 * enemies and image 152 items match HEAVEN, and non-angel enemies and image 153 items match HELL.
 * On a match, tick links the key and flashes the gate for 400 ms. It then sets closeState 1, hides
 * the gate and kills the key. store and restore mark the hidden gate with frame 63.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SoundHandler;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.util.Gfx;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SpecialGate extends Door {
	
	private int type = HEAVEN;
	private PushItem myKey = null;
	
	public static final int HEAVEN = 0;
	public static final int HELL = 1;

	public SpecialGate(Position pos, int imgId) {
		super(pos, imgId);
		
		// Image 62 selects HELL and 66 selects HEAVEN; any other image keeps the HEAVEN default.
		if(imgId == 62)
			type = HELL;
		else if(imgId == 66)
			type = HEAVEN;

		frame = 0;
	}
	
	public int getPushType(MapObject object) {
		// Once closeState is 1 and no flash is running, every object may pass.
		if((closeState == 1) && animStart == 0) {
			return 0;
		}
		
		if(object instanceof Enemy) {
			boolean angel = ((Enemy)object).isAngel();
			if(angel && type == HEAVEN)
				return 0;
			if(!angel && type == HELL)
				return 0;
			return 1;
		}
		if(object instanceof PushItem) {
			int imageId = ((PushItem) object).imageId;
			
			if((imageId == 152 && type == HEAVEN)
			|| (imageId == 153 && type == HELL))
				return 0;
			else
				return 1;
		}
		return 1;
	}
	
	public int getSpecialType() {
		return type;
	}
	
	@Override
	public void stuckInClosingDoor(Placeable obstacle) {
		if(obstacle instanceof Enemy) {
			boolean angel = ((Enemy) obstacle).isAngel();
			if(angel && type == HEAVEN)
				return;
			if(!angel && type == HELL)
				return;
		} else if(obstacle instanceof PushItem) {
			int imageId = ((PushItem) obstacle).imageId;

			if((imageId == 152 && type == HEAVEN)
			|| (imageId == 153 && type == HELL))
				return;
		}
		
		super.stuckInClosingDoor(obstacle);
	}
	
	@Override
	public void tick() {
		// The gate only animates and scans while closeState is 0.
		if(closeState != 0)
			return;
		
		if(imageId != -1)
			frame = (GameData.TIME / 100) % Gfx.getImageProperty(imageId, Gfx.IMAGE_PROPERTY_FRAMES_X);
		
		if(animStart != 0) {  //special gate is doing its thing
			int dt = GameData.TIME - animStart;
			
			if(dt >= 400) {
				animStart = 0;
				closeState = 1;
				imageId = -1;                   //remove from map
				// The key is unlinked and then starts its death effect. Because it was unmarked,
				// its destroy removes it instead of respawning it.
				myKey.deleteDoorMatch();
				myKey.die();
			} else if((dt / 100) % 2 == 0) {
				imageId = -1;
			} else {
				imageId = (type == HELL ? 62 : 66);
			}
			return;
		}
		
		// The scan begins at the first index for this position and returns at the first object on
		// another tile. It therefore depends on the objects for one position sitting together from
		// that index.
		int i = GameData.currentMap.getPlaceableIndexFor(position);
		int len = GameData.currentMap.objects.size();
		for(; i < len; ++i ) {
			MapObject o = (MapObject) GameData.currentMap.objects.elementAt(i);
			if(!o.getPosition().equals(position))
				return;
			
			if(o instanceof PushItem) {
				PushItem key = (PushItem) o;
				int imageId = key.imageId;
				
				// Unmarking makes the key's death final, and pushType 1 makes it report push type
				// 1 in this state.
				if((imageId == 152 && type == HEAVEN)
				|| (imageId == 153 && type == HELL)) {
					animStart = GameData.TIME;
					myKey = key;
					myKey.setDoorMatch(this);
					myKey.unmark();
					myKey.pushType = 1;
					SoundHandler.queueSound(position, 16);
				}
			}
		}
		
	}

	@Override
	public void store(DataOutputStream out) throws IOException {
		out.writeByte(closeState);
		// Saving closeState 1 also writes frame 63, which restore reads back as a hidden gate.
		if(closeState == 1)
			frame = 63;
		else if(closeState == 0)
			frame = 0;
		
		out.writeByte(frame);
	}

	@Override
	public void restore(DataInputStream in) throws IOException {
		closeState = in.readByte();
		frame = in.readByte();
		// imageId -1 hides the gate, as the tick path does after the flash.
		if(frame == 63) {
			imageId = -1;                   //remove from map
			frame = 0;
		}
	}
}
