/*
 * Static graphics service for the game: it parses one binary resource table into shared tables of
 * images, frames, animations, fonts, palettes and colors, then loads, draws and animates from
 * them. readGraphicsTable must run first. requestImage and requestImageGroups then mark entries in
 * imageTable, and loadImages frees unmarked bitmaps and builds marked ones, re-tinting PNG
 * palettes for colorized children from the raw bytes of their parent. The frame-based draw calls
 * take an image id plus a frame id that either packs a cell column, row and transform into bit
 * fields or, with bit 0x4000 set, indexes the frame table. Textboxes and animatables keep their
 * state in caller arrays, while clip pushes and the current font live in static fields shared by
 * all callers.
 */
package com.hg.aporkalypse.util;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.conf.Config;
import com.hg.aporkalypse.game.Game;
import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Font;
import com.hg.j2me.lcdui.Graphics;
import com.hg.j2me.lcdui.Image;
import com.hg.j2me.lcdui.game.Sprite;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * All members are static, so there is one global set of tables, and a second readGraphicsTable
 * call replaces them for every caller.
 */
public final class Gfx
{
    /**
     * Two-byte tags that readGraphicsTable matches against each chunk's type short; any other tag
     * is skipped using the chunk size that follows it.
     */
    public static final int GT_CHUNK_IMAGE_TABLE      = 0x4954; 
	public static final int GT_CHUNK_ANIMATION_TABLE  = 0x414E;
	public static final int GT_CHUNK_PALETTE_TABLE    = 0x504C;
	public static final int GT_CHUNK_FONT_TABLE       = 0x464E;
	public static final int GT_CHUNK_FRAME_TABLE      = 0x4654;
	public static final int GT_CHUNK_COLOR_TABLE      = 0x434F;
	
    /**
     * Values of the first int of a palette, selecting how COLORIZER_PROC_PALETTE uses the rest:
     * MAPPING holds from/to color pairs starting at index 1, while REPLACE holds one new color per
     * PNG palette entry starting at index 1.
     */
    private static final int COLORIZER_PALETTE_TYPE_MAPPING = 1;
    private static final int COLORIZER_PALETTE_TYPE_REPLACE = 2;
	/**
	 * Transform codes kept in bits 12 to 14 of an image's colorizer property; loadImages masks
	 * them with 0x7000 and takes the low 12 bits as the argument, a palette index for PALETTE or
	 * three 4-bit channel levels for COLORFILTER.
	 */
	public static final int COLORIZER_PROC_PALETTE = 0x0000;
	public static final int COLORIZER_PROC_COLORFILTER = 0x3000;
	public static final int COLORIZER_PROC_GREYSCALE   = 0x1000;
	public static final int COLORIZER_PROC_INVERT      = 0x2000;
	
	/**
	 * Header shorts that readGraphicsTable reads before the first chunk.
	 */
	public static final int RESOURCE_FILE_TYPE_GT      = 0x4754;
	public static final int RESOURCE_FILE_VERSION_0501 = 0x0501;
	/**
	 * Special fillColor values for the tiled box methods: FILL_FRAMES tiles the center frame over
	 * the inside, DONT_FILL leaves it untouched, and any other value is drawn as a solid RGB
	 * color.
	 */
	public static final int TILED_BOX_FILL_FRAMES                    = -1;
	public static final int            TILED_BOX_DONT_FILL                    = -2;


	// [ANIM table]
    public static final int    ANIMATION_TABLE_IMAGE_ID                  = 0;
    /**
     * Slots in each animation table row: [0] is an image id offset, [1] is the animation to
     * continue with, and the frame sequence starts at [2]; ANIMATION_NONE (-1) marks no animation
     * or no image offset.
     */
    public static final int ANIMATION_TABLE_NEXT_ANIM                 = 1;
    public static final int ANIMATION_TABLE_SEQUENCE_BEGIN            = 2;
    public static final int ANIMATION_NONE                            = -1;

    // [ANIMATABLE]
    public static final int ANIMATABLE_ANIMATION_ID             = 0;
    /**
     * Slots of one animatable record, five shorts starting at an offset o in a caller array:
     * animation id, current step, base image id to which the animation's offset is added,
     * resulting image id and current frame.
     */
    public static final int ANIMATABLE_ANIMATION_STEP           = 1;
    public static final int ANIMATABLE_DATA_SIZE                = 5;
    public static final int ANIMATABLE_IMAGE_OFFSET             = 2;
    public static final int ANIMATABLE_IMAGE_ID                 = 3;
    public static final int ANIMATABLE_IMAGE_FRAME              = 4;

	
	// [FONT table]
	private static final int FONTDEF_MASK_FACE         = 0b01100000;
	/**
	 * Bit fields of a font definition byte, passed unshifted to Font.getFont as face, style and
	 * size.
	 */
	private static final int FONTDEF_MASK_STYLE        = 0b00000111;
	private static final int FONTDEF_MASK_SIZE         = 0b00011000;

	// [FRAME table]
	public static final int FRAME_PROPERTY_FRAME_X                    = 0x2;
	/**
	 * Slot order of the seven shorts each frame occupies in the flat frameTable, so frame n starts
	 * at n * FRAME_PROPERTY_COUNT.
	 */
	public static final int FRAME_PROPERTY_FRAME_Y                    = 0x3;
	public static final int FRAME_PROPERTY_WIDTH                      = 0x0;
	public static final int FRAME_PROPERTY_HEIGHT                     = 0x1;
	public static final int FRAME_PROPERTY_OFFSET_X                   = 0x4;
	public static final int FRAME_PROPERTY_OFFSET_Y                   = 0x5;
	public static final int FRAME_PROPERTY_TRANSFORM                  = 0x6;
	public static final int FRAME_PROPERTY_COUNT                      = 0x7;

	// [IMAGE table]
	public static final int IMAGE_PROPERTY_WIDTH                 = 0;                // int
	/**
	 * Column order of each imageTable row; WIDTH and HEIGHT hold the size of one frame cell once
	 * loadImages has built the image, and REQUESTED holds the REQUEST_BY_* bits.
	 */
	public static final int IMAGE_PROPERTY_HEIGHT                 = 1;                // int
	public static final int IMAGE_PROPERTY_FRAMES_X            = 2;                // int
	public static final int IMAGE_PROPERTY_FRAMES_Y            = 3;                // int
	public static final int IMAGE_PROPERTY_ANCHOR                 = 4;                // int
	public static final int IMAGE_PROPERTY_OFFSET_X            = 5;                // int
	public static final int IMAGE_PROPERTY_OFFSET_Y            = 6;                // int
	public static final int IMAGE_PROPERTY_FLAGS                  = 7;                // short
	public static final int IMAGE_PROPERTY_GROUPS                 = 8;                // short
	public static final int IMAGE_PROPERTY_REQUESTED            = 9;                // int
	public static final int IMAGE_PROPERTY_PARENT                 = 10;                // int
	public static final int IMAGE_PROPERTY_COLORIZER_PROC            = 11;                // int
	public static final int IMAGE_PROPERTY_RESOURCE_ID               = 12;                // int
    public static final int IMAGE_PROPERTY_MAP_RESOURCE              = 13;                // int
	private static final int IMAGE_PROPERTY_COUNT                 = 14;

	/**
	 * Bits in IMAGE_PROPERTY_FLAGS; REFERENCE and USE_COLORIZER come from the first entry byte,
	 * which readGraphicsTable shifts into the high byte.
	 */
	private static final int IMAGE_FLAG_USE_DRAWRGB  = 0x1000;
    private static final int IMAGE_FLAG_REFERENCE    = 0x0200;
    private static final int IMAGE_FLAG_USE_COLORIZER           = 0x0100;
	/**
	 * Bits in IMAGE_PROPERTY_REQUESTED: one for the caller's own request, one for a parent whose
	 * children need its raw file bytes.
	 */
	private static final short REQUEST_BY_APPLICATION              = 1;
    private static final short REQUEST_BY_CHILDREN                 = 2;
	/**
	 * File type codes in the low four bits of an image's flags, turned into extensions by
	 * createImageFilename.
	 */
	private static final int FILE_TYPE_PNG         = 0b00000000;
	private static final int FILE_TYPE_JPEG        = 0b00000001;
	private static final int FILE_TYPE_GIF         = 0b00000010;

	// [TEXTBOX array offsets]
	private static final int TEXTBOX_POSITION_X                   = 0;
	/**
	 * Slot order of the int array that defineTextbox fills and drawTextbox reads and updates.
	 */
	private static final int TEXTBOX_POSITION_Y                   = 1;
	private static final int TEXTBOX_WIDTH                        = 2;
	private static final int TEXTBOX_HEIGHT                       = 3;
	private static final int TEXTBOX_STRING_WIDTH                 = 4;
	private static final int TEXTBOX_STRING_HEIGHT                = 5;
	private static final int TEXTBOX_SCROLL_OFFSET                = 6;
	private static final int TEXTBOX_SCROLL_SPEED                 = 7;
	private static final int TEXTBOX_ALIGN                        = 8;
	private static final int TEXTBOX_STYLE                        = 9;
	private static final int TEXTBOX_COLOR_1                      = 10;
	private static final int TEXTBOX_COLOR_2                      = 11;
	private static final int TEXTBOX_DELAY                        = 12;

	/**
	 * Values for the style argument of drawString; any other value draws plain text.
	 */
	public static final byte TEXT_NO_STYLE                      = 0;
	public static final byte TEXT_STYLE_OUTLINED                = 1;
	public static final byte TEXT_STYLE_SHADOW_SO              = 2;
	public static final byte TEXT_STYLE_ETCHED                = 3;
	public static final byte TEXT_STYLE_BLOCKY               = 4;

    private static final int FONT_DRAW_OFFSET = 7;
    private static final String FONT_OFFSET_TEXT = "Äg)";

	/**
	 * Seven shorts per frame, laid out by the FRAME_PROPERTY_* slots.
	 */
	private static short[]   frameTable;
	/**
	 * Loaded bitmaps indexed by image id; null means not loaded or freed, which isImageLoaded and
	 * the draw methods check.
	 */
	public static Image[]      images;
	/**
	 * Per image id, the array returned by Game.createImagePermutations, or null; allocated on
	 * first use with the same length as images.
	 */
	private static Image[][] imagePermutations;
	private static int[][] imageRgbData;
	/**
	 * One row per image id with IMAGE_PROPERTY_COUNT ints, or null for an empty table entry.
	 */
	private static int[][]      imageTable;
	private static Sprite[]         sprites;

    /**
     * Animation rows, each sized as its sequence length plus ANIMATION_TABLE_SEQUENCE_BEGIN.
     */
    private static short[][] animationTable;

	/**
	 * Canvas size read by clearScreen, resetClip, drawTiledBarX and the visibility test in
	 * drawImage, so it has to be set before drawing.
	 */
	public static int              canvasWidth;
	public static int             canvasHeight;

    /**
     * One saved clip rectangle: a second pushClip overwrites the first, so pushes cannot nest.
     */
    private static int xClipPush;
    private static int yClipPush;
    private static int wClipPush;
    private static int hClipPush;
    /**
     * Index of the font last selected by setFont, or -1 while the default font is in use.
     */
    private static int currentFont = -1;

	private static int[] colors;

    /**
     * Fonts by font id, each with four ints in fontOffsets: x and y draw offsets, extra height,
     * and the line height that createFontOffsets derives from them.
     */
    private static Font[] fonts;
    private static int[][] fontOffsets;

	/**
	 * Palettes by id, used by COLORIZER_PROC_PALETTE; the first int of each is a
	 * COLORIZER_PALETTE_TYPE_* value.
	 */
	private static int[][] palettes;

	/**
	 * Saves the current clip in the single static slot for a later popClip.
	 */
	public static void pushClip ( Graphics g )
	{
		xClipPush = g.getClipX();
		yClipPush = g.getClipY();
		wClipPush = g.getClipWidth();
		hClipPush = g.getClipHeight();
	}

	/**
	 * Restores whatever pushClip saved last; without a prior push the slot still holds zeros, and
	 * a zero-sized clip hides all drawing.
	 */
	public static void popClip ( Graphics g )
	{
		g.setClip ( xClipPush, yClipPush, wClipPush, hClipPush );
	}

	/**
	 * Fills the whole canvas, though fillRect stays limited by the current clip.
	 */
	public static void clearScreen ( Graphics g, int color )
	{
		g.setColor ( color );
		g.fillRect ( 0, 0, canvasWidth, canvasHeight );
	}

	/**
	 * Sets the clip to the full canvas, discarding any clip set before.
	 */
	public static void resetClip ( Graphics g )
	{
		g.setClip ( 0, 0, canvasWidth, canvasHeight );
	}



	// flags: 4 = left, 8 = right, 16 = top, 32 = bottom border
	public static void drawTiledBoxScaledBorder ( Graphics g, int x, int y, int w, int h, int imgID, int flags, int fillColor, float scale )
	{
		// Same layout as drawTiledBox, but the border strips and corners are scaled while the
		// inside still spans w by h unscaled. Frame ids pack column and row, so 0, 1 and 2 are the
		// top-left, top and top-right cells, 16, 17 and 18 the middle row, and 32, 33 and 34 the
		// bottom row; the image must hold a 3 by 3 grid.
		int bw = getImageWidth ( imgID );
		int bh = getImageHeight ( imgID );

		// x0 and y0 lie one scaled border outside the box; for a 16 px border at scale 1.5 that is
		// 24 px.
		int x0 = Math.round ( x - ( bw * scale ) );
		int y0 = Math.round ( y - ( bh * scale ) );
		int x1 = x;
		int y1 = y;

		int x2 = x + w;
		int y2 = y + h;

		int x3 = Math.round ( x + ( bw * scale ) + w );
		int y3 = Math.round ( y + ( bh * scale ) + h );

		// From here bw and bh are the scaled steps between repeated tiles.
		bw = Math.round ( bw * scale );
		bh = Math.round ( bh * scale );

		// Each tile is drawn 1% larger than the rounded step it is placed at, so neighbouring
		// tiles overlap by a fraction of a pixel instead of leaving gaps from rounding.
		scale *= 1.01f;

		// The clip at entry is saved and restored after each clipped strip, because clipRect can
		// only shrink the clip.
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();

		// side borders (or corners)
		if ( ( flags & 4 ) != 0 )
		{
			// left border
			if ( ( flags & 0x10 ) != 0 )
			{
				// top-left
				drawImageScaled ( g, x0, y0, imgID, 0, scale );
			}

			// The clip keeps the last repeated tile from overhanging the height of the box.
			g.clipRect ( x0, y1, bw, h );

			// The do-while draws at least one tile even when h is zero or negative.
			int ty = y1;
			do
			{
				drawImageScaled ( g, x0, ty, imgID, 16, scale );
				ty += bh;
			} while ( ty < y2 );

			g.setClip ( cx, cy, cw, ch );
			if ( ( flags & 0x20 ) != 0 )
			{
				// bottom-left
				drawImageScaled ( g, x0, y2, imgID, 32, scale );
			}
		}
		// Top tiles start at x and repeat every bw until they reach x + w.
		if ( ( flags & 0x10 ) != 0 )
		{
			int tx = x1;

			// top border
			g.clipRect ( x1, y0, w, bh );
			do
			{
				drawImageScaled ( g, tx, y0, imgID, 1, scale );
				tx += bw;
			} while ( tx < x2 );
			g.setClip ( cx, cy, cw, ch );
		}

		// The fill comes after the left and top borders and before the bottom and right ones, so
		// overlapping pixels are painted in that order.
		if ( fillColor != TILED_BOX_DONT_FILL )
		{
			if ( fillColor != TILED_BOX_FILL_FRAMES )
			{
				// solid background
				g.setColor ( fillColor );
				g.fillRect ( x, y, w, h );
			}
			else
			{
				// background frame
				g.clipRect ( x, y, w, h );

				// Both loops are do-while, so one center tile is drawn even for an empty inside,
				// and all are cut by the inside clip.
				int tx = x1;
				do
				{
					int ty = y1;
					do
					{
						drawImageScaled ( g, tx, ty, imgID, 17, scale );
						ty += bh;
					} while ( ty < y2 );
					tx += bw;
				} while ( tx < x2 );
				g.setClip ( cx, cy, cw, ch );
			}
		}

		if ( ( flags & 0x20 ) != 0 )
		{
			// bottom border
			g.clipRect ( x1, y2, w, bh );
			// x1 is advanced in place here; the steps after this use x2, not x1.
			do
			{
				drawImageScaled ( g, x1, y2, imgID, 33, scale );
				x1 += bw;
			} while ( x1 < x2 );
			g.setClip ( cx, cy, cw, ch );
		}

		if ( ( flags & 8 ) != 0 )
		{
			// right border (or corners)
			if ( ( flags & 0x10 ) != 0 )
			{
				// top-right
				drawImageScaled ( g, x2, y0, imgID, 2, scale );
			}

			// The right strip starts at x2, the right edge of the inside, and is one scaled border
			// wide.
			g.clipRect ( x2, y1, bw, h );

			int ty = y1;
			do
			{
				drawImageScaled ( g, x2, ty, imgID, 18, scale );
				ty += bh;
			} while ( ty < y2 );

			g.setClip ( cx, cy, cw, ch );
			if ( ( flags & 0x20 ) != 0 )
			{
				// bottom-right
				drawImageScaled ( g, x2, y2, imgID, 34, scale );
			}
		}
	}

	/**
	 * All four borders (flags 60), with the inside tiled by frame 17.
	 */
	public static void drawTiledBoxScaledBorder ( Graphics g, int x, int y, int w, int h, int imgID, float scale )
	{
		// 60: all borders
		drawTiledBoxScaledBorder ( g, x, y, w, h, imgID, 60, TILED_BOX_FILL_FRAMES, scale );
	}


	/**
	 * All four borders (flags 60), with the inside tiled by frame 17.
	 */
	public static void drawTiledBox ( Graphics g, int x, int y, int w, int h, int imgID )
	{
		// 60: all borders
		drawTiledBox ( g, x, y, w, h, imgID, 60, TILED_BOX_FILL_FRAMES );
	}

	// flags: 4 = left, 8 = right, 16 = top, 32 = bottom border
	public static void drawTiledBox ( Graphics g, int x, int y, int w, int h, int imgID, int flags, int fillColor )
	{
		// Draws a framed box around the inside area x, y, w, h with borders one image cell wide
		// outside it. Example: a 3 by 3 image of 8 px cells with w = 20 draws top tiles at x, x +
		// 8 and x + 16, and the clip cuts the last one to 4 px. Flags 4, 8, 16 and 32 select the
		// left, right, top and bottom sides, and a corner is drawn only when both of its sides are
		// selected.
		int bw = getImageWidth ( imgID );
		int bh = getImageHeight ( imgID );

		int x0 = x - bw;
		int y0 = y - bh;
		int x1 = x;
		int y1 = y;

		int x2 = x + w;
		int y2 = y + h;

		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();

		// side borders (or corners)
		if ( ( flags & 4 ) != 0 )
		{
			// left border
			if ( ( flags & 0x10 ) != 0 )
			{
				// top-left
				drawImage ( g, x0, y0, imgID, 0 );
			}

			// The left strip is one cell wide and exactly h tall, just left of the inside.
			g.clipRect ( x0, y1, bw, h );

			int ty = y1;
			do
			{
				drawImage ( g, x0, ty, imgID, 16 );
				ty += bh;
			} while ( ty < y2 );

			g.setClip ( cx, cy, cw, ch );
			if ( ( flags & 0x20 ) != 0 )
			{
				// bottom-left
				drawImage ( g, x0, y2, imgID, 32 );
			}
		}
		// The top strip spans only the inside width; the corners belong to the side branches.
		if ( ( flags & 0x10 ) != 0 )
		{
			int tx = x1;

			// top border
			g.clipRect ( x1, y0, w, bh );
			do
			{
				drawImage ( g, tx, y0, imgID, 1 );
				tx += bw;
			} while ( tx < x2 );
			g.setClip ( cx, cy, cw, ch );
		}

		// fillColor is checked against both codes before being used as a color, so an int color
		// equal to -1 or -2 cannot be drawn as a solid fill.
		if ( fillColor != TILED_BOX_DONT_FILL )
		{
			if ( fillColor != TILED_BOX_FILL_FRAMES )
			{
				// solid background
				g.setColor ( fillColor );
				g.fillRect ( x, y, w, h );
			}
			else
			{
				// background frame
				g.clipRect ( x, y, w, h );

				// Center tiles start at the inside's top-left corner, so partial tiles fall at the
				// right and bottom, where the clip cuts them.
				int tx = x1;
				do
				{
					int ty = y1;
					do
					{
						drawImage ( g, tx, ty, imgID, 17 );
						ty += bh;
					} while ( ty < y2 );
					tx += bw;
				} while ( tx < x2 );
				g.setClip ( cx, cy, cw, ch );
			}
		}

		// The bottom strip sits just below the inside at y2.
		if ( ( flags & 0x20 ) != 0 )
		{
			// bottom border
			g.clipRect ( x1, y2, w, bh );
			do
			{
				drawImage ( g, x1, y2, imgID, 33 );
				x1 += bw;
			} while ( x1 < x2 );
			g.setClip ( cx, cy, cw, ch );
		}

		if ( ( flags & 8 ) != 0 )
		{
			// right border (or corners)
			if ( ( flags & 0x10 ) != 0 )
			{
				// top-right
				drawImage ( g, x2, y0, imgID, 2 );
			}

			// The right strip mirrors the left one at x2.
			g.clipRect ( x2, y1, bw, h );

			int ty = y1;
			do
			{
				drawImage ( g, x2, ty, imgID, 18 );
				ty += bh;
			} while ( ty < y2 );

			g.setClip ( cx, cy, cw, ch );
			if ( ( flags & 0x20 ) != 0 )
			{
				// bottom-right
				drawImage ( g, x2, y2, imgID, 34 );
			}
		}
	}

	/**
	 * Draws a horizontal bar length px long from frame 0 on the left, repeated frame 1 in the
	 * middle and frame 2 on the right, all of cell width w. Example: w = 10 and length = 45 put
	 * the left cap at x, middle tiles at x + 10, x + 20 and x + 30 clipped to x + 10 .. x + 35,
	 * and the right cap at x + 35.
	 */
	public static void drawTiledBarX ( Graphics g, int x, int y, int length, int imgID )
	{
		int w = Gfx.getImageWidth ( imgID );
		int h = Gfx.getImageHeight ( imgID );
		int x0 = x + length - w;
		int x1 = x + w;
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();

		// draw left part
		drawImage ( g, x, y, imgID, 0 );

		// draw center part
		g.clipRect ( x1, 0, length - w * 2, canvasHeight );
		// The clip spans the full canvas height, so it limits only x; the do-while draws one
		// middle tile even when length is under 2 * w.
		do
		{
			drawImage ( g, x1, y, imgID, 1 );
			x1 += w;
		} while ( x1 < x0 );
		g.setClip ( cx, cy, cw, ch );

		// draw right part
		drawImage ( g, x0, y, imgID, 2 );
	}

	/**
	 * Tiles with a pivot of 0, so the first tile starts at the area's top-left corner.
	 */
	public final static void drawTiledArea ( Graphics g, int x, int y, int w, int h, int imgID, int frameID )
	{
		drawTiledArea ( g, x, y, w, h, 0, 0, imgID, frameID );
	}

	/**
	 * Fills x, y, w, h with repeated copies of one frame, aligned so that a tile edge falls at x +
	 * tilePivotX modulo the tile size; the area is clipped and the prior clip restored.
	 */
	public final static void drawTiledArea ( Graphics g, int x, int y, int w, int h, int tilePivotX, int tilePivotY, int imgID, int frameID )
	{
		final int tileWidth = Gfx.getFrameWidth ( imgID, frameID );
		final int tileHeight = Gfx.getFrameHeight ( imgID, frameID );

		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		int maxX = x + w;
		int maxY = y + h;

		g.clipRect ( x, y, w, h );

		// Shifts the pivot into the range (-tile, 0] so tiling starts at or before the area edge.
		// Example: tile width 16 and pivot 20 give 20 % 16 = 4, then -12, so the first column
		// starts 12 px left of x. A negative pivot keeps Java's negative remainder and is used as
		// it is, and a tile size of 0 throws here.
		tilePivotX = tilePivotX % tileWidth;
		if ( tilePivotX > 0 ) tilePivotX -= tileWidth;
		tilePivotY = tilePivotY % tileHeight;
		if ( tilePivotY > 0 ) tilePivotY -= tileHeight;

		for ( int row = y + tilePivotY; row < maxY; row += tileHeight )
		{
			for ( int col = x + tilePivotX; col < maxX; col += tileWidth )
			{
				Gfx.drawImage ( g, col, row, imgID, frameID );
			}
		}
		g.setClip ( cx, cy, cw, ch );
	}

	/**
	 * Hatches the rectangle with 45 degree lines two pixels apart, each running down and to the
	 * left in the current color; the first loop starts lines on the top edge and the second on the
	 * right edge.
	 */
	public final static void drawRaster ( Graphics g, int x, int y, int w, int h )
	{
		int maxX = x + w;
		int maxY = y + h;
		int x0, y0;
		// Rounds w up to an even number and steps down by 2 before the first line, so for w = 5
		// the lines start at offsets 4, 2 and 0.
		int i = ( w + ( w & 1 ) );
		while ( ( i -= 2 ) >= 0 )
		{
			x0 = x + i;
			y0 = y + i;
			int xe, ye;
			// A line that would pass below the box is cut at maxY, moving its end right by the
			// overshoot: for i = 30 and h = 20 it runs from (x + 30, y) to (x + 10, maxY).
			if ( y0 > maxY )
			{
				xe = x + ( y0 - maxY );
				ye = maxY;
			}
			else
			{
				xe = x;
				ye = y0;
			}
			g.drawLine ( x0, y, xe, ye );
		}
		// The parity term keeps w + i even, so the second set of lines stays on the same 2 px
		// diagonal grid as the first.
		i = ( h + ( ( w + h ) & 1 ) );
		while ( ( i -= 2 ) >= 0 )
		{
			y0 = y + i;
			x0 = maxX;
			int xe, ye;
			// Each line would end w px lower at x; past the bottom edge it is cut at maxY instead
			// and ends further right.
			if ( y0 + w > maxY )
			{
				ye = maxY;
				xe = x + ( y0 + w - maxY );
			}
			else
			{
				xe = x;
				ye = y0 + w;
			}
			g.drawLine ( x0, y0, xe, ye );
		}
	}

	/**
	 * Returns the colors table entry directly, so an id outside the table throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final static int getColor ( int colorID )
	{
		if ( colors != null ) return colors[colorID];
		// white, if no color table was read
		return 0xFFFFFF;
	}

	/**
	 * The luma weights 76, 150 and 29 sum to 255 and the result is divided by 256, so white
	 * 0xFFFFFF maps to gray 254, giving 0xFEFEFE.
	 */
	public final static int toGray ( int color )
	{
		final int gray = ( ( ( ( ( ( color >> 16 ) & 0xFF ) * 76 ) + ( ( ( color >> 8 ) & 0xFF ) * 150 ) + ( ( ( color >> 0 ) & 0xFF ) * 29 ) ) >> 8 ) );
		return toRGB ( gray, gray, gray );
	}


	/**
	 * Fades in steps out of 100, so fadeStep acts as a percentage.
	 */
	public final static int fadeColor ( int currentColor, int destinationColor, int fadeStep )
	{
		return fadeColor ( currentColor, destinationColor, fadeStep, 100 );
	}

	/**
	 * Interpolates each channel linearly from the current toward the destination color. Example:
	 * from 0x000000 to 0xFF0000 at step 50 of 100 gives red 255 * 50 / 100 = 127, so 0x7F0000.
	 * Steps outside 0 .. granularity overshoot because toRGB does not clamp, and a granularity of
	 * 0 throws.
	 */
	public final static int fadeColor ( int currentColor, int destinationColor, int fadeStep, int granularity )
	{
		final int sR = ( currentColor >> 16 ) & 0xFF;
		final int sG = ( currentColor >> 8 ) & 0xFF;
		final int sB = currentColor & 0xFF;
		final int tR = ( destinationColor >> 16 ) & 0xFF;
		final int tG = ( destinationColor >> 8 ) & 0xFF;
		final int tB = destinationColor & 0xFF;
		int color = toRGB ( ( ( ( tR - sR ) * fadeStep ) / granularity ) + sR, ( ( ( tG - sG ) * fadeStep ) / granularity ) + sG,
				( ( ( tB - sB ) * fadeStep ) / granularity ) + sB );
		return color;
	}

	/**
	 * Falls back to the platform default font for ids outside the table or before any font table
	 * has been read.
	 */
	public static Font getFont ( int fontID )
	{
		if ( fonts != null && fontID < fonts.length && fontID >= 0 ) return fonts[fontID];
		return Font.getDefaultFont();
	}

	/**
	 * Returns the font id last chosen by setFont, or -1 for the default font.
	 */
	public static int getFont ()
	{
		return currentFont;
	}

	/**
	 * Also records the selection in currentFont; invalid ids select the default font and record
	 * -1.
	 */
	public static void setFont ( Graphics g, int fontID )
	{
		if ( fonts != null && fontID < fonts.length && fontID >= 0 )
		{
			currentFont = fontID;
			g.setFont ( fonts[fontID] );
		}
		else
		{
			currentFont = -1;
			g.setFont ( Font.getDefaultFont() );
		}
	}

	/**
	 * Sums the width of each character instead of asking the font for the string width; an empty
	 * string gives 0.
	 */
	public static int getStringWidth ( String str, Font font )
	{
		int width = 0;
		for ( int i = str.length(); --i >= 0; )
		{
			width += font.charWidth ( str.charAt ( i ) );
		}
		return width;
	}

	/**
	 * Line height of a font: the value precomputed by createFontOffsets, or the default font
	 * height, plus one pixel in both cases. Example: a font stored with [2] = 2 and [3] = -1 whose
	 * real height is 14 gets 16 from createFontOffsets and 17 here.
	 */
	public static int getFontHeight ( int fontID )
	{
		int height = 0;
		if ( fonts != null && fontID < fonts.length && fontID >= 0 )
		{
			height = fontOffsets[fontID][3];
		}
		else
		{
			height = Font.getDefaultFont().getHeight();
		}
		height++;

		return height;
	}

	/**
	 * Turns the raw height byte into a line height: -1 means the font's own height, and the extra
	 * height in [2] is then added. It must run once per font table read, since running it again
	 * would add [2] a second time.
	 */
	private static void createFontOffsets ()
	{
		int fontCount = fonts.length;
		for ( int i = 0; i < fontCount; i++ )
		{
			// determine font height
			if ( fontOffsets[i][3] == -1 ) fontOffsets[i][3] = fonts[i].getHeight();
			fontOffsets[i][3] += fontOffsets[i][2];
		}

		System.gc();
	}
	
	/**
	 * Parses the binary graphics table at path: two header shorts, then chunks of a type short and
	 * a size short until a type of 0xFFFF. Each known chunk replaces its static table entirely, so
	 * a second chunk of the same type discards the first. Read errors go to HG.handleError and
	 * leave the tables built so far in place, and a missing file only logs a warning.
	 */
	public static void readGraphicsTable( String path )
	{
		InputStream is;
		DataInputStream dis;
		
		short count;
		short fileType;
		short fileVersion;
		short chunkType;
		short chunkSize;
		
		if ( ( is = Util.getResourceAsStream ( path ) ) == null )
		{
			HG.logWarning( "Config file not found: " + path );
			return;
		}
		
		try
		{
			dis = new DataInputStream( is );
			fileType = dis.readShort();
			fileVersion = dis.readShort();
			
			// rejected only if neither file type nor version match
			if (fileType != RESOURCE_FILE_TYPE_GT && fileVersion != RESOURCE_FILE_VERSION_0501) return;
			
			// The end marker is read with readShort, so a file without it ends in an EOFException
			// that goes to HG.handleError.
			while ( ( short ) ( chunkType = dis.readShort() ) != ( short ) 0xFFFF )
			{
				// Known chunks parse their own contents and ignore this size; it is only used to
				// skip unknown chunks.
				chunkSize = dis.readShort();
				
				switch ( chunkType )
				{
				// Image entries: one flag byte, -1 for a gap, then either a parent index for a
				// reference or a full declaration.
				case GT_CHUNK_IMAGE_TABLE:
					count = dis.readShort();
					imageTable = new int[count][];
					images = new Image[count];
					
					for ( int i = 0; i < count; i++ )
					{
						// -1 marks an empty entry
						short flags = ( short ) dis.readByte();
						if ( flags == -1 ) continue;
						imageTable[i] = new int[IMAGE_PROPERTY_COUNT];
						// The first byte becomes the high byte of the flags, which is where the
						// REFERENCE and USE_COLORIZER bits are tested.
						flags <<= 8;
						
						if ( ( flags & IMAGE_FLAG_REFERENCE ) != 0 ) // referenced entry
						{
							// The parent's whole row is copied, so the parent must come earlier in
							// the table; a later or empty parent index has a null row and the copy
							// fails.
							short parent = dis.readShort();
							System.arraycopy( imageTable[parent], 0, imageTable[i], 0, IMAGE_PROPERTY_COUNT );
							imageTable[i][IMAGE_PROPERTY_FLAGS] |= flags;
							imageTable[i][IMAGE_PROPERTY_PARENT] = parent;
						}
						else // full image declaration
						{
							// The second byte fills the low byte of the flags; its low four bits
							// are the file type used by createImageFilename.
							imageTable[i][IMAGE_PROPERTY_FLAGS] = ( short ) ( flags | dis.readByte() );
							// One byte packs the grid, high nibble columns and low nibble rows, so
							// 0x42 gives 4 by 2 frames.
							final int FRAMES_X = dis.readByte();
							imageTable[i][IMAGE_PROPERTY_FRAMES_X] = ( FRAMES_X >> 4 ) & 0xF;
							imageTable[i][IMAGE_PROPERTY_FRAMES_Y] = ( FRAMES_X >> 0 ) & 0xF;
							imageTable[i][IMAGE_PROPERTY_ANCHOR] = dis.readByte();
							imageTable[i][IMAGE_PROPERTY_OFFSET_X] = dis.readShort();
							imageTable[i][IMAGE_PROPERTY_OFFSET_Y] = dis.readShort();
							imageTable[i][IMAGE_PROPERTY_GROUPS] = dis.readShort(); // bit flags for grouping images
							
							// Resolves the name to an Android drawable id; getIdentifier returns 0
							// when nothing matches, which triggers the prefixed retry below.
							String resourceName = dis.readUTF();
							int resourceId = J2MEActivity.getInstance().getResources()
									.getIdentifier( resourceName, "drawable", J2MEActivity.getInstance().getPackageName() );
							
							imageTable[i][IMAGE_PROPERTY_RESOURCE_ID] = resourceId;
							
							// The map flag is set by the unprefixed name in both lookups and is
							// passed on to Image.createImage as its second argument.
							if ( mapResources.indexOf( resourceName ) > -1 )
							{
								imageTable[i][IMAGE_PROPERTY_MAP_RESOURCE] = 1;
							}
							
							if ( resourceId == 0 ) // resource not found -> try to use prefixed name
							{
								resourceId = J2MEActivity.getInstance().getResources()
										.getIdentifier( "img_" + resourceName, "drawable", J2MEActivity.getInstance().getPackageName() );
								
								imageTable[i][IMAGE_PROPERTY_RESOURCE_ID] = resourceId;
								
								if ( mapResources.indexOf( resourceName ) > -1 )
								{
									imageTable[i][IMAGE_PROPERTY_MAP_RESOURCE] = 1;
								}
							}
							
							// Colorized entries carry the index of the image whose bytes they
							// re-tint and a colorizer code; the byte is sign-extended, so -1,
							// which turns colorizing off in loadImages, stays -1.
							if ( ( flags & IMAGE_FLAG_USE_COLORIZER ) != 0 )
							{
								// read colorizer info, if used by current image
								imageTable[i][IMAGE_PROPERTY_PARENT] = dis.readShort();
								imageTable[i][IMAGE_PROPERTY_COLORIZER_PROC] = dis.readByte();
							}
						}
					}
					break;
				
				// Each palette is a short length followed by that many ints.
				case GT_CHUNK_PALETTE_TABLE:
					count = dis.readShort();
					palettes = new int[count][];
					int paletteSize;
					for ( int i = 0; i < count; i++ )
					{
						palettes[i] = new int[paletteSize = dis.readShort()];
						for ( int p = 0; p < paletteSize; p++ )
						{
							palettes[i][p] = dis.readInt();
						}
					}
					break;
				
				// Each row is stored with its two header shorts, so SEQUENCE_LENGTH + 2 shorts are
				// read; a length of 0 yields a row with no frames.
				case GT_CHUNK_ANIMATION_TABLE:
					count = dis.readShort();
					animationTable = new short[count][];
					for ( int i = 0; i < count; i++ )
					{
						final short SEQUENCE_LENGTH = dis.readShort();
						final short[] sequence = animationTable[i] = new short[SEQUENCE_LENGTH + ANIMATION_TABLE_SEQUENCE_BEGIN];
						for ( int s = 0; s < SEQUENCE_LENGTH + ANIMATION_TABLE_SEQUENCE_BEGIN; s++ )
						{
							sequence[s] = dis.readShort();
						}
					}
					
					break;
				
				// Seven bytes per frame: position and size unsigned (0 to 255), offsets and
				// transform signed (-128 to 127).
				case GT_CHUNK_FRAME_TABLE:
					count = dis.readShort();
					frameTable = new short[count * FRAME_PROPERTY_COUNT];
					for ( int i = 0; i < count; i++ )
					{
						final int oI = i * FRAME_PROPERTY_COUNT;
						frameTable[oI + FRAME_PROPERTY_FRAME_X] = ( short ) dis.readUnsignedByte();
						frameTable[oI + FRAME_PROPERTY_FRAME_Y] = ( short ) dis.readUnsignedByte();
						frameTable[oI + FRAME_PROPERTY_WIDTH] = ( short ) dis.readUnsignedByte();
						frameTable[oI + FRAME_PROPERTY_HEIGHT] = ( short ) dis.readUnsignedByte();
						frameTable[oI + FRAME_PROPERTY_OFFSET_X] = ( short ) dis.readByte();
						frameTable[oI + FRAME_PROPERTY_OFFSET_Y] = ( short ) dis.readByte();
						frameTable[oI + FRAME_PROPERTY_TRANSFORM] = ( short ) dis.readByte();
					}
					break;
				
				// Each font is one definition byte, -1 for the default font, followed by four
				// signed offset bytes.
				case GT_CHUNK_FONT_TABLE:
					count = dis.readShort();
					fonts = new Font[count];
					fontOffsets = new int[count][4];
					for ( int i = 0; i < count; i++ )
					{
						final int fFlags = dis.readByte();
						if ( fFlags == -1 )
						{
							// system font
							fonts[i] = Font.getDefaultFont();
						}
						else
						{
							fonts[i] = Font.getFont (
									fFlags & FONTDEF_MASK_FACE,
									fFlags & FONTDEF_MASK_STYLE,
									fFlags & FONTDEF_MASK_SIZE );
						}
						// The four bytes are x offset, y offset, extra height and base height,
						// with -1 meaning the font's own height; createFontOffsets combines the
						// last two.
						fontOffsets[i][0] = dis.readByte();
						fontOffsets[i][1] = dis.readByte();
						fontOffsets[i][2] = dis.readByte();
						fontOffsets[i][3] = dis.readByte();
					}
					
					// determine font offsets
					createFontOffsets();
					break;
				
				// Colors are stored as the ints read, and getColor returns them unchanged.
				case GT_CHUNK_COLOR_TABLE:
					count = dis.readShort();
					colors = new int[count];
					for ( int i = 0; i < count; i++ ) colors[i] = dis.readInt();
					break;
				
				// Unknown chunks are skipped by their size, so the size short must give the byte
				// count of the body that follows it.
				default: // unknown chunk -> skip
					dis.skip( chunkSize );
				}
			}
		}
		catch ( Throwable t )
		{
			// Any failure, including a malformed chunk, aborts the rest of the file.
			HG.handleError( t, "Gfx.readGraphicsTable()" );
		}
		finally
		{
			try
			{
				is.close();
			}
			catch ( Throwable t )
			{}
		}
	}
	
	/**
	 * Clears requests for every entry that belongs to at least one of the 16 group bits; entries
	 * without group bits keep their request.
	 */
	public static void resetImageRequests()
	{
		requestImageGroups( 0xFFFF, false );
	}

	/**
	 * Marks an image as needed (load true) or not needed (load false); nothing is loaded or freed
	 * until loadImages runs. Negative ids and empty entries are ignored.
	 */
	public static void requestImage ( int imageID, boolean load )
	{
		if ( imageID >= 0 )
		{
			final int[] entry = imageTable[imageID];
			if ( entry == null ) return;

			// A child that is not loaded yet and depends on another entry makes that parent wanted
			// too. The parent's bitmap is dropped so loadImages reopens its file, and the
			// REQUEST_BY_CHILDREN bit makes that read keep the raw bytes a colorized child needs.
			if ( load && images[imageID] == null &&
					( ( entry[IMAGE_PROPERTY_FLAGS] & ( IMAGE_FLAG_REFERENCE | IMAGE_FLAG_USE_COLORIZER ) ) != 0 ) &&
					entry[IMAGE_PROPERTY_PARENT] != imageID )
			{
				final int PARENT = entry[IMAGE_PROPERTY_PARENT];
				imageTable[PARENT][IMAGE_PROPERTY_REQUESTED] |= REQUEST_BY_CHILDREN;
				// A reference draws with the parent's bitmap itself, so the parent also counts as
				// requested by the application.
				if ( ( entry[IMAGE_PROPERTY_FLAGS] & IMAGE_FLAG_REFERENCE ) != 0 )
					imageTable[PARENT][IMAGE_PROPERTY_REQUESTED] |= REQUEST_BY_APPLICATION;
				images[PARENT] = null;
			}

			// Unrequesting clears all bits of this entry, REQUEST_BY_CHILDREN included, but leaves
			// the parent's bits alone.
			if ( load ) entry[IMAGE_PROPERTY_REQUESTED] |= REQUEST_BY_APPLICATION;
			else
			{
				entry[IMAGE_PROPERTY_REQUESTED] = 0;
			}
		}
	}

	/**
	 * Applies requestImage to each entry whose group bits overlap groups, walking from the last id
	 * down.
	 */
	public static void requestImageGroups ( int groups, boolean load )
	{
		for ( int i = imageTable.length; --i >= 0; )
		{
			if ( imageTable[i] != null && ( imageTable[i][IMAGE_PROPERTY_GROUPS] & groups ) != 0 )
			{
				requestImage ( i, load );
			}
		}
	}

	/**
	 * Frees images no longer requested, then builds every requested image that is not loaded, in
	 * id order. Order matters: a reference takes images[parent], and a colorized child reuses
	 * imageData, the raw bytes of the last file read with REQUEST_BY_CHILDREN, so each parent must
	 * have a lower id than its children. Progress, when enabled, runs from 33 toward 66.
	 */
	public static void loadImages ( boolean updateProgress )
	{
		// free up mem
		for ( int i = 0; i < images.length; i++ )
		{
			// Unrequested entries lose their bitmap and permutations before any new image is
			// created, so memory is freed first.
			final int[] entry = imageTable[i];
			if ( entry != null )
			{
				if ( entry[IMAGE_PROPERTY_REQUESTED] == 0 )
				{
					images[i] = null;
					if ( imagePermutations != null )
					{
						imagePermutations[i] = null;
					}
				}
			}
		}
		System.gc();

		// imageData lives across iterations, holding the last parent's bytes for the children that
		// follow it.
		byte[] imageData = null;
		byte[] imageDataModify = null;
		int[] crcTable = null;
		int imageDataSize = 0;
		try
		{
			for ( int i = 0; i < imageTable.length; i++ )
			{
				final int[] entry = imageTable[i];

				if ( entry == null ) continue;

				Image img = null;

				// [flags]
				final int FLAGS = entry[IMAGE_PROPERTY_FLAGS];

				final int REQUESTED = entry[IMAGE_PROPERTY_REQUESTED];
				// Images that are already loaded are kept. Example progress: with 100 images, i =
				// 50 reports 33 * 50 / 100 + 33 = 49.
				if ( REQUESTED == 0 || isImageLoaded ( i ) )
				{
					// [update loading screen progress bar]
					if ( updateProgress ) HG.updateLoadingProgress ( 33 * i / images.length + 33 );
					continue;
				}

				try
				{
					// references and colorized children reuse their parent's data instead of loading a file
					if ( ( FLAGS & ( IMAGE_FLAG_REFERENCE | IMAGE_FLAG_USE_COLORIZER ) ) == 0 || entry[IMAGE_PROPERTY_PARENT] == i )
					{
						// determine filename
						final String filename = createImageFilename ( i );

						// A parent read for colorized children is kept as raw file bytes, so its
						// PNG palette can be copied and patched.
						if ( ( REQUESTED & REQUEST_BY_CHILDREN ) != 0 )
						{
							// [image from file]
							
							// cache data in raw bytes to allow modification by child images
							final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
							
							// Reads the whole file one byte at a time into the buffer.
							final InputStream in = Util.getResourceAsStream( filename );
							int data;
							
							while( ( data = in.read() ) != -1 )
							{
								byteArrayOutputStream.write( data );
							}
							
							imageData = byteArrayOutputStream.toByteArray();
							imageDataSize = byteArrayOutputStream.size();
							
							byteArrayOutputStream.close();
							in.close();
							
							// Creates the parent's own bitmap from the unmodified bytes.
							img = Image.createImage(imageData, 0, imageDataSize );
						}
						else
						{
							// [image from resource]
							img = Image.createImage ( entry[IMAGE_PROPERTY_RESOURCE_ID], entry[IMAGE_PROPERTY_MAP_RESOURCE] == 1 );
						}
					}

					// A reference shares the parent's bitmap object, so it relies on the parent
					// having been built earlier in this pass or before it.
					if ( ( FLAGS & IMAGE_FLAG_REFERENCE ) != 0 ) // reference image, use same source
					{
						img = images[entry[IMAGE_PROPERTY_PARENT]];
					}
					else if ( ( FLAGS & IMAGE_FLAG_USE_COLORIZER ) != 0 && entry[IMAGE_PROPERTY_COLORIZER_PROC] != -1 )
					{
						// colorize images with modified palette data
						
						if ( imageDataModify == null || imageDataModify.length < imageData.length ) imageDataModify = new byte[imageData.length];
						// The child edits a copy so imageData stays unchanged for later children
						// of the same parent; imageDataModify is reused and grows only when a
						// larger file comes along.
						System.arraycopy( imageData, 0, imageDataModify, 0, imageDataSize );
						
						// search for PLTE chunk
						int dataChunkIndex = -1;
						// Scans for the bytes of the PNG PLTE chunk type; the four bytes before a
						// match are then read as the big-endian chunk length.
						for ( int j = 0; ++j <= imageDataSize - 4; )
						{
							if ( imageData[j + 0] != 'P' ) continue;
							if ( imageData[j + 1] != 'L' ) continue;
							if ( imageData[j + 2] != 'T' ) continue;
							if ( imageData[j + 3] != 'E' ) continue;
							dataChunkIndex = j;
							break;
						}
						
						if ( dataChunkIndex != -1 )
						{
							final int COLOR_TRANSFORM = entry[IMAGE_PROPERTY_COLORIZER_PROC] & 0x7000;
							final int COLOR_ARGUMENT = entry[IMAGE_PROPERTY_COLORIZER_PROC] & 0x0FFF;
							
							// dataIndex points at the last type byte, and each read below
							// pre-increments, so the first read is the first palette byte.
							int dataIndex = dataChunkIndex + 3;
							// the chunk length precedes the chunk type
							int chunkLength = ( ( imageData[dataChunkIndex - 4] ) << 24 & 0xFF000000 ) |
									( ( imageData[dataChunkIndex - 3] ) << 16 & 0xFF0000 ) |
									( ( imageData[dataChunkIndex - 2] ) << 8 & 0xFF00 ) |
									( ( imageData[dataChunkIndex - 1] ) << 0 & 0xFF );
							// chunkLength now is the index of the last palette byte. Example: PLTE
							// at index 37 with length 48 gives dataIndex 40 and end 88, so 16 RGB
							// triples are read from 41 to 88.
							chunkLength += dataIndex;
							
							final int paletteSize = ( chunkLength - dataChunkIndex - 3 ) / 3;
							
							// j counts palette entries; after the three reads dataIndex points at
							// the blue byte, which is why the writes use -2, -1 and +0.
							for ( int j = 0; dataIndex < chunkLength; j++ )
							{
								int c0 = ( imageData[++dataIndex] ) & 0xFF;
								int c1 = ( imageData[++dataIndex] ) & 0xFF;
								int c2 = ( imageData[++dataIndex] ) & 0xFF;
								
								int color = toRGB ( c0, c1, c2 );
								int colorNew = -1;
								
								switch ( COLOR_TRANSFORM )
								{
								case COLORIZER_PROC_COLORFILTER: {
									// Halves each channel and adds half of a 4-bit level scaled to
									// 0 .. 255 by * 17. Example: red 200 with level 0xF gives 100
									// + 255 / 2 = 227.
									imageDataModify[dataIndex - 2] = ( byte ) ( c0 / 2 + ( COLOR_ARGUMENT >> 8 & 0xF ) * 17 / 2 );
									imageDataModify[dataIndex - 1] = ( byte ) ( c1 / 2 + ( COLOR_ARGUMENT >> 4 & 0xF ) * 17 / 2 );
									imageDataModify[dataIndex + 0] = ( byte ) ( c2 / 2 + ( COLOR_ARGUMENT >> 0 & 0xF ) * 17 / 2 );
									break;
								}
								case COLORIZER_PROC_GREYSCALE :
									// Plain average of the three channels written to all three;
									// the byte cast turns averages above 127 negative without
									// changing the stored byte, and colorNew is reset so the
									// shared write below is skipped.
									colorNew = ( byte ) ( ( c0 + c1 + c2 ) / 3 );
									imageDataModify[dataIndex - 2] = ( byte ) colorNew;
									imageDataModify[dataIndex - 1] = ( byte ) colorNew;
									imageDataModify[dataIndex + 0] = ( byte ) colorNew;
									colorNew = -1;
									break;
								case COLORIZER_PROC_INVERT :
									imageDataModify[dataIndex - 2] = ( byte ) ( 255 - c0 );
									imageDataModify[dataIndex - 1] = ( byte ) ( 255 - c1 );
									imageDataModify[dataIndex + 0] = ( byte ) ( 255 - c2 );
									break;
								case COLORIZER_PROC_PALETTE :
									// COLOR_ARGUMENT indexes the palettes table; the palette's
									// first int chooses the mode, and an unknown mode leaves the
									// color as it is.
									final int[] PALETTE = palettes[COLOR_ARGUMENT];
									colorNew = -1;
									switch ( PALETTE[0] )
									{
									case COLORIZER_PALETTE_TYPE_MAPPING: // one_to_one color mapping
										// Pairs start at index 1, old color then new color; the
										// first pair whose old color matches wins, and colors
										// without a pair stay unchanged.
										for ( int m = 1; m < PALETTE.length; m += 2 )
										{
											if ( color != PALETTE[m] ) continue;
											colorNew = PALETTE[m + 1];
											break;
										}
										break;
									case COLORIZER_PALETTE_TYPE_REPLACE: // simple palette replace
										// Entry j of the PNG palette takes the replacement color
										// at j + 1, so the palette must hold at least as many
										// colors as the PNG.
										colorNew = PALETTE[j + 1];
										break;
									}
								}
								
								// Modes that found a new color write it here as three RGB bytes.
								if ( colorNew != -1 )
								{
									imageDataModify[dataIndex - 2] = ( byte ) ( ( colorNew >> 16 ) & 0xFF );
									imageDataModify[dataIndex - 1] = ( byte ) ( ( colorNew >> 8 ) & 0xFF );
									imageDataModify[dataIndex + 0] = ( byte ) ( ( colorNew >> 0 ) & 0xFF );
								}
							}
							
							// update crc
							if ( crcTable == null )
							{
								// Builds the standard CRC-32 lookup table used by PNG, once per
								// call, and keeps it for the rest of this pass.
								crcTable = new int[256];
								for ( dataIndex = -1; ++dataIndex < 256; )
								{
									long crcEntry = dataIndex;
									for ( int k = 0; k < 8; k++ )
									{
										if ( ( crcEntry & 1 ) == 1 )
											crcEntry = ( crcEntry >> 1 ) ^ 0xEDB88320L;
										else crcEntry >>= 1;
									}
									crcTable[dataIndex] = ( int ) crcEntry;
								}
							}
							
							// PNG's CRC covers the four type bytes and the data, so the run starts
							// at the P of PLTE and ends at the last palette byte; after the final
							// inversion the four bytes are written big-endian straight after the
							// data.
							int crc = -1;
							for ( ; dataChunkIndex <= chunkLength; dataChunkIndex++ )
							{
								crc = crcTable[( imageDataModify[dataChunkIndex] ^ crc ) & 0xFF] ^ ( crc >>> 8 );
							}
							crc = crc ^ 0xFFFFFFFF;
							imageDataModify[chunkLength + 1] = ( byte ) ( ( crc >> 24 ) & 0xFF );
							imageDataModify[chunkLength + 2] = ( byte ) ( ( crc >> 16 ) & 0xFF );
							imageDataModify[chunkLength + 3] = ( byte ) ( ( crc >> 8 ) & 0xFF );
							imageDataModify[chunkLength + 4] = ( byte ) ( ( crc >> 0 ) & 0xFF );
						}
						
						// When no PLTE chunk is found the copy is unchanged, so the child shows
						// the parent's picture as it is.
						img = Image.createImage ( imageDataModify, 0, imageDataSize );
					}
				}
				catch ( Throwable t )
				{
					HG.handleError ( t, "Gfx.loadImages()\nloading image #" + i );
				}

				// WIDTH and HEIGHT become the size of one frame cell. Example: a 128 x 64 image
				// with a 4 by 2 grid gives 32 x 32. A grid count of 0 throws here.
				if ( img != null )
				{
					entry[IMAGE_PROPERTY_WIDTH] = ( short ) ( img.getWidth() / entry[IMAGE_PROPERTY_FRAMES_X] );
					entry[IMAGE_PROPERTY_HEIGHT] = ( short ) ( img.getHeight() / entry[IMAGE_PROPERTY_FRAMES_Y] );
				}

				// Called for every entry reaching this point, even with a null image; a non-empty
				// result is stored and its first element becomes the image drawn for permutation
				// 0.
				Image[] imgs = Game.createImagePermutations ( i, img );
				if ( imgs != null && imgs.length > 0 )
				{
					if ( imagePermutations == null ) imagePermutations = new Image[images.length][];
					imagePermutations[i] = imgs;
				    img = imgs[0];
				}

				// A failed load stores null, so the entry counts as unloaded and is tried again on
				// the next call while still requested.
				images[i] = img;

				// [update loading screen progress bar]
				if ( updateProgress ) HG.updateLoadingProgress ( 33 * i / images.length + 33 );
			}
		}
		catch ( Throwable t )
		{
			// Errors outside the per-image try stop all remaining images.
			HG.handleError ( t, "Gfx.loadImages()" );
		}
	}

	/**
	 * Builds a resource path from the id padded to three digits plus an extension: id 7 of type
	 * PNG gives "/007.png" and id 123 gives "/123.png". Type codes other than PNG and JPEG leave
	 * the name without an extension.
	 */
	private static String createImageFilename ( int id )
	{
		String filename;
		
		if ( id < 10 ) filename = "/00" + id;
		else if ( id < 100 ) filename = "/0" + id;
		else filename = "/" + id;
		
		switch ( imageTable[id][IMAGE_PROPERTY_FLAGS] & 0b00001111 )
		{
		case FILE_TYPE_PNG :  filename += ".png";  break;
		case FILE_TYPE_JPEG : filename += ".jpg"; break;
		}
		return filename;
	}

	/**
	 * Number of table slots, empty ones included.
	 */
	public static int getImageCount ()
	{
		return imageTable.length;
	}

	/**
	 * True when the table has a row for the id, whether or not its bitmap is loaded.
	 */
	public static boolean isImageAvailable ( int imageID )
	{
		return imageTable[imageID] != null;
	}

	public static boolean isImageLoaded ( int imageID )
	{
		return images[imageID] != null;
	}

	/**
	 * Size of one frame cell, 0 until loadImages has built the image.
	 */
	public static int getImageWidth ( int imageID )
	{
		return imageTable[imageID][IMAGE_PROPERTY_WIDTH];
	}

	public static int getImageHeight ( int imageID )
	{
		return imageTable[imageID][IMAGE_PROPERTY_HEIGHT];
	}

	/**
	 * property is a column index from IMAGE_PROPERTY_*, used without a range check.
	 */
	public static int getImageProperty ( int imageID, int property )
	{
		return imageTable[imageID][property];
	}

	/**
	 * The value is cut to 16 bits before storing, so values outside -32768 .. 32767 wrap.
	 */
	public static void setImageProperty ( int imageID, int property, int value )
	{
		imageTable[imageID][property] = ( short ) value;
	}

	/**
	 * Number of permutations stored for the image, 0 when there are none.
	 */
	public static int getImagePermutations ( int imageID )
	{
		// check, if image has permutations
		return imagePermutations != null && imagePermutations[imageID] != null ? imagePermutations[imageID].length : 0;
	}

	/**
	 * Frame cell size of one permutation, divided by the grid of the base entry; 0 when no image
	 * has permutations.
	 */
	public static int getPermutedImageWidth ( int imageID, int variation )
	{
		return imagePermutations == null ? 0 : imagePermutations[imageID][variation].getWidth()/getImageProperty ( imageID, IMAGE_PROPERTY_FRAMES_X );
	}

	public static int getPermutedImageHeight ( int imageID, int variation )
	{
		return imagePermutations == null ? 0 : imagePermutations[imageID][variation].getHeight()/getImageProperty ( imageID, IMAGE_PROPERTY_FRAMES_Y );
	}

	/**
	 * Reads all pixels of image as ARGB ints, row by row, into a new array.
	 */
	public static int[] getRgbDataOf ( Image image )
	{
		int[] rgbData = new int[image.getWidth() * image.getHeight()];
		image.getRGB ( rgbData, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight() );
		return rgbData;
	}

	/**
	 * Thin wrapper over Image.createRGBImage.
	 */
	public static Image createRgbImage(int[] rgbData, int width, int height, boolean hasAlpha)
	{
		return Image.createRGBImage(rgbData, width, height, hasAlpha);
	}

	//
	// FRAMES
	//

	public static int getFrameWidth ( int imageID, int frameID )
	{
		// Width of a frame: the frame table width for indexed frames, or the image cell width when
		// the frame id is packed or its table width is 0.
		final int FRAME_INDEX = getFrameIdIndex ( frameID );
		int w;
		if ( FRAME_INDEX == -1 || ( w = frameTable[FRAME_INDEX * FRAME_PROPERTY_COUNT + FRAME_PROPERTY_WIDTH] ) == 0 ) return Gfx.getImageWidth( imageID );
		return w;
	}

	public static int getFrameHeight ( int imageID, int frameID )
	{
		final int FRAME_INDEX = getFrameIdIndex ( frameID );
		int h;
		if ( FRAME_INDEX == -1 || ( h = frameTable[FRAME_INDEX * FRAME_PROPERTY_COUNT + FRAME_PROPERTY_HEIGHT] ) == 0 ) return Gfx.getImageHeight( imageID );
		return h;
	}

	/**
	 * A frame table slot for indexed frame ids, or -1 for packed ids.
	 */
	public static int getFrameProperty ( int frameID, int property )
	{
		final int FRAME_INDEX = getFrameIdIndex ( frameID );
		if ( FRAME_INDEX != -1 ) return frameTable[FRAME_INDEX * FRAME_PROPERTY_COUNT + property];
		return -1;
	}

	//
	// IMAGES
	//

	public static void drawImageScaledXY ( Graphics g, int x, int y, int imageID, float scaleX, float scaleY )
	{
	    // The canvas is scaled around (x, y), so that point stays fixed while the image grows or
	    // shrinks around it; save and restore keep the scale from leaking into later drawing.
	    g.getCanvas().save();
	    g.getCanvas().scale( scaleX, scaleY, x, y );
        drawImage ( g, x, y, imageID );
        g.getCanvas().restore();
	}
	
	public static void drawImageScaled ( Graphics g, int x, int y, int imageID, float scale )
	{
        g.getCanvas().save();
        g.getCanvas().scale( scale, scale, x, y );
	    drawImage ( g, x, y, imageID );
        g.getCanvas().restore();
	}
	
	/**
	 * Draws the whole bitmap, all frames at once, at its stored offset and anchor; the id is used
	 * as it is, without permutation bits.
	 */
	public static void drawImage ( Graphics g, int x, int y, int imageID )
	{
		final Image image = images[imageID];
		if ( image == null ) return;
		final int[] entry = imageTable[imageID];
		
        g.drawImage ( image, x + entry[IMAGE_PROPERTY_OFFSET_X], y + entry[IMAGE_PROPERTY_OFFSET_Y]
        		, entry[IMAGE_PROPERTY_ANCHOR] );
	}
	
	public static void drawImageScaledXY ( Graphics g, int x, int y, int imageID, int frameID, float scaleX, float scaleY )
	{
        g.getCanvas().save();
        g.getCanvas().scale( scaleX, scaleY, x, y );
	    drawImage ( g, x, y, imageID, frameID );
        g.getCanvas().restore();
	}
	
	public static void drawImageScaled (Graphics g, int x, int y, int imageID, int frameID, float scale )
	{
        g.getCanvas().save();
        g.getCanvas().scale( scale, scale, x, y );
	    drawImage ( g, x, y, imageID, frameID );
        g.getCanvas().restore();
	}
	
	/**
	 * Anchor 0 makes the image's own anchor apply.
	 */
	public static void drawImage ( Graphics g, int x, int y, int imageID, int frameID )
	{
		drawImage ( g, x, y, imageID, frameID, 0 );
	}
	
	public static void drawImageScaledXY ( Graphics g, int x, int y, int imageID, int frameID, int anchor, float scaleX, float scaleY )
	{
        g.getCanvas().save();
        g.getCanvas().scale( scaleX, scaleY, x, y );
	    drawImage ( g, x, y, imageID, frameID, anchor );
        g.getCanvas().restore();
	}
	
	public static void drawImageScaled (Graphics g, int x, int y, int imageID, int frameID, int anchor, float scale )
	{
        g.getCanvas().save();
        g.getCanvas().scale( scale, scale, x, y );
	    drawImage ( g, x, y, imageID, frameID, anchor );
        g.getCanvas().restore();
	}
	
	/**
	 * Draws one frame of an image: decodes the permutation from the id, finds the source rectangle
	 * from the frame id, anchors it, adds offsets, and calls drawRegion only when the rectangle
	 * may touch the canvas. Id -1, frame -1 or an unloaded image draw nothing.
	 */
	public static void drawImage ( Graphics g, int x, int y, int imageID, int frameID, int anchor )
	{
		if ( imageID == -1 ) return;
		// [imageID] upper bits select the permutation
		int permutation = ( imageID >> 16 ) & 0xFF;
		// The low 16 bits are the table index, so ids carrying permutation bits still index the
		// tables correctly.
		imageID = imageID & 0xFFFF;
		
		// Without stored permutations any permutation number falls back to the base image.
		if ( imagePermutations == null || imagePermutations[imageID] == null ) permutation = 0;
		if ( !isImageLoaded ( imageID ) || frameID == -1 ) return;
		final int[] ENTRY = imageTable[imageID];
		
		// [CALCULATE IMAGE SIZES]
		float sx, sy, sw, sh;
		int frameIndex;
		int ft;
		
		// Indexed frames take position, size, transform and an extra offset from the frame table.
		if ( ( frameIndex = getFrameIdIndex ( frameID ) ) != -1 )
		{
			// fall back to the image's own anchor
			if ( anchor == 0 ) anchor = ENTRY[IMAGE_PROPERTY_ANCHOR];

			// IT is the first of this frame's seven shorts in frameTable.
			final int IT = frameIndex * FRAME_PROPERTY_COUNT;
			sx = frameTable[IT + FRAME_PROPERTY_FRAME_X];
			sy = frameTable[IT + FRAME_PROPERTY_FRAME_Y];
			sw = frameTable[IT + FRAME_PROPERTY_WIDTH];
			sh = frameTable[IT + FRAME_PROPERTY_HEIGHT];
			ft = frameTable[IT + FRAME_PROPERTY_TRANSFORM];
			x += frameTable[IT + FRAME_PROPERTY_OFFSET_X];
			y += frameTable[IT + FRAME_PROPERTY_OFFSET_Y];
			
			// Example: frame x 2 with a cell width of 32 gives a source x of 64.
			if ( sw == 0 )
			{
				// no frame size -> frame position is given in image cells
				sw = ENTRY[IMAGE_PROPERTY_WIDTH];
				sh = ENTRY[IMAGE_PROPERTY_HEIGHT];
				sx = Math.round ( sx * sw );
				sy = Math.round ( sy * sh );
			}
		}
		else
		{
			// fall back to the image's own anchor
			if ( anchor == 0 ) anchor = ENTRY[IMAGE_PROPERTY_ANCHOR];

			// Packed frames give a cell column, row and transform in 4-bit fields.
			int fx = getFrameIdX ( frameID );
			int fy = getFrameIdY ( frameID );
			ft = getFrameIdTransform ( frameID );
			sw = permutation == 0 ? ENTRY[IMAGE_PROPERTY_WIDTH] : getPermutedImageWidth ( imageID, permutation );
			sh = permutation == 0 ? ENTRY[IMAGE_PROPERTY_HEIGHT] : getPermutedImageHeight ( imageID, permutation );
			// If the stored cell size times the grid count does not match the bitmap, the exact
			// fractional size is used. Example: a 100 px wide image with 3 columns stores 33; 99
			// differs from 100, so sw becomes 33.33 and column 2 starts at round(66.67) = 67.
			if ( ( sw * ENTRY[IMAGE_PROPERTY_FRAMES_X] ) != images[imageID].getWidth() )
			{
				sw = images[imageID].getWidth() / ( float ) ENTRY[IMAGE_PROPERTY_FRAMES_X];
			}
			if ( ( sh * ENTRY[IMAGE_PROPERTY_FRAMES_Y] ) != images[imageID].getHeight() )
			{
				sh = images[imageID].getHeight() / ( float ) ENTRY[IMAGE_PROPERTY_FRAMES_Y];
			}
			sx = Math.round ( fx * sw );
			sy = Math.round ( fy * sh );
		}
		
		// [handle anchor]
		if ( anchor != 0 )
		{
			// Anchor bits follow the J2ME Graphics constants (1 horizontal center, 8 right, 2
			// vertical center, 32 bottom); left and top need no shift, and the region is then
			// drawn with anchor 20, top-left.
			if ( ( anchor & 1 ) != 0 ) // horizontal center
			{
				x -= sw / 2;
			}
			else if ( ( anchor & 8 ) != 0 ) // right
			{
				x -= sw;
			}
			if ( ( anchor & 2 ) != 0 ) // vertical center
			{
				y -= sh / 2;
			}
			else if ( ( anchor & 0x20 ) != 0 ) // bottom
			{
				y -= sh;
			}
		}
		
		// [apply image offsets]
		x += ENTRY[IMAGE_PROPERTY_OFFSET_X];
		// Image offsets are added after anchoring. The test below skips drawing when the rectangle
		// starts right of or below the canvas or ends left of or above it, counting the current
		// translation.
		y += ENTRY[IMAGE_PROPERTY_OFFSET_Y];
		
		// [only draw, if visible on screen]
		if (
				( x <= canvasWidth - g.getTranslateX() && y <= canvasHeight - g.getTranslateY() )
				&& ( Math.round ( x + sw + g.getTranslateX() ) >= 0 && Math.round ( y + sh + g.getTranslateY() ) >= 0 ) )
		{
			// 20: top left
			g.drawRegion ( permutation == 0 ? images[imageID] : imagePermutations[imageID][permutation], Math.round ( sx ), Math.round ( sy ), Math.round ( sw ), Math.round ( sh ), Config.GRAPHICS_USE_TRANSFORMS ? ft : 0, x, y, 20 );
		}
	}

	/**
	 * tile packs the column in bits 0 to 3, the row in bits 4 to 7 and the transform in bits 8 to
	 * 11, the same layout as packed frame ids.
	 */
	public final static void drawTile ( Graphics g, int x, int y, int imageID, int tile )
	{
		drawTile ( g, x, y, imageID, tile & 0xF, ( tile >> 4 ) & 0xF, ( tile >> 8 ) & 0xF );
	}

	/**
	 * Draws one cell by column and row with no anchor, offsets or culling; the cell size comes
	 * from the WIDTH and HEIGHT columns.
	 */
	public final static void drawTile ( Graphics g, int x, int y, int imageID, int col, int row, int transform )
	{
		if ( imageID == -1 ) return;
		final Image gfx = images[imageID];
		final int[] IT = imageTable[imageID];
		if ( gfx == null ) return;

		int w = IT[0];
		int h = IT[1];

		// 20: top left
		g.drawRegion ( gfx, col * w, row * h, w, h, transform, x, y, 20 );
	}

	

    /**
     * Returns the table's own array, so changes to it affect every user of that animation.
     */
    public static short[] getAnimation ( int id )
    {
        return animationTable[id];
    }
    
    /**
     * Starts an animation on the record at o: frame set to the first sequence entry, step to the
     * sequence start, and image id to the record's base image plus the animation's offset unless
     * that offset is -1. Passing ANIMATION_NONE stores only the id and leaves the other slots as
     * they are, which stops updateAnimation.
     */
    public static void setAnimation ( short[] animatable, int o, int animationID )
    {
        if (animationID != ANIMATION_NONE)
        {
            final short[] ANIM = animationTable[animationID];
            final short OFFSET = ANIM[ANIMATION_TABLE_IMAGE_ID];
            // ANIMATABLE_IMAGE_OFFSET is 2, the same index as ANIMATION_TABLE_SEQUENCE_BEGIN, so
            // this reads the first frame of the sequence.
            animatable[o + ANIMATABLE_IMAGE_FRAME] = ANIM[ANIMATABLE_IMAGE_OFFSET];
            if (OFFSET != ANIMATION_NONE) animatable[o + ANIMATABLE_IMAGE_ID] = ( short ) ( animatable[o + ANIMATABLE_IMAGE_OFFSET] + OFFSET );
            animatable[o + ANIMATABLE_ANIMATION_STEP] = ANIMATION_TABLE_SEQUENCE_BEGIN;
        }
        animatable[o + ANIMATABLE_ANIMATION_ID] = (short) animationID;
    }
    
    /**
     * Advances the record at o by one step per call. Example: a sequence of 3 frames makes a row
     * of length 5; steps 2, 3 and 4 show the three frames, and the next call reaches 5 and either
     * restarts at step 2 or starts the follow-up animation.
     */
    public static void updateAnimation ( short[] animatable, int o )
    {
        final short ANIMATION_ID = animatable[o + ANIMATABLE_ANIMATION_ID];
        if (ANIMATION_ID != ANIMATION_NONE)
        {
            final short[] ANIMATION = animationTable[ANIMATION_ID];
            final short ANIMATION_STEP = ( short ) ( animatable[o + ANIMATABLE_ANIMATION_STEP] + 1 );
            
            if (ANIMATION_STEP >= ANIMATION.length)
            {
                final short NEXT_ANIMATION = ANIMATION[ANIMATION_TABLE_NEXT_ANIM];
                // An animation whose next animation is itself loops; a next value of
                // ANIMATION_NONE stops it with the last frame still shown.
                if (NEXT_ANIMATION == ANIMATION_ID)
                {
                    // reset loop
                    animatable[o + ANIMATABLE_ANIMATION_STEP] = ANIMATION_TABLE_SEQUENCE_BEGIN;
                    animatable[o + ANIMATABLE_IMAGE_FRAME] = ANIMATION[ANIMATABLE_IMAGE_OFFSET];
                }
                else
                {
                    // switch to the follow-up animation
                    Gfx.setAnimation( animatable, o, NEXT_ANIMATION );
                }
            }
            else
            {
                animatable[o + ANIMATABLE_IMAGE_FRAME] = ANIMATION[ANIMATION_STEP];
                animatable[o + ANIMATABLE_ANIMATION_STEP] = ANIMATION_STEP;
            }
        }
    }

	//
	// TEXT
	//

    /**
     * Draws a string scaled by the given factor around its position.
     */
    public static void drawStringScaled (Graphics g, int x, int y, String text, int fontID, int align, int style, int color, int borderColor, float scale)
    {
        // The canvas is scaled around (x, y) before drawString applies font offsets and alignment,
        // so those shifts are scaled as well.
        g.getCanvas().save();
        g.getCanvas().scale( scale, scale, x, y );
        drawString( g, x, y, text, fontID, align, style, color, borderColor);
        g.getCanvas().restore();
    }
    
    /**
     * Default font, top-left, no style; the border color is unused by that style.
     */
    public static void drawString ( Graphics g, int x, int y, String text, int color )
	{
		// 20: top left
		drawString ( g, x, y, text, -1, 20, 0, color, 0 );
	}

    /**
     * Draws text with font offsets, alignment and one of the TEXT_STYLE_* effects; null text draws
     * nothing. Alignment is applied here, and every g.drawString call below uses anchor 20,
     * top-left.
     */
    public static void drawString ( Graphics g, int x, int y, String text, int fontID, int align, int style, int color, int borderColor )
	{
		if ( text == null ) return;

		Font font;
		// Font id -1 means the default font without offsets; any other id must be a valid font
		// index, since fontOffsets is read directly.
		if ( fontID == -1 ) font = Font.getDefaultFont();
		else
		{
			font = getFont ( fontID );
			x += fontOffsets[fontID][0];
			y += fontOffsets[fontID][1];
		}

		// Widths come from getStringWidth, and the halving shift rounds down, so an odd width puts
		// the extra pixel to the right of x.
		if ( (align & 1 ) != 0 ) x -= getStringWidth( text, font ) >> 1; // horizontal center
		else if ( (align & 8 ) != 0 ) x -= getStringWidth( text, font ); // right
		if ( (align & 2 ) != 0 ) y -= getFontHeight( fontID ) >> 1; // vertical center
		else if ( (align & 0x20 ) != 0 ) y -= getFontHeight( fontID ); // bottom

		// Selects the font on g and records it in currentFont.
		setFont ( g, fontID );
		switch ( style )
		{
		case TEXT_STYLE_OUTLINED: {
			// The border is drawn at the eight positions around x0 = x + 1 and the text then at
			// x0, so outlined text sits one pixel right of x and is 2 px wider; defineTextbox
			// allows for this.
			int x0 = x + 1;
			int y0 = y - 1;
			g.setColor ( borderColor );
			g.drawString ( text, x0 - 1, y0, 20 );
			g.drawString ( text, x0 + 1, y0, 20 );
			y0 = y + 1;
			g.drawString ( text, x0 + 1, y0, 20 );
			g.drawString ( text, x0 - 1, y0, 20 );
			g.drawString ( text, x0 - 0, y - 1, 20 );
			g.drawString ( text, x0 - 0, y + 1, 20 );
			g.drawString ( text, x0 - 1, y - 0, 20 );
			g.drawString ( text, x0 + 1, y - 0, 20 );
			g.setColor ( color );
			g.drawString ( text, x0, y, 20 );
		}
			break;
		// Shadow in borderColor one pixel down and right, behind the text.
		case TEXT_STYLE_SHADOW_SO:
				g.setColor ( borderColor );
			g.drawString ( text, x + 1, y + 1, 20 );
			g.setColor ( color );
			g.drawString ( text, x, y, 20 );
			break;
		// Reversed shadow: color goes to the lower-right copy and borderColor to the front copy.
		case TEXT_STYLE_ETCHED:
			g.setColor ( color );
			g.drawString ( text, x + 1, y + 1, 20 );
			g.setColor ( borderColor );
			g.drawString ( text, x, y, 20 );
			break;
		// A borderColor copy one pixel above the text, plus one two pixels above when Config.SCALE
		// is greater than 2.
		case TEXT_STYLE_BLOCKY:
				g.setColor ( borderColor );
			if ( Config.SCALE > 2 ) g.drawString ( text, x, y - 2, 20 );
			g.drawString ( text, x, y - 1, 20 );
			g.setColor ( color );
			g.drawString ( text, x, y, 20 );
			break;
		default:
		case TEXT_NO_STYLE:
			g.setColor ( color );
			g.drawString ( text, x, y, 20 );
			break;
		}
	}

	/**
	 * Draws an integer right to left with digit images (frames 0 to 9, frame 10 for the minus) or,
	 * when imgID is -1, with font 1, moving the start x so the digits honor the alignment. Returns
	 * 2 plus one digit width per drawn digit and sign. Example: 345 with 10 px digits,
	 * left-aligned at x = 0, draws 5 at 20, 4 at 10 and 3 at 0 and returns 32.
	 */
	public static int drawNumber ( Graphics g, int x, int y, int number, int align, int imgID )
	{
		// The font path uses the width of the digit 0 in font 1 for every digit.
		int digitWidth = ( imgID != -1 ? getImageWidth ( imgID ) : getStringWidth ( "0", Gfx.getFont ( 1 ) ) );
		int digitHeight = ( imgID != -1 ? getImageHeight ( imgID ) : getFontHeight ( 1 ) );
		int width = 0;
		boolean negative = false;
		// A negative spacing moves each next digit one width to the left.
		int digitSpacing = -digitWidth;
		
		// Negative numbers are drawn by their absolute value, with the sign added after the
		// digits.
		if ( negative = number < 0 ) number = 0 - number;

		if ( imgID == -1 ) y += 0;

		// digits are drawn from right to left
		if ( ( align & 8 ) != 0 ) x += digitSpacing; // right
		else
		{
			// width becomes (digits - 1) * digitWidth, the distance from the first digit to the
			// last.
			int numberCheck = number;
			if ( imgID != -1 )
			{
				while ( ( numberCheck = numberCheck / 10 ) > 0 )
				{
					width += digitWidth;
				}
			}
			else
			{
				int digit = numberCheck % 10;
				while ( ( numberCheck /= 10 ) > 0 )
				{
					width += digitWidth;
					digit = numberCheck % 10;
				}
			}
			// Left alignment moves the start to the last digit, and centering spreads the digits
			// evenly around x: for 345 with 10 px digits x grows by 5, so the digits span x - 15
			// to x + 15. Without an alignment bit, x stays on the last digit.
			if ( ( align & 4 ) != 0 ) x += width; // left
			else if ( ( align & 1 ) != 0 ) x += ( width - digitWidth ) / 2; // horizontal center
		}
		// Vertical alignment uses the image cell height or the line height of font 1.
		if ( ( align & 0x20 ) != 0 ) y -= digitHeight; // bottom
		else if ( ( align & 2 ) != 0 ) y -= digitHeight / 2; // vertical center

		width = 2; // recycle for length of drawn string
		// Font 1 is selected even for image digits, so g's font changes either way.
		setFont ( g, 1 );

		do
		{
			int digit = number % 10;
			number /= 10;
			width += digitWidth;

			// The digit is passed as a packed frame id, so it selects that column in the first row
			// of the image.
			if ( imgID != -1 ) drawImage ( g, x, y, imgID, digit, 20 );
			else g.drawChar ( ( char ) ( 48 + digit ), x, y, 20 );

			x += digitSpacing;
		} while ( number > 0 );

		if ( negative )
		{
			// frame 10 holds the minus sign
			if ( imgID != -1 ) drawImage ( g, x, y, imgID, 10, 20 );
			else g.drawChar ( '-', x, y, 20 );
			// The sign is drawn one step left of the most significant digit and counted in the
			// returned width.
			width += digitWidth;
		}

		return width;
	}

	// [TEXT BOXES]

	public static int[] defineTextbox ( int[] textbox, String text, int fontID, int textPositionX, int textPositionY, int textWidthMax, int textHeightMax, int textAlign, int textStyle, int textColor0, int textColor1 )
	{
		// Reuses the caller's array or allocates one with TEXTBOX_DELAY + 1 slots and lays out a
		// single-line text box: text wider than textWidthMax scrolls, and narrower text is aligned
		// through the scroll offset.
		if ( textbox == null ) textbox = new int[TEXTBOX_DELAY + 1];

		// Outlined text is two pixels wider and starts one pixel further left, matching the shift
		// in drawString.
		final int TEXT_WIDTH = getStringWidth ( text, getFont ( fontID ) ) + ( textStyle == Gfx.TEXT_STYLE_OUTLINED ? 2 : 0 );

		textbox[TEXTBOX_POSITION_X] = textPositionX + ( textStyle == Gfx.TEXT_STYLE_OUTLINED ? -1 : 0 );

		textbox[TEXTBOX_POSITION_Y] = textPositionY;
		textbox[TEXTBOX_WIDTH] = textWidthMax;
		// A height of 0 or less picks the font's line height plus 2.
		textbox[TEXTBOX_HEIGHT] = textHeightMax > 0 ? textHeightMax : getFontHeight ( fontID ) + 2;
		textbox[TEXTBOX_STRING_WIDTH] = TEXT_WIDTH;
		textbox[TEXTBOX_STRING_HEIGHT] = getFontHeight ( fontID );
		textbox[TEXTBOX_SCROLL_OFFSET] = 0;
		// Scrolling starts only when the text is wider than the box, equal widths do not scroll.
		// Example: a 150 px string in a 100 px box gets speed 2 and loses its center and right
		// bits.
		textbox[TEXTBOX_SCROLL_SPEED] = ( TEXT_WIDTH > textWidthMax ) ? 2 : 0;
		// scrolling text drops horizontal centering and right alignment
		textbox[TEXTBOX_ALIGN] = ( TEXT_WIDTH > textWidthMax ) ? ( textAlign & ~( 1 | 8 ) ) : textAlign;
		textbox[TEXTBOX_STYLE] = textStyle;
		textbox[TEXTBOX_COLOR_1] = textColor0;
		textbox[TEXTBOX_COLOR_2] = textColor1;
		// drawTextbox counts this down by 25 per unpaused call, so the first 40 such calls keep
		// the text still.
		textbox[TEXTBOX_DELAY] = 1000;



		// text fits: apply horizontal alignment through the scroll offset
		if ( textbox[TEXTBOX_STRING_WIDTH] <= textbox[TEXTBOX_WIDTH] )
		{
			// drawTextbox draws at POSITION_X minus this offset, so -WIDTH / 2 puts the anchor at
			// the box center and -WIDTH at its right edge; with both bits set, right wins.
			if ( ( textbox[TEXTBOX_ALIGN] & 1 ) != 0 )
				textbox[TEXTBOX_SCROLL_OFFSET] = -( textbox[TEXTBOX_WIDTH] / 2 );
			if ( ( textbox[TEXTBOX_ALIGN] & 8 ) != 0 )
				textbox[TEXTBOX_SCROLL_OFFSET] = -textbox[TEXTBOX_WIDTH];
		}

		return textbox;
	}

	/**
	 * Draws the textbox text clipped to its box and advances its scroll state once per unpaused
	 * call. The clip is left set to the box, or unchanged when nothing is visible, so callers
	 * restore their own clip afterwards. fontID should match the one given to defineTextbox, which
	 * sized the box.
	 */
	public static void drawTextbox ( Graphics g, int[] textbox, String text, int fontID )
	{
		final int POSITION_X = textbox[TEXTBOX_POSITION_X];
		int POSITION_Y_INITIAL = textbox[TEXTBOX_POSITION_Y];
		final int WIDTH = textbox[TEXTBOX_WIDTH];
		int HEIGHT = textbox[TEXTBOX_HEIGHT];
		final int ALIGN = textbox[TEXTBOX_ALIGN];
		int scrollOffset = textbox[TEXTBOX_SCROLL_OFFSET];

		// The text y is aligned against the box's full height, before the box is cut by the clip.
		int position_y = POSITION_Y_INITIAL;
		if ( ( ALIGN & 2 ) != 0 ) position_y += HEIGHT / 2; // vertical center
		else if ( ( ALIGN & 0x20 ) != 0 ) position_y += HEIGHT; // bottom

		// Only the vertical extent is cut by the caller's clip; horizontally the box replaces it.
		int cy0 = g.getClipY();
		int cy1 = cy0 + g.getClipHeight();
		if ( cy0 > POSITION_Y_INITIAL )
		{
			HEIGHT -= ( cy0 - POSITION_Y_INITIAL );
			POSITION_Y_INITIAL += ( cy0 - POSITION_Y_INITIAL );
		}

		if ( cy1 < POSITION_Y_INITIAL + HEIGHT )
		{
			HEIGHT -= ( POSITION_Y_INITIAL + HEIGHT - cy1 );
		}

		if ( HEIGHT > 0 )
		{
			// setClip replaces the clip rather than intersecting it with the old one.
			g.setClip ( POSITION_X, POSITION_Y_INITIAL, WIDTH, HEIGHT );
			drawString ( g, POSITION_X - scrollOffset, position_y, text, fontID, ALIGN, textbox[TEXTBOX_STYLE], textbox[TEXTBOX_COLOR_1], textbox[TEXTBOX_COLOR_2] );
			if ( !HG.isPaused() )
			{
				if ( textbox[TEXTBOX_DELAY] > 0 ) textbox[TEXTBOX_DELAY] -= 25; // count down the initial delay
				else
				{
					// The offset grows by the speed; once the text has moved fully out to the left
					// it restarts at -WIDTH, entering from the right edge. Example: width 100 and
					// a 150 px string go 0, 2, ..., 150, then -100 instead of 152.
					scrollOffset += textbox[TEXTBOX_SCROLL_SPEED];
					if ( scrollOffset > textbox[TEXTBOX_STRING_WIDTH] ) scrollOffset = -textbox[TEXTBOX_WIDTH];
				}
				textbox[TEXTBOX_SCROLL_OFFSET] = scrollOffset;
			}
		}
	}

	// [FRAME ID]

	public static short createFrameId ( int x, int y )
	{
		// Packs a cell column into bits 0 to 3 and a row into bits 4 to 7; values above 15 spill
		// into the next field. Example: column 2 and row 3 give 0x32.
		return ( short ) ( ( x << 0 ) | ( y << 4 ) );
	}

	/**
	 * Adds a transform in bits 8 to 11: column 2, row 3 and transform 1 give 0x132.
	 */
	public static short createFrameId ( int x, int y, int transform )
	{
		return ( short ) ( ( x << 0 ) | ( y << 4 ) | ( transform << 8 ) );
	}

	/**
	 * Ids with bit 0x4000 are frame table indexes in their low 14 bits; all others are packed
	 * cells.
	 */
	public static int getFrameIdIndex ( int frameID )
	{
		// bit 0x4000 marks an index into the frame table
		return ( ( frameID & 0x4000 ) == 0 ) ? -1 : frameID & 0x3FFF;
	}

	/**
	 * The transform field of a packed frame id, passed on to drawRegion.
	 */
	public static int getFrameIdTransform ( int frameID )
	{
		return ( frameID >> 8 ) & 0xF;
	}

	public static int getFrameIdX ( int frameID )
	{
		return ( frameID >> 0 ) & 0xF;
	}

	public static int getFrameIdY ( int frameID )
	{
		return ( frameID >> 4 ) & 0xF;
	}

	/**
	 * Components are shifted without masking, so each must be in 0 .. 255.
	 */
	public final static int toRGB ( int r, int g, int b )
	{
		return ( ( ( r ) << 16 ) | ( ( g ) << 8 ) | ( ( b ) ) );
	}

    // drawable resources, that are loaded as map resources
    private static ArrayList<String> mapResources = new ArrayList<String>();
    /**
     * Fills the list of drawable names that readGraphicsTable marks with
     * IMAGE_PROPERTY_MAP_RESOURCE; lookups use indexOf, a linear search. The block runs during
     * class initialization, before any static method of the class can be called from outside.
     */
    static
    {
        mapResources.add( "angel_dn_arm1" );
        mapResources.add( "angel_dn_attack" );
        mapResources.add( "angel_dn_unarmed" );
        mapResources.add( "angel_dn_walk" );
        mapResources.add( "angel_lft_armed" );
        mapResources.add( "angel_lft_attack" );
        mapResources.add( "angel_lft_unarmed" );
        mapResources.add( "angel_lft_walk" );
        mapResources.add( "angel_up_armed" );
        mapResources.add( "angel_up_attack" );
        mapResources.add( "angel_up_unarmed" );
        mapResources.add( "angel_up_walk" );
        mapResources.add( "arrow_dn" );
        mapResources.add( "arrow_lft" );
        mapResources.add( "arrow_rt" );
        mapResources.add( "arrow_up" );
        mapResources.add( "b_balance_01" );
        mapResources.add( "b_balance_02" );
        mapResources.add( "b_balance_03" );
        mapResources.add( "b_barn" );
        mapResources.add( "b_black_stone_01" );
        mapResources.add( "b_black_stone_02" );
        mapResources.add( "b_black_stone_03" );
        mapResources.add( "b_bones" );
        mapResources.add( "b_bridge_hor" );
        mapResources.add( "b_bridge_vert" );
        mapResources.add( "b_capital_heaven_01" );
        mapResources.add( "b_capital_hell_01" );
        mapResources.add( "b_capitalgap_heaven_01" );
        mapResources.add( "b_capitalgap_hell_01" );
        mapResources.add( "b_cloud_ft" );
        mapResources.add( "b_cloud" );
        mapResources.add( "b_column_heaven_01" );
        mapResources.add( "b_column_heaven_02" );
        mapResources.add( "b_column_hell_01" );
        mapResources.add( "b_column_hell_02" );
        mapResources.add( "b_column" );
        mapResources.add( "b_concrete" );
        mapResources.add( "b_earth" );
        mapResources.add( "b_elevator" );
        mapResources.add( "b_fragile" );
        mapResources.add( "b_grass" );
        mapResources.add( "b_heaven_01" );
        mapResources.add( "b_heaven_02" );
        mapResources.add( "b_heaven_03" );
        mapResources.add( "b_hell_01" );
        mapResources.add( "b_hell_02" );
        mapResources.add( "b_hell_03" );
        mapResources.add( "b_ice_02" );
        mapResources.add( "b_ice" );
        mapResources.add( "b_lava" );
        mapResources.add( "b_sand" );
        mapResources.add( "b_sky_column" );
        mapResources.add( "b_sky" );
        mapResources.add( "b_snow" );
        mapResources.add( "b_socket_heaven_01" );
        mapResources.add( "b_socket_hell_01" );
        mapResources.add( "b_stone" );
        mapResources.add( "b_water" );
        mapResources.add( "b_wood_01" );
        mapResources.add( "b_wood_02" );
        mapResources.add( "b_wood_03" );
        mapResources.add( "blockspawn" );
        mapResources.add( "bones_01" );
        mapResources.add( "bones_02" );
        mapResources.add( "border_bottom" );
        mapResources.add( "border_bottomleft" );
        mapResources.add( "border_bottomright" );
        mapResources.add( "border_left" );
        mapResources.add( "border_right" );
        mapResources.add( "border_top" );
        mapResources.add( "border_topleft" );
        mapResources.add( "border_topright" );
        mapResources.add( "boxfield" );
        mapResources.add( "bullet_hit" );
        mapResources.add( "bullet" );
        mapResources.add( "cage_01" );
        mapResources.add( "coin" );
        mapResources.add( "collect" );
        mapResources.add( "crate" );
        mapResources.add( "cursor_01" );
        mapResources.add( "loading_sandwich" );
        mapResources.add( "dead_pig" );
        mapResources.add( "death_dn_ghost" );
        mapResources.add( "death_dn_idle" );
        mapResources.add( "death_dn_walk" );
        mapResources.add( "death_fx" );
        mapResources.add( "death_lft_ghost" );
        mapResources.add( "death_lft_idle" );
        mapResources.add( "death_lft_walk" );
        mapResources.add( "death_up_ghost" );
        mapResources.add( "death_up_idle" );
        mapResources.add( "death_up_walk" );
        mapResources.add( "devil_dn_armed" );
        mapResources.add( "devil_dn_attack" );
        mapResources.add( "devil_dn_unarmed" );
        mapResources.add( "devil_dn_walk" );
        mapResources.add( "devil_lft_armed" );
        mapResources.add( "devil_lft_attack" );
        mapResources.add( "devil_lft_unarmed" );
        mapResources.add( "devil_lft_walk" );
        mapResources.add( "devil_up_armed" );
        mapResources.add( "devil_up_attack" );
        mapResources.add( "devil_up_unarmed" );
        mapResources.add( "devil_up_walk" );
        mapResources.add( "door_blue" );
        mapResources.add( "door_red" );
        mapResources.add( "door_yellow" );
        mapResources.add( "endboss_angel" );
        mapResources.add( "endboss_devil_dn" );
        mapResources.add( "endboss_devil" );
        mapResources.add( "endboss_disguised" );
        mapResources.add( "endboss_mutant" );
        mapResources.add( "endboss_robe" );
        mapResources.add( "endfield_fx" );
        mapResources.add( "endfield" );
        mapResources.add( "enfield_light" );
        mapResources.add( "fire_lr_end" );
        mapResources.add( "fire_lr_end2" );
        mapResources.add( "fire_lr_mid" );
        mapResources.add( "fire_lr_start" );
        mapResources.add( "fire_lr_start" );
        mapResources.add( "fire_ud_end" );
        mapResources.add( "fire_ud_end2" );
        mapResources.add( "fire_ud_mid" );
        mapResources.add( "fire_ud_start" );
        mapResources.add( "fire_ud_start" );
        mapResources.add( "floor_switch_blue" );
        mapResources.add( "floor_switch_red" );
        mapResources.add( "floor_switch_yellow" );
        mapResources.add( "flowers_01" );
        mapResources.add( "flowers_02" );
        mapResources.add( "flowers_03" );
        mapResources.add( "gargoyle_dn" );
        mapResources.add( "gargoyle_lft" );
        mapResources.add( "gargoyle_up" );
        mapResources.add( "hay_bale" );
        mapResources.add( "heaven_border_bottom" );
        mapResources.add( "heaven_border_bottomleft" );
        mapResources.add( "heaven_border_bottomright" );
        mapResources.add( "heaven_border_left" );
        mapResources.add( "heaven_border_right" );
        mapResources.add( "heaven_border_top" );
        mapResources.add( "heaven_border_topleft" );
        mapResources.add( "heaven_border_topright" );
        mapResources.add( "heaven_statue_01" );
        mapResources.add( "heaven_statue_02" );
        mapResources.add( "heaven_tree_01" );
        mapResources.add( "heaven_tree_02" );
        mapResources.add( "heaven_vase_01" );
        mapResources.add( "heaven_vase_02" );
        mapResources.add( "heavensgate_closed" );
        mapResources.add( "heavensgate_lft" );
        mapResources.add( "heavensgate_mid" );
        mapResources.add( "heavensgate_rt" );
        mapResources.add( "hell_border_bottom" );
        mapResources.add( "hell_border_bottomleft" );
        mapResources.add( "hell_border_bottomright" );
        mapResources.add( "hell_border_left" );
        mapResources.add( "hell_border_right" );
        mapResources.add( "hell_border_top" );
        mapResources.add( "hell_border_topleft" );
        mapResources.add( "hell_border_topright" );
        mapResources.add( "hellfire_01" );
        mapResources.add( "hellfire_02" );
        mapResources.add( "hellgate_closed" );
        mapResources.add( "hellgate_lft" );
        mapResources.add( "hellgate_mid" );
        mapResources.add( "hellgate_rt" );
        mapResources.add( "hellish_01" );
        mapResources.add( "hellish_02" );
        mapResources.add( "hellish_03" );
        mapResources.add( "hellish_04" );
        mapResources.add( "hunger_dn_eat" );
        mapResources.add( "hunger_dn_idle" );
        mapResources.add( "hunger_dn_walk" );
        mapResources.add( "hunger_f_dn_idle" );
        mapResources.add( "hunger_f_lft_idle" );
        mapResources.add( "hunger_f_up_idle" );
        mapResources.add( "hunger_lft_eat" );
        mapResources.add( "hunger_lft_idle" );
        mapResources.add( "hunger_lft_walk" );
        mapResources.add( "hunger_up_eat" );
        mapResources.add( "hunger_up_idle" );
        mapResources.add( "hunger_up_walk" );
        mapResources.add( "key_heaven" );
        mapResources.add( "key_hell" );
        mapResources.add( "lever_blue" );
        mapResources.add( "lever_red" );
        mapResources.add( "lever_yellow" );
        mapResources.add( "live_rune_icon_blue" );
        mapResources.add( "live_rune_icon_red" );
        mapResources.add( "live_rune_icon_yellow" );
        mapResources.add( "live_rune_on_00" );
        mapResources.add( "mailbox" );
        mapResources.add( "milk_can" );
        mapResources.add( "pesti_dn_idle" );
        mapResources.add( "pesti_dn_stink" );
        mapResources.add( "pesti_dn_walk" );
        mapResources.add( "pesti_lft_idle" );
        mapResources.add( "pesti_lft_stink" );
        mapResources.add( "pesti_lft_walk" );
        mapResources.add( "pesti_up_idle" );
        mapResources.add( "pesti_up_stink" );
        mapResources.add( "pesti_up_walk" );
        mapResources.add( "pigs_shadow" );
        mapResources.add( "plague_block_01" );
        mapResources.add( "platform_blue" );
        mapResources.add( "platform_red" );
        mapResources.add( "platform_yellow" );
        mapResources.add( "s_barn_lft" );
        mapResources.add( "s_barn_rt" );
        mapResources.add( "s_snow_dn" );
        mapResources.add( "s_snow_lft" );
        mapResources.add( "s_snow_rt" );
        mapResources.add( "s_snow_up" );
        mapResources.add( "s_stone_dn" );
        mapResources.add( "s_stone_lft" );
        mapResources.add( "s_stone_rt" );
        mapResources.add( "s_stone_up" );
        mapResources.add( "s_wood_dn" );
        mapResources.add( "s_wood_lft" );
        mapResources.add( "s_wood_rt" );
        mapResources.add( "s_wood_up" );
        mapResources.add( "selector_01" );
        mapResources.add( "shadow_e" );
        mapResources.add( "shadow_n" );
        mapResources.add( "shadow_ne" );
        mapResources.add( "shadow_nw" );
        mapResources.add( "shadow_s" );
        mapResources.add( "shadow_se" );
        mapResources.add( "shadow_side_w" );
        mapResources.add( "shadow_sw" );
        mapResources.add( "shadow_w" );
        mapResources.add( "skull" );
        mapResources.add( "snow_01" );
        mapResources.add( "snowman" );
        mapResources.add( "snowtree" );
        mapResources.add( "spikes" );
        mapResources.add( "splash_lava" );
        mapResources.add( "splash_water" );
        mapResources.add( "stink_idle" );
        mapResources.add( "stink_spawn" );
        mapResources.add( "stomp_fx" );
        mapResources.add( "summon_fx" );
        mapResources.add( "target_switch_blue" );
        mapResources.add( "target_switch_red" );
        mapResources.add( "target_switch_yellow" );
        mapResources.add( "tofu_idle" );
        mapResources.add( "tofu_squash" );
        mapResources.add( "tray" );
        mapResources.add( "trident_dn" );
        mapResources.add( "trident_lft" );
        mapResources.add( "trident_rt" );
        mapResources.add( "trident_up" );
        mapResources.add( "war_dn_idle" );
        mapResources.add( "war_dn_shoot" );
        mapResources.add( "war_dn_walk" );
        mapResources.add( "war_lft_idle" );
        mapResources.add( "war_lft_shoot" );
        mapResources.add( "war_lft_walk" );
        mapResources.add( "war_up_idle" );
        mapResources.add( "war_up_shoot" );
        mapResources.add( "war_up_walk" );
        mapResources.add( "weight" );
    }


}
