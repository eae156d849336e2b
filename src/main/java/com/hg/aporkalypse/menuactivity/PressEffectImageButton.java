package com.hg.aporkalypse.menuactivity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.hg.aporkalypse.R;

/**
 * Image Button with pressing feedback and selector.
 * 
 */
public class PressEffectImageButton extends ImageButton {
	/**
	 * The layout attribute selectorVisible is matched by name in any namespace.
	 */
	private static final String USE_SELECTOR = "selectorVisible";

	/** Drawable/Selector to render when visible. */
	private BitmapDrawable mBdSelector = null;
	private boolean mShowSelector = false;

	// ////////////////////////////////////////////////////////////////////////
	// Constructors
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * Default initialization. Loads the selector bitmap if the layout asks
	 * for it.
	 * 
	 * @param context
	 * @param attrs
	 */
	public PressEffectImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Read other attributes so we know whether to pay attention to the
		// selector bitmap.
		readAttributes(attrs);

		// The selector bitmap is loaded only when the flag is set. onDraw checks the same flag, so
		// it is never used unloaded.
		if (mShowSelector) {
			// Set up drawables
			mBdSelector = (BitmapDrawable) context.getResources().getDrawable(R.drawable.psx_fb_sel);
		}
	}

	/**
	 * Looks through the layout attributes of this image button for the
	 * selector flag.
	 * <p>
	 * The attribute name is compared without its namespace and ignoring case.
	 */
	private void readAttributes(AttributeSet attrs) {
		int count = attrs.getAttributeCount();
		for (int i = 0; i < count; i++) {
			if (USE_SELECTOR.equalsIgnoreCase(attrs.getAttributeName(i))) {
				mShowSelector = attrs.getAttributeBooleanValue(i, false);
				// The first matching attribute decides.
				break;
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// Implemented methods
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * Overwritten to use scaling when in pressed status.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (isPressed()) {
			// Scaling to 95% around the center in draw rather than onDraw shrinks the background
			// as well. The restore keeps the scale from reaching later drawing.
			int flag = canvas.save();
			canvas.scale(0.95f, 0.95f, getWidth() / 2f, getHeight() / 2f);
			super.draw(canvas);
			canvas.restoreToCount(flag);
		} else {
			super.draw(canvas);
		}
	}

	/**
	 * This method draws the selector bitmap at the top left corner if the
	 * button is focused or selected.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mShowSelector) {
			// Drawn after the image so the selector sits on top of it.
			if (isSelected() || isFocused())
				canvas.drawBitmap(mBdSelector.getBitmap(), 0, 0, null);
		}
	}
}
