/*
 * Turns touch events from one particular input source into two virtual analog sticks for the
 * canvas. handleTouch checks the source, then for each pointer asks calculateJoystickData which
 * stick the pointer falls on and what its normalized offset is. It then forwards that stick's
 * PointerData to Canvas.joystickEvent. Both methods share the static temp scratch object, and the
 * per-stick state in mEvents lasts across events so that the previous position can be reported.
 */
package com.hg.j2me.input;

import android.view.MotionEvent;

import com.hg.j2me.lcdui.Canvas;

public class HandleTouchAPI9 {

	private static Canvas.PointerData temp = new Canvas.PointerData();
	private static Canvas.PointerData[] mEvents = null;

	public static boolean handleTouch(Canvas canvas, MotionEvent event) {
		boolean handled = false;
		// Events from any other source return false, so the caller can handle them elsewhere.
		if((1048584 == event.getSource())) {
			if(HandleTouchAPI9.mEvents == null) {
				// Created on first use with one entry per stick index, 0 for left and 1 for right.
				HandleTouchAPI9.mEvents = new Canvas.PointerData[2];
				int index;
				for(index = 0; index < HandleTouchAPI9.mEvents.length; ++index) {
					HandleTouchAPI9.mEvents[index] = new Canvas.PointerData();
				}
			}
			int pointerCount = event.getPointerCount();
			for(int pointer = 0; pointer < pointerCount; ++pointer) {
				int stick = HandleTouchAPI9.calculateJoystickData(temp, event, pointer);
				// Pointers outside both sticks are skipped, although temp was still written with
				// zeros.
				if(stick >= 0) {
					HandleTouchAPI9.mEvents[stick].action = event.getAction();
					HandleTouchAPI9.mEvents[stick].pointerID = event.getPointerId(pointer);
					// The old position is copied before it is overwritten, so each stick reports
					// its last offset alongside the new one.
					HandleTouchAPI9.mEvents[stick].prevTouchX = HandleTouchAPI9.mEvents[stick].touchX;
					HandleTouchAPI9.mEvents[stick].prevTouchY = HandleTouchAPI9.mEvents[stick].touchY;
					HandleTouchAPI9.mEvents[stick].touchX = temp.touchX;
					HandleTouchAPI9.mEvents[stick].touchY = temp.touchY;
					canvas.joystickEvent(stick, HandleTouchAPI9.mEvents[stick]);
				}
			}
			handled = true;		
		}
		return handled;
	}
	
	// Maps a pointer onto the left (0) or right (1) virtual stick, or -1 if it lies outside both.
	// The stick offset is written to data, normalized by the stick radius.
	private static int calculateJoystickData(Canvas.PointerData data, MotionEvent event, int pointerIndex) {
		float zero = 0f;
		float width = 966f;
		float centerLeftX = width / 5f;
		float centerY = 360f / 2.0f;
		float x = event.getX(pointerIndex);
		float y = event.getY(pointerIndex);
		float dxLeft = x - centerLeftX;
		float dxRight = x - (width - centerLeftX);
		float dy = y - centerY;
		float distLeft = ((float)Math.sqrt(dxLeft * dxLeft));
		float distRight = ((float)Math.sqrt(dxRight * dxRight));
		float distY = ((float)Math.sqrt(dy * dy));
		float dx;
		int stick = -1;
		// Each zone is a square of half-width 180, since the square roots are just absolute
		// values. Example: x=300, y=100 gives dxLeft 106.8 (centre 193.2) and dy -80, so stick 0
		// with touchX about 0.59 and touchY about 0.44, with Y flipped so that up is positive.
		if(distLeft < distRight) {
			if(distLeft < (180f) && distY < (180f)) {
				stick = 0;
				dx = dxLeft;
			}else{
				dx = zero;
				dy = zero;
			}
		} else if(distRight < (180f) && distY < (180f)) {
			stick = 1;
			dx = dxRight;
		} else {
			dx = zero;
			dy = zero;
		}
		data.touchX = dx / (180f);
		data.touchY = -(dy / (180f));
		return stick;
	}
}
