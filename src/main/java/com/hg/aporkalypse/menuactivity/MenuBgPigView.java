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
 * Draws the animated pigs with their shadows in front of the main menu
 * background.
 * 
 */
public class MenuBgPigView extends View implements AnimationController.AnimationStepListener {
	/** Animation steps the scaling in of the pigs takes. */
	private static final float APPEAR_STEPS = 12.5f;

	/** Image ids. */
	private static final int[] picHunger = { R.drawable.menu_hunger_0, R.drawable.menu_hunger_1, R.drawable.menu_hunger_2, R.drawable.menu_hunger_3, R.drawable.menu_hunger_4, R.drawable.menu_hunger_5 };
	private static final int[] picWar = { R.drawable.menu_war_0, R.drawable.menu_war_1, R.drawable.menu_war_2 };
	private static final int[] picGhost = { R.drawable.menu_ghost_0, R.drawable.menu_ghost_1, R.drawable.menu_ghost_2, R.drawable.menu_ghost_3, R.drawable.menu_ghost_4, R.drawable.menu_ghost_5 };
	private static final int[] picPest = { R.drawable.menu_pesti_0, R.drawable.menu_pesti_1, R.drawable.menu_pesti_2, R.drawable.menu_pesti_3, R.drawable.menu_pesti_4, R.drawable.menu_pesti_5 };

	/** Animation steps. */
	private float animationStep = 0;
	/** Flag to signal that the matrices have to be updated. */
	private boolean invalidMatrixes = true;

	/** Pig and shadow matrices. */
	private Matrix matPesti = null;
	private Matrix matWar = null;
	private Matrix matGhost = null;
	private Matrix matHunger = null;
	private Matrix matShadowHunger = null;
	private Matrix matShadowPest = null;
	private Matrix matShadowWar = null;

	private BitmapDrawable[] bdWar = null;
	private BitmapDrawable[] bdPest = null;
	private BitmapDrawable[] bdGhost = null;
	private BitmapDrawable[] bdHunger = null;
	private BitmapDrawable bdShadow = null;

	/**
	 * Animation step where the view started appearing. -1 = not appearing,
	 * Integer.MIN_VALUE = start appearing at the next drawn step, everything
	 * else = specific appearing step.
	 */
	private int firstAppear = -1;

	/** War and ghost pig swing. */
	private float warOffset = 0.0f;
	private float ghostOffset = 0.0f;

	// ////////////////////////////////////////////////////////////////////////
	// Constructors
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * Creates the view from code.
	 * 
	 * @param context
	 */
	public MenuBgPigView(Context context) {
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
	public MenuBgPigView(Context context, AttributeSet attrs) {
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
	public MenuBgPigView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// ////////////////////////////////////////////////////////////////////////
	// Implemented methods
	// ////////////////////////////////////////////////////////////////////////

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		synchronized (this) {
			invalidMatrixes = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Reloads the frames when onHidden has dropped them or onVisible was never called, so the
		// lookups below never index a null array.
		if (bdWar == null)
			onVisible();

		// Fetch current animation frames
		Bitmap bmWar = bdWar[Math.round(animationStep) % bdWar.length].getBitmap();
		Bitmap bmHunger = bdHunger[Math.round(animationStep) % bdHunger.length].getBitmap();
		Bitmap bmPesti = bdPest[Math.round(animationStep) % bdPest.length].getBitmap();
		Bitmap bmGhost = bdGhost[Math.round(animationStep) % bdGhost.length].getBitmap();

		Bitmap bmShadow = bdShadow.getBitmap();

		// Prepare matrixes for correct positioning
		synchronized (this) {
			// The layout depends on the view size and the current frame sizes, so it is rebuilt
			// only after onSizeChanged sets the flag.
			if (invalidMatrixes) {
				float centerX = getWidth() / 2;
				// A tenth of the war frame height is the spacing unit for every margin. For
				// example, a 150 px frame gives 15 px.
				float objectSpace = (float) bmWar.getHeight() / 10.0f;

				float leftX = centerX - bmPesti.getWidth() / 2;
				float leftY = getHeight() - bmPesti.getHeight() - objectSpace;
				float rightX = getWidth() - bmHunger.getWidth() / 2 - objectSpace;
				float rightY = getHeight() - bmHunger.getHeight() - objectSpace * 1.5f;
				// The ghost sits a third and the war pig 0.6 of this gap to the right of the view
				// center.
				float gapCenter = rightX - bmPesti.getWidth() / 2 - leftX;

				matPesti = new Matrix();
				matPesti.preTranslate(leftX, leftY);
				float factor = 0.8f;
				matShadowPest = new Matrix();
				// The shadow is shrunk to 80% around its own center first, and then the
				// translation is posted so that it is not scaled as well.
				matShadowPest.preScale(factor, factor, bmShadow.getWidth() / 2, bmShadow.getHeight() / 2);
				matShadowPest.postTranslate(centerX - bmShadow.getWidth() / 2.0f, getHeight() - bmShadow.getHeight() * factor);

				matGhost = new Matrix();
				matGhost.preTranslate(centerX + gapCenter * 0.333f - bmGhost.getWidth() / 2, leftY - bmGhost.getHeight() * 0.5f);

				matWar = new Matrix();
				float centerO = centerX + gapCenter * 0.6f;
				matWar.preTranslate(centerO - bmWar.getWidth() / 2, getHeight() - bmWar.getHeight() - objectSpace * 0.5f);
				matShadowWar = new Matrix();
				matShadowWar.preTranslate(centerO - bmShadow.getWidth() / 2, getHeight() - bmShadow.getHeight() + objectSpace * 0.5f);

				matHunger = new Matrix();
				matHunger.preTranslate(rightX - bmHunger.getWidth() / 2, rightY);
				matShadowHunger = new Matrix();
				matShadowHunger.preTranslate(rightX - bmShadow.getWidth() / 2, getHeight() - bmShadow.getHeight() - objectSpace * 0.5f);

				warOffset = 0.0f;
				ghostOffset = 0.0f;
				invalidMatrixes = false;
			}
		}

		// The saved count lets the appear scaling be undone before returning.
		int canvasSave = canvas.save();

		// While appearing, scale the pigs in
		if (firstAppear != -1) {
			// The start marker is replaced by the current rounded step, so the scale-in begins at
			// factor 0.
			if (firstAppear == Integer.MIN_VALUE)
				firstAppear = Math.round(animationStep);

			// Scale is the elapsed steps divided by 12.5. For example, 5 steps elapsed gives 0.4.
			// At 12.5 steps, which is 37.5 progress ticks, the marker returns to -1 and drawing is
			// unscaled.
			if (animationStep - firstAppear >= APPEAR_STEPS)
				firstAppear = -1; // OK we're done, switch to normal.
			else {
				// We're in transition, calculate transition factor from
				// animation step and scale canvas.
				float factorLeft = getWidth() / 2;
				// The pigs grow from a pivot at 210/320 of the height. For example, a 480 px tall
				// view gives 315 px.
				float factorTop = 210.0f * (float) getHeight() / 320.0f;
				canvas.scale((animationStep - firstAppear) / APPEAR_STEPS, (animationStep - firstAppear) / APPEAR_STEPS, factorLeft, factorTop);
			}
		}

		// Draw shadows first
		canvas.drawBitmap(bmShadow, matShadowHunger, null);
		canvas.drawBitmap(bmShadow, matShadowPest, null);
		canvas.drawBitmap(bmShadow, matShadowWar, null);
		canvas.drawBitmap(bmGhost, matGhost, null);
		canvas.drawBitmap(bmHunger, matHunger, null);
		canvas.drawBitmap(bmWar, matWar, null);
		canvas.drawBitmap(bmPesti, matPesti, null);

		canvas.restoreToCount(canvasSave);
	}

	@Override
	public void nextAnimationStep(int progress) {
		// Steps are ignored until the view has a width, before the first layout.
		if (getWidth() <= 0)
			return;

		// We only use 1/3 of the main animation frame rate
		this.animationStep = progress / 3f;

		// Only shift the matrices once they have been set up.
		if (!invalidMatrixes) {
			// The previous offset is removed before the new running total is added, so each matrix
			// carries exactly one swing offset. Each step adds at most 0.5 px.
			matWar.preTranslate(-warOffset, 0);
			matShadowWar.preTranslate(-warOffset, 0);
			warOffset += Math.sin(animationStep / 5 + (double) (1.2f * (float) Math.PI)) / 2;
			matWar.preTranslate(warOffset, 0);
			matShadowWar.preTranslate(warOffset, 0);
			matGhost.preTranslate(-ghostOffset, 0);
			// Cosine with divisor 6 against sine with divisor 5, shifted by 1.2 pi, keeps the
			// ghost out of sync with the war pig.
			ghostOffset += Math.cos(animationStep / 6) / 2;
			matGhost.preTranslate(ghostOffset, 0);
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// Player lifecycle
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * Loads all the drawables that are needed for drawing.
	 */
	public void onVisible() {
		// Set up drawables
		bdWar = new BitmapDrawable[picWar.length];
		// Every resource must be a bitmap drawable, or the cast throws ClassCastException.
		for (int i = 0; i < picWar.length; i++)
			bdWar[i] = (BitmapDrawable) getContext().getResources().getDrawable(picWar[i]);

		bdPest = new BitmapDrawable[picPest.length];
		for (int i = 0; i < picPest.length; i++)
			bdPest[i] = (BitmapDrawable) getContext().getResources().getDrawable(picPest[i]);

		bdGhost = new BitmapDrawable[picGhost.length];
		for (int i = 0; i < picGhost.length; i++)
			bdGhost[i] = (BitmapDrawable) getContext().getResources().getDrawable(picGhost[i]);

		bdHunger = new BitmapDrawable[picHunger.length];
		for (int i = 0; i < picHunger.length; i++)
			bdHunger[i] = (BitmapDrawable) getContext().getResources().getDrawable(picHunger[i]);

		bdShadow = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.menu_pigshadow);
	}

	/**
	 * Frees the animation drawables.
	 */
	public void onHidden() {
		bdWar = null;
		bdPest = null;
		bdGhost = null;
		bdHunger = null;
	}

	// ////////////////////////////////////////////////////////////////////////
	// Add on drawables for animation
	// ////////////////////////////////////////////////////////////////////////

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// All four arrays are loaded and cleared together, so checking bdWar covers the rest.
		if (bdWar != null) {
			for (Drawable b : bdWar)
				if (b.equals(who))
					return true;
			for (Drawable b : bdPest)
				if (b.equals(who))
					return true;
			for (Drawable b : bdGhost)
				if (b.equals(who))
					return true;
			for (Drawable b : bdHunger)
				if (b.equals(who))
					return true;
		}
		return super.verifyDrawable(who);
	}

	/**
	 * Lets the pigs scale in, starting with the next drawn frame.
	 */
	public void initFirstAppear() {
		// MIN_VALUE is the marker that onDraw turns into the current step on the next draw.
		firstAppear = Integer.MIN_VALUE;
	}

}
