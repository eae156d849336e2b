/*
 * Follows one controlled figure and turns key, pointer and joystick input into direction presses
 * and releases on it. The constructor works out the pixel offset between the previous camera's
 * view and the figure. getSubX and getSubY fade that offset out over 500 time units, then add a
 * pan offset built up by drags or the panning joystick. Pointer press, drag, hold and release
 * share pointerLastDirection and startPressDirection, and tick re-sends whichever direction is
 * held every frame as a forced move. The pan is clamped to the GameData camera limits and snaps
 * back when a direction is sent while no joystick is held, or after the release delay.
 */
package com.hg.aporkalypse.game.view;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.game.DrawFunctions;
import com.hg.aporkalypse.game.Game;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.GamePointer;
import com.hg.aporkalypse.game.SoundHandler;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.objects.Enemy;
import com.hg.aporkalypse.game.objects.MapObject;
import com.hg.aporkalypse.game.objects.Movable;
import com.hg.aporkalypse.game.objects.MovingFigure;
import com.hg.aporkalypse.game.objects.Placeable;
import com.hg.aporkalypse.menuactivity.DecisionMaker;
import com.hg.aporkalypse.sound.Sound;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.KeyHandler;
import com.hg.j2me.J2MEActivity;

/**
 * Defines a pig's view of the game, centered on the controlled character.
 * 
 */
public class CharacterCamera implements Camera {
	/**
	 * Figure that every input is forwarded to; its tile position is the camera center.
	 */
	private final MovingFigure character;
	/**
	 * Static and shared by all instances; getPointerDirection scales x by it and y by its inverse
	 * to pick the dominant axis.
	 */
	public static float screenRatio = -1;
	/**
	 * startTime is the GameData.TIME when the ease began; startSubX/startSubY is the pixel offset
	 * that fades to zero from then on.
	 */
	private int startTime, startSubX, startSubY;
	/**
	 * Squared pixel radius for hitting an object in onMapPointerClick, i.e. within TILE_WIDTH
	 * divided by the square root of 2.
	 */
	private static final int MAX_SQUARE_DISTANCE = Map.TILE_WIDTH * Map.TILE_WIDTH / 2;
	private static final boolean ALLOW_SELECT_CLICK = true;

	/**
	 * Base value passed to FreeCameraImpr.bestBetFor when looking for another pig under the
	 * pointer.
	 */
	private final int SELECT_PIG_BASE_BEST_VALUE = Map.TILE_WIDTH * Map.TILE_WIDTH / 2;

	/**
	 * Pan offset in pixels, added to the sub positions once the ease is over.
	 */
	private float joystickOffsetX = 0;
	private float joystickOffsetY = 0;

	/**
	 * True when the current pointer press started a direction, so drags steer; when false, drags
	 * pan instead.
	 */
	private boolean startPressDirection = false;
	// direction codes: 2 up, 3 left, 4 right, 5 down, 6 none
	private int pointerLastDirection = 6;
	/**
	 * Direction held by joystick source 0; tick re-sends it in preference to the pointer
	 * direction.
	 */
	private int joystickLastDirection = 6;

	private static final int SOURCE_KEY = 0;
	private static final int SOURCE_POINTER = 1;
	private static final int SOURCE_JOYSTICK = 2;

	public int lastMoving = 0;

	/**
	 * TIME of the last pan-joystick release; 0 means no reset is pending.
	 */
	private int mJoystickReleaseTime = 0;
	/**
	 * While true, direction keys leave the pan offset alone.
	 */
	private boolean joystickStatePressed = false;
	/**
	 * 300000 time units after a pan release, tick snaps the pan back.
	 */
	private static final int JOYSTICK_RELEASE_DELAY = 5 * 60 * 1000;
	/**
	 * Per-axis dead zone in pixels around the virtual pad center.
	 */
	private static final int VIRTUAL_PAD_MIN_DISTANCE = 4;

	public CharacterCamera(MovingFigure ch, Camera lastCam) {
		character = ch;
		// An Enemy being controlled is told so before the camera starts following it.
		if (ch instanceof Enemy) {
			((Enemy) ch).activeControl();
		}
		startTime = GameData.TIME;
		if (lastCam != null) {
			// Old view minus new view in pixels, e.g. an old center one tile left of the figure
			// with zero subpixels gives -TILE_WIDTH, so the view starts where it was and eases
			// toward the figure.
			startSubX = (lastCam.getCenterX() - ch.position.x) * Map.TILE_WIDTH + lastCam.getSubX() - ch.xSubpixels;
			// Also subtracts the figure's height term, which getSubY adds, so the vertical start
			// matches the old view exactly.
			startSubY = (lastCam.getCenterY() - ch.position.y) * Map.TILE_HEIGHT + lastCam.getSubY() - ch.ySubpixels
					- (-(ch.position.z - 1) * Map.TILE_DEPTH + ch.zSubpixels);
		} else {
			startSubX = 0;
			startSubY = 0;
		}

		// Only the first camera sets the ratio; later ones keep whatever value is there.
		if (screenRatio < 0) {
			screenRatio = 1;
		}
		updateOptions();
	}

	public void updateOptions() {
		// Option 10 at 0 selects legacy tap-to-steer controls; any other value selects the virtual
		// pad.
		GameData.useLegacyControls = HG.getOption(10, J2MEActivity.getInstance()) == 0;
		GameData.showVirtualDpad = !GameData.useLegacyControls;
		// With hardware keys and the keyboard out, the pad is hidden even in pad mode.
		if (DecisionMaker.getInstance().hasPsxKeys() && GameData.keyboardVisible) {
			GameData.showVirtualDpad = false;
		}
	}

	public int getCenterX() {
		return character.position.x;
	}

	public int getCenterY() {
		return character.position.y;
	}

	public int getCenterZ() {
		// Minus one matches the (z - 1) height term used in getSubY.
		return character.position.z - 1;
	}

	/**
	 * With f = 500 - dt the start offset falls off quadratically: startSubX = 64 and dt = 250 give
	 * f = 250 and 64*250*250/500/500 = 16. After the ease, the pan offset is used instead.
	 */
	public int getSubX() {
		int dt = GameData.TIME - startTime;
		if (dt < 500) {
			int f = 500 - dt;
			return -character.xSubpixels + (startSubX * f * f) / 500 / 500;
		}
		return -character.xSubpixels + Math.round(joystickOffsetX);
	}

	public int getSubY() {
		int dt = GameData.TIME - startTime;
		if (dt < 500) {
			int f = 500 - dt;
			return -character.ySubpixels - (character.position.z - 1) * Map.TILE_DEPTH + character.zSubpixels
					+ (startSubY * f * f) / 500 / 500;
		}
		// The tile's zOffset is applied only after the ease, not during it.
		int yOff = -GameData.currentMap.zOffset[character.position.y][character.position.x];
		return -character.ySubpixels - (character.position.z - 1) * Map.TILE_DEPTH + character.zSubpixels + yOff
				+ Math.round(joystickOffsetY);
	}

	public int getSubZ() {
		return -character.zSubpixels;
	}

	private void onCharacterDirectionKey(int keyCode, boolean forceMove, int source) {
		// A direction sent while no joystick is held turns the pan into an ease back to the
		// figure.
		if (!joystickStatePressed && (joystickOffsetX != 0 || joystickOffsetY != 0)) {
			resetJoystickOffset();
		}
		character.onDirectionKey(keyCode, forceMove);
	}

	private void onCharacterDirectionKeyRelease(int keyCode, int source) {
		character.onDirectionKeyRelease(keyCode);
	}

	/**
	 * Handles all keyboard input.
	 */
	public void onKeyPressed(int keyCode, boolean repeat) {
		switch (keyCode) {
		case 2:
		case 3:
		case 4:
		case 5:
			// direction keys
			onCharacterDirectionKey(keyCode, repeat, SOURCE_KEY);
			break;
		// Action and the camera and pig switches fire on the first press only, never on key
		// repeats.
		case 6:
			if (!repeat)
				character.onAction();
			break;
		case 8:
		case 18:
			if (!repeat) {
				releaseCamera();
			}
			break;
		case 7:
		case 20:
			if (!repeat) {
				Game.onPigNext();
				// The switch sound plays only when there is another character to switch to.
				if (GameData.currentMap.characters.size() > 1 && Sound.isSoundAvailable(28)) {
					SoundHandler.queueSound(null, 28);
				}
			}
			break;
		case 19:
			if (!repeat) {
				Game.onPigPrevious();
				if (GameData.currentMap.characters.size() > 1 && Sound.isSoundAvailable(28)) {
					SoundHandler.queueSound(null, 28);
				}
			}
			break;
		case 21:
			GameData.viewMode = 2;
			GameData.viewTime = HG.NOW;
			break;
		}
	}

	/**
	 * Handles all keyboard input.
	 */
	public void onKeyReleased(int keyCode) {
		switch (keyCode) {
		case 2:
		case 3:
		case 4:
		case 5:
			onCharacterDirectionKeyRelease(keyCode, SOURCE_KEY);
			break;
		}
	}

	public void releaseCamera() {
		// Replaces the global camera with a free camera built from this one and hides the pad.
		GameData.camera = new FreeCameraImpr(this);
		if (Sound.isSoundAvailable(28)) {
			SoundHandler.queueSound(character.position, 28);
		}
		GameData.showVirtualDpad = false;
	}

	/**
	 * Taps on the pad box use pad logic; in pad mode, taps elsewhere give no direction. In legacy
	 * mode the direction is taken from the screen center above the ad banner, with a dead zone of
	 * radius TILE_WIDTH / 2.
	 */
	private int getPointerDirection(int x, int y) {
		// box 9 is the virtual pad
		if (GamePointer.getInstance().hits(9, x, y)) {
			return getVirtualPadDirection(x, y);
		}
		if (!GameData.useLegacyControls) {
			return 6;
		}
		int centerX = x - Gfx.canvasWidth / 2;
		int centerY = y - (Gfx.canvasHeight - GameData.adBannerHeight) / 2;

		if (centerX * centerX + centerY * centerY < Map.TILE_WIDTH * Map.TILE_WIDTH / 4) {
			return 6;
		}

		int lastDir = pointerLastDirection;

		// favour keeping the previous axis
		if (lastDir == 2 || lastDir == 5) {
			centerX = (centerX * 3) / 4;
		}
		if (lastDir == 3 || lastDir == 4) {
			centerY = (centerY * 3) / 4;
		}

		int dir = 6;
		if (Math.abs(centerX * screenRatio) > Math.abs(centerY / screenRatio)) {
			if (centerX > 0) {
				dir = 4;
			} else if (centerX < 0) {
				dir = 3;
			}
		} else {
			if (centerY > 0) {
				dir = 5;
			} else if (centerY < 0) {
				dir = 2;
			}
		}
		return dir;
	}

	/**
	 * Handles mouse/pointer clicks.
	 */
	public void onPointerClick(int x, int y) {
		// Clicks are ignored while the pointer is steering.
		if (pointerLastDirection != 6)
			return;
		switch (Game.pointerGetPressSoftkeyArea(x, y)) {
		case 1:
			Game.onShowOptionMenu(1);
			return;
		case 22:
			// toggle touch control mode
			GameData.useLegacyControls = !GameData.useLegacyControls;
			GameData.showVirtualDpad = !GameData.useLegacyControls;
			HG.setOption(10, GameData.showVirtualDpad ? 1 : 0, J2MEActivity.getInstance());
			return;
		case 6:
			character.onAction();
			return;
		case 7:
			Game.onPigNext();
			if (Sound.isSoundAvailable(28)) {
				SoundHandler.queueSound(null, 28);
			}
			return;
		case 8:
			releaseCamera();
			return;
		default:
			break;
		}

		int centerX = x - Gfx.canvasWidth / 2;
		int centerY = y - (Gfx.canvasHeight - GameData.adBannerHeight) / 2;
		// A tap in the center dead zone is an action, except for an Enemy; taps on the pad do
		// nothing here.
		if (centerX * centerX + centerY * centerY < Map.TILE_WIDTH * Map.TILE_WIDTH / 4) {
			if (!(character instanceof Enemy)) {
				character.onAction();
			}
			return;
		} else if (GamePointer.getInstance().hits(9, x, y)) {
			return;
		}

		// Screen to map pixels: the camera center and sub offset plus the tap's offset from the
		// screen center, scaled by bufferScale, shifted by half a tile.
		x = getCenterX() * Map.TILE_WIDTH
				+ getSubX()
				+ Math.round((x - Gfx.canvasWidth / 2 + Map.TILE_WIDTH / 2) / DrawFunctions.bufferScale);
		y = getCenterY() * Map.TILE_HEIGHT
				+ getSubY()
				+ Math.round((y - Gfx.canvasHeight / 2 + Map.TILE_HEIGHT / 2) / DrawFunctions.bufferScale);

		if (onMapPointerClick(x, y) != null) {
			character.onAction();
			return;
		}

		// With no object near the tap, switches to another pig near it, if one is found.
		MovingFigure ch = FreeCameraImpr.bestBetFor(x, y, SELECT_PIG_BASE_BEST_VALUE, character);
		if (ch != null && ch != character) {
			FreeCameraImpr.selectPig(ch);
		}
	}

	/**
	 * Scans objects from last to first and returns the first Placeable the figure can interact
	 * with that lies within MAX_SQUARE_DISTANCE. Its point is lifted by z * TILE_DEPTH, and
	 * Movables are shifted by their subpixels, with x negated as in getSubX.
	 */
	public Placeable onMapPointerClick(int x, int y) {
		for (int i = GameData.currentMap.objects.size() - 1; i >= 0; i--) {
			MapObject o = (MapObject) GameData.currentMap.objects.elementAt(i);

			if (!character.canInteractWith(o)) {
				continue;
			}

			if (!(o instanceof Placeable)) {
				continue;
			}

			Placeable p = (Placeable) o;
			int pointX = p.position.x * Map.TILE_WIDTH + Map.TILE_WIDTH / 2;
			int pointY = p.position.y * Map.TILE_HEIGHT + Map.TILE_HEIGHT / 2 - p.position.z * Map.TILE_DEPTH;

			if (o instanceof Movable) {
				Movable m = (Movable) o;
				pointX += -m.xSubpixels;
				pointY += m.ySubpixels - m.zSubpixels;
			}

			int distX = pointX - x;
			int distY = pointY - y;
			if (distX * distX + distY * distY < MAX_SQUARE_DISTANCE) {
				return p;
			}
		}
		return null;
	}

	public int getVirtualPadDirection(int x, int y) {
		GamePointer pointer = GamePointer.getInstance();
		int boxX = pointer.getBoxX(9);
		int boxY = pointer.getBoxY(9);
		int width = pointer.getBoxWidth(9);
		int height = pointer.getBoxHeight(9);
		int centerX = boxX + width / 2;
		int centerY = boxY + height / 2;
		int deltaX = x - centerX;
		int deltaY = y - centerY;

		int dir = 6;
		// check if inside bounds
		if (deltaX * deltaX + deltaY * deltaY <= (height * height / 4) * 11 / 10) {
			if (Math.abs(deltaX) > Math.abs(deltaY)) {
				if (deltaX < -VIRTUAL_PAD_MIN_DISTANCE) {
					dir = 3;
				} else if (deltaX > VIRTUAL_PAD_MIN_DISTANCE) {
					dir = 4;
				}
			} else {
				if (deltaY < -VIRTUAL_PAD_MIN_DISTANCE) {
					dir = 2;
				} else if (deltaY > VIRTUAL_PAD_MIN_DISTANCE) {
					dir = 5;
				}
			}
		}
		return dir;
	}

	/**
	 * Handles mouse/pointer presses.
	 */
	public void onPointerPress(int x, int y) {
		GameData.ingameHelpLastPointerInput = GameData.TIME;
		// Softkey areas are left to onPointerClick.
		if (Game.pointerGetPressSoftkeyArea(x, y) != -1) {
			return;
		}

		// Map position of the press, without the bufferScale division used in onPointerClick.
		int xTr = getCenterX() * Map.TILE_WIDTH
				+ getSubX()
				+ x
				- Gfx.canvasWidth / 2 + Map.TILE_WIDTH / 2;
		int yTr =
				getCenterY()
						* Map.TILE_HEIGHT
						+ getSubY()
						+ y
						- Gfx.canvasHeight / 2 + Map.TILE_HEIGHT / 2;
		if (ALLOW_SELECT_CLICK) {
			// Pressing an interactable object starts no move, so the click can act on it.
			if (onMapPointerClick(xTr, yTr) != null) {
				return;
			}
		}

		int tempDir = getPointerDirection(x, y);
		// Pressing another pig starts no move, so the click can select it.
		if (GameData.useLegacyControls || tempDir == 6) {
			MovingFigure ch = FreeCameraImpr.bestBetFor(xTr, yTr, SELECT_PIG_BASE_BEST_VALUE, character);
			if (ch != null && ch != character) {
				pointerLastDirection = 6;
				return;
			}
		}
		pointerLastDirection = tempDir;
		if (pointerLastDirection != 6) {
			onCharacterDirectionKey(pointerLastDirection, false, SOURCE_POINTER);
			startPressDirection = true;
		} else {
			startPressDirection = false;
		}
	}

	/**
	 * Handles mouse/pointer releases.
	 */
	public void onPointerRelease(int x, int y) {
		GameData.ingameHelpLastPointerInput = GameData.TIME;
		if (pointerLastDirection != 6) {
			// Releases the steered direction so the figure stops, then clears the state tick
			// re-sends.
			onCharacterDirectionKeyRelease(pointerLastDirection, SOURCE_POINTER);
			pointerLastDirection = 6;
		}
		startPressDirection = false;
	}

	/**
	 * Handles mouse/pointer drags.
	 */
	public void onPointerDrag(int x, int y, int lastX, int lastY) {
		if (pointerLastDirection == 6) {
			// While not steering, a drag over another pig is ignored.
			int xTr = getCenterX() * Map.TILE_WIDTH + getSubX() + Map.TILE_WIDTH / 2;
			int yTr = getCenterY() * Map.TILE_HEIGHT + getSubY() + Map.TILE_HEIGHT / 2;

			if (ALLOW_SELECT_CLICK) {
				MovingFigure ch =
						(FreeCameraImpr.bestBetFor(xTr + x - Gfx.canvasWidth / 2, yTr + y - Gfx.canvasHeight / 2,
								SELECT_PIG_BASE_BEST_VALUE, character));
				if (ch != null && ch != character) {
					return;
				}
			}
		}
		if (startPressDirection) {
			int tempDir = getPointerDirection(x, y);
			// Switching direction releases the old one before pressing the new one.
			if (pointerLastDirection != tempDir) {
				onCharacterDirectionKeyRelease(pointerLastDirection, SOURCE_POINTER);
				pointerLastDirection = tempDir;
				if (pointerLastDirection != 6) {
					onCharacterDirectionKey(pointerLastDirection, false, SOURCE_POINTER);
				}
			}
		} else if (pointerLastDirection == 6 && !GameData.useLegacyControls) {
			// Pans against the finger: dragging right moves the offset left.
			joystickOffsetX += lastX - x;
			joystickOffsetY += lastY - y;
		}
	}

	/**
	 * Handles mouse/pointer holds.
	 */
	public void onPointerHold(int x, int y) {
		// Hold only acts when not already steering. It leaves startPressDirection false, so later
		// drags neither steer nor pan until release.
		if (pointerLastDirection != 6) {
			return;
		}
		if (Game.pointerGetPressSoftkeyArea(x, y) != -1) {
			return;
		}

		// After 300 time units pressed, the hold starts steering.
		if (HG.NOW - KeyHandler.getPointerPressTime() > 300) {
			pointerLastDirection = getPointerDirection(x, y);
			if (pointerLastDirection != 6) {
				onCharacterDirectionKey(pointerLastDirection, false, SOURCE_POINTER);
			}
		}
	}

	/**
	 * Moves the pan into the ease start, so the view glides back over 500 time units instead of
	 * jumping; this also clears any pending release reset.
	 */
	private void resetJoystickOffset() {
		startSubX = Math.round(joystickOffsetX);
		startSubY = Math.round(joystickOffsetY);
		startTime = GameData.TIME;
		joystickOffsetX = 0;
		joystickOffsetY = 0;
		mJoystickReleaseTime = 0;
	}

	/**
	 * Executes the key handling.
	 */
	public void tick() {
		if (character.isMoving()) {
			lastMoving = GameData.TIME;
		}

		// Held directions are re-sent every tick with forceMove set; the joystick beats the
		// pointer.
		if (joystickLastDirection != 6) {
			onCharacterDirectionKey(joystickLastDirection, true, SOURCE_JOYSTICK);
		} else if (pointerLastDirection != 6) {
			onCharacterDirectionKey(pointerLastDirection, true, SOURCE_POINTER);
		}

		if (mJoystickReleaseTime > 0 && (GameData.TIME - mJoystickReleaseTime > JOYSTICK_RELEASE_DELAY)) {
			resetJoystickOffset();
		}

		// Once the ease is over, its offset is cleared so later code sees zero.
		if (GameData.TIME - startTime >= 500) {
			startSubX = 0;
			startSubY = 0;
		}

		if (joystickOffsetX != 0 || joystickOffsetY != 0) {
			joystickCheckLimits();
		}
	}

	/**
	 * The selector appears once the figure has been still for 200 time units.
	 */
	public boolean drawSelector() {
		return GameData.TIME - lastMoving >= 200;
	}

	/**
	 * @return the character
	 */
	public MovingFigure getCharacter() {
		return character;
	}

	/**
	 * Returns the dominant axis; equal magnitudes go vertical, and (0, 0) gives none (6).
	 */
	private int joystickDirection(float x, float y) {
		if (Math.abs(x) > Math.abs(y)) {
			// horizontal direction
			if (x < 0) {
				return 3;
			} else if (x > 0) {
				return 4;
			}
		} else {
			if (y < 0) {
				return 2;
			} else if (y > 0) {
				return 5;
			}
		}
		return 6;
	}

	/**
	 * Subtracts any overshoot of figure position plus pan beyond the camera limits. posX 1050
	 * against max 1000 gives diff 50, so the offset drops by 50.
	 */
	private void joystickCheckLimits() {
		int posX = character.position.x * Map.TILE_WIDTH - character.xSubpixels + Math.round(joystickOffsetX);
		int posY = character.position.y * Map.TILE_HEIGHT - character.ySubpixels + Math.round(joystickOffsetY);
		int diff = 0;
		if (posX > GameData.cameraLimitMaxX) {
			diff = posX - GameData.cameraLimitMaxX;
			joystickOffsetX -= diff;
		} else if (posX < GameData.cameraLimitMinX) {
			diff = posX - GameData.cameraLimitMinX;
			joystickOffsetX -= diff;
		}
		if (posY > GameData.cameraLimitMaxY) {
			diff = posY - GameData.cameraLimitMaxY;
			joystickOffsetY -= diff;
		} else if (posY < GameData.cameraLimitMinY) {
			diff = posY - GameData.cameraLimitMinY;
			joystickOffsetY -= diff;
		}
	}

	// source 0 moves the character, source 1 pans the camera;
	// phase 1 release, 2 press, 3 move
	private void onJoystickInput(int source, float x, float y, int phase) {
		if (source != 0) {
			if (source == 1) {
				// Folds what is left of the ease into the pan, then moves startTime 1000 back so
				// the ease counts as finished.
				if (startSubX != 0 || startSubY != 0) {
					int f = 500 - (GameData.TIME - startTime);
					joystickOffsetX += startSubX * f * f / 500 / 500;
					joystickOffsetY += startSubY * f * f / 500 / 500;
					startTime = GameData.TIME - 1000;
				}
				// Pan speed is scaled by HG.CURRENT_DELAY, so the distance per call grows with the
				// delay.
				joystickOffsetX += x * HG.CURRENT_DELAY;
				joystickOffsetY += y * HG.CURRENT_DELAY;
				joystickCheckLimits();
			}
			return;
		}
		switch (phase) {
		case 1:
			joystickLastDirection = 6;
			break;
		case 2:
			// start moving
			int startDir = joystickDirection(x, y);
			if (startDir != 6) {
				joystickLastDirection = startDir;
				onCharacterDirectionKey(startDir, false, SOURCE_JOYSTICK);
			}
			break;
		case 3:
			int dir = joystickDirection(x, y);
			if (dir != joystickLastDirection) {
				// Any change first releases the old direction, then presses the new one unless it
				// is none.
				onCharacterDirectionKeyRelease(joystickLastDirection, SOURCE_JOYSTICK);
				if (dir != 6) {
					onCharacterDirectionKey(dir, false, SOURCE_JOYSTICK);
				}
				joystickLastDirection = dir;
			}
			break;
		}
	}

	public void onJoystickMove(int source, float x, float y, float centerX, float centerY) {
		onJoystickInput(source, x, y, 3);
		joystickStatePressed = true;
	}

	public void onJoystickPress(int source, float x, float y) {
		onJoystickInput(source, x, y, 2);
		joystickStatePressed = true;
		mJoystickReleaseTime = 0;
	}

	public void onJoystickRelease(int source, float x, float y) {
		onJoystickInput(source, x, y, 1);
		// Only the panning source arms the delayed snap-back.
		if (source == 1) {
			mJoystickReleaseTime = GameData.TIME;
		}
		joystickStatePressed = false;
	}
}
