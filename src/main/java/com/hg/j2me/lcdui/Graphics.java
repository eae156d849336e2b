package com.hg.j2me.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * MIDP drawing on an Android canvas. The clip is kept here and applied around each drawing call
 * inside a save/restore of its own, so the saves and transforms that callers put on the canvas
 * are never popped or lost. Colours are 0xRRGGBB and always drawn opaque.
 */
public class Graphics {

	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	private android.graphics.Canvas canvas;
	private final Paint fill = new Paint();
	private final Paint line = new Paint();
	private final Paint bitmapPaint = new Paint();
	private final Matrix matrix = new Matrix();
	private final Rect src = new Rect();
	private final Rect dst = new Rect();
	private final float[] values = new float[9];
	private int color = 0xFF000000;
	private Font font;
	private int clipX, clipY, clipWidth, clipHeight;

	public Graphics() {
		fill.setStyle(Paint.Style.FILL);
		line.setStyle(Paint.Style.STROKE);
		line.setStrokeWidth(0);
	}

	/**
	 * Switches the drawing target; the clip becomes the whole canvas.
	 */
	public void setCanvas(android.graphics.Canvas c) {
		canvas = c;
		clipX = 0;
		clipY = 0;
		clipWidth = c.getWidth();
		clipHeight = c.getHeight();
	}

	public android.graphics.Canvas getCanvas() {
		return canvas;
	}

	public void setClip(int x, int y, int w, int h) {
		clipX = x;
		clipY = y;
		clipWidth = w;
		clipHeight = h;
	}

	/**
	 * Intersects the clip with the given rectangle.
	 */
	public void clipRect(int x, int y, int w, int h) {
		int x2 = Math.min(clipX + clipWidth, x + w);
		int y2 = Math.min(clipY + clipHeight, y + h);
		clipX = Math.max(clipX, x);
		clipY = Math.max(clipY, y);
		clipWidth = Math.max(0, x2 - clipX);
		clipHeight = Math.max(0, y2 - clipY);
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	public int getTranslateX() {
		return 0;
	}

	public int getTranslateY() {
		return 0;
	}

	public void setColor(int rgb) {
		color = 0xFF000000 | rgb;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void fillRect(int x, int y, int w, int h) {
		fillRect(x, y, w, h, 255);
	}

	/**
	 * Fills in the current colour with the given alpha (0-255).
	 */
	public void fillRect(int x, int y, int w, int h, int alpha) {
		if (w <= 0 || h <= 0 || !begin()) {
			return;
		}
		fill.setColor(color);
		fill.setAlpha(alpha);
		canvas.drawRect(x, y, x + w, y + h, fill);
		canvas.restore();
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		if (!begin()) {
			return;
		}
		line.setColor(color);
		canvas.drawLine(x1, y1, x2, y2, line);
		canvas.restore();
	}

	public void drawString(String str, int x, int y, int anchor) {
		Paint p = (font != null ? font : Font.getDefaultFont()).getData();
		float w = p.measureText(str);
		if ((anchor & HCENTER) != 0) {
			x -= Math.round(w / 2);
		} else if ((anchor & RIGHT) != 0) {
			x -= Math.round(w);
		}
		float baseline = y;
		if ((anchor & BOTTOM) != 0) {
			baseline -= p.descent();
		} else if ((anchor & VCENTER) != 0) {
			baseline -= (p.ascent() + p.descent()) / 2;
		} else if ((anchor & 64) == 0) {
			// TOP, and 0 which MIDP reads as TOP | LEFT
			baseline -= p.ascent();
		}
		if (!begin()) {
			return;
		}
		p.setColor(color);
		canvas.drawText(str, x, baseline, p);
		canvas.restore();
	}

	public void drawChar(char c, int x, int y, int anchor) {
		drawString(String.valueOf(c), x, y, anchor);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		Bitmap b = img.getData();
		if (b == null) {
			return;
		}
		drawRegion(img, 0, 0, b.getWidth(), b.getHeight(), 0, x, y, anchor);
	}

	/**
	 * Draws the source rectangle with a Sprite transform; the anchor applies to the transformed
	 * size. Transforms outside 0-7 draw untransformed.
	 */
	public void drawRegion(Image img, int xs, int ys, int w, int h, int transform, int xd, int yd,
			int anchor) {
		Bitmap b = img.getData();
		if (b == null || w <= 0 || h <= 0) {
			return;
		}
		if (transform < 0 || transform > 7) {
			transform = 0;
		}
		// transforms 4-7 turn the region by 90 degrees
		int tw = transform >= 4 ? h : w;
		int th = transform >= 4 ? w : h;
		if ((anchor & HCENTER) != 0) {
			xd -= tw / 2;
		} else if ((anchor & RIGHT) != 0) {
			xd -= tw;
		}
		if ((anchor & VCENTER) != 0) {
			yd -= th / 2;
		} else if ((anchor & BOTTOM) != 0) {
			yd -= th;
		}
		if (!begin()) {
			return;
		}
		src.set(xs, ys, xs + w, ys + h);
		dst.set(0, 0, w, h);
		canvas.translate(xd, yd);
		if (transform != 0) {
			// region point (u, v) -> (a u + b v + c, d u + e v + f)
			float a = 0, bb = 0, c = 0, d = 0, e = 0, f = 0;
			switch (transform) {
			case 1: // TRANS_MIRROR_ROT180: vertical flip
				a = 1; e = -1; f = h;
				break;
			case 2: // TRANS_MIRROR: horizontal flip
				a = -1; c = w; e = 1;
				break;
			case 3: // TRANS_ROT180
				a = -1; c = w; e = -1; f = h;
				break;
			case 4: // TRANS_MIRROR_ROT270
				bb = 1; d = 1;
				break;
			case 5: // TRANS_ROT90
				bb = -1; c = h; d = 1;
				break;
			case 6: // TRANS_ROT270
				bb = 1; d = -1; f = w;
				break;
			case 7: // TRANS_MIRROR_ROT90
				bb = -1; c = h; d = -1; f = w;
				break;
			}
			values[0] = a; values[1] = bb; values[2] = c;
			values[3] = d; values[4] = e; values[5] = f;
			values[6] = 0; values[7] = 0; values[8] = 1;
			matrix.setValues(values);
			canvas.concat(matrix);
		}
		canvas.drawBitmap(b, src, dst, bitmapPaint);
		canvas.restore();
	}

	/**
	 * Saves the canvas and applies the clip; false (and nothing saved) when the clip is empty.
	 */
	private boolean begin() {
		if (clipWidth <= 0 || clipHeight <= 0) {
			return false;
		}
		canvas.save();
		canvas.clipRect(clipX, clipY, clipX + clipWidth, clipY + clipHeight);
		return true;
	}
}
