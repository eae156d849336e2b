/*
 * A TextView that sets its typeface from an asset file named by the "fontname" attribute plus
 * ".ttf". The attribute may be a literal name or a string resource. Only the constructors that
 * take an AttributeSet read it; the plain constructor keeps the default typeface.
 */
package com.hg.aporkalypse.menuactivity;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;

public class FontLabelView extends TextView {
	// name of the custom font attribute
	private static final String FONTFACE_ATTRIBUTE_NAME = "fontname";
	private static final String FONTFILE_ENDING = ".ttf";

	/**
	 * Static and shared by all instances. It is created on first use and looked up by font name
	 * before an asset is loaded.
	 */
	private static HashMap<String, Typeface> readyFonts;
	
	
	
	public FontLabelView(final Context context) {
		super(context);
	}

	public FontLabelView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		readAttributes(attrs);
	}

	public FontLabelView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		readAttributes(attrs);
	}

	private void readAttributes(final AttributeSet attrs) {
        final int count = attrs.getAttributeCount();
        String fontName = null;
        for(int i = 0; i < count; i++) {
            final String attrName = attrs.getAttributeName(i);
            // The attribute name is compared ignoring case, and the loop stops at the first match.
            if(FONTFACE_ATTRIBUTE_NAME.equalsIgnoreCase(attrName)) {
                fontName = attrs.getAttributeValue(i);
                // A resource reference is resolved, and the resulting string replaces the raw
                // attribute value.
                final int id = attrs.getAttributeResourceValue(i, -1);
                if (id != -1) {
                    fontName = getResources().getString(id);
                }
                break;
            }
        }
        if (fontName != null) {
            // Any failure, such as a missing asset, is swallowed and the view keeps its default
            // typeface.
            try {
	             Typeface tf = null;
            	if (readyFonts == null) {
            		readyFonts = new HashMap<String, Typeface>();
	             } else {
	            	 tf = readyFonts.get(fontName);
	             }
            	 if (tf == null) {
	             	// A fontname of "title" loads the asset "title.ttf".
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
}
