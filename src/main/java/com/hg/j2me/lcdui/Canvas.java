package com.hg.j2me.lcdui;

import com.hg.j2me.J2MEActivity;

/**
 * The displayable that J2MEActivity paints and feeds with events. Key codes are the Android key
 * codes; touch actions are MotionEvent actions. The event methods do nothing here.
 */
public abstract class Canvas {

	/**
	 * One joystick (touchpad stick) sample; action is a MotionEvent action (0 down, 1 up, 2 move,
	 * 3 cancel, 4 outside), touch values are stick offsets normalized to -1..1.
	 */
	public static class PointerData {
		public int action;
		public int pointerID;
		public float touchX;
		public float touchY;
		public float prevTouchX;
		public float prevTouchY;

		public PointerData() {
		}
	}

	protected Canvas() {
	}

	public abstract void paint(Graphics g);

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	public void pointerDragged(int x, int y) {
	}

	public void showNotify() {
	}

	public void hideNotify() {
	}

	public void sizeChanged(int w, int h) {
	}

	public void joystickEvent(int stick, PointerData data) {
	}

	/**
	 * Only a request: the game thread of J2MEActivity paints the current canvas after each
	 * MIDlet.run() pass, so nothing is painted here.
	 */
	public void repaint() {
	}

	public int getWidth() {
		return J2MEActivity.getInstance().getView().getWidth();
	}

	public int getHeight() {
		return J2MEActivity.getInstance().getView().getHeight();
	}
}
