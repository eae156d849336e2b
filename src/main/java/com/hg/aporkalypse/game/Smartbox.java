/*
 * Lays out a scrollable box of text lines, images, spacers and typewriter-style growing strings,
 * and draws the visible slice each frame. Each add method appends one item to content and its
 * int[] layout row to content_data at the same index. It writes the item's measured width and
 * height into that row and grows content_width and content_height. paint then moves the scroll
 * position according to scrollingStyle, clips to the box, and walks both vectors from the top,
 * skipping rows above the view and stopping below it. scrollBoxToY and setScrollPosition only set
 * the values that later paint calls act on.
 */
package com.hg.aporkalypse.game;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.conf.Config;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Language;
import com.hg.aporkalypse.util.Util;
import com.hg.j2me.lcdui.Graphics;

import java.util.Vector;

public class Smartbox 
{
	public static final int SMARTBOX_GROW = 10;
	public static final int SMARTBOX_SIZE = 10;
	
	private static final int standard_scale = 8;
	
	/**
	 * The ratio scale/standard_scale sizes the scrollbar: with scale 8 the bar sits 14 pixels
	 * right of the box and is 8 pixels wide.
	 */
	private static final int scale = Config.SCALE;

	public static final int BOX_FAST_SCROLL = 1;
	public static final int BOX_REGULAR_SCROLL = 0;
	public static final int BOX_POINTER_SCROLL = 2;
	
	/** Word Wrap an einer Zeile (nur oben) */
	public static final int BOX_FLAG_NO_WORD_WRAP = 1;
	/** Wrap */
	public static final int BOX_FLAG_SCROLL_WRAP = 2;
	/**
	 * Value 5 includes the BOX_FLAG_NO_WORD_WRAP bit, so a horizontal box also takes the no-wrap
	 * path in addText and paint; the horizontal test needs both bits set.
	 */
	public static final int BOX_FLAG_HORIZONTAL = 1|4;
	public static final int BOX_FLAGS_DEFAULT = 0;
	
	/** STYLE plain */
	public static final int CONTENT_STYLE_PLAIN = 0;
	/** STYLE outline */
	public static final int CONTENT_STYLE_OUTLINE = 1;
	/** STYLE shadow */
	public static final int CONTENT_STYLE_SHADOW = 2;
	/** STYLE relief */
	public static final int CONTENT_STYLE_RELIEF = 3;
	/** STYLE inset */
	public static final int CONTENT_STYLE_INSET = 4;
	
	/** Parallel */
	public static final int CONTENT_LAYOUT_PARALEL = 0;
	/** Block -> Zeilenumbruch nach diesem Datensatz*/
	public static final int CONTENT_LAYOUT_BLOCK = 1;
	
	/** key für die Datenrows */
	/** Alignment TEXT */
	public static final int CONTENT_DATA_ALIGNMENT = 0;
	/** Width */
	public static final int CONTENT_DATA_WIDTH = 1;
	/** Height */
	public static final int CONTENT_DATA_HEIGHT = 2;
	/** Minimum amount */
	public static final int CONTENT_DATA_MINIMUM_PROPS = 3;
	
	/** TEXT Font */
	public static final int CONTENT_DATA_TEXT_FONT = CONTENT_DATA_MINIMUM_PROPS;
	/** TEXT Style */
	public static final int CONTENT_DATA_TEXT_STYLE = CONTENT_DATA_TEXT_FONT+1;
	/** TEXT Vordergrund aka border */
	public static final int CONTENT_DATA_TEXT_COLOR_FG = CONTENT_DATA_TEXT_FONT+2;
	/** TEXT Hintergrund aka fontcolor */
	public static final int CONTENT_DATA_TEXT_COLOR_BG = CONTENT_DATA_TEXT_FONT+3;
	/** TEXT Props amount */
	public static final int CONTENT_DATA_TEXT_PROPS = CONTENT_DATA_TEXT_FONT+4;
	
	/** IMAGE Style */
	public static final int CONTENT_DATA_IMAGE_STYLE = CONTENT_DATA_MINIMUM_PROPS;
	/** IMAGE Vordergrund aka border */
	public static final int CONTENT_DATA_IMAGE_COLOR_FG = CONTENT_DATA_MINIMUM_PROPS+1;
	/** IMAGE Hintergrund aka fontcolor */
	public static final int CONTENT_DATA_IMAGE_COLOR_BG = CONTENT_DATA_MINIMUM_PROPS+2;
	/** IMAGE Props amount */
	public static final int CONTENT_DATA_IMAGE_PROPS = CONTENT_DATA_IMAGE_STYLE+3;
	
	/** IMAGE( )TEXT  Font */
	public static final int CONTENT_DATA_IMAGETEXTPAIR_FONT = CONTENT_DATA_MINIMUM_PROPS;
	/** IMAGE (TEXT )Style */
	public static final int CONTENT_DATA_IMAGETEXTPAIR_STYLE = CONTENT_DATA_MINIMUM_PROPS+1;
	/** IMAGE (TEXT )Vordergrund aka border */
	public static final int CONTENT_DATA_IMAGETEXTPAIR_COLOR_FG = CONTENT_DATA_MINIMUM_PROPS+2;
	/** IMAGE (TEXT )Hintergrund aka fontcolor */
	public static final int CONTENT_DATA_IMAGETEXTPAIR_COLOR_BG = CONTENT_DATA_MINIMUM_PROPS+3;
	/** IMAGE (TEXT) Parallel */
	public static final int CONTENT_DATA_IMAGETEXTPAIR_LAYOUT = CONTENT_DATA_MINIMUM_PROPS+4;
	/** IMAGE (TEXT) AbstandMatrix */
	public static final int CONTENT_DATA_IMAGETEXTPAIR_SPACER = CONTENT_DATA_MINIMUM_PROPS+5;
	/** IMAGE (TEXT) Props amount */
	public static final int CONTENT_DATA_IMAGETEXTPAIR_PROPS = CONTENT_DATA_IMAGETEXTPAIR_SPACER+1;
	
	/** SPACER Props amount */
	public static final int CONTENT_DATA_SPACER_PROPS = CONTENT_DATA_MINIMUM_PROPS;
	
	int flags;
	int content_width;
	int content_height;
	int width;
	int height;
	
	int scrollbar_x_offset;
	/**
	 * Scroll offsets into the content in pixels; paint places the first row at -scroll_y (or
	 * -scroll_x in the horizontal layout) relative to the box.
	 */
	int scroll_x;
	int scroll_y;
	int scroll_x_speed;
	int scroll_y_speed;
	int scroll_x_delay;
	int scroll_y_delay;
	/**
	 * Image id whose width sets the wrap margin in addText and the alignment shift in paint.
	 */
	int scroll_arrows;
	/**
	 * Parallel to content_data: the item at index i is laid out by the int[] row at index i, so
	 * both vectors must always grow and clear together. Items are String, Integer (packed image
	 * and frame), Byte (spacer) or SmartboxGrowString.
	 */
	Vector content;
	Vector content_data;
	
	/**
	 * One of the BOX_*_SCROLL values; chooses how paint moves scroll_y each frame.
	 */
	int scrollingStyle;
	/**
	 * Target scroll_y for fast and pointer scrolling; scrollBoxToY adds offsets to it.
	 */
	int scroll_to_y;
	
	/**
	 * Time (HG.NOW) and scroll_y captured when a scroll toward a new target starts.
	 */
	protected int scroll_time;
	protected int scroll_time_start_y;
	
	public Smartbox( int width, int height, int flags, int delay)
	{
		this.flags = flags;
		this.width = width;
		this.height = height;
		// Initial capacity 10, growing by 10 as items are added.
		content = new Vector(10,10);
		content_data = new Vector(10,10);
		scrollingStyle = 0;
		scroll_to_y = 0;
		scroll_time = HG.NOW;
		scroll_time_start_y = scroll_y;
	}
	
	private Smartbox()
	{
		// no possible contructor without params
	}	
	
	public void reinitialize( int width, int height, int flags)
	{
		this.flags = flags;
		this.width = width;
		this.height = height;
		// Clears both vectors together to keep their indexes paired; scroll_x and scroll_y keep
		// their old values.
		content.removeAllElements();
		content_data.removeAllElements();
		content_width =0;
		content_height = 0;
		scroll_to_y = 0;
	}
	
	private static final void logMessage(String a)
	{
	}
	
	public SmartboxGrowString addGrowText( String text, int data[])
	{
		// Lines break at the box width divided by uiScale, because breakLines measures with the
		// unscaled font while the stored heights are already scaled.
		SmartboxGrowString myText = new SmartboxGrowString( text, data, Math.round(width/DrawFunctions.uiScale) );
		int my_data_height = myText.totalHeight;
		// The row width records content_width as it was before this item; content_width then
		// becomes the full box width.
		data[CONTENT_DATA_WIDTH] = content_width;
		data[CONTENT_DATA_HEIGHT] = my_data_height;
		content.addElement( myText);
		content_data.addElement( data);
		content_width = width;
		content_height += my_data_height;
		return myText;
	}
	
	public void addText( String text, int data[])
	{
		int fontStyle = data[CONTENT_DATA_TEXT_FONT];
		// Heights are stored scaled by uiScale so they match what drawStringScaled renders.
		int my_data_height = Math.round(Gfx.getFontHeight(fontStyle)*DrawFunctions.uiScale);
		
		// Unwrapped text is one row; a horizontal box lays rows side by side (widths add, height
		// is the tallest), otherwise rows stack.
		if(( flags & BOX_FLAG_NO_WORD_WRAP) == BOX_FLAG_NO_WORD_WRAP )
		{
			int my_data_width = Math.round(Gfx.getFont( data[CONTENT_DATA_TEXT_FONT]).stringWidth( text)*DrawFunctions.uiScale);
			// The caller's data array is written in place and kept by reference in content_data.
			data[CONTENT_DATA_WIDTH] = my_data_width;
			data[CONTENT_DATA_HEIGHT] = my_data_height;
			content.addElement( Language.removeSpecialChars(text) );
			content_data.addElement( data);
			if(( flags & BOX_FLAG_HORIZONTAL) == BOX_FLAG_HORIZONTAL )
			{
				content_width += my_data_width;
				content_height = Math.max(content_height, my_data_height);
			}
			else
			{
				content_width = Math.max(content_width, my_data_width);
				content_height += my_data_height;
			}
		}
		else
		{
			// Wrapped text reserves the scroll arrow image width, and each resulting line becomes
			// its own row sharing the same data array, so a later change to that array affects
			// every line.
			int wrap_width = Gfx.getImageWidth(scroll_arrows);
			String lines[] = Language.breakLines( text, Gfx.getFont( data[CONTENT_DATA_TEXT_FONT]), Math.round((width - wrap_width)/DrawFunctions.uiScale));
			int my_data_width = width;
			data[CONTENT_DATA_WIDTH] = my_data_width;
			data[CONTENT_DATA_HEIGHT] = my_data_height;
			for(int i=0; i<lines.length; i++)
			{
				content.addElement( lines[i] );
				content_data.addElement( data);
				content_height += my_data_height;
			}
			content_width = Math.max(content_width, my_data_width);
		}
	}
	
	
	public void addSpacer( Byte my_data_height, int data[])
	{
		// Unboxing means a null Byte throws NullPointerException; the spacer is stored as a fresh
		// Byte and only advances the vertical position in paint.
		int spacerHeight = my_data_height;
		data[CONTENT_DATA_WIDTH] = 1;
		data[CONTENT_DATA_HEIGHT] = spacerHeight;
		content.addElement( new Byte( my_data_height.byteValue()) );
		content_data.addElement( data);
		content_width = Math.max(content_width, 1);
		content_height += spacerHeight;
	}
	
	public void addImage( int image, int frame, int data[])
	{
		int my_data_height = Gfx.getImageHeight( image);
		int my_data_width = Gfx.getImageWidth( image);
		// Image and frame are packed as image*65536+frame and unpacked in paint with /65536 and
		// &65535; image 3, frame 2 gives 196610. Frames must stay within 0..65535.
		Integer my_image = new Integer(image*65536+frame);
		data[CONTENT_DATA_WIDTH] = my_data_width;
		data[CONTENT_DATA_HEIGHT] = my_data_height;
		content.addElement( my_image );
		content_data.addElement( data);
		content_width = Math.max(content_width, my_data_width);
		content_height += my_data_height;
	}
	
	public void paint( Graphics g, int x, int y, int anchor)
	{
		// Nothing is drawn for an empty box; this also keeps the modulo by content_width and
		// content_height below from seeing zero.
		if(content_width==0 || content_height==0) return;
		// Anchor 0 is treated as top-left; otherwise x and y are shifted from the anchor point to
		// the box's top-left corner.
		if( anchor != 0)
		{
			if( (anchor & Graphics.HCENTER) == Graphics.HCENTER) x -= width/2;
			else if( (anchor & Graphics.RIGHT) == Graphics.RIGHT) x -= width;
			if( (anchor & Graphics.VCENTER) == Graphics.VCENTER) y -= height/2;
			else if( (anchor & Graphics.BOTTOM) == Graphics.BOTTOM) y -= height;
		}
		// Scroll state is frozen while the game is paused, but the box is still drawn.
		if( !HG.isPaused() )
		{
			// static boxen
			if( scrollingStyle == BOX_REGULAR_SCROLL)
			{
				// Regular scrolling counts each delay down by one per paint call, then adds the
				// speed per call; horizontal movement only happens when content is wider than the
				// box.
				if( content_width > width)
				{
					if( scroll_x_delay > 0) {
						scroll_x_delay--;
					}
					else {
						scroll_x+=scroll_x_speed;
					}
				}
				if( scroll_y_delay > 0) {
					scroll_y_delay--;
				}
				else {
					scroll_y+=scroll_y_speed;
				}
			}
			// anmmated box
			if(scrollingStyle == BOX_FAST_SCROLL)
			{
				// Fast scrolling halves the remaining distance each frame with a minimum step of
				// 1: from 0 toward 20 the positions go 10, 15, 17, 18, 19, 20.
				if( scroll_to_y < scroll_y)
				{
					int diff = (scroll_y - scroll_to_y)/2;
					scroll_y -= diff==0?1:diff;
				}
				if( scroll_to_y > scroll_y)
				{
					int diff = (scroll_to_y - scroll_y)/2;
					scroll_y += diff==0?1:diff;
				}
			}
			// normal Box scrolling
			if(scrollingStyle == BOX_POINTER_SCROLL)
			{
				// Pointer scrolling jumps straight to the target.
				if( scroll_to_y != scroll_y)
				{
					scroll_y = scroll_to_y;
				}
			}
			// With scroll wrap the positions are reduced modulo the content size and negatives
			// shifted up, so content_height 100 and scroll_y -30 give 70.
			if( (flags & BOX_FLAG_SCROLL_WRAP) == BOX_FLAG_SCROLL_WRAP)
			{
				scroll_x = scroll_x % content_width;
				scroll_y = scroll_y % content_height;
				if( scroll_x < 0) scroll_x += content_width;
				if( scroll_y < 0) scroll_y += content_height;
			}
			else
			{
				if( (flags & BOX_FLAG_NO_WORD_WRAP) == BOX_FLAG_NO_WORD_WRAP)
				{
					// A horizontal ticker that passes its end restarts with its first item
					// content_width pixels right of the box's left edge.
					if(scroll_x > content_width)
						scroll_x = -content_width;
				}
				else
				{
					// Otherwise both positions go through Util.clip with bounds 0 and content size
					// minus box size; fast scrolling then pulls scroll_to_y back onto an edge it
					// reaches, so later scrollBoxToY offsets start from a reachable target.
					scroll_x = Util.clip(scroll_x, 0, content_width-width);
					scroll_y = Util.clip(scroll_y, 0, content_height-height);
					if(scrollingStyle == BOX_FAST_SCROLL)
					{
						if( scroll_y<=0 ) {
							scroll_to_y = 0;
						}
						if( scroll_y>=content_height-height) {
							scroll_to_y = content_height - height;
						}
					}
				}
			}
		}
		// clip
		int previousClipX = g.getClipX();
		int previousClipY = g.getClipY();
		int previousClipHeight = g.getClipHeight();
		int previousClipWidth = g.getClipWidth();
		// restoreClipY keeps the caller's clip top for the final restore, because previousClipY is
		// replaced by y when the box starts above the screen.
		int restoreClipY = previousClipY;
		previousClipY = y<0 ?y :previousClipY;
		// w and h intersect the box with the caller's clip: a clip at x 0 of width 240 and a box
		// at x 20 of width 100 give w = min(220, 100) = 100, and x becomes 20.
		int w = Math.min( previousClipX-x + previousClipWidth, width);
		int h = Math.min( previousClipY-y + previousClipHeight, height);
		x = Math.max( previousClipX, x);
		y = Math.max( previousClipY, y);
		
		// The clip has not been changed yet, so returning here needs no restore.
		if( w<=0 || h<=0) return;
		
		g.setClip( x, y, w, h);
		
		// Items stack vertically when scroll_x_speed is zero; otherwise they run left to right in
		// one line.
		if( scroll_x_speed == 0)
		{
			int clip_y_max = scroll_y + height;
			// my_data_width ends up as half the scroll arrow image width and shifts aligned items
			// in the loop below; my_data_height is then reassigned to the arrow height.
			int my_data_height = Gfx.getImageWidth( scroll_arrows);
			int my_data_width = my_data_height/2;
			my_data_height = Gfx.getImageHeight( scroll_arrows);
			int current_image_y = - scroll_y;
			for( int i=0; i< content.size(); i++)
			{
				Object box_content = content.elementAt(i);
				int data[] = (int[])content_data.elementAt(i);
				// Rows entirely above the visible top are skipped but still advance the running y.
				if( current_image_y + data[CONTENT_DATA_HEIGHT] < 0 ) {
					current_image_y += data[CONTENT_DATA_HEIGHT]; // skip rendering 
				}
				else
				{
					int draw_target_y = y+current_image_y;
					
					if( box_content instanceof SmartboxGrowString)
					{
						((SmartboxGrowString)box_content).draw( g, x, draw_target_y );
					}
					if( box_content instanceof String)
					{
						int flags = data[CONTENT_DATA_ALIGNMENT]& (Graphics.HCENTER|Graphics.LEFT|Graphics.RIGHT);
						int diff_x = x;
						int flag_paint = Graphics.TOP | Graphics.LEFT;
						switch( flags)
						{
						case Graphics.HCENTER: 
							
							// When all content fits (not scrolled down and the rest no taller than
							// the box) the item is centered in the clipped width; otherwise its
							// center moves left by my_data_width/2 - 1 pixels.
							if(scroll_y <= 0 && (height >= content_height - scroll_y ) )
								diff_x += w/2;
							else
								diff_x += w/2-my_data_width/2+1; 
							flag_paint = Graphics.TOP | Graphics.HCENTER; 
							break;
						case Graphics.RIGHT:
							// Right alignment likewise moves left by my_data_width when content
							// does not fit.
							if(scroll_y <= 0 && (height >= content_height - scroll_y ) )
								diff_x += w;
							else
								diff_x += w-my_data_width;
							flag_paint = Graphics.TOP | Graphics.RIGHT; 
							break;
						}
						
						Gfx.drawStringScaled(g, diff_x, draw_target_y, (String)box_content, data[CONTENT_DATA_TEXT_FONT],
								flag_paint,
								data[CONTENT_DATA_TEXT_STYLE], data[CONTENT_DATA_TEXT_COLOR_FG], data[CONTENT_DATA_TEXT_COLOR_BG], DrawFunctions.uiScale);
					}
					if( box_content instanceof Integer)
					{
						// Images use the same alignment rules as strings.
						int flags = data[CONTENT_DATA_ALIGNMENT] & (Graphics.HCENTER|Graphics.LEFT|Graphics.RIGHT);
						int diff_x = x;
						int flag_paint = Graphics.TOP | Graphics.LEFT;
						switch( flags)
						{
						case Graphics.HCENTER: 
							if(scroll_y <= 0 && (height >= content_height - scroll_y ) )
								diff_x += w/2;
							else
								diff_x += w/2-my_data_width/2+1; 
							flag_paint = Graphics.TOP | Graphics.HCENTER; 
							break;
						case Graphics.RIGHT:
							if(scroll_y <= 0 && (height >= content_height - scroll_y ) )
								diff_x += w;
							else
								diff_x += w-my_data_width;
							flag_paint = Graphics.TOP | Graphics.RIGHT; 
							break;
						}
						
						Gfx.drawImageScaled(g, diff_x, draw_target_y, (((Integer)box_content).intValue()/65536), ((Integer)box_content).intValue()&65535, flag_paint, DrawFunctions.uiScale);
					}
					if( box_content instanceof Byte)
					{
						// spacers only take up height
					}
					current_image_y += data[CONTENT_DATA_HEIGHT];
					// Stop once the running y passes the bottom of the visible window at scroll_y
					// + height.
					if( current_image_y > clip_y_max)
						break;
				}
			} 
			// Widens the clip to the full canvas width so the scrollbar, drawn to the right of the
			// box, is not cut off.
			g.setClip( x, y, Gfx.canvasWidth, h);
			if(height < content_height)
			{
				g.setColor(0);
				int startX = x + width + ( scale*14 ) / standard_scale;
				// Local copy shadows the field for the bar arithmetic below.
				int height = this.height;
				// Bar length is the visible share of content with a minimum of 8, and its top
				// moves along the free track with scroll_y: height 100 and content 400 give a
				// 25-pixel bar, and scroll_y 150 puts it 75*150/300 = 37 pixels down.
				int crunch_height_bar = Math.max( 8, (this.height*height /content_height) );
				int crunch_height_bar_offset = y + ( ( height-crunch_height_bar)*scroll_y ) / (content_height - height);
				for( int px=0;px<(scale * 8 / standard_scale);px++)
				{
					// The first and last pixel columns are one pixel shorter at each end, rounding
					// the bar's corners.
					int offset = (px==0 || px == ( scale*8 / standard_scale)-1)?1:0;
					g.drawLine( startX+px, crunch_height_bar_offset + offset, startX+ px, crunch_height_bar_offset+crunch_height_bar-1-offset );
				}
			}
		}
		else
		{
			int clip_x_max = scroll_x + width;
			int current_image_x = - scroll_x;
			for( int i=0; i< content.size(); i++)
			{
				Object box_content = content.elementAt(i);
				int data[] = (int[])content_data.elementAt(i);
				// Items left of the view are skipped by width, the horizontal counterpart of the
				// vertical skip; only String items are drawn in this layout.
				if( current_image_x + data[CONTENT_DATA_WIDTH] < 0) {
					current_image_x += data[CONTENT_DATA_WIDTH];
				}
				else
				{
					int draw_target_x = x+current_image_x;
					
					if( box_content instanceof String)
					{
						int flags = data[CONTENT_DATA_ALIGNMENT]& (Graphics.HCENTER|Graphics.LEFT|Graphics.RIGHT);
						int diff_x = x;
						int flag_paint = Graphics.TOP | Graphics.LEFT;
						switch( flags)
						{
						case Graphics.HCENTER:
							diff_x = x;
							diff_x += w/2;
							flag_paint = Graphics.TOP | Graphics.HCENTER; 
							break;
						case Graphics.RIGHT:
							diff_x = x;
							diff_x += w;
							flag_paint = Graphics.TOP | Graphics.RIGHT; 
							break;
						}
						// Content wider than the box overrides alignment and draws each string
						// left-aligned at its running x so it can scroll.
						if( content_width > width)
						{
							diff_x = draw_target_x;
							flag_paint = Graphics.LEFT|Graphics.TOP;
						}
						
						// All strings in the horizontal layout are drawn at the box's top y.
						Gfx.drawStringScaled(g, diff_x, y, (String)box_content, data[CONTENT_DATA_TEXT_FONT],
								flag_paint,
								data[CONTENT_DATA_TEXT_STYLE], data[CONTENT_DATA_TEXT_COLOR_FG], data[CONTENT_DATA_TEXT_COLOR_BG], DrawFunctions.uiScale);
					}
					current_image_x += data[CONTENT_DATA_WIDTH];
					if( current_image_x > clip_x_max)
						break;
					
				} 
			}
		}
		int my_data_height = Gfx.getImageWidth( scroll_arrows);
		int my_data_width = my_data_height/2;
		my_data_height = Gfx.getImageHeight( scroll_arrows);
		// Restores the caller's clip, using restoreClipY instead of the possibly adjusted
		// previousClipY.
		g.setClip( previousClipX, restoreClipY, previousClipWidth, previousClipHeight);
	}
	
	public void setScrollSpeed( int x, int y)
	{
	}
	
	public void setScrollDelay( int x, int y)
	{
		scroll_x_delay = x;
		scroll_y_delay = y;
	}
	
	/**
	 * Adds offset to the target and switches to fast scrolling. The target is capped at
	 * content_height - height + offset and floored at -|offset|: with content 300, box 100 and
	 * offset 20 it stops at 220, then paint clamps scroll_y to 200 and resets the target to 200.
	 */
	public void scrollBoxToY( int offset)
	{
		// Start time and position are only recorded when no scroll is in progress.
		if( scroll_y == scroll_to_y )
		{
			scroll_time_start_y = scroll_y;
			scroll_time = HG.NOW;
		}
		scroll_time = HG.NOW;
		scrollingStyle = BOX_FAST_SCROLL;
		scroll_to_y += offset;
		if( scroll_to_y > content_height - height + offset)
		{
			scroll_to_y = content_height - height + offset;
		}
		if( scroll_to_y < -Math.abs(offset))
		{
			scroll_to_y = -Math.abs(offset);
		}
	}
	
	/**
	 * Same as scrollBoxToY(int) but with an explicit BOX_*_SCROLL style, such as
	 * BOX_POINTER_SCROLL to jump.
	 */
	public void scrollBoxToY( int offset, int style)
	{
		if( scroll_y == scroll_to_y )
		{
			scroll_time_start_y = scroll_y;
			scroll_time = HG.NOW;
		}
		scroll_time = HG.NOW;
		scrollingStyle = style;
		scroll_to_y += offset;
		if( scroll_to_y > content_height - height + offset)
		{
			scroll_to_y = content_height - height + offset;
		}
		if( scroll_to_y < -Math.abs(offset))
		{
			scroll_to_y = -Math.abs(offset);
		}
	}
	
	public void setScrollbarOffset( int verticalOffset)
	{
		scrollbar_x_offset = verticalOffset;
	}
	
	/**
	 * Sets the position directly and returns to regular scrolling, so scroll_to_y is no longer
	 * applied.
	 */
	public void setScrollPosition( int x, int y)
	{
		scroll_x = x;
		scroll_y = y;
		scrollingStyle = 0;
	}
	
	/**
	 * Fits the height to the content within the range; minimum wins over maximum, so content 50
	 * with range 80..200 gives 80.
	 */
	public void snapHeight( int minimum, int maximum)
	{
		height = Math.min( content_height, maximum );
		height = Math.max( height, minimum);
	}
	
	public void setHeight(int newHeight)
	{
		height = newHeight;
	}
	
	public int getHeight()
	{
		return height;
	}
	
	public int getWidth()
	{
		return width;
	}
	
	public int getFlags()
	{
		return flags;
	}
	
	public int getContentHeight()
	{
		return content_height;
	}
}
