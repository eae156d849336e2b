/*
 * Draws the piggy bank image with the current pack's coin total written over it in digit bitmaps.
 * The constructor reads the total once, splits it into up to three digits and works out their
 * positions. onDraw only draws the bitmaps at those precomputed positions.
 */
package com.hg.aporkalypse.levelselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.hg.aporkalypse.R;
import com.hg.aporkalypse.game.SaveGame;

/**
 * Draws the piggybank together with the total coin count of the current pack
 */
public class PiggyBankView extends View {
	
	/**
	 * Digit images indexed by value, so NUMBERS[d] draws digit d.
	 */
	public static final int[] NUMBERS = { 
		R.drawable.pigfont_0,
		R.drawable.pigfont_1,
		R.drawable.pigfont_2,
		R.drawable.pigfont_3,
		R.drawable.pigfont_4,
		R.drawable.pigfont_5,
		R.drawable.pigfont_6,
		R.drawable.pigfont_7,
		R.drawable.pigfont_8,
		R.drawable.pigfont_9
	};
	private BitmapDrawable 	bdPiggyBank;
	private BitmapDrawable[] 	bdNumbers;
	/**
	 * nums holds the hundreds, tens and units. numPos first holds the width of each shown digit,
	 * then its left x, with -1 marking a dropped leading zero.
	 */
	private int[] 							nums = new int[3];
	private int[] 							numPos = new int[3];
	private int							totalCoins;
	private float 							numberWidth;

	
	public PiggyBankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// load all images and determine text layout parameters
		bdPiggyBank = (BitmapDrawable) context.getResources().getDrawable( R.drawable.lvl_piggybank );
		bdNumbers   = new BitmapDrawable[ NUMBERS.length ];
		for ( int i = 0; i < NUMBERS.length; i++) {
            bdNumbers[i] = (BitmapDrawable) context.getResources().getDrawable( NUMBERS[i] );
        }
		numberWidth = bdNumbers[0].getBitmap().getWidth();
		
		Bitmap bitmap = bdPiggyBank.getBitmap();
		// Uses the pack number held in PackGroupAdapter.sPackNumber when the view is built; a
		// later change shows only when the view is recreated.
		totalCoins = SaveGame.getCoinTotal( context, PackGroupAdapter.sPackNumber );
		// Only the lowest three digits are kept, so 1234 would display as 234.
		nums[0] = ( totalCoins/100 ) % 10;
		nums[1] = ( totalCoins/10 ) % 10;
		nums[2] = totalCoins % 10;
		for (int i = 0; i < numPos.length; i++) {
			numPos[i] = -1;
		}
		int totalDigits = 1;
		int totalWidth =  bdNumbers[nums[2]].getBitmap().getWidth();	// last digit is always shown
		numPos[2] = bdNumbers[nums[2]].getBitmap().getWidth();
		boolean zeroSmall = true;		// dump leading zeroes
		// Example for 47: nums = [0,4,7]. The hundreds zero is skipped and the 4 is kept, giving
		// two digits whose total width is that of the 4 and 7 images. For 0, only the units digit
		// is shown.
		for ( int i = 0; i < 2; i++) {
			if ( zeroSmall == false || nums[i] != 0 ) {
				numPos[i] = bdNumbers[nums[i]].getBitmap().getWidth();
				totalWidth += numPos[i];
				totalDigits++;
				zeroSmall  = false;
			}
		}
		
		// center it in an invisible 40% chunk of bitmap, in common case. Or 45 for 3 digits to avoid overdrawing left edge.
		int hotSpotLeft = bitmap.getWidth()*40/100;
		if ( totalDigits == 3 ) {
			hotSpotLeft = bitmap.getWidth()*45/100;
		}
		int newLeft = hotSpotLeft - totalWidth/2;
		// Turns the widths into positions from left to right: each shown digit starts where the
		// previous one ended, with the whole group centered on hotSpotLeft.
		for ( int i = 0; i < nums.length; i++) {
			if ( numPos[i] != -1 ) {
				int	   intermediate = newLeft + numPos[i];
				numPos[i] = newLeft;
				newLeft = intermediate;
			}
		}
	}
	
	@Override
	protected void onDraw( Canvas canvas ) {
		canvas.drawBitmap( bdPiggyBank.getBitmap(), 0, 0, null );
		// The digits are drawn one digit height below the top of the piggy bank.
		int offsetY = bdNumbers[0].getBitmap().getHeight();
		
		// lets draw the number
		for ( int i = 0; i < nums.length; i++) {
			if ( numPos[i] != -1 ) {
				canvas.drawBitmap( bdNumbers[ nums[i] ].getBitmap(), numPos[i], offsetY, null );
			}
		}
	}
}
