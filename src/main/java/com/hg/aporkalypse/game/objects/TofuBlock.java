/*
 * PushItem block that collapses under load. Each tick it sums the weight of Placeables stacked in
 * the column above it; once the total reaches weightLimit it starts a timed destruction and
 * freezes figures standing above. 400 ms after destructionStart it releases them, makes objects
 * directly above fall and becomes passable. 700 ms after it, the block is destroyed through
 * PushItem. Blocking it or probing it from above makes it wobble through its frames for at least
 * 500 ms.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SoundHandler;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Movement;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.sound.Sound;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

import java.util.Vector;

public class TofuBlock extends PushItem {

	public static final int BLOCK_TOFU_DISAPPEAR_DURATION = 700;
	public static final int TOFU_BLOCK_WOBBLE_TIME = 500;
	public static final int TOFU_BLOCK_TOP_OBJECT_FALLDOWN_TIMER = 400;
	
	private int wobbletime = -1;
	private int wobbleframe = 0;
	private int wobbledelay = 0;
	/**
	 * Two weight units above trigger the collapse, e.g. two stacked weight-1 blocks.
	 */
	private int weightLimit = 2;
	private int destructionStart = 0;
	private Position posBuffer = new Position(0, 0, 0);
	private Vector<MovingFigure> immovableObjects = new Vector<MovingFigure>();

	public TofuBlock(int z, int y, int x, int imageId) {
		super(z, y, x, imageId);
		pushType = 1;
		weight = 1;
	}
	
	public void tick() {
		int i;
		int index;
		int len;
		MapObject o;
		
		int curWeight = 0;
		// The walk goes upward and stops at the first cell whose low byte is nonzero or which
		// lacks BIT_OBJECT, so only a continuous run of object-only cells is weighed.
		for (i = position.z + 1; i < GameData.currentMap.RESOLUTION_Z;++i ) {
			if ((GameData.currentMap.map[i][position.y][position.x] & 0xFF) > 0
			|| !((GameData.currentMap.map[i][position.y][position.x] & Map.BIT_OBJECT) != 0)) {
				break;
			}

			posBuffer.set(i, position.y, position.x);
			
			index = GameData.currentMap.getPlaceableIndexFor(posBuffer);
			len = GameData.currentMap.objects.size();
			for(; index < len; ++index ) {
				o = (MapObject) GameData.currentMap.objects.elementAt(index);
				if(!o.getPosition().equals(i, position.y, position.x))
					break;
				
				if(o instanceof Placeable) {
					curWeight += ((Placeable)o).weight;
				}
			}
			// Counting stops as soon as the limit is reached.
			if (curWeight >= weightLimit) {
				break;
			}
		}
		
		if (destructionStart == 0 && curWeight >= weightLimit) {
			if (Sound.isSoundAvailable(37)) {
				SoundHandler.queueSound(position, 37);
			}
			// destructionStart lies 200 ms ahead, so the fall stage comes 600 ms after the trigger
			// and destroy 900 ms after it. draw clamps the negative elapsed time to frame 0.
			destructionStart = GameData.TIME + 200;
			denyControl();
		} else if (destructionStart != 0) {
			// pushType 1 marks the fall stage as still pending; setting it to 0 makes this branch
			// run once.
			if (pushType == 1 && GameData.TIME - destructionStart > TOFU_BLOCK_TOP_OBJECT_FALLDOWN_TIMER) {
				giveControl();
				fallCheck();
				pushType = 0;
			} else if (GameData.TIME - destructionStart > BLOCK_TOFU_DISAPPEAR_DURATION) {
				giveControl();
				fallCheck();
				destroy();
			}
		}
	
		if (wobbletime >= 0) {
			wobbledelay += HG.CURRENT_DELAY;
			// The frame advances for each 100 ms of accumulated delay, and the remainder is
			// carried over.
			if (wobbledelay > 100) {
				++wobbleframe;
				wobbledelay -= 100;
			}
			if (wobbleframe >= Gfx.getImageProperty(imageId, Gfx.IMAGE_PROPERTY_FRAMES_X)) {
				wobbleframe = 0;
				// The wobble ends only at the end of a full frame cycle, once 500 ms have passed
				// since it started.
				if (GameData.TIME - wobbletime > TOFU_BLOCK_WOBBLE_TIME) {
					wobbletime = -1;
				}
			}
		}
		super.tick();
	}
	
	private void fallCheck() {
		int z = position.z + 1;
		int i;
		int len;
		
		
		// Covers objects on the cell directly above. A MovementClone is replaced by its original,
		// so an object still moving there is also given a fall Movement.
		i = GameData.currentMap.getPlaceableIndexFor(z, position.y, position.x);
		len = GameData.currentMap.objects.size();
		for(; i < len; ++i ) {
			MapObject o = (MapObject) GameData.currentMap.objects.elementAt(i);
			if(!o.getPosition().equals(z, position.y, position.x))
				break;
			
			if(o instanceof MovementClone)
				o = ((MovementClone)o).original;
			if(o instanceof Movable) {
				Movable m = (Movable)o;  //falling objects are movables
				
				Movement mclone = new Movement(m);
				GameData.currentMap.add(mclone);
			}
		}
	}
	
	private void denyControl() {
		int i;
		int len;
		
		len = GameData.currentMap.characters.size();		
		for(i = 0; i < len; i++) {
			MovingFigure zombie = GameData.currentMap.characters.elementAt(i);
			
			// Only figures higher up in the same column that currently have control are frozen.
			// Each is recorded so giveControl releases exactly those.
			if (zombie.getPosition().z > position.z 
					&& zombie.getPosition().y == position.y 
					&& zombie.getPosition().x == position.x
					&& zombie.controlAllowance) {
				zombie.moveCancel();
				zombie.allowControl(false);
				immovableObjects.add(zombie);
			}
		}
	}
	
	private void giveControl() {
		int i;
		
		for (i = 0; i < immovableObjects.size(); ++i) {
			immovableObjects.get(i).allowControl(true);
		}
		immovableObjects.clear();
	}
	
	public void draw(Graphics g, int x, int y, Position cameraPosition) {
		if (destructionStart != 0) {
			int fallframe = GameData.TIME - destructionStart;
			// The crumble image 312 plays over 500 ms, e.g. 10 frames and 250 ms give frame 5.
			// After the last frame nothing is drawn.
			fallframe = fallframe * Gfx.getImageProperty(312, Gfx.IMAGE_PROPERTY_FRAMES_X) / 500;
			if (fallframe < 0) fallframe = 0;
			if (fallframe < Gfx.getImageProperty(312, Gfx.IMAGE_PROPERTY_FRAMES_X)) {
	 			Gfx.drawImage(g, x - Map.TILE_WIDTH / 2, y + zSubpixels, 312, fallframe, Graphics.BOTTOM | Graphics.HCENTER);
			}
		} else if (animation != NONE) {
			super.draw(g, x, y, cameraPosition);
		}
		else {
			int drawX = x - xSubpixels - Map.TILE_WIDTH / 2;
			int drawY = y - ySubpixels + zSubpixels;
			int cx = 0, cy = 0, dx = 0, dy = 0;

			if (!position.equals(cameraPosition)) {
				drawX += -(cameraPosition.x - position.x) * Map.TILE_WIDTH;
				drawY += -(cameraPosition.y - position.y) * Map.TILE_HEIGHT
				   + (cameraPosition.z - position.z) * Map.TILE_DEPTH;
			}
			
			// While moving to row y+1 or from row y-1, the clip is narrowed at the row boundary.
			// The old clip is saved first.
			if(moveType != 0 
			&& moveType != 7) { //block is moving 
				if(clone.position.y == position.y + 1) {//moving out of sight
					cx = g.getClipX();
					cy = g.getClipY();
					dx = g.getClipWidth();
					dy = g.getClipHeight();
					if(cameraPosition.y == position.y)
						g.setClip(cx, Math.max(y, cy), dx, dy);
					else
						g.setClip(cx, cy, dx, Math.min(y - Map.TILE_HEIGHT - cy, dy));
				} else if(clone.position.y == position.y - 1) {//moving into sight
					cx = g.getClipX();
					cy = g.getClipY();
					dx = g.getClipWidth();
					dy = g.getClipHeight();
					if(cameraPosition.y == clone.position.y)
						g.setClip(cx, Math.max(y - Map.TILE_HEIGHT, cy), dx, dy);
					else
						g.setClip(cx, cy, dx, Math.min(y + Map.TILE_HEIGHT - cy, dy));
				}
			} 
			
			Gfx.drawImage(g, drawX, drawY, imageId, wobbleframe, Graphics.BOTTOM | Graphics.HCENTER);
			
			// The clip is restored only when it was saved, which leaves dx above zero.
			if(dx > 0) {
				g.setClip(cx, cy, dx, dy);
			}
		}		
	}
	
	protected void destroy() {
		// The destruction state is reset before PushItem's destroy, so a respawned essential block
		// starts idle with pushType 1.
		destructionStart = 0;
		pushType = 1;
		
		super.destroy();
	}
	
	public void onBlock(MapObject blocker) {
		wobble();
	}
	
	private void wobble() {
		wobbletime = GameData.TIME;
		SoundHandler.queueSound(position, 36);
	}
	
	@Override
	public int getPushType(MapObject object) {
		if(object instanceof Movable) {
			// Any Movable higher up that asks for the push type starts a wobble; the answer still
			// comes from PushItem.
			if (((Movable)object).position.z > position.z) {
				wobble();
			}
		}
		return super.getPushType(object);
	}
	
}
