/*
 * Draws a grid of level slots, each with its level number and, once the level has a coin count of
 * zero or more, the coin score beneath it. It starts a level when a touch is released over a slot.
 * draw lays out up to five slots in a first row and the rest in a second, each one slot width
 * further right, starting one slot width in from the left. onTouchEvent inverts the same layout to
 * find the touched index in mLevelList, so the two methods must change together. Digits come from
 * horizontal bitmap strips that are clipped to one glyph at a time.
 */
package com.hg.aporkalypse.levelselect;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.hg.aporkalypse.MainActivity;
import com.hg.aporkalypse.R;
import com.hg.aporkalypse.ReflectAPI;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SaveGame;
import com.hg.framework.manager.AnalyticsManager;
import com.hg.j2me.J2MEActivity;

public class LevelGroupView extends View {

    /**
     * Level ids in display order; position i in this array is the slot index used by both drawing
     * and touch mapping.
     */
    private final int[] mLevelList;
    
    private Activity mActivity;
    
	private BitmapDrawable bdSlot;
	private BitmapDrawable bdCoin;
	
	/**
	 * Strip of ten equal-width glyphs, digits 0 to 9 left to right, cut out by clipping in
	 * drawLevel.
	 */
	private BitmapDrawable bdLvlNum;
	/**
	 * Strip of eleven equal-width glyphs; glyphs 0 to 9 are selected by digit value and glyph 10
	 * is drawn before the score digits.
	 */
	private BitmapDrawable bdScoreNum;

	public LevelGroupView(Activity activity, int[] levels) {
        super(activity);
        
        mLevelList = levels;
        
        mActivity = activity;
        
        bdSlot = (BitmapDrawable)mActivity.getResources().getDrawable(R.drawable.lvl_slot);
        bdCoin = (BitmapDrawable)mActivity.getResources().getDrawable(R.drawable.menu_coin);
        bdLvlNum = (BitmapDrawable)mActivity.getResources().getDrawable(R.drawable.lvl_num);
        bdScoreNum = (BitmapDrawable)mActivity.getResources().getDrawable(R.drawable.img_font_score);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release selects a level; any other action goes to the default View handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float sWi = bdSlot.getBitmap().getWidth();
            // Each row is two slot heights tall: one for the slot and one for the coin and score
            // line drawn below it.
            float sHe = 2 * bdSlot.getBitmap().getHeight();
            float x = event.getX() / sWi;
            float y = event.getY() / sHe;
            
            // ignore events in quite narrow columns to the left and right
            if (x >= 1f/2f && x <= 11f/2f) {
                // The first slot starts one slot width in, so the column is floor(x) - 1, kept at
                // least 0 for the narrow band left of it; only the upper bound needs checking.
                int level = Math.max(0, (int) Math.floor(x) - 1) + ((int) Math.floor(y) * 5);
                // Guards against taps on empty cells, such as a second-row cell when the list
                // holds fewer than ten levels.
                if (level < mLevelList.length) {
                    
                    AnalyticsManager.logEventWithStringParameterAndValue("MyAnalytics", "CAT_GAME", 
                            "ACTION_LEVEL_LAUNCH", 
                            "Started Level " + (mLevelList[level] < 10? "0":"") + mLevelList[level], 0);
                    
                    // The chosen level id is handed over through static GameData fields before the
                    // activity switch, so they must be set first.
                    GameData.initialCommand = 20;
                    GameData.initialParameter = mLevelList[level];
                    
                    MainActivity.switchActivity(J2MEActivity.class);
                    ReflectAPI.overridePendingTransition(mActivity, R.anim.activity_enter, R.anim.activity_exit_fast);
                }
            }
            
            // The release is consumed even when no level was hit.
            return true;
        }
        else {
            return super.onTouchEvent(event);
        }
    }

    public void drawLevel(Canvas canvas, int levelId, int coins) {
        canvas.drawBitmap(bdSlot.getBitmap(), 0, 0, null);
        
        // draw level number
        float sWi = bdSlot.getBitmap().getWidth();
        float sHe = bdSlot.getBitmap().getHeight();
        // Glyph width is the strip width divided by ten, because the strip holds ten digits.
        float fWi = bdLvlNum.getBitmap().getWidth() / 10f;
        float fHe = bdLvlNum.getBitmap().getHeight();
        if (levelId < 10) {
            // single digit
            int save = canvas.save();
            
            float left = (sWi - fWi) * 0.5f;
            float top = (sHe - fHe) * 0.5f;
            canvas.clipRect(left, top, left + fWi, top + fHe);
            
            // Shifting the strip left by levelId glyph widths puts that digit under the clip
            // window. For example, level 7 draws the strip at left - 7*fWi.
            canvas.drawBitmap(bdLvlNum.getBitmap(), left - (fWi * levelId), top, null);
            
            canvas.restoreToCount(save);
        }
        else {
            // double digit
            int save = canvas.save();
            
            // Two digits sit side by side around the slot centre: tens to its left and ones to its
            // right. Only 0 to 99 fit these two positions.
            float left = (sWi * 0.5f - fWi);
            float top = (sHe - fHe) * 0.5f;
            canvas.clipRect(left, top, left + fWi, top + fHe);
            
            canvas.drawBitmap(bdLvlNum.getBitmap(), left - ((levelId /10) * fWi), top, null);
            
            canvas.restoreToCount(save);
            
            save = canvas.save();

            left = (sWi * 0.5f);
            top = (sHe - fHe) * 0.5f;
            canvas.clipRect(left, top, left + fWi, top + fHe);
            
            canvas.drawBitmap(bdLvlNum.getBitmap(), left - ((levelId % 10) * fWi), top, null);
            
            canvas.restoreToCount(save);
        }
        
        // draw score
        if (coins >= 0) {
            float offX = 0;
            // The score line starts directly below the slot, at the slot's own height.
            float offY = bdSlot.getBitmap().getHeight();

            canvas.drawBitmap(bdCoin.getBitmap(), offX, offY, null);

            sWi = bdScoreNum.getBitmap().getWidth() / 11f;
            sHe = bdScoreNum.getBitmap().getHeight();
            offX += bdCoin.getBitmap().getWidth();
            
            int save = canvas.save();
            canvas.clipRect(offX, offY, offX + sWi, offY + sHe);
            // Glyph 10 of the score strip is drawn right after the coin, ahead of the digits.
            canvas.drawBitmap(bdScoreNum.getBitmap(), offX - (sWi * 10), offY, null);
            canvas.restoreToCount(save);
            
            // Runs for i = 10 and then i = 1, so the count always gets two digits. For example, 7
            // coins gives the glyphs 0 and 7, and 12 coins gives 1 and 2.
            for (int i = 10; i > 0; i /= 10) {
                offX += sWi;

                save = canvas.save();
                canvas.clipRect(offX, offY, offX + sWi, offY + sHe);
                canvas.drawBitmap(bdScoreNum.getBitmap(), offX - (sWi * ((coins / i) % 10)), offY, null);
                canvas.restoreToCount(save);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        
        float sWi = bdSlot.getBitmap().getWidth();

        // first row: up to five levels
        int save = canvas.save();
        // The translate comes before each draw, so the first slot starts one slot width in. This
        // is the offset that onTouchEvent removes with floor(x) - 1.
        for (int i = 0; i < Math.min(mLevelList.length, 5); ++i) {
            canvas.translate(sWi, 0);
            drawLevel(canvas, mLevelList[i], SaveGame.getCoinCount(mLevelList[i], getContext()));
        }
        canvas.restoreToCount(save);

        // second row: remaining levels
        save = canvas.save();
        // The second row starts two slot heights down, which matches the row height used in
        // onTouchEvent.
        canvas.translate(0, 2 * bdSlot.getBitmap().getHeight());
        for (int i = 5; i < mLevelList.length; ++i) {
            canvas.translate(sWi, 0);
            drawLevel(canvas, mLevelList[i], SaveGame.getCoinCount(mLevelList[i], getContext()));
        }
        canvas.restoreToCount(save);
    }
}
