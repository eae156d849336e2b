/*
 * Draws a seek bar as a white, anti-aliased four-sided wedge. If the view has a bitmap background,
 * that bitmap becomes a draggable icon, and a nine-patch highlight appears when the bar is
 * selected or focused. The constructor takes over the background sprite and randomly nudges the
 * wedge corners. onSizeChanged sizes the thumb offset and padding from the icon's aspect ratio
 * once the height is known. onDraw builds the wedge path on first draw, caches it, and then places
 * the icon by progress.
 */
package com.hg.aporkalypse.menuactivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.hg.aporkalypse.R;
import com.hg.aporkalypse.util.Util;

public class LongStretchView extends SeekBar {
	
	/**
	 * Corner fractions of the drawable width and half-height, in path order; the left edge spans
	 * 0.33 to 0.66 while the right edge spans 0.01 to 0.99, so the shape widens to the right.
	 */
	private static final float [] POINTS_X = { 0.01f, 0.99f, 0.99f, 0.01f };
	private static final float [] POINTS_Y = { 0.33f, 0.01f, 0.99f, 0.66f };
		
	/**
	 * Per-view copies, so the random nudges below never alter the shared constants.
	 */
	private float [] pointsX = new float[POINTS_X.length];
	private float [] pointsY;
	
	private float bAspect;
	private Rect src;
	private Rect dst;
		
	private NinePatchDrawable mBDPsx = null;
	private Path mBackgroundPath = null;
	private Paint mPaint = null;
	private BitmapDrawable bdSliderIcon = null;
	
	public LongStretchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		System.arraycopy(POINTS_X, 0, pointsX, 0, pointsX.length);
		pointsY = new float [POINTS_Y.length];
		System.arraycopy(POINTS_Y, 0, pointsY, 0, pointsY.length);
		
		// slightly vary the background shape
		int val = Util.random(4);
		// Cases 0 to 3 each shift two x corners by 0.01 or 0.02; any other value keeps the default
		// shape.
		switch (val) {
		case 0:
			pointsX[0] += 0.01f;
			pointsX[2] += 0.01f;
			break;
		case 1:
			pointsX[0] += 0.02f;
			pointsX[1] += 0.01f;
			break;
		case 2:
			pointsX[3] += 0.01f;
			pointsX[1] += 0.01f;
			break;
		case 3:
			pointsX[0] += 0.01f;
			pointsX[1] -= 0.01f;
			break;
		}
		
		mPaint = new Paint();
		mPaint.setColor(0xffffffff);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		
		if (getBackground() instanceof BitmapDrawable) {
			// use the background sprite as the slider icon
			bdSliderIcon = (BitmapDrawable)getBackground();
			// Cleared so the sprite is drawn only as the moving icon in onDraw, not stretched as
			// the view background.
			setBackgroundDrawable(null);
			
			// calculate aspect ratio
			bAspect = (float)bdSliderIcon.getBitmap().getWidth() / (float)bdSliderIcon.getBitmap().getHeight();
			
			// Before layout the height is usually 0, so these values hold only until onSizeChanged
			// recomputes them.
			int iIconWidth = Math.round(getHeight() * bAspect);
			
			// compensate midpoint correction by correcting the thumb offset
			setThumbOffset(iIconWidth / 2);
			
			// adjust the padding to keep the handle within the available space
			float fPadding = 0.3f * iIconWidth;
			setPadding(Math.round(fPadding), 0, Math.round(fPadding), 0);

			// precalculate draw boundaries
			src = new Rect();
			dst = new Rect();
		}
		
		mBDPsx = (NinePatchDrawable)context.getResources().getDrawable(R.drawable.psx_selector);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (bdSliderIcon != null) {
			// the height is known now, so size the thumb offset and padding from the icon
			int iIconWidth = Math.round(h * bAspect);
			setThumbOffset(iIconWidth / 2);
			// Example: height 40 and aspect 1.5 give a 60 px icon, thumb offset 30 and 18 px
			// padding on each side.
			int iPadding = Math.round(0.3f * iIconWidth);
			setPadding(iPadding, 0, iPadding, 0);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// prepare the background path
		if (mBackgroundPath == null) {
			
			// With width 300, height 40 and a 60 px icon, corners land at x = 18 + 264 times fx
			// and y = 10 + 20 times fy, inside the middle half of the height.
			float iIconWidth = bAspect * getHeight();
			float maxWidth = getWidth() - 0.6f * iIconWidth;
			float maxHeight = getHeight() / 2.0f;
			
			Path p = new Path();
			float startX = 0.3f * iIconWidth + (maxWidth * pointsX[pointsX.length - 1]);
			float startY = (maxHeight / 2) + (maxHeight * pointsY[pointsY.length - 1]);
			p.moveTo(startX, startY);
			
			for (int i = 0; i < pointsX.length; i++) {
				
				float px = 0.3f * iIconWidth + (maxWidth * pointsX[i]);
				float py = (maxHeight / 2) + (maxHeight * pointsY[i]);
				
				p.lineTo(px, py);
			}
			p.close();
			
			mBackgroundPath = p;
		}
		
		// draw background
		canvas.drawPath(mBackgroundPath, mPaint);
		
		// draw slider icon at current position
		if (bdSliderIcon != null) {
			
			Bitmap b = bdSliderIcon.getBitmap();

			float iIconWidth = bAspect * getHeight();
			float maxWidth = getWidth() - iIconWidth;
			// The icon travels over the width minus its own width; with width 300, a 60 px icon
			// and progress 50 of 100 it spans 120 to 180.
			float px = (maxWidth * getProgress()) / getMax();
			
			src.left = 0;
			src.top = 0;
			src.right = b.getWidth();
			src.bottom = b.getHeight();
			
			dst.left = Math.round(px);
			dst.top = 0;
			dst.right = Math.round(px + (bAspect * getHeight()));
			dst.bottom = getHeight();
			
			canvas.drawBitmap(b, src, dst, null);
		}
	}
	
	@Override
	public void draw(Canvas c) {
		// The highlight is drawn before super.draw so the wedge and icon paint over it.
		if (isSelected() || isFocused()) {
			mBDPsx.setBounds(0, 0, getWidth(), getHeight());
			mBDPsx.draw(c);
		}
		
		super.draw(c);
	}
}
