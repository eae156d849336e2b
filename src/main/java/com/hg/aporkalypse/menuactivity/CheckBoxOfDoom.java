/*
 * A CheckBox that paints the psx_selector nine-patch over its whole area when it is selected or
 * focused, then draws itself on top. Its left compound padding never drops below the padding it
 * had right after construction.
 */
package com.hg.aporkalypse.menuactivity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.hg.aporkalypse.R;

public class CheckBoxOfDoom extends CheckBox {

	private NinePatchDrawable mBDPsx = null;
	/**
	 * Field initializers run after the super constructor returns, so this captures the left
	 * padding already set from the XML attributes.
	 */
	final int mStoredPaddingLeft = getPaddingLeft();
	
	public CheckBoxOfDoom(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBDPsx = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.psx_selector);
	}
	
	@Override
	public int getCompoundPaddingLeft() {
		return Math.max(super.getCompoundPaddingLeft(), mStoredPaddingLeft);
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (isSelected() || isFocused()) {
			mBDPsx.setBounds(0, 0, getWidth(), getHeight());
			mBDPsx.draw(canvas);
		}
		// The highlight is drawn first, so the normal check box content appears over it.
		super.draw(canvas);
	}
}
