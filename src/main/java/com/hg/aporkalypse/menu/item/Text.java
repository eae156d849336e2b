/*
 * A menu item that draws a text block wrapped to the menu area width. revalidate must run before
 * draw, because it builds the lines and the height from the current text and font. Constructors
 * without these arguments default to anchor 4 and font 1.
 */
package com.hg.aporkalypse.menu.item;

import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Language;
import com.hg.j2me.lcdui.Graphics;

public class Text extends AbstractItem {

	protected String text;
	protected String[] lines;
	protected byte style = 0;
	protected int color1 = Gfx.getColor(12);
	protected int color2 = 0;
	protected byte align;
	protected byte font;

	public Text() {
		// no text is set
	}

	public Text(String text, int anchor, int font) {
		super();
		setText(text);
		this.align = (byte) anchor;
		this.font = (byte) font;
	}

	public Text(int textId) {
		this(textId, 4);
	}

	public Text(int textId, int anchor) {
		this(textId, anchor, 1);
	}

	public Text(int textId, int anchor, int font) {
		this(Language.get(textId), anchor, font);
	}

	public Text(String text) {
		this(text, 4);
	}

	public Text(String text, int anchor) {
		this(text, anchor, 1);
	}

	public void setText(int textId) {
		setText(Language.get(textId));
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTextStyle(byte style, int color1, int color2) {
		this.style = style;
		this.color1 = color1;
		this.color2 = color2;
	}

	@Override
	public void revalidate() {
		// Lines are re-broken on every revalidate, so a setText call takes effect only after the
		// next revalidate.
		lines = Language.breakLines(text, Gfx.getFont(font), menu.menuAreaWidth);
		height = lines.length * Gfx.getFontHeight(font);
		// In menu state 18, color1 is replaced by color 13, which overrides any color set through
		// setTextStyle.
		if (menu.state == 18) {
			color1 = Gfx.getColor(13);
		}
		// Styles 2 and 3 add one unit of height and style 1 adds two: three lines of a 10-pixel
		// font in style 1 give 32.
		switch (style) {
		case 2:
		case 3:
			height += 1;
			break;
		case 1:
			height += 2;
			break;
		}
	}
	
	@Override
	public void draw(Graphics g) {
		menu.drawItemText(g, lines, font, align, style, color1, color2);
	}

}
