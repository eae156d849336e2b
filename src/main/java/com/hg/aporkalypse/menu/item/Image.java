/*
 * Item that draws one frame of an image in its menu row. It places the anchor point from its
 * alignment bits and passes the same bits to Gfx.drawImage as the anchor. Its height is the frame
 * height, set on revalidate.
 */
package com.hg.aporkalypse.menu.item;

import com.hg.aporkalypse.menu.Menu;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

public class Image extends AbstractItem {
	protected int image;
	protected int frame;
	protected byte align;

	public Image() {
		super();
	}

	public Image( int image ) {
		this( image, 0 );
	}

	public Image( int image, int frame ) {
		super();
		this.image = image;
		this.frame = frame;
	}

	public Image( int image, int frame, int align ) {
		super();
		this.image = image;
		this.frame = frame;
		// The alignment is narrowed to a byte, so any bits above the low eight are dropped.
		this.align = (byte) align;
	}

	@Override
	public void revalidate() {
		this.height = Gfx.getFrameHeight( this.image, this.frame );
	}

	/* (non-Javadoc)
	 * @see com.hg.aporkalypse.menu.item.AbstractItem#draw(com.hg.j2me.lcdui.Graphics)
	 */
	@Override
	public void draw( Graphics g ) {
		int x;
		int y = Menu.currentItemY;
		// anchor bits: 8 right, 1 horizontal center, 0x20 bottom, 2 vertical center
		if( ( this.align & 8 ) != 0 ) {
			x = this.menu.menuAreaRight;
		} else if( ( this.align & 1 ) != 0 ) {
			x = this.menu.menuAreaLeft + this.menu.menuAreaWidth / 2;
		} else {
			x = this.menu.menuAreaLeft;
		}
		// Vertical placement is measured within the current row: with a row height of 40, bottom
		// alignment anchors at the row top + 40 and vertical centre at the row top + 20.
		if( ( this.align & 0x20 ) != 0 ) {
			y += Menu.currentItemHeight;
		} else if( ( this.align & 2 ) != 0 ) {
			y += Menu.currentItemHeight / 2;
		}
		Gfx.drawImage( g, x, y, this.image, this.frame, this.align );
	}

}
