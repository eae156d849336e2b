/*
 * Shows help pages one per screen, moved by fling, edge tap or key, and draws navigation over
 * them: left and right arrows, plus a row of dots with the current page enlarged. Depending on
 * hasPsxKeys, the constructor loads either one arrow bitmap (mirrored for the left side) or
 * separate left and right bitmaps; exactly one set is non-null, and draw and onSingleTapUp branch
 * on which. checkForSize runs after each measure, and lazily from draw, to hide the arrows and
 * fading edges when the page's text box plus an arrow is wider than the gallery.
 */
package com.hg.aporkalypse.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.hg.aporkalypse.R;
import com.hg.aporkalypse.menuactivity.DecisionMaker;

public class HelpScreenGallery extends Gallery {

	private BitmapDrawable bdArrow  = null;
	private BitmapDrawable bdArrowL = null;
	private BitmapDrawable bdArrowR = null;
	private BitmapDrawable bdPointSmall = null;
	private BitmapDrawable bdPointBig = null;
	private Matrix mMatLeft = null;
	private Matrix mMatRight = null;
	private Paint mPaintArrow = null;
	/**
	 * Total width of the dot row, recomputed on every draw.
	 */
	private float allPointsWidth = 0f;
	
	/**
	 * Fading edge length taken from the layout, restored whenever the page leaves room for the
	 * arrows.
	 */
	private int mDefaultFadingEdge = 0;
	/**
	 * False after each measure until checkForSize finds a page; until then draw retries the check.
	 */
	private boolean mDoneSizeCheck = false;
	
	public HelpScreenGallery( Context context, AttributeSet attrs ) {
		super( context, attrs );

		if ( DecisionMaker.getInstance().hasPsxKeys() ) {
			bdArrowL = (BitmapDrawable)context.getResources().getDrawable( R.drawable.lvl_arrow_l );
			bdArrowR = (BitmapDrawable)context.getResources().getDrawable( R.drawable.lvl_arrow_r );
		}
		else {
			bdArrow  = (BitmapDrawable)context.getResources().getDrawable( R.drawable.lvl_arrow );
		}
		
		bdPointBig = (BitmapDrawable)context.getResources().getDrawable( R.drawable.help_page_02 );
		bdPointSmall = (BitmapDrawable)context.getResources().getDrawable( R.drawable.help_page_01 );
		
		mDefaultFadingEdge = getHorizontalFadingEdgeLength();
		
		// The gallery takes focus before its pages, so key events reach this class's onKeyDown.
		setDescendantFocusability( Gallery.FOCUS_BEFORE_DESCENDANTS );
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {		
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );

		// check for overlapping in case the layout has been modified
		mDoneSizeCheck = false;
		checkForSize();
	}
	
	private void checkForSize() {
		// Prefers the first child, falling back to the selected view; with no page yet, the check
		// is postponed.
		View currentPage = getChildAt( 0 );
		if ( currentPage == null ) {
		    currentPage = getSelectedView();
		}
		
		if ( currentPage != null ) {
			
			// Measure the text box inside the adapter's wrapper, not the full-width wrapper
			// itself.
			if ( currentPage instanceof RelativeLayout ) {
				currentPage = currentPage.findViewById( R.id.help_text_box );
			}
			
			// The arrow width comes from bdArrow, or from bdArrowR when separate bitmaps are
			// loaded.
			final int arrowWidth = bdArrow != null ? bdArrow.getIntrinsicWidth() : bdArrowR.getIntrinsicWidth();
			// Example: on an 800 px gallery with a 760 px text box and a 64 px arrow, 824 > 800,
			// so the arrows get an alpha 0 paint and the fading edges are removed.
			if ( currentPage.getWidth() + arrowWidth > getWidth() ) {
				setFadingEdgeLength( 0 );
				mPaintArrow = new Paint();
				mPaintArrow.setAlpha( 0 ); // hide the arrows if the page leaves no room for them
				// Clearing mMatLeft makes draw rebuild both arrow matrices on the next frame.
				mMatLeft = null;			
			}
			else {
				mPaintArrow = null;
				setFadingEdgeLength( mDefaultFadingEdge );
			}
			
			mDoneSizeCheck = true;
		}		
	}

	@Override
	public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {
		
		// Integer division sets the threshold: an 800 px gallery needs a horizontal speed above
		// 160. A leftward (negative) fling moves to the next page.
		if ( Math.abs(velocityX) > getWidth() / 5 ) {
			super.onKeyDown( velocityX < 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT , null );
		}
		
		// consume all scrolling events
		return true;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		// Taps in the bottom padding, where the dots are drawn, are left unhandled.
		if ( e.getY() >= getHeight() - getPaddingBottom() ) {
			return false;
		}
				
		int arrowWidth = 0;
		if ( bdArrow != null ) {
			arrowWidth = bdArrow.getBitmap().getWidth();
		}
		else if ( bdArrowL != null ) {
			arrowWidth = bdArrowL.getBitmap().getWidth();
		}
		
		int key = -1;
		// Example: with a 64 px arrow on an 800 px gallery, x < 64 pages left and x > 736 pages
		// right.
		if ( e.getX() < arrowWidth ) {
			key = KeyEvent.KEYCODE_DPAD_LEFT;
		}
		else if ( e.getX() > getWidth() - arrowWidth ) {
			key = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		
		if ( key != -1 ) {
			super.onKeyDown( key, null );
			return true;
		}

		// Taps elsewhere get the default Gallery handling.
		return super.onSingleTapUp( e );
	}
	
	@Override
	public void draw( Canvas canvas ) {
				
		if ( !mDoneSizeCheck ) {
			checkForSize();
		}
		
		super.draw( canvas );

		//
		// draw arrows if we have enough space, otherwise we'd have to severely cut the current view
		//
		
		if ( bdArrow != null ) {
			// draw arrows
			Bitmap bitmap = bdArrow.getBitmap();
			// Each arrow is inset from its edge by a seventh of its width.
			float pad = bitmap.getWidth() / 7f;
			// The matrices are built once and reused until checkForSize clears mMatLeft; the left
			// arrow is the single bitmap flipped horizontally about its centre.
			if ( mMatLeft == null ) {
				mMatLeft = new Matrix();
				int offsetV = (getHeight() - bitmap.getHeight()) / 2;
				mMatLeft.preScale( -1, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2 );
				mMatLeft.postTranslate( 0f + pad, offsetV );
				
				mMatRight = new Matrix();
				mMatRight.postTranslate( getWidth() - bitmap.getWidth() - pad, offsetV );
			}

			// Draw arrows according to the current position
			final int currentPos = getSelectedItemPosition();
			// No left arrow on the first page and no right arrow on the last; mPaintArrow is null
			// for normal drawing, or alpha 0 when there is no room.
			if ( currentPos > 0 ) {
				canvas.drawBitmap( bitmap, mMatLeft, mPaintArrow );
			}
			if ( currentPos < getAdapter().getCount() - 1 ) {
				canvas.drawBitmap( bitmap, mMatRight, mPaintArrow );
			}
		} else {
			// draw arrows
			Bitmap bitmapR = bdArrowR.getBitmap();
			Bitmap bitmapL = bdArrowL.getBitmap();
			float pad = bitmapR.getWidth() / 7f;
			if ( mMatLeft == null ) {
				mMatLeft = new Matrix();
				int offsetV = (getHeight() - bitmapL.getHeight()) / 2;
				mMatLeft.postTranslate( 0f + pad, offsetV );
				
				mMatRight = new Matrix();
				mMatRight.postTranslate( getWidth() - bitmapR.getWidth() - pad, offsetV );
			}

			// Draw arrows according to the current position
			final int currentPos = getSelectedItemPosition();
			if ( currentPos > 0 ) {
				canvas.drawBitmap( bitmapL, mMatLeft, mPaintArrow );
			}
			if ( currentPos < getAdapter().getCount() - 1 ) {
				canvas.drawBitmap( bitmapR, mMatRight, mPaintArrow );
			}			
		}
		
		
		// draw additional points
		Bitmap bitmap1 = bdPointSmall.getBitmap();
		Bitmap bitmap2 = bdPointBig.getBitmap();
		float pointDist = 0.1f;
		// Dots are spaced by a tenth of the small dot's width.
		float pad = bitmap1.getWidth() * pointDist;
		allPointsWidth = bitmap2.getWidth();
		final int maxPoints = getAdapter().getCount();		
		// Example: 6 pages, a 20 px big dot, 10 px small dots and a 1 px pad give 20 + 5 × 11 = 75
		// px, centred horizontally.
		allPointsWidth += ( maxPoints - 1 ) * ( bitmap1.getWidth() + pad );		
		float posX = ( getWidth() - allPointsWidth ) / 2f;
		// The dots are centred vertically within the lower half of the bottom padding.
		float posY = ( getHeight() - ( getPaddingBottom() / 2 ) );
		
		final int selectedItem = getSelectedItemPosition();
		for ( int i=0; i<maxPoints; ++i ) {
			if ( i == selectedItem ) {
				canvas.drawBitmap( bitmap2, posX, posY - bitmap2.getHeight() / 2, null );
				posX += ( bitmap2.getWidth() + pad );
			}
			else {
				canvas.drawBitmap( bitmap1, posX, posY - bitmap1.getHeight() / 2, null );
				posX += ( bitmap1.getWidth() + pad );
			}
		}
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
	    
	    //
	    // map some keys to the cursor left/right buttons
	    switch( keyCode ) {
	    	// L1 and R1 page like D-pad left and right, whether they arrive directly or forwarded
	    	// from HelpActivity.
	    	case KeyEvent.KEYCODE_BUTTON_L1:
	    		return super.onKeyDown( KeyEvent.KEYCODE_DPAD_LEFT, event );
		    case KeyEvent.KEYCODE_BUTTON_R1:
	    		return super.onKeyDown( KeyEvent.KEYCODE_DPAD_RIGHT, event );
	    	default:
	    		return super.onKeyDown( keyCode, event );
	    }
	}
}
