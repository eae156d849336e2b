/*
 * Declares what a Menu needs from each item: setup through init, state and height for layout,
 * drawing, accept and decline icons, and handlers for clicks, focus, keys and pointer input.
 */
package com.hg.aporkalypse.menu;

import com.hg.j2me.lcdui.Graphics;

/**
 * An item of a J2ME menu; AbstractItem is the base implementation.
 */
public interface IMenuItem {

	void init(Menu menu);

	boolean isSelectable();

	boolean isEnabled();

	boolean isVisible();

	int getHeight();

	void draw(Graphics g);

	int getAcceptIcon();

	int getDeclineIcon();

	boolean onClick();

	void onFocus();

	void onFocusLost();

	boolean onKeyPressed(int key, boolean repeated, boolean hold);

	boolean onPointerMoved(int x, int y, int prevX, int prevY);

	boolean onPointerPressed(int x, int y, boolean isClick);

	void onPointerReleased(int x, int y);

	void revalidate();
}
