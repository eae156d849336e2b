package com.hg.aporkalypse.menuactivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.hg.aporkalypse.R;

/**
 * Draws the background for the main menu. It's basically a sky with fluffy
 * clouds and the skyline in the bottom of the screen.
 * 
 */
public class MenuBgView extends View implements AnimationController.AnimationStepListener {
	/** Image ids. */
	private static final int[] cloudSteps = { R.drawable.bg_clouds_0, R.drawable.bg_clouds_1, R.drawable.bg_clouds_2, R.drawable.bg_clouds_3 };

	/** Animation steps */
	private static int animationStep;
	/** Flag to signal that the matrices have to be updated. */
	private boolean invalidMatrixes = true;

	/** BG-Clouds matrices. */
	private Matrix matLeftBG = null;
	private Matrix matRightBG = null;
	private Matrix matLeftClouds = null;
	private Matrix matRightClouds = null;

	BitmapDrawable bg = null;
	BitmapDrawable[] clouds = null;

	// ////////////////////////////////////////////////////////////////////////
	// Constructors
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * Creates the view from code.
	 * 
	 * @param context
	 */
	public MenuBgView(Context context) {
		super(context);
	}

	/**
	 * Creates the view from a layout file.
	 * 
	 * @param context
	 *            Current application context.
	 * @param attrs
	 *            Attributes from the layout XML file.
	 */
	public MenuBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Creates the view from a layout file with a default style.
	 * 
	 * @param context
	 *            Current application context.
	 * @param attrs
	 *            Attributes from the layout XML file.
	 * @param defStyle
	 *            Default style.
	 */
	public MenuBgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// ////////////////////////////////////////////////////////////////////////
	// Player lifecycle
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * Loads the cloud drawables.
	 */
	public void onVisible() {
		// Set up drawables
		clouds = new BitmapDrawable[cloudSteps.length];
		for (int i = 0; i < cloudSteps.length; i++)
			clouds[i] = (BitmapDrawable) getContext().getResources().getDrawable(cloudSteps[i]);
	}

	/**
	 * Frees the cloud drawables.
	 */
	public void onHidden() {
		clouds = null;
	}

	// ////////////////////////////////////////////////////////////////////////
	// Implemented methods
	// ////////////////////////////////////////////////////////////////////////

	@Override
	protected boolean verifyDrawable(Drawable who) {
		if (clouds != null) {
			for (Drawable d : clouds) {
				if (d.equals(who))
					return true;
			}
		}
		return super.verifyDrawable(who);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		synchronized (this) {
			invalidMatrixes = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The skyline is loaded once and kept. onHidden only drops the clouds.
		if (bg == null)
			bg = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.bg_skyline);
		Bitmap bmBG = bg.getBitmap();

		// Reloads the cloud frames if onHidden released them.
		if (clouds == null)
			onVisible();

		// Fetch clouds background bitmap
		Bitmap bmClouds = clouds[animationStep % clouds.length].getBitmap();

		// Prepare matrixes for correct stretching
		synchronized (this) {
			// Matrices are rebuilt only after onSizeChanged. Otherwise the existing ones are
			// reused on every draw.
			if (invalidMatrixes) {
				// Stretch the skyline over the left half of the view and
				// mirror it for the right half. The clouds are centered
				// vertically.
				float scaleXBG = getWidth() / 2f / bmBG.getWidth();
				float scaleYBG = (float) getHeight() / bmBG.getHeight();

				matLeftBG = new Matrix();
				matLeftBG.preScale(scaleXBG, scaleYBG);
				matRightBG = new Matrix(matLeftBG);
				// Mirroring and then shifting by the full width maps x to width minus the scaled
				// x. For example, x 0 lands at 800, so the right half is the left flipped.
				matRightBG.postScale(-1, 1);
				matRightBG.postTranslate(getWidth(), 0);

				// The clouds reuse the skyline scale and are shifted to sit centered vertically.
				// For example, a 480 px view with 200 px clouds at scale 1.5 (300 px) gives a
				// delta of 90.
				matLeftClouds = new Matrix(matLeftBG);
				matRightClouds = new Matrix(matRightBG);

				float cloudsDelta = (getHeight() - bmClouds.getHeight() * scaleYBG) / 2;
				matLeftClouds.postTranslate(0, cloudsDelta);
				matRightClouds.postTranslate(0, cloudsDelta);

				invalidMatrixes = false;
			}
		}

		// Draw horizon and then clouds
		canvas.drawBitmap(bmBG, matLeftBG, null);
		canvas.drawBitmap(bmBG, matRightBG, null);
		canvas.drawBitmap(bmClouds, matLeftClouds, null);
		canvas.drawBitmap(bmClouds, matRightClouds, null);
	}

	/**
	 * Chooses the cloud frame for the given consecutive animation counter.
	 * The clouds use half of the main animation frame rate.
	 */
	@Override
	public void nextAnimationStep(int progress) {
		if (getWidth() <= 0)
			return;

		// Integer division, so progress 7 gives step 3. The field is static, so every instance
		// shares the latest step.
		MenuBgView.animationStep = progress / 2;
	}
}
