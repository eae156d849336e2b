/*
 * Draws flashing translucent white rays that appear around a centre point and shrink toward it.
 * The animation controller calls nextAnimationStep with a frame counter, and when the counter
 * passes nextRotFrame, up to three free slots of the parallel lineX and pathlist arrays get a new
 * ray. On every step each active ray is scaled by 0.9 about the centre while its lineX life
 * counter decays. onDraw paints only slots with a nonzero counter, and onSizeChanged marks the
 * paint to be rebuilt.
 */
package com.hg.aporkalypse.menuactivity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class MenuBgFlashyView extends View implements AnimationController.AnimationStepListener {
    /**
     * ARGB white with alpha 0x7f, about half opacity.
     */
    private static final int BLOT_COLOR = 0x7fffffff;
    private static final float SCALE_SPEED = 0.9f;
    private static final int MAX_FLASH_PER_FRAME = 3;

    private static Random rnd = new Random();

    private Paint mPaint;
    /**
     * Set under the view's lock on each resize and read under the same lock in onDraw, which then
     * rebuilds the paint.
     */
    private boolean invalidValues = true;

    private static int MAX_PATH = 100;

    /**
     * Life counter per slot: 0 means free; otherwise it is set to the view width on spawn and
     * multiplied by 0.9 each step until below 2.5, which for a 480 px width takes 50 steps.
     */
    private float[] lineX = new float[MAX_PATH];
    private int nextRotFrame = 0;
    private Path[] pathlist = new Path[MAX_PATH];
    
	private Matrix matrixPathScale = null;
	private double lastUsedAngle = 0;

    public MenuBgFlashyView(Context context) {
        super(context);
    }

    public MenuBgFlashyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuBgFlashyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        synchronized (this) {
            invalidValues = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        synchronized (this) {
            if (invalidValues) {
                mPaint = new Paint();
                mPaint.setDither(true);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(BLOT_COLOR);
                invalidValues = false;
            }
        }
        
        if (mPaint != null) {
	        for (int i = 0; i < lineX.length; i++) {
	        	if (lineX[i] != 0 && pathlist[i] != null) {
	        		canvas.drawPath(pathlist[i], mPaint);
	        	}
	        }
        }
        

    }

    @Override
    public void nextAnimationStep(int frameCounter) {
        // Without a width there is nothing to place, and rnd.nextInt(getWidth()) would throw.
        if (getWidth() <= 0)
            return;
        

        float x0 = getWidth() / 2;
        // The centre sits at half the width and 210/320 of the height.
        float y0 = 210.0f * getHeight() / 320.0f;

        if (nextRotFrame < frameCounter){
                
            int n = 0;
            for (int i = 0; i < lineX.length; i++) {

				if (lineX[i] == 0) {
					lineX[i] = rnd.nextInt(getWidth()) - getWidth() / 2;
					if (pathlist[i] == null)
                		pathlist[i] = new Path();
					
					// Each new ray starts between 45 and 225 degrees past the previous one,
					// wrapped into one turn, so consecutive rays spread apart; the second edge
					// lies 0.05 radians further, making a thin wedge.
					double angle1 = lastUsedAngle + Math.PI * 0.25d + rnd.nextDouble() * Math.PI;
					if (angle1 > Math.PI * 2) angle1 -= Math.PI * 2;
					double angle2 = angle1 + 0.05f;
					if (angle2 > Math.PI * 2) angle2 -= Math.PI * 2;
	
					// Sine drives x and cosine drives y, so angle 0 points straight down; corners
					// lie 0.8 to 1.4 times the view width and height from the centre, so rays
					// start near or past the edges and move inward as they shrink.
					double s1 = Math.sin(angle1);
					double c1 = Math.cos(angle1);
	
	                double s2 = Math.sin(angle2);
	                double c2 = Math.cos(angle2);
	                
	                lastUsedAngle = angle1;
	
	                // lets choose a rad type
	                int rnd3 = rnd.nextInt(3);
	                // nextInt(3) gives 0 to 2, so one of the three shapes always rebuilds the
	                // path, rewinding the reused Path first.
	                switch (rnd3) {
	                case 0:
		                pathlist[i].rewind();
		                pathlist[i].moveTo(x0 + (float)(getWidth() * s1), y0 + (float)(getHeight() * c1));
		                pathlist[i].lineTo(x0 + (float)(getWidth() * s1 * 1.2), y0 + (float)(getHeight() * c1 * 1.2));
		                pathlist[i].lineTo(x0 + (float)(getWidth() * s2 * 1.4), y0 + (float)(getHeight() * c2 * 1.4));
		                pathlist[i].lineTo(x0 + (float)(getWidth() * s2 * 0.9), y0 + (float)(getHeight() * c2 * 0.9));
		                pathlist[i].close();
		                lineX[i] = getWidth();
		            	break;
	                case 1:
		                pathlist[i].rewind();
		                pathlist[i].moveTo(x0 + (float)(getWidth() * s1 * 0.95), y0 + (float)(getHeight() * c1 * 0.95));
		                pathlist[i].lineTo(x0 + (float)(getWidth() * s1 * 1.25), y0 + (float)(getHeight() * c1 * 1.25));
		                pathlist[i].lineTo(x0 + (float)(getWidth() * s2 * 1.1), y0 + (float)(getHeight() * c2 * 1.1));
		                pathlist[i].lineTo(x0 + (float)(getWidth() * s2 * 0.8), y0 + (float)(getHeight() * c2 * 0.8));
		                pathlist[i].close();
		                lineX[i] = getWidth();
	                	break;
	                case 2:
		                pathlist[i].rewind();
		                pathlist[i].moveTo(x0 + (float)(getWidth() * s1 * 0.8), y0 + (float)(getHeight() * c1 * 0.8));
		                pathlist[i].lineTo(x0 + (float)(getWidth() * s1 * 1.2), y0 + (float)(getHeight() * c1 * 1.2));
		                pathlist[i].lineTo(x0 + (float)(getWidth() * s2 * 1.4), y0 + (float)(getHeight() * c2 * 1.4));
		                pathlist[i].lineTo(x0 + (float)(getWidth() * s2 * 0.8), y0 + (float)(getHeight() * c2 * 0.8));
		                pathlist[i].close();
		                lineX[i] = getWidth();
	                	break;
	                }

	                // At most MAX_FLASH_PER_FRAME rays are created per spawn step.
	                n++;
	                if (n >= MAX_FLASH_PER_FRAME)
	                    break;
				}
            }


            // The next spawn happens once the counter exceeds a point 4 to 6 frames ahead.
            nextRotFrame = frameCounter + 4 + rnd.nextInt(3);
        }

        // Allocated once and set each step around the current centre: it scales by 0.9 about (x0, y0).
        if (matrixPathScale == null) {
	        matrixPathScale = new Matrix();
        }
        matrixPathScale.setTranslate(-x0, -y0);
        matrixPathScale.postScale(SCALE_SPEED, SCALE_SPEED);
        matrixPathScale.postTranslate(x0, y0);

        for (int i = 0; i < lineX.length; i++) {
            if (lineX[i] != 0) {
                lineX[i] = lineX[i] * SCALE_SPEED;
                // Below 2.5 the slot is freed; its path is still scaled this step, but onDraw
                // skips it.
                if (Math.abs(lineX[i]) < 2.5f)
                    lineX[i] = 0;
                pathlist[i].transform(matrixPathScale); 
            }
        }
    }
}
