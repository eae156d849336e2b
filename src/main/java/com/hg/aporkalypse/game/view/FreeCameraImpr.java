/*
 * A free-roaming camera that keeps an absolute pixel point (realX, realY) and, after each change,
 * turns it into a tile center with sub-tile offsets and picks the pig nearest that point.
 * Direction keys and pointer drags start an eased move toward a goal. Joystick input builds up
 * fractional offsets that are applied in whole pixels. tick moves the point, clamps it to the
 * GameData camera limits, then calls calculate and getHighlightedPig. When a pig is found, the
 * center snaps to that pig's tile, and the sub offsets keep the real point unchanged. Selecting a
 * pig replaces GameData.camera with a CharacterCamera.
 */
package com.hg.aporkalypse.game.view;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.game.DrawFunctions;
import com.hg.aporkalypse.game.Game;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SoundHandler;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.objects.MovingFigure;
import com.hg.aporkalypse.sound.Sound;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.KeyHandler;

public class FreeCameraImpr implements Camera {

	/**
	 * moveStart holds GameData.TIME while a move runs and 0 otherwise. moveTimeX/Y add up signed
	 * key-hold time. In control mode 1, tick turns that time into a pixel goal; otherwise
	 * moveGoalX/Y, set by pointer drags, are the goal.
	 */
	private int moveStart = 0, moveTimeX = 0, moveTimeY = 0, moveStartX = 0, moveStartY = 0, moveGoalX = 0, moveGoalY = 0, moveSpeedX = 0, moveSpeedY = 0, moveAccelerationX = 0, moveAccelerationY = 0;
	private MovingFigure currentPig = null;
	/**
	 * Absolute pixel position: tile index times tile size plus sub offset.
	 */
	private int realX = 0, realY = 0;
	private int tileX = 0, tileY = 0, tileZ = -1;
	private int subX = 0, subY = 0, subZ = 0;
	// Is used to move the camera
	private float joystickOffsetX = 0.0f, joystickOffsetY = 0.0f;
	/**
	 * Softkey area (7 to 9) of the last press, or -1. Drags are ignored while it holds an area.
	 */
	private int lastPressArea = -1;
	
	public FreeCameraImpr() {
		// Overrides the field's tileZ of -1 so the default camera starts at 0,0,0.
		this.tileX = this.tileY = this.tileZ = 0;
	}
	
	/**
	 * Arguments come in z, y, x order. init is not called, so currentPig stays null until the
	 * first tick.
	 */
	public FreeCameraImpr(int tileZ, int tileY, int tileX, int subZ, int subY,
			int subX) {
		this.tileZ = tileZ;
		this.tileY = tileY;
		this.tileX = tileX;
		this.subZ = subZ;
		this.subY = subY;
		this.subX = subX;
		this.realX = tileX * Map.TILE_WIDTH + subX;
		this.realY = tileY * Map.TILE_HEIGHT + subY;
		
	}
	
	public FreeCameraImpr(Position position) {
		this.tileX = position.x;
		this.tileY = position.y;
		this.tileZ = position.z;
		// subX and subY are still 0 here, so realX/realY start at the tile's origin corner.
		this.realX = tileX * Map.TILE_WIDTH + subX;
		this.realY = tileY * Map.TILE_HEIGHT + subY;
		init();
	}
	
	/**
	 * Convert another camera to a FreeCamera
	 */
	public FreeCameraImpr(Camera camera) {
		copyCamera(camera);
		init();
	}
	
	public MovingFigure getCharacter() {
		return this.currentPig;
	}
	
	/**
	 * Runs the same resolve step tick uses after movement: map the real point to a tile, then snap
	 * to the nearest pig.
	 */
	public void init() {
		//Set current Pig and the Map position
		calculate();
		currentPig = getHighlightedPig(0, 0);
		if (currentPig != null) {
			tileX = currentPig.position.x;
			tileY = currentPig.position.y;
			// The center sits one level below the pig, matching how calculate sets tileZ when it
			// finds a pig.
			tileZ = currentPig.position.z - 1;
			subX = realX - (tileX * Map.TILE_WIDTH);
			subY = realY - (tileY * Map.TILE_HEIGHT);
			subZ = 0;
		}
	}
	
	/**
	 * Copy the movement info from another camera to this camera.
	 */
	public void copyCamera(Camera camera) {
		tileX = camera.getCenterX();
		tileY = camera.getCenterY();
		tileZ = camera.getCenterZ();
		subX = camera.getSubX();
		subY = camera.getSubY();
		subZ = camera.getSubZ();
		realX = tileX * Map.TILE_WIDTH + subX;
		realY = tileY * Map.TILE_HEIGHT + subY;
		
	}

	@Override
	public int getCenterX() {
		return this.tileX;
	}

	@Override
	public int getCenterY() {
		return this.tileY;
	}

	@Override
	public int getCenterZ() {
		return this.tileZ;
	}

	@Override
	public int getSubX() {
		return this.subX;
	}

	@Override
	public int getSubY() {
		return this.subY;
	}

	@Override
	public int getSubZ() {
		return this.subZ;
	}

	@Override
	public void onPointerHold(int x, int y) {
	}

	@Override
	public void onPointerRelease(int x, int y) {
	}

	@Override
	public void tick() {
		boolean changed = false;
		int cameraLimitMaxX = GameData.cameraLimitMaxX, cameraLimitMinX = GameData.cameraLimitMinX, cameraLimitMaxY = GameData.cameraLimitMaxY, cameraLimitMinY = GameData.cameraLimitMinY;
		if (moveStart != 0) {
			int goalX = moveGoalX;
			// Each 350 time units of holding gives 3 tiles. For example, moveTimeX = 350 puts
			// goalX at moveStartX + 3 * TILE_WIDTH.
			if (KeyHandler.getControlMode() == 1) goalX = moveStartX + moveTimeX * 3 * Map.TILE_WIDTH / 350;
			if (goalX > cameraLimitMaxX) {
				// The hold time is rewritten to the value that reaches the limit, so holding past
				// the edge does not keep building up time.
				moveTimeX = (cameraLimitMaxX - moveStartX) * 350 / 3 / Map.TILE_WIDTH;
				goalX = cameraLimitMaxX;
			}
			else if (goalX < cameraLimitMinX) {
				moveTimeX = (cameraLimitMinX - moveStartX) * 350 / 3 / Map.TILE_WIDTH;
				goalX = cameraLimitMinX;
			}
			final int offX = goalX - realX;
			// Halves the remaining gap each tick, using integer division. A gap of 40 moves by 20,
			// then 10, then 5, then 2; a gap of 2 or less snaps straight to the goal.
			if (Math.abs(offX) > 2) realX += offX / 2;
			else {
				realX = goalX;
				moveStartX = goalX;
				moveTimeX = 0;
			}

			int goalY = moveGoalY;
			if (KeyHandler.getControlMode() == 1) goalY = moveStartY + moveTimeY * 3 * Map.TILE_HEIGHT / 350;
			if (goalY > cameraLimitMaxY) {
				moveTimeY = (cameraLimitMaxY - moveStartY) * 350 / 3 / Map.TILE_HEIGHT;
				goalY = cameraLimitMaxY;
			}
			else if (goalY < cameraLimitMinY) {
				moveTimeY = (cameraLimitMinY - moveStartY) * 350 / 3 / Map.TILE_HEIGHT;
				goalY = cameraLimitMinY;
			}
			final int offY = goalY - realY;
			if (Math.abs(offY) > 2) realY += offY / 2;
			else {
				realY = goalY;
				moveStartY = goalY;
				moveTimeY = 0;
			}
			
			// The move ends only when both axes were within 2 pixels before this tick's step.
			// Start points reset to the current position.
			if (Math.abs(offY) <= 2 && Math.abs(offX) <= 2) {
				moveStart = 0;
				moveStartX = realX;
				moveTimeX = 0;
				moveStartY = realY;
				moveTimeY = 0;
			}
			
			changed = true;
		}
		
		// Only the rounded whole-pixel part is applied and the rest is kept. An offset of 2.7
		// moves 3 pixels and leaves -0.3.
		if (Math.abs(joystickOffsetX) > 0.5f || Math.abs(joystickOffsetY) > 0.5f) {
			final int ox = Math.round(joystickOffsetX);
			final int oy = Math.round(joystickOffsetY);
			
			joystickOffsetX -= ox;
			joystickOffsetY -= oy;

			realX = Math.max(cameraLimitMinX, Math.min(cameraLimitMaxX, realX + ox));
			realY = Math.max(cameraLimitMinY, Math.min(cameraLimitMaxY, realY + oy));
			changed = true;
		}
		
		// Both branches pick the highlighted pig, so the camera follows pigs that move. Only a
		// changed point recomputes the tile through calculate.
		if (changed) {
			calculate();
			currentPig = getHighlightedPig(0, 0);
			if (currentPig != null) {
				tileX = currentPig.position.x;
				tileY = currentPig.position.y;
				tileZ = currentPig.position.z - 1;
				subX = realX - (tileX * Map.TILE_WIDTH);
				subY = realY - (tileY * Map.TILE_HEIGHT);
				subZ = 0;
			}
		} else {
			// select highlighted pig.
			currentPig = getHighlightedPig(0, 0);
			if (currentPig != null) {
				tileX = currentPig.position.x;
				tileY = currentPig.position.y;
				tileZ = currentPig.position.z - 1;
				subX = realX - (tileX * Map.TILE_WIDTH);
				subY = realY - (tileY * Map.TILE_HEIGHT);
				subZ = 0;
			}
		}
	}

	@Override
	public void onKeyPressed(int param, boolean repeat) {
		// 2..5 are the direction keys
		if (moveStart == 0 && (param == 3 || param == 4 || param == 2 || param == 5)) {
			moveStart = GameData.TIME;
			moveStartX = realX;
			moveStartY = realY;
			moveTimeX = 0;
			moveTimeY = 0;
		}
		switch (param) {
		case 2: moveTimeY -= HG.CURRENT_DELAY; break;
		case 3: moveTimeX -= HG.CURRENT_DELAY; break;
		case 4: moveTimeX += HG.CURRENT_DELAY; break;
		case 5: moveTimeY += HG.CURRENT_DELAY; break;
		// Key 6 confirms the pig under the camera; key 8 opens menu state 11; key 21 switches to
		// view mode 2 and stamps the time.
		case 6: if (currentPig != null) selectPig(currentPig); break;
		case 7: if(!repeat) { //Current Pig
			if(Sound.isSoundAvailable(28)) SoundHandler.queueSound(null, 28);
			Game.onPigCurrent();
		} break;
		case 8: if (!repeat) HG.setMenuState(11); break;
		case 18: if(!repeat) { //Current Pig
			if(Sound.isSoundAvailable(28)) SoundHandler.queueSound(null, 28);
			Game.onPigCurrent();
		} break;
		case 19: if(!repeat) { //Prev Pig
			if(Sound.isSoundAvailable(28)) SoundHandler.queueSound(null, 28);
			Game.onPigPrevious();
		} break;
		case 20: if(!repeat) { //Next Pig
			if(Sound.isSoundAvailable(28)) SoundHandler.queueSound(null, 28);
			Game.onPigNext();
		} break;
		case 21:
			GameData.viewMode = 2;
			GameData.viewTime = HG.NOW;
			break;
		default: break;
		}
		}

	@Override
	public void onKeyReleased(int param) {
	}

	/**
	 * The new CharacterCamera receives the previous camera. If chr is not in the characters
	 * Vector, indexOf gives -1.
	 */
	public static void selectPig(MovingFigure chr) {
		GameData.camera = new CharacterCamera(chr, GameData.camera);
		if (Sound.isSoundAvailable(28)) SoundHandler.queueSound(chr.position, 28);
		GameData.currentPigIndex = GameData.currentMap.characters.indexOf(chr);
	}
	
	private MovingFigure getHighlightedPig(int posX, int posY) {
		// Tile-based search: first the pig on the camera tile. If there is none, walk levels from
		// tileZ down in steps of 2, moving one row up per two levels and skipping negative rows.
		if (GameData.controllThemAll) {
			MovingFigure best = GameData.currentMap.getHighestPigAt(tileX, tileY);
			final int tX = tileX + ((posX + subX) / Map.TILE_WIDTH), tY = tileY + ((posY + subY) / Map.TILE_HEIGHT);
			if (best == null) {
				for (int z = tileZ; z >= 0; z -= 2) {
					final int mY = tY - (z / 2);
					if (mY < 0) continue;
					best = GameData.currentMap.getHighestPigAt(tX, mY);
					if (best != null) break;
				}
			}
			return best;
		}

		// Squared search radius of 2*(W² + H²). With 32-pixel tiles this would be 4096, a radius
		// of 64 pixels.
		final int minDist = (Map.TILE_WIDTH*4*Map.TILE_WIDTH+Map.TILE_HEIGHT*4*Map.TILE_HEIGHT)/2;
		// The screen offset plus half a tile is divided by bufferScale to turn it into buffer
		// pixels before it is added to the real point.
		return bestBetFor(realX+Math.round((posX+Map.TILE_WIDTH/2)/DrawFunctions.bufferScale), realY+Math.round((posY+Map.TILE_HEIGHT/2)/DrawFunctions.bufferScale), minDist, null);
	}

	/**
	 * Returns the figure whose drawn center, raised by its height, is closest within minDist
	 * (squared distance), or null. The list is scanned from the end and only strictly closer
	 * figures win, so a tie goes to the later entry.
	 */
	public static MovingFigure bestBetFor(int posX, int posY, int minDist, MovingFigure exception) {
		MovingFigure best = null;
		for(int s = GameData.currentMap.characters.size()-1; s >= 0; --s) {
			final MovingFigure fig = GameData.currentMap.characters.elementAt(s);
			if (fig == exception) continue;
			final int fX = fig.position.x*Map.TILE_WIDTH+fig.xSubpixels+Map.TILE_WIDTH/2;
			final int fY = fig.position.y*Map.TILE_HEIGHT+fig.ySubpixels+Map.TILE_HEIGHT/2-
					fig.position.z*Map.TILE_DEPTH-fig.zSubpixels;
			final int dist = (fX-posX)*(fX-posX)+0+(fY-posY)*(fY-posY);
			if (dist < minDist) {
				minDist = dist;
				best = fig;
			}
		}
		return best;
	}
	
	private void calculate() {
		// Rounds to the nearest column, so subX lies in [-W/2, W/2). With W = 32 and realX = 50,
		// the first pass gives tile 1, sub 18; since 18 >= 16 this becomes tile 2, sub -14.
		tileX = realX / Map.TILE_WIDTH;
		subX = realX%Map.TILE_WIDTH;
		if (subX >= Map.TILE_WIDTH/2) {
			tileX++;
			subX -= Map.TILE_WIDTH;
		}
		final int mY = (realY + (Map.TILE_HEIGHT/2)) / Map.TILE_HEIGHT;
		final Position pos = new Position(0, 0, 0);
		pos.x = tileX;
		
		// Outside the map columns, tileY and tileZ keep their old values and only the sub offsets
		// are updated.
		if (tileX < 0 || tileX >= GameData.currentMap.RESOLUTION_X) {
			subY = realY - (tileY * Map.TILE_HEIGHT);
			subZ = 0;
			return;
		}
		final int hSub = Map.TILE_HEIGHT;
		// Scans from the top level down; level z belongs to row mY + z/2. A pig standing at z-1 or
		// above wins first. Then the tile at z+1 counts in the lower part of the row, the tile at
		// z counts always, and the tile at z-1 counts in the upper part. The first occupied tile
		// stops the scan. If nothing is found, tileY and tileZ keep their previous values.
		for (int z = GameData.currentMap.RESOLUTION_Z-2; z >= 1; --z) {
			final int py = z / 2 + mY;
			if (py < 0 || py >= GameData.currentMap.RESOLUTION_Y) continue;

			{
				final MovingFigure fig = GameData.currentMap.getHighestPigAt(pos.x, py);
				if (fig != null && fig.position.z >= z-1) {
					tileY = py;
					tileZ = fig.position.z-1;
					break;
				}
			}
			pos.y = py;
			pos.z = z+1;
			short tile = GameData.currentMap.getTileInfo(pos);
			if ( realY%hSub >= Map.TILE_DEPTH && (tile&0x00FF) != 0) {
				tileY = py;
				tileZ = pos.z;
				break;
			}
			pos.z = z;
			tile = GameData.currentMap.getTileInfo(pos);
			if ((tile&0x00FF) != 0) {
				tileY = py;
				tileZ = pos.z;
				break;
			}

			pos.z = z-1;
			tile = GameData.currentMap.getTileInfo(pos);
			if ( realY%hSub < Map.TILE_DEPTH && (tile&0x00FF) != 0) {
				tileY = py;
				tileZ = pos.z;
				break;
			}
		}
		subY = realY - (tileY * Map.TILE_HEIGHT);
		subZ = 0;
	}

	@Override
	public boolean drawSelector() {
		if (KeyHandler.getControlMode() == 2) return false;
		// Blinks in 250-unit phases, and only while the pig stands still. Control mode 2 never
		// draws the selector.
		if (currentPig != null && !currentPig.isMoving() && (HG.NOW/250 % 2) == 0) return true;
		return false;
	}

	@Override
	public void onPointerClick(int x, int y) {
		switch (Game.pointerGetPressSoftkeyArea(x, y)) {
		case 1: Game.onShowOptionMenu(1); break;
		case 7: if(Sound.isSoundAvailable(28)) SoundHandler.queueSound(null, 28);
			Game.onPigNext(); break;
		case 8: Game.onPigCurrent(); break;
		default: 
			// The click position is taken relative to the screen center, which matches the camera
			// point.
			MovingFigure chr = getHighlightedPig(x-Gfx.canvasWidth/2, y-Gfx.canvasHeight/2);
			if (chr != null) selectPig(chr);
			break;
		}
	}

	@Override
	public void onPointerPress(int x, int y) {
		lastPressArea = -1;
		final int area = Game.pointerGetPressSoftkeyArea(x, y);
		switch (area) {
		case 7:
		case 8:
		case 9:
			// Presses on these softkeys do not start a drag move; the click handler acts on them.
			lastPressArea = area;
			return;
		}
		
		moveStart = GameData.TIME;
		// The goal starts at the current point, so tick does not jump before the first drag.
		moveGoalX = moveStartX = realX;
		moveGoalY = moveStartY = realY;
		moveTimeX = 0;
		moveTimeY = 0;
	}

	@Override
	public void onPointerDrag(int x, int y, int lastX, int lastY) {
		if (lastPressArea != -1) return;
		if (moveStart == 0) {
			moveStart = GameData.TIME;
			moveGoalX = moveStartX = realX;
			moveGoalY = moveStartY = realY;
			moveTimeX = 0;
			moveTimeY = 0;
		}
		
		final int offX = x - lastX;
		final int offY = y - lastY;
		
		// The goal moves opposite to the pointer: dragging right by 10 pixels moves the view point
		// 10 pixels left.
		moveGoalX -= offX;
		moveGoalY -= offY;
	}

	@Override
	public void updateOptions() {
	}
	
	private int joystickDirection(float x, float y) {
		// Maps the larger axis to direction key codes 3/4 or 2/5, and to 6 when that axis is zero.
		// Ties go to the y axis.
		if (Math.abs(x) > Math.abs(y)) return (x < 0 ? 3 : x > 0 ? 4 : 6);
		return (y < 0 ? 2 : y > 0 ? 5 : 6);
	}

	private void onJoystickUpdate(int joyNumber, float x, float y) {
		// Scaling by HG.CURRENT_DELAY makes the speed per time unit. tick uses up the total that
		// builds here.
		joystickOffsetX += x * HG.CURRENT_DELAY;
		joystickOffsetY += y * HG.CURRENT_DELAY;
	}
	
	@Override
	public void onJoystickMove(int joyNumber, float x, float y, float dx, float dy) {
		onJoystickUpdate(joyNumber, x, y);
	}

	@Override
	public void onJoystickPress(int joyNumber, float x, float y) {
		onJoystickUpdate(joyNumber, x, y);
	}

	@Override
	public void onJoystickRelease(int joyNumber, float x, float y) {
	}
}
