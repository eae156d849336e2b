/*
 * Button that also holds a description, resolved once from a text id, and shows it word-wrapped
 * below the label only while selected.
 */
package com.hg.aporkalypse.menu.item;

import com.hg.aporkalypse.menu.Menu;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Language;
import com.hg.j2me.lcdui.Graphics;

public class ButtonXT extends Button {
	protected String text;
	protected String[] lines;

	public ButtonXT( int labelId, int command, int param, int textId ) {
		super( labelId, command, param );
		this.text = Language.get( textId );
	}

	/* (non-Javadoc)
	 * @see com.hg.aporkalypse.menu.item.Button#revalidate()
	 */
	@Override
	public void revalidate() {
		// The description is rewrapped in font 1 to the menu width on every revalidate, so
		// revalidate must run after init and before draw.
		this.lines = Language.breakLines( this.text, Gfx.getFont( 1 ), this.menu.menuAreaWidth );
		super.revalidate();
		if( isSelected()) {
			// Selection grows the item: three wrapped lines in a 10-pixel font add 30 pixels. The
			// height changes only when revalidate runs again after the selection changes.
			this.height += (this.lines.length * Gfx.getFontHeight( 1 ));
		}
	}

	/* (non-Javadoc)
	 * @see com.hg.aporkalypse.menu.item.Button#draw(com.hg.j2me.lcdui.Graphics)
	 */
	@Override
	public void draw( Graphics g ) {
		super.draw( g );
		if( isSelected()) {
			// Moves the shared draw cursor past the label row so that the description starts below
			// it.
			Menu.currentItemY += Gfx.getFontHeight( 3 ) * 3 / 2;
			this.menu.drawItemText(
					g,
					this.lines,
					3,
					6,
					0,
					Gfx.getColor( ( isEnabled() ? 19 : 15 )),
					0 );
		}
	}
}
