/*
 * A menu item that only takes vertical space. Its height is given in tenths of a font's line
 * height, or in raw units when the font is -1; for example, scaledHeight 15 with a 20-pixel font
 * gives 30.
 */
package com.hg.aporkalypse.menu.item;

import com.hg.aporkalypse.util.Gfx;

public class Spacer extends AbstractItem {

	public Spacer() {
		super();
	}

	public Spacer(int scaledHeight) {
		super();
		setScaledHeight(scaledHeight);
	}

	public Spacer(int scaledHeight, int font) {
		super();
		setScaledHeight(scaledHeight, font);
	}

	public void setScaledHeight(int scaledHeight) {
		setScaledHeight(scaledHeight, 1);
	}

	public void setScaledHeight(int scaledHeight, int font) {
		setHeight(font != -1 ? scaledHeight * Gfx.getFontHeight(font) / 10 : scaledHeight);
	}
}
