/*
 * Base class for menu items. It holds the owning Menu, the selectable, enabled and visible flags
 * and a stored height. Every IMenuItem callback gets a no-op or false/-1 default, so subclasses
 * override only what they use. The menu reference arrives through init, and isSelected
 * dereferences it, so init must run before any selection check; isInitialized reports whether it
 * has run.
 */
package com.hg.aporkalypse.menu.item;

import com.hg.aporkalypse.menu.IMenuItem;
import com.hg.aporkalypse.menu.Menu;
import com.hg.j2me.lcdui.Graphics;

public abstract class AbstractItem implements IMenuItem {
	protected Menu menu;
	/**
	 * False by default; Button sets it in its constructor so that buttons can take focus.
	 */
	protected boolean isSelectable = false;
	protected boolean isEnabled = true;
	protected boolean isVisible = true;
	/**
	 * Zero until a constructor, setHeight or a subclass revalidate sets it; the menu reads it
	 * through getHeight.
	 */
	protected int height = 0;

	protected AbstractItem() {
		super();
	}

	/**
	 * Goes through setHeight, so a subclass that overrides setHeight also sees the initial height.
	 */
	protected AbstractItem( int height ) {
		this();
		setHeight( height );
	}

	@Override
	public void init( Menu menu ) {
		this.menu = menu;
	}

	@Override
	public boolean isSelectable() {
		return this.isSelectable;
	}

	public boolean isSelected() {
		// Compares by identity with the menu's selected item; a NullPointerException follows if
		// init has not supplied the menu yet.
		return this == this.menu.getSelectedItem();
	}

	public void setEnabled( boolean isEnabled ) {
		this.isEnabled = isEnabled;
	}

	@Override
	public boolean isEnabled() {
		return this.isEnabled;
	}

	public void setVisible( boolean isVisible ) {
		this.isVisible = isVisible;
	}

	@Override
	public boolean isVisible() {
		return this.isVisible;
	}

	public boolean isInitialized() {
		return this.menu != null;
	}

	public void setHeight( int height ) {
		this.height = height;
	}

	@Override
	public int getHeight() {
		return this.height;
	}

	/* (non-Javadoc)
	 * @see com.hg.aporkalypse.menu.IMenuItem#draw(com.hg.j2me.lcdui.Graphics)
	 */
	@Override
	public void draw( Graphics g ) {
		// NOP
	}

	/* (non-Javadoc)
	 * @see com.hg.aporkalypse.menu.IMenuItem#getAcceptIcon()
	 */
	@Override
	public int getAcceptIcon() {
		return -1;
	}

	/* (non-Javadoc)
	 * @see com.hg.aporkalypse.menu.IMenuItem#getDeclineIcon()
	 */
	@Override
	public int getDeclineIcon() {
		return -1;
	}

	/* (non-Javadoc)
	 * @see com.hg.aporkalypse.menu.IMenuItem#onClick()
	 */
	@Override
	public boolean onClick() {
		// Returns false, the same result Button.onClick gives when it does nothing; Button and
		// Checkbox return true when they act.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.hg.aporkalypse.menu.IMenuItem#onFocus()
	 */
	@Override
	public void onFocus() {
		// NOP
	}

	/* (non-Javadoc)
	 * @see com.hg.aporkalypse.menu.IMenuItem#onFocusLost()
	 */
	@Override
	public void onFocusLost() {
		// NOP
	}

	/* (non-Javadoc)
	 * @see com.hg.aporkalypse.menu.IMenuItem#onKeyPressed(int, boolean, boolean)
	 */
	@Override
	public boolean onKeyPressed( int key, boolean isRepeated, boolean isLongPress ) {
		// Returns false by default, so items that do not override it take no part in key handling.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.hg.aporkalypse.menu.IMenuItem#onPointerMoved(int, int, int, int)
	 */
	@Override
	public boolean onPointerMoved( int pointerX, int pointerY, int xAction, int yAction ) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.hg.aporkalypse.menu.IMenuItem#onPointerPressed(int, int, boolean)
	 */
	@Override
	public boolean onPointerPressed( int pointerX, int pointerY, boolean isRepeated ) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.hg.aporkalypse.menu.IMenuItem#onPointerReleased(int, int)
	 */
	@Override
	public void onPointerReleased( int pointerX, int pointerY ) {
		// NOP
	}

	/* (non-Javadoc)
	 * @see com.hg.aporkalypse.menu.IMenuItem#revalidate()
	 */
	@Override
	public void revalidate() {
		// NOP
	}

}
