/*
 * Pushable map item that, when it dies, plays a short effect chosen by the ground below it and
 * then either vanishes or, if marked essential, drops back in at its spawn point. The animation
 * field drives the behaviour: tick, draw, getPushType, isLeaving and isEdible all branch on it,
 * and die only starts an effect from NONE. die stores timeStamp, tick calls destroy 500 ms later,
 * and destroy either removes the item or starts the REAPPEAR fall. A matching SpecialGate is
 * recorded in myDoor, which makes the item inedible.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SoundHandler;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.view.ChaseCamera;
import com.hg.aporkalypse.sound.Sound;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PushItem extends Movable {
	
	/**
	 * Durations passed to ChaseCamera the first time this item respawns; their meaning is defined
	 * by ChaseCamera.
	 */
	private static int[] respawnCameraDurations = new int[] {
			600, 2000, 600
	};
	
	protected static final int NONE = 0;
	private static final int DEAD = 1;
	private static final int SPLASH_WATER = 2;
	private static final int SPLASH_LAVA = 3;
	private static final int DUST = 4;
	private static final int SPLAT_CLOUD = 5;
	private static final int REAPPEAR = 6;
	private static final int EATEN = 7;
	private static final int SPLAT_SKY = 8;
	
	/**
	 * Current effect state; while it is NONE the item ticks and draws as a plain Movable.
	 */
	protected int animation = NONE;
		
	 private int timeStamp = 0;
	 /**
	  * When set, destroy respawns the item instead of removing it, and isStorable stays true even
	  * during an effect.
	  */
	 private boolean essential = false;
	 /**
	  * Keeps the respawn camera to the first respawn of this item.
	  */
	 private boolean shownRespawn = false;
	 private SpecialGate myDoor = null;
	 
	public PushItem(int z, int y, int x, int imageId) {
		super(z, y, x, imageId);
		pushType = 2;
	}
	
	@Override
	public int getPushType(MapObject object) {
		// A non-controllable Enemy always gets push type 1, before any state is checked.
		if(object instanceof Enemy && !((Enemy)object).isControllable())
			return 1;
		
		// Only an idle item (moveType not 4 and no effect) reports its own pushType; otherwise a
		// MovingFigure higher up gets 0 and everything else gets 1.
		if(moveType != 4 && animation == NONE)
			return pushType;
		
		if(object instanceof MovingFigure && ((MovingFigure)object).position.z > position.z)
			return 0;
		
		return 1;
	}
	
	public void markAsEssential() {
		essential = true;
		// Bits are ORed into the spawn tile's info, so existing flags there are kept.
		GameData.currentMap.orTileInfo(getSpawnPoint(), (short) 0x9B);
	}
	
	public void unmark() {
		essential = false;
	}
	
	public boolean isEdible() {
		return animation == NONE && myDoor == null;
	}
	
	public void die() {
		// Any running state, including EATEN, REAPPEAR and DEAD, makes this a no-op, so timeStamp
		// is not restarted.
		if(animation != NONE)
			return;
		 
		timeStamp = GameData.TIME;
		// The low byte of the tile one level below picks the effect, e.g. 23 gives SPLASH_LAVA and
		// any unlisted value gives DUST.
		int curTile = GameData.currentMap.getTileInfo(position.z - 1, position.y, position.x) & 0xFF;
		 
		switch(curTile) {
			case 18:
				if(Sound.isSoundAvailable(33)) {
					SoundHandler.queueSound(position, 33);
				}
				animation = SPLASH_WATER;
				break;
			case 23:
				animation = SPLASH_LAVA;
				break;
			case 20:
				animation = SPLAT_CLOUD;
				break;
			case 119:
				animation = SPLAT_SKY;
				break;
			default:
				animation = DUST;
		}
	}
	
	protected void destroy() {
		if(essential) {
			animation = REAPPEAR;
			// The clone starts at the spawn point two levels below RESOLUTION_Z with moveType 4,
			// and tick leaves REAPPEAR once the clone has moved below that height.
			clone.position.set(getSpawnPoint());
			clone.position.z = GameData.currentMap.RESOLUTION_Z - 2;
			moveType = 4;
			moveDuration = HG.CURRENT_DELAY;
			moveStart = GameData.TIME;
			
			GameData.currentMap.add(clone);
			if(!shownRespawn) {
				GameData.camera = new ChaseCamera(GameData.camera, getSpawnPoint(), respawnCameraDurations);
				shownRespawn = true;
			}
		} else {
			animation = DEAD;
			// The item is removed both from its tile slot and from the map's object list.
			GameData.currentMap.removeObjectFrom(position, this);
			GameData.currentMap.remove(this);
		}
	}
	
	public boolean isLeaving() {
		// Any effect, even EATEN or DEAD, counts as leaving, as does every moveType other than 0,
		// 7 and 8.
		return (moveType != 0 && moveType != 7 && moveType != 8) || animation != NONE;
	}
	
	public void eat() {
		animation = EATEN;
	}
	
	public void uneat() {
		animation = NONE;
	}
	
	public void tick() {
		switch(animation) {
		case NONE:
			super.tick();
			break;
		case REAPPEAR:
			super.tick();
			if(clone.position.z < GameData.currentMap.RESOLUTION_Z - 2) {
				animation = NONE;
			}
			break;
		case EATEN:
			break;
		case DEAD:
			break;
		default:
			// Splash, dust and splat effects each last 500 ms from timeStamp. After that the state
			// is set to DEAD, and destroy then either keeps it or replaces it with REAPPEAR.
			if(GameData.TIME - timeStamp >= 500) {
				animation = DEAD;
				destroy();
			}
		}
	};
	
	public void draw(Graphics g, int x, int y, Position cameraPosition) {
		switch(animation) {
		case NONE:
			super.draw(g, x, y, cameraPosition);
			break;
		case EATEN:
			super.draw(g, x, y, cameraPosition);
			break;
		case REAPPEAR:
			return;
		case DEAD:
			return;
		default:
			// Effects draw relative to the camera tile: x and y are shifted by the tile offsets,
			// and y grows by TILE_DEPTH for each level the item sits below the camera.
			if(!position.equals(cameraPosition)) {
				x += -(cameraPosition.x - position.x) * Map.TILE_WIDTH;
				y += -(cameraPosition.y - position.y) * Map.TILE_HEIGHT
				   + (cameraPosition.z - position.z) * Map.TILE_DEPTH;
			}
			
			int duration = 500;
			int dt = GameData.TIME - timeStamp;
			if(dt >= duration)
				return;
			
			int imageId = 0;
			switch(animation) {
			case SPLAT_CLOUD:
				// The item sinks one TILE_DEPTH over 500 ms, e.g. dt 250 shifts it half a depth,
				// while image 20 loops a frame every 150 ms.
				super.draw(g, x, y + (Map.TILE_DEPTH * dt / duration), cameraPosition);
				
				int f = (GameData.TIME / 150) % Gfx.getImageProperty(20, Gfx.IMAGE_PROPERTY_FRAMES_X);
				Gfx.drawImage(g, x, y + Map.TILE_HEIGHT, 20, f, Graphics.BOTTOM | Graphics.RIGHT);
				
				return;
			case SPLAT_SKY:
				super.draw(g, x, y + (Map.TILE_DEPTH * dt / duration), cameraPosition);
				return;
			case SPLASH_WATER:
				imageId = 91;
				break;
			case SPLASH_LAVA:
				imageId = 90;
				break;
			case DUST:
				imageId = 86;
				break;
			}
			
			// The frame scales with elapsed time, e.g. 8 frames and dt 250 give frame 4, and dt <
			// 500 keeps it below the frame count.
			int frame = Gfx.getImageProperty(imageId, Gfx.IMAGE_PROPERTY_FRAMES_X) * dt / duration;
			Gfx.drawImage(g, x - xSubpixels - Map.TILE_WIDTH / 2,  y - ySubpixels + zSubpixels, imageId, frame, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	public boolean isStorable() {
		return essential || animation == NONE;
	}
	
	public void store(DataOutputStream out) throws IOException {
		// Only the animation byte is saved, not the position.
		out.writeByte(animation);
	}

	public void restore(DataInputStream in) throws IOException {
		int anim = in.readByte();
		// Any non-NONE saved state puts the item back at its spawn point; the read value is not
		// assigned to animation.
		if(anim != NONE)
			position.set(getSpawnPoint());
	}
	
	public void setDoorMatch(SpecialGate gate) {
		// The first gate to match is kept; later calls leave it unchanged.
		if(myDoor == null) {
			myDoor = gate;
		}
	}
	
	public void deleteDoorMatch() {
		if(myDoor != null) {
			myDoor = null;
		}
	}
}
