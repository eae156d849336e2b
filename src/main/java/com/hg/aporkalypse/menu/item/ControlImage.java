/*
 * Item that draws an image centred horizontally in the menu area at the current layout row. It
 * keeps that top-left corner so that getControlImageX/Y report where the image was last drawn.
 */
package com.hg.aporkalypse.menu.item;

import com.hg.aporkalypse.menu.Menu;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

public class ControlImage extends AbstractItem {
	protected int y;
	protected int x;
	protected int image;

	public ControlImage() {
		super();
	}

	public ControlImage( int image ) {
		super();
		this.image = image;
	}

	@Override
	public void revalidate() {
		// The height covers every frame row of the image.
		this.height = Gfx.getImageProperty( this.image, Gfx.IMAGE_PROPERTY_FRAMES_Y ) * Gfx.getImageHeight( this.image );
	}

	@Override
	public void draw( Graphics g ) {
		this.x = Menu.currentItemX;
		this.y = Menu.currentItemY;
		
		// Centres the full width of the frame strip: a 20-pixel frame with 4 frames in a 200-wide
		// area gives an offset of 100 - 40 = 60.
		this.x += this.menu.menuAreaWidth / 2 - Gfx.getImageWidth( this.image ) * Gfx.getImageProperty( this.image, Gfx.IMAGE_PROPERTY_FRAMES_X ) / 2;
		
		Gfx.drawImage( g, this.x, this.y, this.image );
	}

	public int getControlImageX() {
		return this.x;
	}

	public int getControlImageY() {
		return this.y;
	}
}
