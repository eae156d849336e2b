/*
 * Item that only holds state ids for the next and previous menus. A value of -1, which the
 * no-argument constructor leaves in place, means there is no such menu, and hasNextMenu and
 * hasPrevMenu test for it.
 */
package com.hg.aporkalypse.menu.item;

public class ControlNext extends AbstractItem {
	protected int nextState = -1;
	protected int prevState = -1;

	public ControlNext() {
		super();
	}

	public ControlNext( int nextMenu, int prevMenu ) {
		super();
		this.nextState = nextMenu;
		this.prevState = prevMenu;
	}

	public boolean hasPrevMenu() {
		return this.prevState != -1;
	}

	public boolean hasNextMenu() {
		return this.nextState != -1;
	}

	public int getNextMenu() {
		return this.nextState;
	}

	public int getPrevMenu() {
		return this.prevState;
	}
}
