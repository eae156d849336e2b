/*
 * Emulates MIDP-style fonts with Android Paint objects. The static factories translate face, style
 * and size bit flags into a typeface, bold, italic and underline settings, and a pixel text size.
 * The instance methods then measure text through that Paint. Pixel sizes for small, medium and
 * large live in shared static fields. These are filled from the display density on first use or
 * overridden by the public setFontDimensions, and getSize maps a Paint's size back to a flag by
 * comparing against them.
 */
package com.hg.j2me.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.hg.framework.FrameworkWrapper;
import com.hg.j2me.J2MEActivity;

public class Font {

	public static final int FACE_MONOSPACE = 32;
	public static final int FACE_PROPORTIONAL = 64;
	public static final int FACE_SYSTEM = 0;
	public static final int FONT_INPUT_TEXT = 1;
	public static final int FONT_STATIC_TEXT = 0;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_UNDERLINED = 4;
	public static final int SIZE_SMALL = 8;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_LARGE = 16;
	
	/**
	 * Zero marks the sizes as not yet computed, which triggers the lazy density-based fill.
	 */
	private static int FONT_SIZE_SMALL=0;
	private static int FONT_SIZE_LARGE;
	private static int FONT_SIZE_MEDIUM;

	public static Font getDefaultFont()
	{
		setFontDimensions();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(FONT_SIZE_SMALL);
		Font result = new Font();
		result.font = paint;
		return result;
	}
	
	/**
	 * Takes one combined specifier. Bit 32 selects monospace, 64 serif, and otherwise the default
	 * face; bit 16 selects large, 8 small, and otherwise medium, with large winning if both are
	 * set. No style is recorded, so getStyle reports plain.
	 */
	public static Font getFont(int specifier) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		setFontDimensions();
		if((specifier & 32) != 0) {
			paint.setTypeface(Typeface.MONOSPACE);
		}
		else if((specifier & 64) != 0) {
			paint.setTypeface(Typeface.SERIF);
		}
		else {
			paint.setTypeface(Typeface.DEFAULT);
		}
		if((specifier & 16) != 0) {
			paint.setTextSize(FONT_SIZE_LARGE);
		}
		else if((specifier & 8) != 0) {
			paint.setTextSize(FONT_SIZE_SMALL);
		}
		else {
			paint.setTextSize(FONT_SIZE_MEDIUM);
		}
		Font result = new Font();
		result.font = paint;
		return result;
	}

	public static Font getFont(int face, int style, int size) {
		setFontDimensions();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The MIDP bold (1) and italic (2) bits match Typeface's BOLD and ITALIC values, so
		// setting both yields 3, bold italic.
		int typefaceStyle = ((style & 1) != 0) ? 1 : 0;
		if((style & 2) != 0) {
			typefaceStyle |= 2;
		}
		Typeface typeface=null;
		if((face & 32) != 0) {
			typeface = Typeface.create(Typeface.MONOSPACE, typefaceStyle);
			paint.setTypeface(Typeface.MONOSPACE);
			

		}
		else if((face & 64) != 0) {
			typeface = Typeface.create(Typeface.SERIF, typefaceStyle);
		}
		else {
			typeface = Typeface.create(Typeface.DEFAULT, typefaceStyle);
			
		}
		paint.setTypeface(typeface);
		
		boolean underlined = ((style & 4) != 0) ? true : false;
		paint.setUnderlineText(underlined);
		if((size & 16) != 0) {
			paint.setTextSize(FONT_SIZE_LARGE);
		}
		else if((size & 8) != 0) {
			paint.setTextSize(FONT_SIZE_SMALL);
		}
		else {
			paint.setTextSize(FONT_SIZE_MEDIUM);
		}
		Font result = new Font();
		result.textStyle = style;
		result.font = paint;
		return result;
	}
	

	private Paint font;
	/**
	 * A reused one-character buffer, so charWidth can measure without allocating.
	 */
	private char[] chArray=new char[1];
	private int textStyle;

	public Font() {
		super();
	}

	public int charWidth(char ch) {
		chArray[0] = ch;
		// Widths are rounded up to whole pixels.
		return (int)Math.ceil(this.font.measureText(this.chArray, 0, 1));
	}

	public int charsWidth(char[] chars, int offset, int length) {
		return (int)Math.ceil(this.font.measureText(chars, offset, length));
	}

	public int getBaselinePosition() {
		return 0;
	}

	public int getFace() {
		return 0;
	}

	public int getHeight() {
		// Font spacing is Paint's recommended line spacing, rounded up.
		return (int)Math.ceil(this.font.getFontSpacing());
	}

	public int getStyle() {
		return this.textStyle;
	}

	public int getSize() {
		setFontDimensions();
		// Compares the exact float size against the current pixel sizes; a size matching neither
		// small nor large reports medium (0).
		return this.font.getTextSize() == FONT_SIZE_SMALL ? 8 : this.font.getTextSize() == FONT_SIZE_LARGE ? 16 : 0;

	}

	public boolean isBold() {
		return (this.textStyle & 1) != 0 ? true : false;
	}

	public boolean isItalic() {
		return (this.textStyle & 2) != 0 ? true : false;
	}

	public boolean isPlain() {
		return this.textStyle == 0 ? true : false;
	}

	public boolean isUnderlined() {
		return (textStyle & 4) != 0 ? true : false;
	}

	public int stringWidth(String text) {
		return (int)Math.ceil(this.font.measureText(text));
	}

	public int substringWidth(String text, int start, int len) {
		// Paint takes an end index, so start+len converts the MIDP length. For example, start 2
		// and len 3 measures characters 2 through 4.
		return (int)Math.ceil(this.font.measureText(text, start, start + len));
	}

	
	private static void setFontDimensions() {
		// Runs only while small is still 0 and an activity exists. Otherwise the sizes stay 0 and
		// the fill is retried on the next call. At density 2.0 the sizes become 24, 32 and 44
		// pixels.
		if((FONT_SIZE_SMALL == 0) && (J2MEActivity.getInstance() != null)) {
			float scaleFactor = FrameworkWrapper.getDisplayMetrics().density;
			FONT_SIZE_SMALL = (int)(scaleFactor * 12f);
			FONT_SIZE_MEDIUM = (int)(scaleFactor * 16f);
			FONT_SIZE_LARGE = (int)(scaleFactor * 22f);
		}
	}
	
	/**
	 * Sizes are given in density-independent units, so small 10 at density 1.5 becomes 15 pixels.
	 * Without an activity the call does nothing, and fonts already created keep their old sizes.
	 */
	public static void setFontDimensions(int small, int medium, int large) {
		if(J2MEActivity.getInstance() != null) {
			float scaleFactor = FrameworkWrapper.getDisplayMetrics().density;
			FONT_SIZE_SMALL = (int)(small * scaleFactor);
			FONT_SIZE_MEDIUM = (int)(medium * scaleFactor);
			FONT_SIZE_LARGE = (int)(large * scaleFactor);
		}
	}
	
	Paint getData() {
		return this.font;
	}
}
