/*
 * Draws one pack button: the icon centred horizontally, the pack name below it, a coin icon and
 * count when the count is positive, and a selector image when the gallery has this button
 * selected. The constructor sets the button width and makes it match the other PackButtonViews
 * already in the gallery, so the items line up. onDraw builds the selector matrix on the first
 * draw and then hands the painting to drawPackButton.
 */
package com.hg.aporkalypse.levelselect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Gallery;

import com.hg.aporkalypse.R;

public class PackButtonView extends View
{
	private static final int		OFFSET_COIN_ADD_Y	= 45;
	private static final int		OFFSET_TEXT_ADD_Y	= 20;
	private static final float		OFFSET_SELECTOR_X	= 17;
	private final	PackSelectActivity	mActivity;
	private BitmapDrawable			mIconDrawable;
	private String					mPackName;
	private Matrix					mSlotMatrix;
	private int						mPosition;
	private int						mCoinCount;
	private int						mWidth;
	private Paint					mPaintPackName;
	private Paint					mPaintPackCoins;

	public PackButtonView(PackSelectActivity activity, String name, int resId, int coinCount, int position)
    {
	    super(activity);
	    mActivity  = activity;
	    mIconDrawable = (BitmapDrawable) activity.getResources().getDrawable(resId);	    
	    mPackName	= name; 
	    mCoinCount  = coinCount;
	    mPosition   = position;

	// calculate smallest suggested width, which is the maximum width of icon and text by a multiplication of 3/2
	    mWidth	= mIconDrawable.getBitmap().getWidth() * 3 / 2;
		// Text width is scaled the same way as the icon width: a name 100 px wide asks for 150 px,
		// and the larger of the two candidates wins.
		int tw	= Math.round( activity.getPaintPackName(mIconDrawable).measureText(mPackName) * 3 / 2);
		mWidth	= Math.max(mWidth, tw);

	// adapt every created view on base of maximum suggested width, so that all view items have same width
		Gallery gal			 = ((PackSelectActivity) this.getContext()).mGallery;
		View child; 
		PackButtonView btn; 
		// For each sibling button: if it is wider, this view adopts its width; otherwise the
		// sibling is widened to this width through its field, its minimum width and its layout
		// params.
		for( int i = 0; i < gal.getChildCount(); i++)
		{
			child = (View) gal.getChildAt(i);
			// The exact class comparison skips this view itself and any child that is not a
			// PackButtonView.
			if (child != this && child.getClass() == PackButtonView.class)
			{
				btn = (PackButtonView) child;
			// new bigger item found? -> adopt all items before to new size
				if (btn.getSuggestedWidth() > mWidth)
				{
					mWidth = btn.getSuggestedWidth();
				}
				else
				{
					btn.mWidth = mWidth;
					btn.setMinimumWidth(mWidth);
					Gallery.LayoutParams layPar= (Gallery.LayoutParams) btn.getLayoutParams();
					layPar.width = mWidth;
					btn.setLayoutParams(layPar);
				}
			}			    
		}

		this.setMinimumWidth(mWidth);
		this.setFocusable(true);
		mSlotMatrix	 = null;
    }

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The matrix depends on getHeight(), which is only known once the view has been laid out,
		// so it is built on the first draw and reused after that.
		if (mSlotMatrix == null)
		{
			mSlotMatrix	  = new Matrix();
	        Bitmap bmpSlot= ((BitmapDrawable) mActivity.getResources().getDrawable(R.drawable.episode_sel)).getBitmap();

			// Converts dp to px with rounding: at density 1.5, 17 × 1.5 + 0.5 = 26.
			int px = (int) (OFFSET_SELECTOR_X * this.getResources().getDisplayMetrics().density + 0.5f);
			float left	  = bmpSlot.getWidth() * 0.25f;
			// This uses the same vertical origin as the icon in drawPackButton, which leaves an
			// extra quarter of the icon height for the text. For example, a height of 200 and an
			// icon 80 high give (200 - 100) / 2 = 50.
			float top 	  = (this.getHeight() - mIconDrawable.getBitmap().getHeight() * 5 / 4)/2;

		// flip horizontal for odd numbered view items
			if (mPosition % 2 == 1)
			{
				// Odd positions mirror the selector around its own centre, so neighbouring buttons
				// show opposite-facing selectors.
				mSlotMatrix.preScale(-1, 1, bmpSlot.getWidth() * 0.5f, bmpSlot.getHeight() * 0.5f);
			}
			mSlotMatrix.postTranslate(left - px, top);
		}
		drawPackButton(canvas, mIconDrawable, mPackName, mCoinCount);
	}

	// Draws an episode button icon, and name into image	
	private void drawPackButton(Canvas canvas, BitmapDrawable iconDrawable, String packName, int coinCount)
	{
		int offsetBottomY	   = (int) (OFFSET_COIN_ADD_Y * this.getResources().getDisplayMetrics().density + 0.5f);
		int offsetTextY		   = (int) (OFFSET_TEXT_ADD_Y * this.getResources().getDisplayMetrics().density + 0.5f);

	// load selector image
        Bitmap bmpSlot  = ((BitmapDrawable) mActivity.getResources().getDrawable(R.drawable.episode_sel)).getBitmap();

	// load button
        Bitmap bmpIcon  = mIconDrawable.getBitmap();
 	    int iconWidth   = bmpIcon.getWidth();
	    int iconHeight  = bmpIcon.getHeight();

	    int left 		= (this.getWidth() - iconWidth) / 2;
	    int top 		= (this.getHeight() - iconHeight * 5 / 4) / 2;
	    
	    canvas.drawBitmap(bmpIcon, left, top, null);
	    
	// draw selector if selected
	    if (mActivity.mGallery.getSelectedItemPosition() == mPosition && !isInTouchMode())
	    {
			canvas.drawBitmap(bmpSlot, mSlotMatrix, null);
	    }
	    
	// draw text to episode button
		mPaintPackName	= mActivity.getPaintPackName(mIconDrawable);
		// The x coordinate is half the button width, so horizontal placement depends on the
		// alignment of the paint from getPaintPackName. The baseline sits offsetTextY below the
		// bottom of the icon.
		canvas.drawText(mPackName, mWidth / 2, offsetTextY + top + iconHeight, mPaintPackName);

	// query player coins
		if (coinCount > 0)
		{
			mPaintPackCoins  = mActivity.getPaintPackCoins();
	        Bitmap coin	     = ((BitmapDrawable) mActivity.getResources().getDrawable(R.drawable.men_coin)).getBitmap();
			int	   coinw     = coin.getWidth();
			int	   coinh     = coin.getHeight();
			// The coin image starts two coin widths left of centre and the count starts two coin
			// widths right of it. The coin's bottom edge sits on the count's text baseline.
			int	   spaceLeft = mWidth / 2 - 2*coinw;
			int	   coinsLeft = mWidth / 2;
	
			canvas.drawBitmap(coin, spaceLeft, top + iconHeight + offsetBottomY - coinh, null);
			canvas.drawText("" + coinCount, coinsLeft + 2 * coinw, top + iconHeight + offsetBottomY, mPaintPackCoins);
		}
	}

	public int getSuggestedWidth()
	{
		return mWidth;
	}
}
