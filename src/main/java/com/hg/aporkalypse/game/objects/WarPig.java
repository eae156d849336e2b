/*
 * A player-driven moving figure that walks through the inherited movement code until its action
 * starts a timed shot. The shot runs NONE → FIRING → RELOAD → NONE: onAction starts FIRING, and
 * tick spawns a BulletWeapon once the deadline passes, then waits out the reload. While a shot is
 * in progress, tick skips the inherited movement and draw hands off to drawAnimation. Its death
 * reports a lost level. Being blocked by a non-controllable enemy hurts it, and canInteractWith
 * accepts only targets or hostile enemies that lie in a cone ahead of it.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.conf.Config;
import com.hg.aporkalypse.game.Game;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SoundHandler;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.sound.Sound;
import com.hg.aporkalypse.util.Device;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class WarPig extends MovingFigure {
	/**
	 * Indexed by moveDirection; direction 2 uses entry 4 instead and draws with a frame id built
	 * by Gfx.createFrameId(frame, 0, 2).
	 */
	private final static int[] dirImages = { 198, 204, 201, 195, 198 };
	
	private final static int NONE = 0;
	private final static int FIRING = 1;
	private final static int RELOAD = 2;
	
	/**
	 * shootTime is the absolute GameData.TIME deadline that ends the current FIRING or RELOAD
	 * phase.
	 */
	private int shootState = NONE;
	private int shootTime = 0;
	
	/**
	 * Creates a new WarPig on the given square.
	 * @param z The z-coordinate of the square.
	 * @param y The y-coordinate of the square.
	 * @param x The x-coordinate of the square.
	 */
	public WarPig(int z, int y, int x) {
		super(z, y, x, 195);
		slowTurn = true;
	}
	
	/**
	 * See {@link MapObject#die()}.
	 * The WarPig triggers a lose level event.
	 */
	public void die() {
		Game.onLoseLevel(position, 77, this);
	}
	
	/**
	 * Blocking objects that are not enemies, and enemies that are controllable, have no effect.
	 */
	public void onBlock(MapObject object) {
		if (object instanceof Enemy) {
			if (((Enemy) object).isControllable()) {
				return;
			}
			Game.onHurtPig(this);
		}
	}
	
	public void onAction() {
		// A shot starts only while control is allowed, the pig stands still (moveType 0) and no
		// shot is already in progress.
		if (!this.controlAllowance) {
			return;
		}
		if (moveType != 0) {
			return;
		}
		if (shootState != NONE) {
			return;
		}
		if (Sound.isSoundAvailable(29)) {
			SoundHandler.queueSound(position, 29);
		}
		Device.vibrate(100 * 2);
		shootState = FIRING;
		// Firing lasts 200 time units before tick releases the bullet.
		shootTime = GameData.TIME + 100 * 2;
	}
	
	public void tick() {
		if (shootState == NONE) {
			// Inherited movement runs only outside a shot, so the pig cannot walk while firing or
			// reloading.
			super.tick();
		} else if (shootState == RELOAD) {
			if (shootTime < GameData.TIME) {
				shootState = NONE;
			}
		} else if (GameData.TIME > shootTime) {
			BulletWeapon bullet = new BulletWeapon(position.z, position.y, position.x,
					moveDirection, 0, this);
			GameData.currentMap.add(bullet);
			shootState = RELOAD;
			shootTime = GameData.TIME + 100 * 3;
		}
	}
	
	/**
	 * Animates the the firing action.
	 * @param g The Graphics-object to draw on.
	 * @param x The x-coordinate where to draw this WarPig.
	 * @param y The y-coordinate where to draw this WarPig.
	 */
	private void drawAnimation(Graphics g, int x, int y) {
		// The firing sprite is the facing image id plus 2.
		int directionImageID = dirImages[moveDirection] + 2;
		if (moveDirection == 2) {
			directionImageID = dirImages[4] + 2;
		}
		
		int animDuration = 100 * 5; // all
		int curTime = 0;
		int frame = 0;
		if (shootState == FIRING) {
			// Maps both phases onto one 500-unit timeline. During FIRING, shootTime - TIME falls
			// from 200 to 0, giving curTime 0..200. During RELOAD it falls from 300 to 0, giving
			// 200..500.
			curTime = animDuration - 100 * 3 - (shootTime - GameData.TIME);
		} else {
			curTime = animDuration - (shootTime - GameData.TIME);
		}
		int playDuration = 100 * 4;
		// Frames spread over the first 400 units; e.g. 8 frames at curTime 100 gives 100*8/400 =
		// frame 2. After that the plain standing image is shown at frame 0.
		if (curTime < playDuration) {
			frame = curTime * Gfx.getImageProperty(directionImageID, Gfx.IMAGE_PROPERTY_FRAMES_X) / playDuration;
		} else {
			directionImageID = dirImages[moveDirection];
			if (moveDirection == 2) {
				directionImageID = dirImages[4];
			}
			frame = 0;
		}
		
		x -= Map.TILE_WIDTH / 2;
		x -= xSubpixels;
		y -= ySubpixels;
		y += zSubpixels;
		drawShadow(g, x, y);
		Gfx.drawImage(g, x, y, directionImageID,
				(moveDirection == 2 ? (int) Gfx.createFrameId(frame, 0, 2) : frame),
				Graphics.BOTTOM | Graphics.HCENTER);
	}
	
	public void draw(Graphics g, int x, int y, Position cameraPosition) {
		// blink if hurt
		if (isFlashing) {
			// While hurt, the sprite is skipped in alternating 200-unit windows: 450 units left
			// gives 450/200 = 2, even, so it is hidden; 250 gives 1, so it is drawn.
			if (GameData.TIME > GameData.hurtTimer) {
				isFlashing = false;
			} else if (((GameData.hurtTimer - GameData.TIME) / 200) % 2 == 0) {
				return;
			}
		}
		
		// move according to camera
		if (!this.position.equals(cameraPosition)) {
			// Turns the square offset from the camera into pixels; a z difference shifts the
			// sprite vertically by TILE_DEPTH per level.
			x += -(cameraPosition.x - this.position.x) * Map.TILE_WIDTH;
			y += -(cameraPosition.y - this.position.y) * Map.TILE_HEIGHT +
			 (cameraPosition.z - this.position.z) * Map.TILE_DEPTH;
		}
		
		// The clip is cleared each frame and only filled by generateDrawClip for moving types
		// other than 0, 7 and 8. It is applied with g.setClip after drawing only when its width is
		// set.
		clipX = clipW = clipY = clipH = 0;
		if (moveType != 0 && moveType != 7 && moveType != 8) {
			generateDrawClip(g, cameraPosition, x, y);
		}
		
		// During a shot the firing animation replaces the normal sprite and no spotlight is drawn.
		if (!(this.shootState == NONE)) {
			drawAnimation(g, x, y);
			if (clipW > 0) {
				g.setClip(clipX, clipY, clipW, clipH);
			}
			return;
		}
		
		int directionImageID = dirImages[moveDirection];
		if (moveDirection == 2) {
			directionImageID = dirImages[4];
		}
		int frame = 0;
		
		if (moveSpecialCondition == 1 && GameData.TIME - moveStart < this.moveDuration + HG.CURRENT_DELAY) {
			// reverse walking animation
			directionImageID = directionImageID + 1;
			frame = Gfx.getImageProperty(directionImageID, Gfx.IMAGE_PROPERTY_FRAMES_X);
			// Plays the walk frames backwards: with 4 frames and TIME/100 = 5, 4 - (5 % 4 + 1) =
			// 2.
			frame -= (GameData.TIME / 100) % frame + 1;
		} else {
		if (moveType != 0) {
			// moveType 9 keeps the standing image at frame 0.
			if (moveType != 9) {
				// moving animation
				directionImageID = directionImageID + 1;
				frame = GameData.TIME / 100 % Gfx.getImageProperty(directionImageID, Gfx.IMAGE_PROPERTY_FRAMES_X);
			}
		} else {
			// idle animation
			frame = GameData.TIME / 100 % Gfx.getImageProperty(directionImageID, Gfx.IMAGE_PROPERTY_FRAMES_X);
		}}
		
		// the spotlight uses the position before the sprite offsets are applied
		int spotX = x;
		int spotY = y;
		// moveType 7 lifts only the sprite by SCALE*2 pixels; the shadow stays at the unlifted y.
		int z = (moveType == 7 ? -Config.SCALE * 16 / 8 : 0);
		x -= Map.TILE_WIDTH / 2;
		x -= xSubpixels;
		y -= ySubpixels;
		y += zSubpixels;
		this.drawShadow(g, x, y);
		Gfx.drawImage(g, x, y + z, directionImageID,
				(moveDirection == 2 ? (int) Gfx.createFrameId(frame, 0, 2) : frame),
				Graphics.BOTTOM | Graphics.HCENTER);
		if (clipW > 0) {
			g.setClip(clipX, clipY, clipW, clipH);
		}
		
		drawSpotlight(g, spotX, spotY);
	}
	
	/**
	 * See {@link MapObject#store(DataOutputStream)}.
	 */
	public void store(DataOutputStream out) throws IOException {
		super.store(out);
	}
	
	/**
	 * See {@link MapObject#restore(DataInputStream)}.
	 */
	public void restore(DataInputStream in) throws IOException {
		super.restore(in);
	}

	/**
	 * Only Targets and living, non-controllable Enemies that are also Placeable qualify. They must
	 * then lie strictly inside the 90° cone ahead, so diagonals, the pig's own square and
	 * direction 0 return false. E.g. facing 2, dx=3, dy=2 passes (2 < 3), but dx=2, dy=2 fails.
	 */
	public boolean canInteractWith(MapObject other) {
		boolean canInteractWith = other instanceof Target;
		if (other instanceof Enemy) {
			Enemy e = (Enemy) other;
			if (!e.isDead() && !e.isControllable()) {
				canInteractWith = true;
			}
		}
		if (!canInteractWith || !(other instanceof Placeable)) {
			return false;
		}
		Placeable p = (Placeable) other;
		Position otherPos = p.position;
		int diffY = otherPos.y - this.position.y;
		int diffX = otherPos.x - this.position.x;
		if (moveDirection == 1) {
			return (Math.abs(diffX) < -diffY);
		}
		if (moveDirection == 2) {
			return (Math.abs(diffY) < diffX);
		}
		if (moveDirection == 3) {
			return (Math.abs(diffX) < diffY);
		}
		if (moveDirection == 4) {
			return (Math.abs(diffY) < -diffX);
		}
		return false;
	}
	
}
