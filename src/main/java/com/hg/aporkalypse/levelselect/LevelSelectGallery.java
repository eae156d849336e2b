package com.hg.aporkalypse.levelselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;

import com.hg.aporkalypse.R;
import com.hg.aporkalypse.menuactivity.DecisionMaker;

/*
 * LevelSelectGallery
 * - Gallery with restricted horizontal moves
 * - remembers level keypad selection
 */
public class LevelSelectGallery extends Gallery
{
	private BitmapDrawable	bdArrow				= null;
	private BitmapDrawable	bdArrowL			= null;
	private BitmapDrawable	bdArrowR			= null;
	private Matrix			mMatLeft			= null;
	private Matrix			mMatRight			= null;
	private boolean			mReceivedInvokePress= false;
	private LevelButtonView	mSelectedLevel		= null;
	private int				mLevelX				= -1;
	private int				mLevelY				= -1;
	private int				mLevelCount			= 60 + 1;

	private LevelButtonView mLastSelection		= null;
	private boolean			mSwitchingInProgress= false;
	private boolean			mShowSelection		= false;
	private boolean			mStartedInKeyMode 	= false;

	public LevelSelectGallery(Context context, AttributeSet attrs)
    {
	    super(context, attrs);
    	if (DecisionMaker.getInstance().hasPsxKeys())
    	{
    	// load arrow icons from resource
    		bdArrowR = (BitmapDrawable) context.getResources().getDrawable(R.drawable.lvl_arrow_r);
    		bdArrowL = (BitmapDrawable) context.getResources().getDrawable(R.drawable.lvl_arrow_l);
    	}
    	else
    	{
    	// load arrow icon from resource
        	bdArrow  = (BitmapDrawable) context.getResources().getDrawable(R.drawable.lvl_arrow);
    	}  
        // check levels count of current pack
        mLevelCount = 0;
    	
    	// sPackNumber must hold one of the chapter ids here. For any other value, levelGroups
    	// stays null and the loop below has no table to read.
    	int[][] levelGroups = null;
    	if (PackGroupAdapter.sPackNumber == PackGroupAdapter.PACKID_CHAPTER1)
    		levelGroups = LevelGroupAdapter.levelGroupsChapter1;
    	else if (PackGroupAdapter.sPackNumber == PackGroupAdapter.PACKID_CHAPTER2)
    		levelGroups = LevelGroupAdapter.levelGroupsChapter2;

     	// mLevelCount becomes the total number of levels across all groups of the pack.
     	for (int group[] : levelGroups)
        {
        	mLevelCount += group.length;
        }
    	// remember if we even started with a keypad or a touch
		mStartedInKeyMode 	= !isInTouchMode();
    }

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
	// restrict flings to even less - difference between levelCount and gallery layout
		if (Math.abs(velocityX) > (getWidth() / 3))
		{
			super.onKeyDown((velocityX < 0) ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, null);
		}
		// Returning true keeps Gallery's own fling from running.
		return true;
	}	
	
	@Override
	public boolean onSingleTapUp(MotionEvent ev)
	{
	// do we click on a level?
		View levelView = getViewAtScreenPos((int) ev.getX(), (int) ev.getY());
		if (levelView != null)
		// yes, handle click on level select
		{
			levelView.performClick();
		}
		else
		{
		// no, clicked at very bottom => inactive
			if (ev.getY() < (getHeight() - getPaddingBottom()))
			{
				// Taps inside the bottom padding are ignored. Otherwise a tap within one arrow
				// width of either edge pages left or right. With no arrow loaded the width is 0,
				// so there is no edge zone.
				int key = -1;
				int	arrowWidth = 0;
						
				// click at left or right arrow?
			    if (bdArrow != null)
				    arrowWidth = bdArrow.getBitmap().getWidth();
			    else if (bdArrowL != null)
			        arrowWidth = bdArrowL.getBitmap().getWidth();

			    if (ev.getX() < arrowWidth)
				    key = KeyEvent.KEYCODE_DPAD_LEFT;
				else if (ev.getX() > (getWidth() - arrowWidth))
					key = KeyEvent.KEYCODE_DPAD_RIGHT;

				if (key != -1)
					super.onKeyDown(key, null);
			}
		}
		// The tap is still passed on to Gallery, even after a level click or a page move.
		return super.onSingleTapUp(ev);
 	}

	// get child view which is at a given coordinate 
	private View getViewAtScreenPos(int x, int y)
	{
		// Converts gallery coordinates into the selected grid's space by subtracting the grid
		// offset. Returns null when the selected view is not a ViewGroup or no child's hit
		// rectangle contains the point.
		View result = null;
		View grid = getSelectedView();

		if (grid instanceof ViewGroup)
		{
		// calculate relative pixel coordinate
			ViewGroup parent= (ViewGroup) grid;
			int		  cx = x - parent.getLeft();
			int		  cy = y - parent.getTop();
			
			Rect hitRect = new Rect();

		// iterate children of grid..
			for (int i= 0; i < parent.getChildCount(); i++)
			{
				View view	= parent.getChildAt(i);
				view.getHitRect(hitRect);
				if (hitRect.contains(cx, cy))
				{
				// ..get hit child!
					result = view;
					break;
				}
			}
		}
	    return result;
    }
	
	@Override
	public void draw(Canvas canvas)
	{
	// let gallery draw
		super.draw(canvas);
		if(bdArrow != null)
		{
		// draw arrows, if necessary
		    Bitmap bmpArrow  = bdArrow.getBitmap();

			// Arrows are inset by a seventh of their width, e.g. 10 px for a 70 px bitmap. Both
			// matrices are built from the size at the first draw and then reused.
			float left		 = bmpArrow.getWidth() / 7f;
		   
			if (mMatLeft == null)
			{
			// flip horizontal for left arrow
				mMatLeft	= new Matrix();
				// Mirroring about the bitmap centre keeps the flipped arrow in the same box before
				// it is moved into place.
				mMatLeft.preScale(-1, 1, bmpArrow.getWidth()/2, bmpArrow.getHeight()/2);
				mMatLeft.postTranslate(0 + left, (getHeight() - bmpArrow.getHeight()) / 2);
			//  arrow on right width - arrow width - space at right
				mMatRight= new Matrix(); 
				mMatRight.postTranslate(getWidth() - bmpArrow.getWidth() - left, (getHeight() - bmpArrow.getHeight()) / 2);
			}
			// An arrow shows only where another page exists in that direction.
			int position = this.getSelectedItemPosition();
			// draw left arrow, if not at first position
			if (position > 0)
			{
				canvas.drawBitmap(bmpArrow, mMatLeft, null);			
			}
			// draw right arrow, if not at last position
			if (position < this.getAdapter().getCount() - 1)
			{
				canvas.drawBitmap(bmpArrow, mMatRight, null);
			}
		}
		else
	    {
		// load arrow icons from resource
			Bitmap bmpArrowR= bdArrowR.getBitmap();
	        Bitmap bmpArrowL= bdArrowL.getBitmap();

			// This branch relies on the constructor having loaded both the left and right icons
			// whenever the single arrow is absent.
			float left = bmpArrowR.getWidth()/7f;
			if (mMatLeft == null)
			{
			// setup left arrow position
				mMatLeft 	= new Matrix();
	   			mMatLeft.postTranslate(0 + left, (getHeight() - bmpArrowL.getHeight()) / 2);
			//  setup right arrow position
				mMatRight   = new Matrix();
		   		mMatRight.postTranslate(getWidth() - bmpArrowL.getWidth() - left, (getHeight() - bmpArrowL.getHeight()) / 2);
			}
		// draw left arrow, if not at first position
			int position = this.getSelectedItemPosition();
			if (position > 0)
			{
				canvas.drawBitmap(bmpArrowL, mMatLeft, null);
			}
		// draw right arrow, if not at last position
			if (position < this.getAdapter().getCount() - 1)
			{
				canvas.drawBitmap(bmpArrowR, mMatRight, null);
			}
	    }
	}

	/**
	 * If the gallery was opened by touch, the first key press only selects the top-left level.
	 * Later presses move to (x, y).
	 */
	private void changeSelectionByInputMode(int x, int y)
	{
		if (!mStartedInKeyMode)
		{
			setSelectedLevel(0,0);
			mStartedInKeyMode = true;
		}
		else
		{
			setSelectedLevel(x, y);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	// did we play with keypad before and already have a selected level position?
		if (mLevelX == -1 && mLevelY == -1 && this.getSelectedItemPosition() != -1)
		{
		// store level selection position from last keypad move,
		// it is influenced by grid layout change (by gallery scrolling..)
			mLevelX = this.getSelectedItemPosition() % 5;
			// The grid has 5 columns, so a position of 7 yields column 2, row 1. This only runs
			// while no level position is stored yet.
			mLevelY = this.getSelectedItemPosition() / 5;
		}

		switch (keyCode)
		{
			case  KeyEvent.KEYCODE_DPAD_RIGHT:	
				changeSelectionByInputMode( mLevelX + 1, mLevelY );				
				return true;
			case  KeyEvent.KEYCODE_DPAD_LEFT:	
				changeSelectionByInputMode( mLevelX - 1, mLevelY );		
				return true;
			case  KeyEvent.KEYCODE_DPAD_UP:
				changeSelectionByInputMode( mLevelX, mLevelY - 1 );
				return true;
			case  KeyEvent.KEYCODE_DPAD_DOWN:	
				changeSelectionByInputMode( mLevelX, mLevelY + 1 );
				return true;
			case  KeyEvent.KEYCODE_DPAD_CENTER:
				// Only flags the press; the click happens on key up, and the event still reaches
				// Gallery.
				mReceivedInvokePress = true;
				break;

		// shoulder button scrolling
			case  KeyEvent.KEYCODE_BUTTON_R1:	
				// Shifting the column by 5 always leaves the current 5-column page, so
				// setSelectedLevel changes page and keeps the column.
				changeSelectionByInputMode( mLevelX + 5, mLevelY );
				return super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, event);
			case  KeyEvent.KEYCODE_BUTTON_L1:	
				changeSelectionByInputMode( mLevelX - 5 , mLevelY );
				return super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	void dispatchPress(LevelButtonView view)
	{
		if (view != null)
			view.setPressed(true);
		// The gallery itself is marked pressed too; dispatchUnpress clears both the children and
		// the gallery.
		this.setPressed(true);
		
	}

	void dispatchUnpress()
	{
		final int count = getChildCount();
		for (int i = count - 1; i >= 0; i--)
		{
			getChildAt(i).setPressed(false);
		}
		this.setPressed(false);
	}

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
	    switch (keyCode)
	    {
	        case KeyEvent.KEYCODE_DPAD_CENTER:
	            
	        case KeyEvent.KEYCODE_ENTER:
	        {
	            // ENTER acts only after a DPAD_CENTER press has set the flag. Both keys are
	            // consumed either way.
	            if (mReceivedInvokePress)
	            {
	                mReceivedInvokePress = false;

	                if (mStartedInKeyMode && mLastSelection == null)
	                {
	                	setSelectedLevel(0,0);
	                }
	                if (mLastSelection != null)
	                {
 	                    // Row-major index in a 5-wide grid, e.g. x 3, y 1 gives 8.
 	                    int position = mLevelX % 5 + mLevelY * 5;

                        /*
                         * Tell our AdapterView what the current selection is
                         */
                        if (!performItemClick(mLastSelection, position, getAdapter()
                                .getItemId(position)))
                        {
                        	// Fallback when the AdapterView has no item click listener: the button
                        	// handles the click itself.
                        	mLastSelection.onClick(mLastSelection);
                        }
	                }
	            }
	            return true;
	        }
    	}    	
        return super.onKeyUp(keyCode, event);
    }

    void setSelectedLevel(int x, int y)
	{
	// clear old selection
		if (mLastSelection == null)
		{
			// Before any selection, the position is forced to the top-left. While a page change is
			// still pending, further moves are dropped.
			if (mLevelX == -1 && mLevelY == -1)
			{
			// first selection at position 0,0
				x = 0;
				y = 0;
			}
			else if (mSwitchingInProgress)
				return;
		}
		else if (!mLastSelection.isSelected())
		{
        // don't change position to a disabled item (level greyed out)
        	x = mLevelX;
        	y = mLevelY;
		}
		// Rows run 0..1 and columns 0..4. Moves past the first or last page are ignored.
		if ( y < 0 || y >= 2)
		// only 2 rows in grid view for levels
			return;
		if ( x < 0 && this.getSelectedItemPosition() == 0)
		// end of scrolling at left
			return;
		if ( x >= 5 && this.getSelectedItemPosition() >= this.getAdapter().getCount() - 1)
		// end of scrolling at right
			return;
			
	// remember start of item selection
		mShowSelection	  = true;
		// Stays set until selectPreferredFocusItem runs. After a page change, triggerSelection
		// with the new grid finishes the move.
		mSwitchingInProgress = true;
	// remove focus from old item
		if (mLastSelection != null)
		{
			mLastSelection.setSelected( false);
			mLastSelection = null;
		}
	// are we out of focus bounds?
		if ( x < 0)
		{
		// focus has left at left
			super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		// correct focus bound exceeding and according opposite to new grid
			mLevelX = x + 5;
			// Wraps the column into the new page: an x of -1 becomes 4 on the page to the left.
			mLevelY = y;
		}
		else if ( x >= 5)
		{
		// focus has left at right
			super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		// correct focus bound exceeding
			mLevelX = x - 5;
			// An x of 5 becomes 0 on the page to the right.
			mLevelY = y;
		}
		else
		{
		// we did not exceed a focus bound, so we just select the given item
		    selectPreferredFocusItem( (GridView) this.getSelectedView(), x, y);
	    }
    }

	public void triggerSelection(GridView grid)
	{
	// select remembered item if we are still in switching mode
		if (mSwitchingInProgress)
			selectPreferredFocusItem(grid, mLevelX, mLevelY );
	}

	/**
	 * Every child of the grid must be a LevelButtonView. A position beyond the child count selects
	 * no child.
	 */
	void selectPreferredFocusItem(GridView grid, int x, int y)
	{
	// fix bad arguments
		int position = x % 5 + y * 5;

		// Java's % keeps the sign, so x of -1 at row 0 gives -1, which is clamped to 0.
		if (position < 0)
			position = 0;

	// select preferred item
		LevelButtonView view;
		int count = grid.getChildCount();
		for (int i = count - 1; i >= 0; i--)
		{
			view = (LevelButtonView) grid.getChildAt(i);
		// select focus item of new position, and make it visible
			if (i == position)
			{
				view.setSelected(true);
				mLastSelection = view;
			}
			else
				view.setSelected(false);
		}
	// remember current selection position
		this.mLevelX = x;
		this.mLevelY = y;

		mSwitchingInProgress = false;
	}
}
