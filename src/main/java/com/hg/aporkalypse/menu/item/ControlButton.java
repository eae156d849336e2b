/*
 * Item that takes no height in the menu layout. It draws one image frame at
 * MenuControls.controlImageX/Y, offset by the frame's grid position times the image size.
 */
package com.hg.aporkalypse.menu.item;

import com.hg.aporkalypse.game.MenuControls;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

public class ControlButton extends AbstractItem {
	protected int image;
	protected int frame;

	private ControlButton() {}

	public ControlButton( int image, int frame ) {
		super();
		this.image = image;
		this.frame = frame;
	}

	@Override
	public void revalidate() {
		this.height = 0;
	}

	@Override
	public void draw( Graphics g ) {
		int frameNumX = Gfx.getFrameIdX( this.frame );
		int frameNumY = Gfx.getFrameIdY( this.frame );
		// If getFrameIdX gives 2 and getFrameIdY gives 1 for a 16 by 16 image, the frame lands at
		// controlImageX + 32, controlImageY + 16.
		Gfx.drawImage( g, MenuControls.controlImageX + frameNumX * Gfx.getImageWidth( this.image ), MenuControls.controlImageY + frameNumY * Gfx.getImageHeight( this.image ), this.image, this.frame );
	}

}
