/*
 * Button whose checked state lives in an HG option rather than in the item: it is checked when the
 * option equals this box's value. Group 0 makes a plain toggle between value and 0. Any other
 * group acts like radio buttons: checking one box sets its option and zeroes the options of the
 * other boxes in the same group of this menu.
 */
package com.hg.aporkalypse.menu.item;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.menu.IMenuItem;
import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Graphics;

public class Checkbox extends Button {
	protected byte option;
	protected byte group;
	protected byte value;

	public Checkbox( int labelId, byte option, byte group, byte value ) {
		super( labelId );
		this.option = option;
		this.group = group;
		this.value = value;
	}

	public Checkbox( String text, byte option, byte group, byte value ) {
		super( text );
		this.option = option;
		this.group = group;
		this.value = value;
	}

	public boolean isChecked() {
		return HG.getOption( this.option, J2MEActivity.getInstance()) == this.value;
	}

	/* (non-Javadoc)
	 * @see com.hg.aporkalypse.menu.item.Button#onClick()
	 */
	@Override
	public boolean onClick() {
		if( this.group == 0 ) {
			// Toggle example: with value 3, the option flips between 3 and 0.
			HG.setOption( this.option, isChecked() ? 0 : this.value, J2MEActivity.getInstance());
		} else {
			// Clicking a grouped box that is already checked changes nothing but still reports the
			// click as handled.
			if( !isChecked() ) {
				HG.setOption( this.option, this.value, J2MEActivity.getInstance());
				// reset the other options of the same group
				for( int i = this.menu.getMenuItemCount(); --i >= 0; ) {
					IMenuItem item = this.menu.getMenuItem( i );
					if( !( item instanceof Checkbox )) {
						continue;
					}
					Checkbox cb = (Checkbox) item;
					if( cb.group != this.group ) {
						continue;
					}
					// Boxes that share this box's option are skipped, so they keep the value just
					// written.
					if( cb.option != this.option ) {
						HG.setOption( cb.option, 0, J2MEActivity.getInstance());
					}
				}
			}
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see com.hg.aporkalypse.menu.item.Button#draw(com.hg.j2me.lcdui.Graphics)
	 */
	@Override
	public void draw( Graphics g ) {
	}

}
