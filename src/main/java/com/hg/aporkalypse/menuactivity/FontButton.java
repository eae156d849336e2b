package com.hg.aporkalypse.menuactivity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import java.util.HashMap;

/**
 * A button with an asset font. When textautoscale is true, the text shrinks to fit the button
 * width.
 */
public class FontButton extends Button {
	// name of the custom font attribute
	private static final String FONTFACE_ATTRIBUTE_NAME = "fontname";
	private static final String TEXT_AUTOMATIC_SCALING = "textautoscale";
	private static final String FONTFILE_ENDING = ".ttf";

	private static final float MIN_PERCENTAGE_OF_ORIGINAL_TEXT_SIZE = 50.0f; // Minimum percentage of original text size
	// that automatic scaling can scale the text down to.
	private static final float MAX_PERCENTAGE_OF_WIDTH = 90.0f; // Maximum percentage of button width that will be filled by the text
	public static final float PRESSED_SCALE_FACTOR = 0.95f;
	
	private boolean useTextAutomaticScaling;
	float originalTextSize;
	private static HashMap<String, Typeface> readyFonts;
	
	
	
	public FontButton(final Context context) {
		super(context);
		useTextAutomaticScaling = false;
		originalTextSize = -1.0f; // has not been measured yet
	}

	public FontButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		useTextAutomaticScaling = false;
		originalTextSize = -1.0f; // has not been measured yet

		readAttributes(attrs);
	}

	public FontButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		useTextAutomaticScaling = false;
		originalTextSize = -1.0f; // has not been measured yet

		readAttributes(attrs);
	}

	private void readAttributes(final AttributeSet attrs) {
        final int count = attrs.getAttributeCount();
        String fontName = null;
        // Attributes are matched only by name, ignoring case and namespace. The loop does not stop
        // at the font name because textautoscale may come later.
        for(int i = 0; i < count; i++) {
            final String attrName = attrs.getAttributeName(i);
            if(FONTFACE_ATTRIBUTE_NAME.equalsIgnoreCase(attrName)) {
                fontName = attrs.getAttributeValue(i);
                // A resource reference overrides the literal value.
                final int id = attrs.getAttributeResourceValue(i, -1);
                if (id != -1) {
                    fontName = getResources().getString(id);
                }
            }
            if(TEXT_AUTOMATIC_SCALING.equalsIgnoreCase(attrName)) {
            	useTextAutomaticScaling = attrs.getAttributeBooleanValue(i, false);
            }
        }
        // Loads "<name>.ttf" from assets. If loading fails, the default typeface stays.
        if (fontName != null) {
            try {
	             Typeface tf = null;
            	if (readyFonts == null) {
            		readyFonts = new HashMap<String, Typeface>();
	             } else {
	            	 tf = readyFonts.get(fontName);
	             }
            	 if (tf == null) {
	             	tf = Typeface.createFromAsset(getContext().getAssets(), fontName + FONTFILE_ENDING);
	             }
	             if (tf != null) {
	            	 setTypeface(tf);
	             }
	             
            } catch (Exception ex) {
            	// Could not set typeface
            }
        }
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (useTextAutomaticScaling == false) {
			super.onSizeChanged(w, h, oldw, oldh);
			return;
		}
		// If originalTextSize is not -1.0f (it has already been measured) reset text to the measured size.
		// This ensures to reset the text scale to the old size in case the view got scaled down and is now scaled up again.
		if (originalTextSize != -1.0f) {
			// text has been measured, reset original text size
			setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
			originalTextSize = -1.0f;
		}
		// call method implemented by super class 
		super.onSizeChanged(w, h, oldw, oldh);
		// create painter with same properties as button paint
		Paint p = new Paint();
		p.setTypeface(getTypeface());
		p.setTextSize(getTextSize());
		p.setTextScaleX(getTextScaleX());
		// get size required for the button text (if displayed using these properties)
		float textWidth = p.measureText(getText().toString());
		// The text may fill at most 90 percent of the width. With w 200 (limit 180), text width
		// 240 and size 30, the new size is 30 * 180 / 240 = 22.5.
		if (textWidth > w * MAX_PERCENTAGE_OF_WIDTH / 100) {
			float originalTextSize = getTextSize();
			this.originalTextSize = originalTextSize;
			float size = originalTextSize * (w * MAX_PERCENTAGE_OF_WIDTH / 100) / textWidth;
			// Set new text size, but make sure it doesn't get scaled down further 
			if (size > originalTextSize * MIN_PERCENTAGE_OF_ORIGINAL_TEXT_SIZE / 100) {
				setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			} else {
				setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize * MIN_PERCENTAGE_OF_ORIGINAL_TEXT_SIZE / 100);
			}
		}

	}
	
	@Override
	public void draw(Canvas canvas) {
		if (isPressed()) {
			int save = canvas.save();
			// The pressed look shrinks the button to 95 percent around its centre. restoreToCount
			// keeps the scale from leaking to later drawing.
			canvas.scale(PRESSED_SCALE_FACTOR, PRESSED_SCALE_FACTOR, getWidth() / 2.0f, getHeight() / 2.0f);
			super.draw(canvas);
			canvas.restoreToCount(save);
		} else {
			super.draw(canvas);
		}
	}
	
}
