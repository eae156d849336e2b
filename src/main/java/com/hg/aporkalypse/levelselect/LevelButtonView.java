package com.hg.aporkalypse.levelselect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.hg.aporkalypse.game.SaveGame;
import com.hg.aporkalypse.menuactivity.AnimationController;

import java.util.Random;

/**
 * A level-select button that draws its slot, then the level number or a lock, the coin score, and
 * glitter once the level holds 10 coins. A click starts the level if it is unlocked and otherwise
 * opens a dialog.
 */
public class LevelButtonView extends View implements View.OnClickListener, AnimationController.AnimationStepListener {
    
    /** The animation time added to each glitter point per animation step. */
    private static final float POINT_ANIMATION_STEP = 0.2f;
    
    /** The number of points drawn for animation. */
    private static final int POINT_COUNT = 5;
    
    /** The minimum number of animation steps a glitter point stays invisible. */
    private static final int POINT_INVISIBLE_MIN_STEPS = 10;
    
    /** The random variation added to {@link #POINT_INVISIBLE_MIN_STEPS} for invisible glitter points. */
    private static final int POINT_INVISIBLE_STEPS_VARIATION = 70;
    
    /** The random variation of invisible steps for the glitter point near the coin. */
    private static final int POINT_INVISIBLE_STEPS_VARIATION_COIN = 5;
    
    /** Set when the view is measured with an exact width. */
    private boolean useScaling = false;
    
    /** Random number generator shared between all instances. */
    private static Random sRandom = new Random();
    
    /** The X pos of glitter points. */
    private float[] mPointX = new float[POINT_COUNT];
    
    /** The Y pos of glitter points. */
    private float[] mPointY = new float[POINT_COUNT];
    
    /** The glitter points animation time in 0..2, negative values keep the points invisible. */
    private float[] mPointTime = new float[POINT_COUNT];
    
    /** The translation of the slot bitmap in the view. */
    private float mSlotOffsetX = 0, mSlotOffsetY = 0;
    
    /** Currently unused paint. */
    private Paint mRectPaint = null;
    
    /** The currently displayed animation step. */
    private int mAnimationStep = 0;

    /** Random animation offset for this instance. */
    private final int mAnimationOffset;
    
    /** The level that can be started with this button. */
    private final int mLevelId;
    
    /** The matrix used to place the slot bitmap. */
    private final Matrix mSlotMatrix;
    
    /** Reference to the activity containing this view. */
    private final LevelSelectActivity mActivity;

    public LevelButtonView(LevelSelectActivity activity, int levelId) {
        super(activity);
        
        mActivity = activity;
        mLevelId = levelId;
        
        Bitmap slot = mActivity.mSharedDrawables.bdSlot.getBitmap();
        setMinimumWidth(slot.getWidth());
        // The extra half height leaves room for the coin and score row, which is drawn just below
        // the selector area.
        setMinimumHeight(slot.getHeight() * 3 / 2);

        setFocusable(true);
        this.setOnClickListener(this);
        
        mSlotMatrix = new Matrix();
        
        // mirror the standard slot for even-numbered levels
        if (levelId % 2 == 0 && !(levelId >= 26 && levelId < 31) && !(levelId >= 52)) {
            // Scaling about the bitmap centre flips the slot in place, so the offsets below still
            // apply.
            mSlotMatrix.preScale(-1, 1, 0.5f*slot.getWidth(), 0.5f*slot.getHeight());
        }
        
        Bitmap selector = mActivity.mSharedDrawables.bdSelector.getBitmap();
        // This centres the slot inside the selector bitmap. For example, a selector 100 wide with
        // a slot 80 wide gives an offset of 10.
        mSlotOffsetX = 0.5f * (selector.getWidth() - slot.getWidth());
        mSlotOffsetY = 0.5f * (selector.getHeight() - slot.getHeight());
        mSlotMatrix.postTranslate(mSlotOffsetX, mSlotOffsetY);
        
        mAnimationOffset = sRandom.nextInt(360);
    }
    
    /**
     * This is true only when the saved count is exactly 10.
     */
    public boolean checkForAnimation() {
        int coins = SaveGame.getCoinCount(mLevelId, mActivity);
        return (coins == 10);
    }
    
    public void drawLevel(Canvas canvas, int levelId, int coins) {
        
        Bitmap select = mActivity.mSharedDrawables.bdSelector.getBitmap();
        // Levels 26 to 30 and 52 and above alternate between two special slots: odd levels use
        // G01, even levels use G02.
        Bitmap slot = (!(mLevelId >= 26 && mLevelId < 31 || mLevelId >= 52))?
                mActivity.mSharedDrawables.bdSlot.getBitmap():
                    (mLevelId %2 == 1?
                            mActivity.mSharedDrawables.bdSlotG01.getBitmap():
                                mActivity.mSharedDrawables.bdSlotG02.getBitmap());
        canvas.drawBitmap(slot, mSlotMatrix, null);
        float sWidth = select.getWidth();
        float sHeight = select.getHeight();
        if (isSelected()) {
            canvas.drawBitmap(select, 0, 0, null);
        }
        
        boolean drawLvl = true;
        boolean drawScore = true;
        
        // A negative coin count hides the score, and a locked level then shows the lock instead of
        // its number.
        if (coins < 0) {
            drawScore = false;
            
            if (SaveGame.getLocked(levelId, mActivity)) {
                // show lock instead of level number
                drawLvl = false;

                Bitmap lock = mActivity.mSharedDrawables.bdLock.getBitmap();
                canvas.drawBitmap(lock, 0.5f * (sWidth - lock.getWidth()), 0.5f * (sHeight - lock.getHeight()), null);
            }
        }
        else {
            drawScore = true;
        }
        
        if (drawLvl) {
            Paint p = mActivity.getLevelNumPaint();
            
            // Levels above 30 are numbered again from 1, so 35 shows as "5".
            String lvlStr = levelId <= 30? "" + levelId : "" + (levelId - 30);
            
            canvas.drawText(lvlStr, 0.5f * sWidth, 0.66f * sHeight, p);
        }

        if (drawScore) {
            Bitmap coin = mActivity.mSharedDrawables.bdCoin.getBitmap();
            // The score row sits at the selector height, inside the extra half height reserved
            // when measuring.
            canvas.drawBitmap(coin, mSlotOffsetX, sHeight, null);
            
            // Counts above 10 are clamped, so they also pass the glitter check below. The index is
            // bounds-checked against the available score images.
            if (coins > 10) {
                coins = 10;
            }
            if (coins >= 0 && coins < mActivity.mSharedDrawables.bdScore.length) {
                Bitmap score = mActivity.mSharedDrawables.bdScore[coins].getBitmap();
                canvas.drawBitmap(score, mSlotOffsetX + coin.getWidth(), sHeight, null);
            }
        }
        
        // draw animation on top
        if (coins == 10 && mAnimationStep != 0) {
            int animationSteps = mActivity.mSharedDrawables.bdGlitter.length;
            Bitmap[] anim = new Bitmap[animationSteps];
            for (int i = 0; i < anim.length; ++i) {
                anim[i] = mActivity.mSharedDrawables.bdGlitter[i].getBitmap();
            }
            
            for (int i = 0; i < POINT_COUNT; ++i) {
                // A time of 0 or below keeps the point hidden.
                if (mPointTime[i] > 0) {
                    // Time 0..2 maps to frames forward and then back. With 5 frames, time 0.4
                    // gives frame round(1.6) = 2, and time 1.5 gives round(6) = 6, which is folded
                    // back to 2*4-6 = 2.
                    int ani = Math.round(mPointTime[i] * (animationSteps -1));
                    if (ani >= animationSteps) {
                        // play the frames backwards in the second half
                        ani = 2 * (animationSteps -1) -ani;
                    }
                    canvas.drawBitmap(anim[ani], mPointX[i], mPointY[i], null);
                }
            }
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        drawLevel(canvas, mLevelId, SaveGame.getCoinCount(mLevelId, mActivity));
    }
    
    /**
     * With no exact size, the natural size is used: the selector width by 1.5 times the selector
     * height. An exact width scales the height to keep that ratio. An exact height always wins for
     * the height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int bWi = MeasureSpec.getSize(widthMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);

        int bHe = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        int cWi = mActivity.mSharedDrawables.bdSelector.getBitmap().getWidth();
        int cHe = mActivity.mSharedDrawables.bdSelector.getBitmap().getHeight() * 3 / 2;
        
        int w = cWi;
        int h = cHe;

        // do we have constraints?
        if (wMode != MeasureSpec.EXACTLY && hMode != MeasureSpec.EXACTLY) {
            w = cWi;
            h = cHe;
        }
        else {
            // yes we got constrained
            if (wMode == MeasureSpec.EXACTLY) {
                useScaling = true;
                     // Integer division truncates. With a 100x150 natural size and an exact width
                     // of 200, h is 300.
                     h = (bWi * cHe) / cWi;
                w = bWi;
            }
            if (hMode == MeasureSpec.EXACTLY) {
                // Width shrinks in proportion only when the forced height is below the natural
                // height and the width is not fixed.
                if (bHe < cHe && wMode != MeasureSpec.EXACTLY) {
                               w = Math.round((cWi * bHe) / (float)cHe);
                }
                h = bHe;
            }
        }
        setMeasuredDimension(w, h);
    }

    @Override
    public void onClick(View v) {
        boolean locked = SaveGame.getLocked(mLevelId, mActivity);
        if (!locked) {
            mActivity.onStartGame(mLevelId);
        }
        else {
            // For the special levels, the level id goes into the upper 16 bits of the dialog id.
            // Level 27 gives 27*65536+2 = 1769474.
            if (mLevelId >= 26 && mLevelId < 31 || mLevelId >= 52) {
                int dialogId = mLevelId *65536 +2;
                mActivity.showDialog(dialogId);
            }
            else {
                mActivity.showDialog(1);
            }
            
        }
    }
    
    /**
     * The superclass still handles the event, but false is always returned, so the event is
     * reported as unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return false;
    }
    
    /**
     * Each step advances every point by 0.2. A visible cycle runs from 0 to 2, which is 10 steps.
     * A new cycle first waits at a negative time for (10 + 0..70) steps, that is a time of -2 to
     * -16.
     */
    @Override
    public void nextAnimationStep(int step) {
        
        mAnimationStep = step;
        
        for (int i = 0; i < POINT_COUNT; ++i) {
            if (mPointTime[i] == 0) {
                // start past the end so the next step begins a new cycle
                mPointTime[i] = 2;
            }
            else {
                // step forward based on interval
                mPointTime[i] += POINT_ANIMATION_STEP;
                
                if (mPointTime[i] < 0) {
                    // negative values make points invisible for a while
                }
                else if (mPointTime[i] < 1) {
                    // following animation
                }
                else if (mPointTime[i] > 2) {
                    // animation finished, initialize next animation cycle
                    mPointTime[i] = (POINT_INVISIBLE_MIN_STEPS + (POINT_INVISIBLE_STEPS_VARIATION * sRandom.nextFloat()))
                            * -POINT_ANIMATION_STEP;

                    // Subtracting the glitter size keeps the glitter bitmap inside the selector
                    // bounds.
                    int wp = mActivity.mSharedDrawables.bdGlitter[0].getIntrinsicWidth();
                    int hp = mActivity.mSharedDrawables.bdGlitter[0].getIntrinsicHeight();
                    float wr = mActivity.mSharedDrawables.bdSelector.getIntrinsicWidth() - wp;
                    float hr = mActivity.mSharedDrawables.bdSelector.getIntrinsicHeight() - hp;

                    switch (i) {
                    case 0:
                        // display glitter near coin position
                        mPointX[i] = mSlotOffsetX + 0.9f * mActivity.mSharedDrawables.bdCoin.getIntrinsicWidth() - 0.5f * wp;
                        // 1.1 times hr puts the point below the selector area, in the coin row.
                        mPointY[i] = 1.1f * hr + 0.5f * hp;
                        
                        // smaller variation of the invisible time for the coin point
                        mPointTime[i] = (POINT_INVISIBLE_MIN_STEPS + POINT_INVISIBLE_STEPS_VARIATION_COIN * sRandom.nextFloat())
                                * -POINT_ANIMATION_STEP;
                        break;
                    case 1:
                        // display glitter in the upper left quarter of the button 
                        mPointX[i] = 0.5f * sRandom.nextFloat() * wr;
                        mPointY[i] = 0.5f * sRandom.nextFloat() * hr;
                        break;
                    case 2:
                        // display glitter in the upper right quarter of the button 
                        mPointX[i] = 0.5f * (1 + sRandom.nextFloat()) * wr;
                        mPointY[i] = 0.5f * sRandom.nextFloat() * hr;
                        break;
                    case 3:
                        // display glitter in the lower left quarter of the button 
                        mPointX[i] = 0.5f * sRandom.nextFloat() * wr;
                        mPointY[i] = 0.5f * (1 + sRandom.nextFloat()) * hr;
                        break;
                    case 4:
                        // display glitter in the lower right quarter of the button 
                        mPointX[i] = 0.5f * (1 + sRandom.nextFloat()) * wr;
                        mPointY[i] = 0.5f * (1 + sRandom.nextFloat()) * hr;
                        break;
                    // This is reached only if POINT_COUNT grows beyond 5.
                    default:
                        // anywhere on the button
                        mPointX[i] = sRandom.nextFloat() * wr;
                        mPointY[i] = sRandom.nextFloat() * hr;
                        break;
                    }
                }
            }
        }
    }
    
}
