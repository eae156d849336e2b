/*
 * A Text preset to alignment 1, font 3, style 4 and colors 32 and 33; the text constructors apply
 * these defaults first, then set the text.
 */
package com.hg.aporkalypse.menu.item;

import com.hg.aporkalypse.util.Gfx;

public class Title extends Text {

	public Title() {
		super();
		align = 1;
		font = 3;
		setTextStyle((byte) 4, Gfx.getColor(32), Gfx.getColor(33));
	}

	public Title(int textId) {
		this();
		setText(textId);
	}

	public Title(String text) {
		this();
		setText(text);
	}
}
