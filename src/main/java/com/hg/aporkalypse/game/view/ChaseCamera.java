/*
 * Pans the view from the previous camera to a target tile, holds it there, pans back and then
 * hands control back to the previous camera. The phase and its start time advance lazily inside
 * getSubX and getSubY, measured against GameData.TIME. Whichever of the two is called first moves
 * the shared phase on. The virtual dpad stays hidden until end restores it. Chained chase cameras
 * keep the first non-chase camera and its dpad flag.
 */
package com.hg.aporkalypse.game.view;

import com.hg.aporkalypse.conf.Config;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.util.KeyHandler;

public class ChaseCamera implements Camera {
	
	/**
	 * Phases run in this order: pan towards the target, watch it, then pan back.
	 */
	private static final int TOWARDS = 0;
	private static final int WATCH = 1;
	private static final int LEAVE = 2;

	private int state = 0;
	private int distanceX = 0;
	private int distanceY = 0;
	private boolean mPreviousShowVirtualDpad;
	private Position target = new Position(0,0,0);
	private int startTime = 0;
	/**
	 * When set, user input cannot end the chase and the watch phase never times out.
	 */
	private boolean enforced = false;
	
	/**
	 * Phase lengths in the same time units as GameData.TIME, indexed by TOWARDS, WATCH and LEAVE.
	 */
	private int[] duration;
	
	private int centerX, centerY, centerZ;
	private int subX, subY, subZ;
	private Camera oldCamera;
	
	public ChaseCamera(Camera lastCamera, Position target, int[] duration) {
		this.mPreviousShowVirtualDpad = GameData.showVirtualDpad;
		GameData.showVirtualDpad = false;
		// Chaining takes the inner camera's saved camera and flag, so end returns to the original
		// view rather than to another chase.
		if (lastCamera instanceof ChaseCamera) {
			ChaseCamera c = (ChaseCamera)lastCamera;
			this.mPreviousShowVirtualDpad = c.mPreviousShowVirtualDpad;
			this.oldCamera = c.oldCamera;
		} else
			this.oldCamera = lastCamera;
		this.centerX = lastCamera.getCenterX();
		this.centerY = lastCamera.getCenterY();
		this.centerZ = lastCamera.getCenterZ();
		this.subX = lastCamera.getSubX();
		this.subY = lastCamera.getSubY();
		this.subZ = lastCamera.getSubZ();
		this.target.set(target);
		this.startTime = GameData.TIME;
		// Only nonzero supplied entries replace these defaults, so {0, 5000} becomes {1000, 5000,
		// 1000}. A WATCH of -1 holds indefinitely, and a negative LEAVE makes end do nothing.
		this.duration = new int[] { 1000, 3000, 1000 };
		if (duration != null) {
			for (int i = 0; i < this.duration.length; i++) {
				if (i < duration.length && duration[i] != 0) {
					this.duration[i] = duration[i];
				}
			}
		}
		// Pixel offset from the previous view to the target tile.
		distanceX = (this.target.x - centerX) * Map.TILE_WIDTH - subX;
		// The height term means a target at z 1 gets no vertical shift, and each level above that
		// moves the view up by TILE_DEPTH.
		distanceY = (this.target.y - centerY) * Map.TILE_HEIGHT - subY - (this.target.z - 1) * Map.TILE_DEPTH;
		
		// Sends a pointer release to the previous camera at the current pointer position before
		// this camera takes over.
		lastCamera.onPointerRelease(KeyHandler.getPointerX(), KeyHandler.getPointerY());
	}
	
	public ChaseCamera(Camera lastCamera, Position target) {
		this(lastCamera, target, null);
	}
	
	public ChaseCamera(Camera lastCamera, Position target, boolean enforced) {
		this(lastCamera, target, null);
		// Set after delegating, because the delegated constructor does not take this flag.
		this.enforced = enforced;
	}
	
	private void recalculateDistance() {
		// Uses the saved camera's current values, so the pan back ends where that camera is now.
		distanceX = (target.x - oldCamera.getCenterX()) * Map.TILE_WIDTH - oldCamera.getSubX();
		distanceY = (target.y - oldCamera.getCenterY()) * Map.TILE_HEIGHT - oldCamera.getSubY() - (target.z - 1) * Map.TILE_DEPTH;
	}
	
	@Override
	public int getCenterX() {
		return centerX;
	}

	@Override
	public int getCenterY() {
		return centerY;
	}

	@Override
	public int getCenterZ() {
		return centerZ;
	}

	@Override
	public int getSubX() {
		int timeLeft;
		// The cases fall through, so an expired phase switches state and is handled again under
		// the next case in the same call.
		switch (state) {
		case TOWARDS:
			// Eased approach: the offset is distanceX minus distanceX·timeLeft²/duration². With
			// distanceX 800 and 500 of 1000 left, it comes to about 600, before rounding. Dividing
			// by Config.SCALE before multiplying keeps the product smaller.
			timeLeft = duration[state] - (GameData.TIME - startTime);
			if (timeLeft > 0)
				return subX + distanceX - (distanceX * timeLeft / Config.SCALE) * timeLeft / duration[state] / duration[state] * Config.SCALE;
			else
				state = WATCH;
				startTime = GameData.TIME;
		case WATCH:
			if (duration[state] - (GameData.TIME - startTime) > 0 || enforced || duration[state] == -1)
				return subX + distanceX;
			else {
				state = LEAVE;
				startTime = GameData.TIME;
				// the old camera may have moved in the meantime
				recalculateDistance();
			}
		case LEAVE:
				// Mirror of the approach: the remaining offset shrinks with the square of timeLeft
				// until end is called.
				timeLeft = duration[state] - (GameData.TIME - startTime);
				if (timeLeft > 0)
					return subX + (distanceX * timeLeft / Config.SCALE) * timeLeft / duration[state] / duration[state] * Config.SCALE;
				else {
					end();
					return subX;
				}
		}
		return subX;
	}

	@Override
	public int getSubY() {
		int timeLeft;
		switch (state) {
		case TOWARDS:
			timeLeft = duration[state] - (GameData.TIME - startTime);
			if (timeLeft > 0)
				return subY + distanceY - (distanceY * timeLeft / Config.SCALE) * timeLeft / duration[state] / duration[state] * Config.SCALE;
			else
				state = WATCH;
				startTime = GameData.TIME;
		case WATCH:
			if (duration[state] - (GameData.TIME - startTime) > 0 || enforced || duration[state] == -1)
				return subY + distanceY;
			else
				state = LEAVE;
				startTime = GameData.TIME;
		case LEAVE:
				timeLeft = duration[state] - (GameData.TIME - startTime);
				if (timeLeft > 0)
					return subY + (distanceY * timeLeft / Config.SCALE) * timeLeft / duration[state] / duration[state] * Config.SCALE;
				else {
					end();
					return subY;
				}
		}
		return subY;
	}

	@Override
	public int getSubZ() {
		return subZ;
	}

	@Override
	public void onKeyPressed(int keyboardKeyId, boolean isRepeat) {
		// Only key ids 6, 7 and 8 can end the chase, and only on a first press, not on a repeat.
		if ((keyboardKeyId == 6 || keyboardKeyId == 7 || keyboardKeyId == 8) && !enforced && !isRepeat) {
			end();
		}
	}

	@Override
	public void onKeyReleased(int keyboardKeyId) {
		// we don't care
	}
	
	@Override
	public void onPointerClick(int pointerId, int source) {
		if (!enforced)
			end();
	};
	
	@Override
	public void onPointerDrag(int pointerId, int source, int lastSource,
			int distance) {
		// we don't care
	};
	
	@Override
	public void onPointerHold(int pointerId, int source) {
		// we don't care
	};
	
	@Override
	public void onPointerPress(int pointerId, int source) {
		// we don't care
	}
	
	@Override
	public void onPointerRelease(int pointerId, int source) {
		// we don't care
	}
	
	@Override
	public void onJoystickMove(int joystickId, float slideX, float slideY,
			float slideDisplacementX, float slideDisplacementY) {
		// we don't care
	}

	@Override
	public void onJoystickPress(int joystickId, float pressX, float pressY) {
		// we don't care
	}

	@Override
	public void onJoystickRelease(int joystickId, float pressX, float pressY) {
		// we don't care
	}
	
	@Override
	public void tick() { };
	
	@Override
	public void updateOptions() {
	};

	@Override
	public boolean drawSelector() {
		return false;
	}
	
	public void end() {
		// With a negative LEAVE duration this does nothing, so the chase camera stays active.
		if (duration[LEAVE] >= 0) {
			GameData.camera = oldCamera;
			GameData.cameraTime = GameData.TIME;
			GameData.showVirtualDpad = mPreviousShowVirtualDpad;
		}
	};

}
