package com.hg.aporkalypse.game.view;

/**
 * The current view of the map. Map.draw centres it on the centre tile plus the sub-pixel offsets
 * inside that tile, and all in-game input is routed to it.
 */
public interface Camera {

	int getCenterX();

	int getCenterY();

	int getCenterZ();

	int getSubX();

	int getSubY();

	int getSubZ();

	void tick();

	void onKeyPressed(int keyCode, boolean repeat);

	void onKeyReleased(int keyCode);

	void onPointerClick(int x, int y);

	void onPointerPress(int x, int y);

	void onPointerDrag(int x, int y, int lastX, int lastY);

	void onPointerHold(int x, int y);

	void onPointerRelease(int x, int y);

	void onJoystickMove(int joyNumber, float x, float y, float dx, float dy);

	void onJoystickPress(int joyNumber, float x, float y);

	void onJoystickRelease(int joyNumber, float x, float y);

	void updateOptions();

	/**
	 * Whether Map.draw shows the blinking tile selector.
	 */
	boolean drawSelector();
}
