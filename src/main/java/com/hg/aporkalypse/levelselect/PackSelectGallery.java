/*
 * A Gallery for the pack screen that moves exactly one pack per gesture. Flings, taps on the arrow
 * areas and controller shoulder buttons all become a single DPAD left or right step, which Gallery
 * itself handles. On top of the items it draws navigation arrows, hiding the left one at the first
 * pack and the right one at the last. Center and enter presses are tracked from onKeyDown to
 * onKeyUp, so an item click fires only for a press that began in this view.
 */
package com.hg.aporkalypse.levelselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.hg.aporkalypse.R;
import com.hg.aporkalypse.menuactivity.DecisionMaker;

/**
 * Extends the Gallery view for adding customized functionality
 */
public class PackSelectGallery extends Gallery {

	// blue arrow for navigation in packselect view
	private BitmapDrawable bdArrow = null;
	/**
	 * Separate left and right arrow images are loaded when DecisionMaker reports controller keys;
	 * otherwise only bdArrow is loaded and is mirrored for the left side.
	 */
	private BitmapDrawable bdArrowL = null;
	private BitmapDrawable bdArrowR = null;

	// matrixes to transform the arrow to the correct position
	private Matrix mMatLeft = null;
	/**
	 * Computed on the first draw from the view size at that moment, then reused on later draws.
	 */
	private Matrix mMatRight = null;

	/**
	 * Set by a DPAD_CENTER key down and consumed by the matching key up.
	 */
	private boolean mReceivedInvokePress = false;
	private boolean mSwitchingInProgress = false;
	private boolean mShowSelection = false;
	
	/**
	 * Creates a new instance of PackSelectGallery
	 */
	public PackSelectGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		// load left and right arrow images
        if (DecisionMaker.getInstance().hasPsxKeys()) {   
		bdArrowR = (BitmapDrawable) context.getResources().getDrawable( R.drawable.lvl_arrow_r );
		bdArrowL = (BitmapDrawable) context.getResources().getDrawable( R.drawable.lvl_arrow_l );	
        } else {
		bdArrow  = (BitmapDrawable) context.getResources().getDrawable( R.drawable.lvl_arrow );
        }
	}	

	@Override
	public boolean onFling ( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {
		// trigger snapping by sending the matching keystroke once
		if ( Math.abs( velocityX ) > getWidth()/3) {	// only fling if velocity exceeds 1/3 of view width
			int keyCode = velocityX < 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
			super.onKeyDown(keyCode, null);
		}
		return true;
	}

	
	@Override
	public boolean onSingleTapUp( MotionEvent event ) {
		// taps on the arrow areas move the selection to the neighbouring pack
		if ( event.getY() < getHeight() - getPaddingBottom() ) {
			int keyCode = -1;
			int buttonWidth = 0;
			
			if ( bdArrow != null ) {
				buttonWidth = bdArrow.getBitmap().getWidth();
			} else if ( bdArrowL != null ) { 
				buttonWidth = bdArrowL.getBitmap().getWidth();
			} 

			if( event.getX() < buttonWidth ) {	//position of left button
				keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
			} else if ( event.getX() > getWidth() - buttonWidth) {	//position of right button
				keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
			}
			if ( keyCode != -1 ) {
				super.onKeyDown(keyCode, null);
				return true;
			}
		}
		return super.onSingleTapUp(event);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);	
		
		if ( bdArrow != null ) {
			Bitmap bitmap = bdArrow.getBitmap();
			// The gap from the edge is a seventh of the arrow width, e.g. 10 px for a 70 px arrow;
			// both arrows are centered vertically.
			float gap = bitmap.getWidth()/7.0f;
			if ( mMatLeft == null ) {

				mMatLeft = new Matrix();
				// The single arrow image is mirrored about its own center so it points left, then
				// moved into place.
				mMatLeft.preScale(-1,1,bitmap.getWidth()/2,bitmap.getHeight()/2);
				mMatLeft.postTranslate(0 + gap,(getHeight()-bitmap.getHeight())/2);

				mMatRight = new Matrix();
				mMatRight.postTranslate(getWidth()-bitmap.getWidth()-gap,(getHeight()-bitmap.getHeight())/2);
				
			}
			
			int index = getSelectedItemPosition(); 
			// The left arrow is not drawn on the first pack, and the right arrow is not drawn on
			// the last.
			if(index > 0) {
				canvas.drawBitmap(bitmap, mMatLeft, null);
			}
			if(index < getAdapter().getCount()-1) {
				canvas.drawBitmap(bitmap, mMatRight, null);
			}

		} else {
			Bitmap bitmapR = bdArrowR.getBitmap();
			Bitmap bitmapL = bdArrowL.getBitmap();
			float gap = bitmapR.getWidth()/7.0f;
			if ( mMatLeft == null ) {
				
				mMatLeft = new Matrix();
				// Both matrices are placed using the left arrow's size, while the gap comes from
				// the right arrow's width.
				mMatLeft.postTranslate(0 + gap,(getHeight()-bitmapL.getHeight())/2);
				
				mMatRight = new Matrix();
				mMatRight.postTranslate(getWidth()-bitmapL.getWidth()-gap,(getHeight()-bitmapL.getHeight())/2);
			}
			
			int index = getSelectedItemPosition(); 
			
			if(index > 0) {
				canvas.drawBitmap(bitmapL, mMatLeft, null);
			}
			if(index < getAdapter().getCount()-1) {
				canvas.drawBitmap(bitmapR, mMatRight, null);
			}
		}
	}
	
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch( keyCode ) { 
			// Records the press and still lets Gallery handle the key.
			case KeyEvent.KEYCODE_DPAD_CENTER:
				mReceivedInvokePress = true;
				break;
			// Shoulder buttons become DPAD steps; this is how the L1 and R1 presses forwarded by
			// PackSelectActivity move the selection.
			case KeyEvent.KEYCODE_BUTTON_L1:
				return super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, event);
			case KeyEvent.KEYCODE_BUTTON_R1:
				return super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, event);
		}		
		return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Marks the given child, if any, and the gallery as pressed. dispatchUnpress clears the
     * pressed state of every child and of the gallery.
     */
    void dispatchPress(PackButtonView child) {
        if (child != null) {
            child.setPressed(true);
        }
        setPressed(true);
    }
    
    void dispatchUnpress() {
    	for (int i = getChildCount() - 1; i >= 0; i--) {
    		getChildAt(i).setPressed(false);
    	}
    	setPressed(false);
    }
    
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            	// A click fires only if the press began here. Center and enter key-ups are always
            	// consumed, so Gallery never handles them itself.
            	if (mReceivedInvokePress) {
                    mReceivedInvokePress = false;
                    performItemClick(getSelectedView(), getSelectedItemPosition(), getSelectedItemId());    
                }
            	return true;
        }
        return super.onKeyUp(keyCode, event);
        
    }
}
