/*
 * Text item with an image, laid out in one of two ways chosen in revalidate. If more than 40
 * pixels of menu width remain beside the image, the first indentLines lines wrap next to it,
 * shifted by indent, and the rest wrap at full width below. Otherwise the image sits centred above
 * all of the text, with a 5-pixel gap. draw repeats the image measurements and relies on lines,
 * indent and indentLines from the last revalidate, so revalidate must run first.
 */
package com.hg.aporkalypse.menu.item;

import com.hg.aporkalypse.menu.Menu;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Language;
import com.hg.j2me.lcdui.Graphics;

public class ImageAndText extends Text {
	protected int image;
	protected int frame;
	protected int indentMin;
	protected int indentLines;
	protected int indent;

	public ImageAndText( int labelId, int image, int frame ) {
		super( labelId );
		this.image = image;
		this.frame = frame;
	}

	public ImageAndText( int labelId, int image, int frame, int minIndent ) {
		this( labelId, image, frame );
		this.indentMin = minIndent;
	}

	public ImageAndText( String text, int image, int frame ) {
		super( text );
		this.image = image;
		this.frame = frame;
	}

	public void setMinIndent( int indent ) {
		this.indentMin = indent;
	}

	/* (non-Javadoc)
	 * @see com.hg.aporkalypse.menu.item.AbstractItem#revalidate()
	 */
	@Override
	public void revalidate() {
		int h = 0;
		int imgH = 0;
		int fntH = Gfx.getFontHeight( this.font );
		if( Gfx.isImageAvailable( this.image )) {
			int imgW = Gfx.getFrameWidth( this.image, this.frame );
			imgH = Gfx.getFrameHeight( this.image, this.frame );
			// The indent is the image width plus a 5-pixel gap, raised to indentMin if that is
			// larger.
			this.indent = Math.max( imgW + 5, this.indentMin );
			// Lines beside the image number one more than the whole lines that fit in the image
			// height: a 30-pixel image with a 12-pixel font gives 30 / 12 + 1 = 3.
			this.indentLines = ( ( this.menu.menuAreaWidth - imgW - 5 ) > 40 ) ? ( imgH / fntH + 1 ) : 0;
			h = imgH;
		} else {
			this.indent = 0;
			this.indentLines = 0;
		}
		this.lines = Language.breakLines( this.text, Gfx.getFont( this.font ), this.menu.menuAreaWidth, this.indentLines, this.indent );
		// Stacked layout sums all the text lines, the image height and the 5-pixel gap; side
		// layout takes only the taller of the text and the image.
		if( this.indentLines == 0 ) {
			this.height = this.lines.length * fntH + h;
			if( Gfx.isImageAvailable( this.image )) {
				this.height += 5;
			}
		} else {
			this.height = Math.max( this.lines.length * fntH, imgH );
		}
	}

	/* (non-Javadoc)
	 * @see com.hg.aporkalypse.menu.item.Text#draw(com.hg.j2me.lcdui.Graphics)
	 */
	@Override
	public void draw( Graphics g ) {
		int fntH = Gfx.getFontHeight( this.font );
		int imgH = 0;
		if( Gfx.isImageAvailable( this.image )) {
			@SuppressWarnings("unused")
			int imgW = Gfx.getFrameWidth( this.image, this.frame );
			imgH = Gfx.getFrameHeight( this.image, this.frame );
		}
		if( this.indentLines != 0 ) {
			int x = Menu.currentItemX;
			int y = Menu.currentItemY;
			// With 3 side lines in a 12-pixel font and a 30-pixel image, a taller text moves the
			// image down by (36 - 30) / 2 = 3. Otherwise the shared cursor moves down to centre
			// the text against the image, which also shifts everything drawn after it.
			if( imgH < this.lines.length * fntH ) {
				y += ( this.indentLines * fntH - imgH ) / 2;
			} else {
				Menu.currentItemY += ( imgH - this.lines.length * fntH ) / 2;
			}
			// anchor top | left
			Gfx.drawImage( g, x, y, this.image, this.frame, 20 );
			// The shared cursor x is shifted by the indent for the side lines and restored right
			// after, because Menu.currentItemX is shared by all items.
			Menu.currentItemX += this.indent;
			this.menu.drawItemText(
					g,
					this.lines,
					0,
					this.indentLines,
					1,
					4,
					this.style,
					this.color1,
					this.color2 );
			Menu.currentItemX -= this.indent;
			// Advances past the side lines so that the second drawItemText call continues below
			// them.
			Menu.currentItemY += this.indentLines * fntH;
		} else if( Gfx.isImageAvailable( this.image )) {
			// anchor top | horizontal center
			Gfx.drawImage( g, Menu.currentItemX + Menu.currentItemWidth / 2, Menu.currentItemY, this.image, this.frame, 17 );
			Menu.currentItemY += imgH + 5;
		}

		// Draws the lines from indentLines to the end at full width; in the stacked layout
		// indentLines is 0, so this call draws every line.
		this.menu.drawItemText(
				g, this.lines, this.indentLines, this.lines.length,
				1, 4, this.style,
				this.color1, this.color2 );
	}
}
