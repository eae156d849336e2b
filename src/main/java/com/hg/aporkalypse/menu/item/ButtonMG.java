/*
 * Button that, once the parent constructor has run, replaces both text style sets: style 2 in both
 * states, Gfx colours 5 and 6 when normal, 7 and 8 when selected.
 */
package com.hg.aporkalypse.menu.item;

import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Language;

public class ButtonMG extends Button {
	public ButtonMG( int labelId, int command, int param ) {
		this( Language.get( labelId), command, param );
	}
	public ButtonMG( String text, int command, int param ) {
		super( text, command, param );
		this.textStyleNormal = 2;
		this.textColorNormal1 = Gfx.getColor( 5 );
		this.textColorNormal2 = Gfx.getColor( 6 );
		this.textStyleSelected = 2;
		this.textColorSelected1 = Gfx.getColor( 7 );
		this.textColorSelected2 = Gfx.getColor( 8 );
	}
}
