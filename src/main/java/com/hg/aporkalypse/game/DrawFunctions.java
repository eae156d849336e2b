/*
 * Draws the in-game HUD, the touch-control overlays and the loading, pause and piggy-bank screens,
 * and computes block hide flags and shadow masks from the map array. Shared state lives in static
 * fields here and in GameData: scales derived from options, a downscaled offscreen buffer, and
 * animation timers. Each draw method registers touch rectangles with GamePointer as it draws, so
 * hit areas follow what is on screen in that frame. checkIngameHelpState advances the help state
 * and timestamp, and drawGame reads them to fade the arrow overlay in and out. The loading and
 * pause screens call updateBufferBitmap first, draw into the buffer when it is enabled, and then
 * blit it back scaled up.
 */
package com.hg.aporkalypse.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.MainActivity;
import com.hg.aporkalypse.conf.Config;
import com.hg.aporkalypse.game.map.Block;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.objects.DeathPig;
import com.hg.aporkalypse.game.objects.HungerPig;
import com.hg.aporkalypse.game.objects.MapObject;
import com.hg.aporkalypse.game.objects.MovingFigure;
import com.hg.aporkalypse.game.objects.PestiPig;
import com.hg.aporkalypse.game.objects.WarPig;
import com.hg.aporkalypse.game.view.CharacterCamera;
import com.hg.aporkalypse.game.view.ChaseCamera;
import com.hg.aporkalypse.game.view.FreeCameraImpr;
import com.hg.aporkalypse.menuactivity.DecisionMaker;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.KeyHandler;
import com.hg.aporkalypse.util.Language;
import com.hg.j2me.lcdui.Graphics;

public class DrawFunctions {
	/**
	 * The help overlay cycles GONE, APPEAR, SHOW, DISAPPEAR and back to GONE. The current state is
	 * held in GameData.ingameHelpState.
	 */
	public static final int INGAME_HELP_GONE = 0;
	public static final int INGAME_HELP_APPEAR = 1;
	public static final int INGAME_HELP_SHOW = 2;
	public static final int INGAME_HELP_DISAPPEAR = 3;

	/**
	 * Durations are in the same units as GameData.TIME. APPEAR_TIME is the fade-in length, and the
	 * wait time (8000) is how long the pointer must stay idle before the help shows again.
	 */
	public static final int INGAME_HELP_APPEAR_TIME = 500;
	public static final int INGAME_HELP_WAIT_FOR_APPEAR_TIME = 1000 * 8;

	public static final int INGAME_HELP_DISAPPEAR_TIME = 1000;
	/**
	 * checkIngameHelpState returns at once for levels above this, so help only runs in levels up
	 * to 3.
	 */
	private static final int INGAME_HELP_MAX_LEVEL = 3;

	/**
	 * While a button is held, the canvas is shrunk to 95% around the button's centre.
	 */
	private static final float SCALE_BUTTON_PRESS = 0.95f;

	private static final boolean SHOW_VIRTUAL_DPAD = true;

	/**
	 * Reset to true at the start of each drawHUD call, then cleared during the blink-off phases.
	 */
	private static boolean drawCoinBox = true;

	/**
	 * Holds the result of updateUIScale.
	 */
	public static float uiScale = 1.0f;
	public static final float uiScaleLowerBound = 0.5f;
	public static final float uiScaleUpperBound = 1.65f;
	public static void updateUIScale() {
		// Option 12 is read as a percent and mapped linearly into [0.5, 1.65]. For example, 0
		// gives 0.5, 50 gives 0.5 + 0.5 * 1.15 = 1.075, and 100 gives 1.65.
		uiScale = HG.getOption(12, MainActivity.getInstance().getApplicationContext()) / 100.0f;
		uiScale *= uiScaleUpperBound - uiScaleLowerBound;
		uiScale += uiScaleLowerBound;
	}
	public static float dpadScale = 1.0f;
	public static final float dpadScaleLowerBound = 0.5f;
	public static final float dpadScaleUpperBound = 3.5f;
	public static void updateDpadScale() {
		// Same mapping as updateUIScale, but from option 11 into [0.5, 3.5]. Here 50 gives 0.5 +
		// 0.5 * 3.0 = 2.0.
		dpadScale = HG.getOption(11, MainActivity.getInstance().getApplicationContext()) / 100.0f;
		dpadScale *= dpadScaleUpperBound - dpadScaleLowerBound;
		dpadScale += dpadScaleLowerBound;
	}

	/**
	 * The offscreen buffer is (re)built by updateBufferBitmap. bufferMatrix scales the smaller
	 * bitmap back up to the full canvas size when it is drawn.
	 */
	public static Canvas bufferCanvas;
	public static Bitmap bufferBitmap;
	public static Matrix bufferMatrix;
    public static int bufferCanvasWidth;
    public static int bufferCanvasHeight;
	// factor to buffer system factor
	public static float bufferBitmapFactor = 1.0f;
	/**
	 * bufferScale is 1 / bufferBitmapFactor, and bufferSystemFactor is the requested factor. A
	 * rebuild happens only when the requested factor differs from bufferBitmapFactor, the factor
	 * the current bitmap was made with.
	 */
	public static float bufferScale = 1.0f;
	public static float bufferSystemFactor = 1.0f;

	public static void checkIngameHelpState() {
		if (GameData.level > INGAME_HELP_MAX_LEVEL) {
			return;
		}

		// Without visible touch controls the help is forced off, and the last-input time is
		// refreshed to now. This way, the 8-second idle wait starts fresh once the controls become
		// visible.
		boolean hasVisibleTouchscreen = KeyHandler.getControlMode() == 2 && GameData.useLegacyControls;
		if (!hasVisibleTouchscreen) {
			GameData.ingameHelpLastPointerInput = GameData.TIME;
			GameData.ingameHelpState = INGAME_HELP_GONE;

		} else if (GameData.camera instanceof CharacterCamera) {
			switch (GameData.ingameHelpState) {
			case INGAME_HELP_GONE:
				// ingameHelpTime 0 marks a level-1 help that has never been shown. Backdating the
				// start by APPEAR_TIME makes drawGame compute full alpha (255 * 500 / 500)
				// straight away, and the next check moves on to SHOW.
				if (GameData.level == 1 && GameData.ingameHelpTime == 0 && GameData.TIME > 0 && GameData.camera instanceof CharacterCamera) {
					GameData.ingameHelpState = INGAME_HELP_APPEAR;
					GameData.ingameHelpTime = GameData.TIME - INGAME_HELP_APPEAR_TIME;
					GameData.ingameHelpLastPointerInput = GameData.TIME - 1 - 1;
				} else if (!KeyHandler.isPointerPressed() && GameData.TIME - GameData.ingameHelpLastPointerInput > INGAME_HELP_WAIT_FOR_APPEAR_TIME) {
					GameData.ingameHelpState = INGAME_HELP_APPEAR;
					GameData.ingameHelpTime = GameData.TIME;
				}
				break;

			case INGAME_HELP_APPEAR:
				if (GameData.TIME - GameData.ingameHelpTime > INGAME_HELP_APPEAR_TIME) {
					GameData.ingameHelpState = INGAME_HELP_SHOW;
				}
				break;

			case INGAME_HELP_SHOW:
				// SHOW holds while no pointer input has been recorded since the show began (last
				// input not after ingameHelpTime). It also holds in the level-1 opening case: the
				// start time went negative because TIME was under 500, and the last input is still
				// at most three times HG.CURRENT_DELAY.
				if ((GameData.level == 1 && GameData.ingameHelpTime < 0 && GameData.ingameHelpLastPointerInput <= HG.CURRENT_DELAY * 3)
						|| GameData.ingameHelpLastPointerInput <= GameData.ingameHelpTime) {
					break;
				}
				// The timer restarts so that the fade-out alpha in drawGame is measured from this
				// moment.
				GameData.ingameHelpTime = GameData.TIME;
				GameData.ingameHelpState = INGAME_HELP_DISAPPEAR;
				break;

			case INGAME_HELP_DISAPPEAR:
				if (GameData.TIME - GameData.ingameHelpTime > INGAME_HELP_DISAPPEAR_TIME) {
					// Leaving with ingameHelpTime set to the current TIME makes it nonzero (unless
					// TIME is 0), so the level-1 first-show branch does not fire again.
					GameData.ingameHelpState = INGAME_HELP_GONE;
					GameData.ingameHelpTime = GameData.TIME;
				}
				break;
			}
		}
	}

	/**
	 * Draws four direction arrows around the centre of the play area; the ad banner is excluded
	 * from the height. Negative alpha draws nothing. Alpha of 255 or more uses a null Paint, so
	 * the arrows are drawn opaque; this includes the 256 that drawGame passes while in SHOW.
	 */
	public static void drawIngameHelp(com.hg.j2me.lcdui.Graphics g, int alpha) {
		if (alpha < 0) {
			return;
		}

		final int centreX = Gfx.canvasWidth / 2;
		final int centreY = (Gfx.canvasHeight - GameData.adBannerHeight) / 2;
		Canvas c = g.getCanvas();

		Paint p = null;
		if (alpha < 255) {
			p = new Paint();
			p.setAlpha(alpha);
		}

		// The arrow bitmaps are loaded on first use.
		if (GameData.currentMap.bdHelpDn == null) {
			GameData.currentMap.getBitmapDrawbles();
		}
		Bitmap bmpDown = GameData.currentMap.bdHelpDn.getBitmap();
		Bitmap bmpUp = GameData.currentMap.bdHelpUp.getBitmap();
		Bitmap bmpRight = GameData.currentMap.bdHelpRt.getBitmap();
		float upX = centreX - bmpUp.getWidth() / 2;
		float downX = centreX - bmpDown.getWidth() / 2;
		float yRight = centreY - bmpRight.getHeight() / 2;

		// left arrow is the right arrow mirrored horizontally
		Matrix m = new Matrix();
		// Mirroring about the bitmap's own centre flips it in place. The translate then places the
		// flipped arrow centred at a quarter of the width.
		m.preScale(-1, 1, bmpRight.getWidth() / 2, bmpRight.getHeight() / 2);
		m.postTranslate(centreX / 2 - bmpRight.getWidth() / 2, yRight);
		c.drawBitmap(bmpRight, m, p);

		// The right arrow is centred at three quarters of the width. The down and up arrows sit at
		// 1.5 and 0.5 times centreY, which is three quarters and one quarter of the height above
		// the banner.
		c.drawBitmap(bmpRight, centreX * 1.5f - bmpRight.getWidth() / 2, yRight, p);
		c.drawBitmap(bmpDown, downX, centreY * 1.5f - bmpDown.getHeight() / 2, p);
		c.drawBitmap(bmpUp, upX, centreY / 2 - bmpUp.getHeight() / 2, p);
	}

	/**
	 * Draws the HUD shown while a text box is active: the coin counter when paused, up to two
	 * bottom-corner soft-key buttons, and the text box scroll arrows. Passing -1 as an icon id
	 * omits that button and its touch area.
	 */
	public static void drawTextboxHUD(final Graphics g, int shiftX, int shiftY, 
			boolean isPaused, Smartbox box, int btnKeySK1ID, int btnKeySK2ID) {
		//draw hud
		if(isPaused) {
            Gfx.drawImageScaled(g, Gfx.canvasWidth, 0, 101, 0, 24, uiScale);
            int y = Math.round(uiScale * Gfx.getImageHeight(101) / 2f);
            // num is one scaled digit width. x starts one slot left of the three digit slots,
            // where frame 10 of image 102 goes. The loop then steps right to draw the tens and
            // units.
            int num = Math.round(uiScale * Gfx.getImageWidth(102));
            int x = Gfx.canvasWidth - num - num * 3;  // 3 is for max 3 nums, defined at image
            Gfx.drawImageScaled(g, x, y,
                    102, 10, 6, uiScale);
            for (int i = 10; i > 0; i /= 10) {
                x += num;
                // Only two digits are shown. With 37 coins, i = 10 gives 3 and i = 1 gives 7; with
                // 137 coins it also shows 3 and 7.
                int coinDrawNumber = GameData.levelCoinsCollected / i % 10;
                Gfx.drawImageScaled(g, x, y, 102,
                        coinDrawNumber, 6, uiScale);
            }
        }

		//handle buttons
        if(btnKeySK1ID != -1) {
            // keyLSKPressed holds a time until which the button counts as pressed, so the button
            // shows as pressed while HG.NOW is before it.
            final boolean clicked = HG.NOW < GameData.keyLSKPressed;
            int buttonx = shiftX + 0;
            int buttony = Gfx.canvasHeight - GameData.adBannerHeight + shiftY;
            final int width = Math.round(Gfx.getImageWidth(136) * uiScale);
            final int height = Math.round(Gfx.getImageHeight(136) * uiScale);
            if(clicked) {
                // The save is paired with the restore below, so the press scaling does not leak
                // into later drawing.
                g.getCanvas().save();
                g.getCanvas().scale(SCALE_BUTTON_PRESS, SCALE_BUTTON_PRESS, 
                        buttonx + width/2, buttony - height/2);
            }
            // BUTTON BACKGROUND
            Gfx.drawImageScaled(g, buttonx, buttony, 136, 0, 36, uiScale);
            // ICON
            Gfx.drawImageScaled(g, buttonx + width / 2, buttony - height/2, btnKeySK1ID, 0,
                    3, uiScale);
            // Touch area 0 is registered every frame. It uses the unscaled rectangle ending at
            // buttony, so the hit area does not shrink while the button is pressed.
            GamePointer.getInstance().set(0,
                    buttonx, 
                    buttony - height, 
                    width, height);    // Button pressure area

            if(DecisionMaker.getInstance().hasPsxKeys()) {   // key label
                Gfx.drawImageScaled(g, buttonx + width, buttony,
                        7, 0, 36, uiScale);
            }

            if(clicked) {
                g.getCanvas().restore();
            }
        }
        if(btnKeySK2ID != -1) {
            final boolean clicked = HG.NOW < GameData.keyRSKPressed;
            // The right button is anchored at the right edge. Its icon centre and touch rectangle
            // therefore extend leftwards from buttonx.
            int buttonx = shiftX + Gfx.canvasWidth;
            int buttony = Gfx.canvasHeight - GameData.adBannerHeight + shiftY;
            final int width = Math.round(Gfx.getImageWidth(136) * uiScale);
            final int height = Math.round(Gfx.getImageHeight(136) * uiScale);
            if(clicked) {
                g.getCanvas().save();
                g.getCanvas().scale(SCALE_BUTTON_PRESS, SCALE_BUTTON_PRESS,
                        buttonx - width / 2, buttony - height/2);
            }
            // BUTTON BACKGROUND
            Gfx.drawImageScaled(g, buttonx, buttony, 136, 0, 40, uiScale);
            // ICON
            Gfx.drawImageScaled(g, buttonx - width / 2, buttony - height/2, btnKeySK2ID, 0, 3, uiScale);

            // PRESSURE AREA
            GamePointer.getInstance().set(1, 
                    buttonx - width, buttony - height, 
                    width, height);

            if(DecisionMaker.getInstance().hasPsxKeys()) {
                // key label
                Gfx.drawImageScaled(g, buttonx - width, buttony,
                        8, 0, 40, uiScale);
            }

            if(clicked) {
                g.getCanvas().restore();
            }
        }

		// TextBox
		if(box != null) {
            // y is the vertical centre of a bottom-row button. The scroll arrows are placed on
            // this line.
            int y = Gfx.canvasHeight 
                    - Math.round(uiScale * Gfx.getImageHeight(136) / 2f)
                    - GameData.adBannerHeight;

            if(GameData.currentMap.bdHelpDn == null) {
                GameData.currentMap.getBitmapDrawbles();
            }

            final Canvas c = g.getCanvas();
            c.save();
       	    // The arrows are drawn at half size. Because the scale pivots on the screen centre at
       	    // y, their positions are also pulled halfway toward that point.
       	    c.scale(0.5f, 0.5f, Gfx.canvasWidth / 2, y);
            // The up arrow only appears once the content has been scrolled down.
            if(box.scroll_y > 0) {
				Bitmap b = GameData.currentMap.bdHelpUp.getBitmap();
				final int arrowUpX = Gfx.canvasWidth / 2 + Config.SCALE * 4 / 8;
				final int arrowUpY = y - b.getHeight() / 2;
				final int tw = Math.round(b.getWidth() * uiScale);
				final int th = Math.round(b.getHeight() * uiScale);
				final Rect src = new Rect(0, 0, b.getWidth(), b.getHeight());
				// The destination spans arrowUpX - tw to arrowUpX, so the up arrow sits left of
				// the shared point and the down arrow right of it.
				c.drawBitmap(b, src, new Rect(arrowUpX - tw, arrowUpY, arrowUpX - tw + tw, arrowUpY + th), null);
			}
			final int scrollIndicatorDownHeight  = Math.round(Gfx.getImageHeight(116) 
					* uiScale / 2f);

			// The down arrow shows while more content remains below than the box can show. For
			// example, with height 200, indicator 20 and content 500: at scroll 0, 180 < 500 shows
			// it; at scroll 330, 180 < 170 hides it.
			if( box.height - scrollIndicatorDownHeight < box.content_height - box.scroll_y ) {
				Bitmap b = GameData.currentMap.bdHelpDn.getBitmap();
				final int arrowDownX = Gfx.canvasWidth / 2 + Config.SCALE * 4 / 8;
				final int arrowDownY = y - b.getHeight() / 2;
				final int tw = Math.round(b.getWidth() * uiScale);
				final int th = Math.round(b.getHeight() * uiScale);
				final Rect src = new Rect(0, 0, b.getWidth(), b.getHeight());
				c.drawBitmap(b, src, new Rect(arrowDownX, arrowDownY, arrowDownX + tw, arrowDownY + th), null);
			}
			c.restore();
        }
    }
	
	/**
	 * Draws the regular in-game HUD. Each element is shifted left or up by bTouchArea, so it
	 * slides away under a ChaseCamera and back in otherwise. Touch areas 0, 1 and 2 are registered
	 * for the character switch, second and action buttons.
	 */
	public static void drawHUD(final Graphics g) {
		GamePointer gp = GamePointer.getInstance();
		int bTouchArea;
		int y = Gfx.canvasHeight / 8;
		final int progress = Math.round(Math.max(Gfx.getImageHeight(101) * uiScale, 
				Gfx.getImageWidth(106) * uiScale));
		if(GameData.camera instanceof ChaseCamera) {
			final int delta = GameData.TIME - GameData.cameraTime;
			final int deltaAnimationTime = 200;
			if(delta < deltaAnimationTime) {
				// Under a ChaseCamera the HUD slides out and black bars grow over 200 units. For
				// example, with progress 100 and delta 50, the shift is 25 and the bars are one
				// quarter of canvasHeight / 8. After the animation the bars stay at canvasHeight /
				// 8.
				bTouchArea = progress * delta / deltaAnimationTime;
				y = y * delta / deltaAnimationTime;
			} else {
				bTouchArea = progress;
			}
		}
		else {
			final int delta = GameData.TIME - GameData.cameraTime;
			final int deltaAnimationTime = 200;
			if(delta < deltaAnimationTime) {
				// With any other camera the animation runs the other way. Both the shift and the
				// bars reach 0 after 200 units.
				y -= y * delta / deltaAnimationTime;
				bTouchArea = progress - progress * delta / deltaAnimationTime;
			} else {
				y = bTouchArea = 0;
			}
		}

        final int TILT_HELP_TIME = 200;
        int progressVert;
        // The tilt-menu reveal is timed with HG.NOW against viewTime, not GameData.TIME. It grows
        // to the full tile height over 200 in view mode 2 and shrinks back to 0 otherwise.
        int pm = HG.NOW - GameData.viewTime;
        if(GameData.viewMode == 2) {
            progressVert = Gfx.getImageHeight(130);
            if(pm < TILT_HELP_TIME) {
                // downscaling for tilt mode help box
                progressVert = progressVert * pm / TILT_HELP_TIME;
            }
        } else {
            if(pm < TILT_HELP_TIME) {
                progressVert = Gfx.getImageHeight(130);
                // downscaling for tilt mode help box
                progressVert = progressVert - progressVert * pm / TILT_HELP_TIME;
            } else {
                progressVert = 0;
            }
        }

		// Letterbox bars are drawn top and bottom, each y pixels tall.
		if(y > 0) {
			g.setColor(0x000000);
			g.fillRect(0, 0, Gfx.canvasWidth, y);
			g.fillRect(0, Gfx.canvasHeight - y, Gfx.canvasWidth, y);
		}

        // coin box, blinks while flashing
        drawCoinBox = true;
        if(GameData.flashCoinBox) {
        	// Every other 200-unit period, the coin box is hidden while TIME is still before
        	// hurtTimer. This makes it blink during that window.
        	if(((GameData.TIME / 200) % 2) < 1 ){
                drawCoinBox = GameData.TIME >= GameData.hurtTimer;
            }
        }

		if(drawCoinBox) {
            // Coincounter BG
            Gfx.drawImageScaled(g, Gfx.canvasWidth, -bTouchArea,
                    101, 0, 24, uiScale);
            // Coin counter text
            int nums_y = Math.round(uiScale * Gfx.getImageHeight(101) / 2f) - bTouchArea;
            int nums_width = Math.round(uiScale * Gfx.getImageWidth(102));
            int nums_x = Gfx.canvasWidth - nums_width - nums_width*3;  // 3 is for max 3 nums, defined at image
            Gfx.drawImageScaled(g, nums_x, nums_y,
                    102, 10, 6, uiScale);

            for (int i = 10; i > 0; i /= 10) {
                nums_x += nums_width; int coinDrawNumber = GameData.levelCoinsCollected / i % 10;
                Gfx.drawImageScaled(g, nums_x, nums_y, 102,
                        coinDrawNumber, 6, uiScale);
            }
        }

		// While the text box has focus, only the counter is drawn. No buttons are drawn and no
		// touch areas are registered here.
		if(GameData.box.hasFocus()) return;
		///////////////////////////////////////////////////////////
		// BUTTONS
		///////////////////////////////////////////////////////////

		boolean hasPsxKeys = DecisionMaker.getInstance().hasPsxKeys();

		////  BUTTON 1
		int buttonFrame = 106;
		// The switch button is hidden with fewer than two characters, or when pad keys are present
		// and the keyboard is visible.
		buttonFrame = GameData.currentMap.characters.size() < 2 ||
				(hasPsxKeys && GameData.keyboardVisible) ? -1: buttonFrame;

		if(buttonFrame != -1) {
			int buttonx = -bTouchArea;
			int buttony =  Gfx.canvasHeight * 3 / 4;
			final int width = Math.round(Gfx.getImageWidth(136) * uiScale);
			final int height = Math.round(Gfx.getImageHeight(136) * uiScale);
            final boolean clicked = HG.NOW < GameData.keyLSKPressed;

            if(clicked) {
                g.getCanvas().save();
                g.getCanvas().scale(SCALE_BUTTON_PRESS, SCALE_BUTTON_PRESS,
                        buttonx + width/2, buttony - height/2);
            }
			// BUTTON BACKGROUND
            Gfx.drawImageScaled(g, buttonx, buttony, 136, 0, 36, uiScale);
			// ICON
			Gfx.drawImageScaled(g, buttonx + width/2, buttony - height/2, buttonFrame, 0, 3, uiScale);

			// PRESSURE AREA
			gp.set(0, buttonx, buttony - height, 
					width, height);

            if(clicked) {
                g.getCanvas().restore();
            }
		}

		///////////////////////////////////////////////////////////
		// BUTTON 2
		if(!hasPsxKeys || !GameData.keyboardVisible){
			buttonFrame = 123;
			if(GameData.camera instanceof FreeCameraImpr)
				buttonFrame++;
		}

		if(buttonFrame != -1) {
            final boolean clicked = HG.NOW < GameData.keyRSKPressed;
			int buttonx = -bTouchArea;
			int buttony =  Gfx.canvasHeight / 2;
			final int width = Math.round(Gfx.getImageWidth(136) * uiScale);
			final int height = Math.round(Gfx.getImageHeight(136) * uiScale);
            if(clicked) {
                g.getCanvas().save();
                g.getCanvas().scale(SCALE_BUTTON_PRESS, SCALE_BUTTON_PRESS,
                        buttonx + width/2, buttony - height/2);
            }
			// BUTTON BACKGROUND
            Gfx.drawImageScaled(g, buttonx, buttony, 136, 0, 36, uiScale);
			// ICON
			Gfx.drawImageScaled(g, buttonx + width/2, buttony - height/2, buttonFrame, 0, 3, uiScale);

			// PRESSURE AREA
			gp.set(1, buttonx, buttony - height, 
					width, height);

            if(clicked) {
                g.getCanvas().restore();
            }
		}

		//// SPECIAL BUTTON
		buttonFrame = -1; // not showing
		// The action icon depends on the controlled hero's type and, for HungerPig and DeathPig,
		// on its current form. A HungerPig with blocked actions gets no action button at all.
		if(!GameData.box.hasFocus() && (GameData.camera instanceof CharacterCamera)) {
			CharacterCamera camera = (CharacterCamera)GameData.camera;
			MovingFigure hero = camera.getCharacter();

			if (hero instanceof HungerPig) {
                if(!((HungerPig)hero).actionsBlocked) {
                    if (((HungerPig) hero).isFat()) buttonFrame = 110;
                    else buttonFrame = 109;
                }
            } else if (hero instanceof DeathPig) {
				if (((DeathPig)hero).isGhost()) buttonFrame = 112;
				else buttonFrame = 111;
			} else if (hero instanceof PestiPig) buttonFrame = 114;
			else if (hero instanceof WarPig) buttonFrame = 113;
			else buttonFrame = 115;
		}

		if(buttonFrame != -1) {
            final boolean clicked = HG.NOW < GameData.keyActionPressed;

			int buttonx = -bTouchArea;
			// The action button's bottom edge is at the canvas bottom, below the other two
			// buttons, which sit at three quarters and half of the height.
			int buttony =  Gfx.canvasHeight;
			final int width = Math.round(Gfx.getImageWidth(136) * uiScale);
			final int height = Math.round(Gfx.getImageHeight(136) * uiScale);

            if(clicked) {
                g.getCanvas().save();
                g.getCanvas().scale(SCALE_BUTTON_PRESS, SCALE_BUTTON_PRESS,
                        buttonx + width/2, buttony - height/2);
            }
			// BUTTON BACKGROUND
            Gfx.drawImageScaled(g, buttonx, buttony, 136, 0, 36, uiScale);
			// ICON
			Gfx.drawImageScaled(g, buttonx + width/2, buttony - height/2, buttonFrame, 0, 3, uiScale);

			// PRESSURE AREA
			gp.set(2, buttonx, buttony - height, 
					width, height);
			if(clicked) {
                g.getCanvas().restore();
            }
		}

		///////////////////////////////////////////////////////////
		// INGAME BUTTONS
		///////////////////////////////////////////////////////////
		drawHUDIngameMenu(g, gp, bTouchArea, progressVert);

		////// VIRTUAL Dpad
		if(GameData.viewMode == 0 && GameData.showVirtualDpad)
		drawVirtualDpad(g);
	}
	
	private static void drawHUDIngameMenu(final Graphics g, GamePointer gp, int bTouchArea, int progressVert) {
		// The compound assignment converts the float product back to int, which truncates the
		// fractional part.
		progressVert *= uiScale;
		// darken the scene below the menu in tilt mode
		if(GameData.viewMode == 2) {
			g.setColor(0x000000);
			int overlayTop = progressVert - bTouchArea;
			g.fillRect(0, overlayTop, Gfx.canvasWidth, Gfx.canvasHeight, OPTION_MENU_OVERLAY_ALPHA);
			g.setColor(0x909AAE);
			g.fillRect(0, 0, Gfx.canvasWidth, overlayTop, 255);
		}
		// width is half the scaled tab image width. height is the tab part that extends below the
		// tile row.
		final int width = Math.round(Gfx.getImageWidth(131) * uiScale / 2f);
		final int height = Math.round((Gfx.getImageHeight(131) 
                - Gfx.getImageHeight(130)) 
                * uiScale);
		// calculate shift by visibility progress
        if(GameData.viewMode == 2) {
            Gfx.drawImageScaledXY(g, 0, height + progressVert, 131, 0, 
                    36, uiScale*1.01f, uiScale);

            Gfx.drawImageScaled(g, 0, progressVert, 137, uiScale);
        } else {
            Gfx.drawImageScaledXY(g, 0, height + progressVert - bTouchArea, 131, 0, 36, uiScale*1.01f, uiScale);
            Gfx.drawImageScaled(g, 0, progressVert - bTouchArea, 138, uiScale);
        }

		int buttonWidth = width * 2;
		// PRESSURE AREA
		gp.set(3, 0, progressVert, 
				buttonWidth, Math.max(height, Gfx.getImageHeight(136)));

		// The menu row is only built while the tilt reveal has some height.
		if(progressVert > 0) {
			final int backgroundImageTile = 130;
			final int backTileWidth = Math.round(Gfx.getImageWidth(backgroundImageTile) * uiScale);
			final int backTileHeight = Math.round(Gfx.getImageHeight(backgroundImageTile) * uiScale);
			int xi0 = buttonWidth;
			// Background tiles repeat from the tab's right edge to the canvas edge.
			while(xi0 < Gfx.canvasWidth) {
                Gfx.drawImageScaled(g, xi0, progressVert - backTileHeight, backgroundImageTile, uiScale);
                xi0 += backTileWidth;
            }

			// Measure parts
			int menuLenght = ingameMenuFields.length;
			// The menu splits the width into equal columns, one per entry. For example, five
			// entries on an 800-wide canvas give 160 per column.
			int buttonRow = Gfx.canvasWidth / menuLenght;
			// With pad keys, each entry is a round button with the soft-key icon from column 2,
			// centred in its column. The selected entry gets a highlight overlay when the keyboard
			// is visible.
			if(DecisionMaker.getInstance().hasPsxKeys()) {
				int touchButtonWidth = Math.round(Gfx.getImageWidth(5) * uiScale);
				int touchButtonHeight = Math.round(Gfx.getImageHeight(5) *  uiScale) / 2;
				int menuButtonY = progressVert - backTileHeight + touchButtonHeight;
				xi0 = 0;
				while(xi0 < ingameMenuFields.length){
					int menuButtonX = xi0 * buttonRow + buttonRow / 2;
					if(xi0 % 2 == 1){
						Gfx.createFrameId(0, 0, 2);
					}

					// BUTTON BACKROUND
					Gfx.drawImageScaled(g, menuButtonX, menuButtonY, 5, 0,
								3, uiScale);
					// ICON
					Gfx.drawImageScaled(g, menuButtonX, menuButtonY,
								ingameMenuFields[xi0][2], 0,
								3, uiScale);
					// Each entry registers the touch id from column 1 of ingameMenuFields.
					gp.set(ingameMenuFields[xi0][1], 
							menuButtonX - touchButtonWidth / 2,
							menuButtonY - touchButtonHeight,
							touchButtonWidth, backTileHeight);
					if(xi0 == GameData.selectedIngameButton && GameData.keyboardVisible) {
						Gfx.drawImageScaled(g, menuButtonX, menuButtonY, 6, 0,
								3, uiScale);
					}
					xi0++;
				}
			} else {
				// button on left side
				int menuButtonWidth = Math.round(Gfx.getImageWidth(ingameMenuFields[0][0]) * uiScale);
				xi0 = 0;
				while(xi0 < ingameMenuFields.length){
					int menuButtonX = xi0 * buttonRow + (buttonRow - menuButtonWidth) / 2;
					int menuButtonY =  progressVert - backTileHeight;
                    Gfx.drawImageScaled(g, menuButtonX, menuButtonY,
							ingameMenuFields[xi0][0], uiScale);
					gp.set(ingameMenuFields[xi0][1], 
							menuButtonX, 
							menuButtonY,
							menuButtonWidth, backTileHeight);
					xi0 ++;
				}
			}
		}
	}

	/**
	 * Draws the pad bitmap at the bottom-right above the banner, scaled by dpadScale, and
	 * registers its full rectangle as touch area 9.
	 */
	private static void drawVirtualDpad(final Graphics g) {
        if(GameData.currentMap.bdVirtualPad == null) {
            GameData.currentMap.getVirtualPadDrawables();
        }
		Bitmap b = GameData.currentMap.bdVirtualPad.getBitmap();

		final int bWidth = Math.round(b.getWidth() * dpadScale);
		final int bHeight = Math.round(b.getHeight() * dpadScale);
		final int x = Gfx.canvasWidth - bWidth;
		final int y = Gfx.canvasHeight - bHeight - GameData.adBannerHeight;

		final Rect src = new Rect(0, 0, b.getWidth(), b.getHeight());
		final Rect dst = new Rect(x, y, x + bWidth, y + bHeight);
        g.getCanvas().drawBitmap(b, src, dst, null);
		GamePointer.getInstance().set(9, x, y, bWidth, bHeight);
	}



	/**
	 * Draws the map through the current camera, then the help arrows and the free-camera cursor. A
	 * save and restore bracket the drawing, so canvas changes made while drawing the map do not
	 * leak out.
	 */
	public static void drawGame(final Graphics g) {
		if(GameData.camera == null) {
			Gfx.clearScreen(g, 0);
			return;
		}
		g.getCanvas().save();
		GameData.currentMap.draw(g, GameData.camera);

        if(GameData.ingameHelpState != INGAME_HELP_GONE && (GameData.camera instanceof CharacterCamera))
        {
        	// Alpha ramps from 0 to 255 during APPEAR and from 256 down toward 1 during DISAPPEAR.
        	// SHOW keeps 256, which draws opaque. For example, 250 units into APPEAR gives 127,
        	// and 500 units into DISAPPEAR gives 256 - 127 = 129.
        	int alpha = 256;
        	switch(GameData.ingameHelpState)
        	{
        	case INGAME_HELP_APPEAR:
        		alpha = 255 * (GameData.TIME - GameData.ingameHelpTime) / INGAME_HELP_APPEAR_TIME;
        		break;
        		
        	case INGAME_HELP_DISAPPEAR:
        		alpha = 256 - 255 * (GameData.TIME - GameData.ingameHelpTime) / INGAME_HELP_DISAPPEAR_TIME;
        		break;
        	}
        	drawIngameHelp(g, alpha);
        }
        
        if((GameData.camera instanceof FreeCameraImpr) && (KeyHandler.getControlMode() == 1))
        {
        	// The cursor advances one frame every 100 time units and cycles through the image's
        	// horizontal frame count.
        	Gfx.drawImage(g, Gfx.canvasWidth / 2, Gfx.canvasHeight / 2, 100, (GameData.TIME / 100) % Gfx.getImageProperty(100, Gfx.IMAGE_PROPERTY_FRAMES_X));
        }
		g.getCanvas().restore();
	}

	/**
	 * The index order is map[i][j][k]: layer, row, column. Only the low byte is the block id; bit
	 * 0x800 is the hide flag. Empty cells are left untouched. At the last layer or last row the
	 * flag is always cleared.
	 */
	public static void checkHiddenFlag(int i, int j, int k) {
		if ((GameData.currentMap.map[i][j][k] & 0xFF) == 0) return;
		boolean hidden = false;
		if (i+1 < GameData.currentMap.map.length && (GameData.currentMap.map[i+1][j][k] & 0xFF) != 0 && j+1 < GameData.currentMap.map[i].length && (GameData.currentMap.map[i][j+1][k] & 0xFF) != 0 ) {
			int iBelow = GameData.currentMap.map[i+1][j][k] & 0xFF;
			int iBehind = GameData.currentMap.map[i][j+1][k] & 0xFF;
			if (iBelow < Block.info.length && iBehind < Block.info.length && Block.info[iBelow][2] == 1 && Block.info[iBehind][2] == 1) {
				// hide the block only if the block in front of it and both neighbours are cubes
				hidden = Block.info[GameData.currentMap.map[i+1][j+1][k] & 0xFF][2] == 1;
			}
		}
		if (hidden) {
			GameData.currentMap.map[i][j][k] |= 0x800;
		} else {
			GameData.currentMap.map[i][j][k] &= ~0x800;
		}
	}
	
	/**
	 * The neighbour checks mask with 0xFF, so flags set on earlier cells do not affect later
	 * results. The loop order therefore does not matter.
	 */
	public static void checkHiddenFlag() {
		for (int i = 0; i < GameData.currentMap.RESOLUTION_Z; i++)
			for (int j = 0; j < GameData.currentMap.RESOLUTION_Y; j++)
				for (int k = 0; k < GameData.currentMap.RESOLUTION_X; k++)
					checkHiddenFlag(i, j, k);
	}
	
	/**
	 * Draws only the run of objects starting at the index returned by getPlaceableIndexFor whose
	 * position equals p. It stops at the first mismatch, so objects at the same position must be
	 * adjacent in the list.
	 */
	public static void drawSpecialBlock(Graphics g, int x, int y, int id, Position p) {
		int startIndex = GameData.currentMap.getPlaceableIndexFor(p);
		int size = GameData.currentMap.objects.size();
		for(int i = startIndex; i < size; i++)
		{
			MapObject o = (MapObject) GameData.currentMap.objects.elementAt(i);
			if(!p.equals(o.getPosition()))
				break;
			o.draw(g, x, y, p);
		}
	}
	
	/**
	 * Id 0 never casts a shadow; otherwise only blocks whose info type is 1 do.
	 */
	private static boolean castsShadow(int i) {
		return (i != 0) && (Block.info[i][2] == 1);
	}
	
	/**
	 * Entry b is drawn when bit b of the shadow flags is set. Bit 8 has its own image in
	 * drawShadows.
	 */
	private static final int[] SHADOW_IMAGES = {
		72,
		67,
		68,
		70,
		69,
		75,
		73,
		74,
	};
	
	/**
	 * Arguments follow map[k][j][i]: layer, row, column. Bits 1, 5, 7 and 3 are set for shadow
	 * casters one layer up on each side. The corner bits 0, 2, 4 and 6 are added only when neither
	 * neighbouring edge bit is set. For example, casters at (k+1, j, i+1) and (k+1, j+1, i+1) give
	 * bit 1 only, so the result is 2.
	 */
	public static int getShadowFlags(int k, int j, int i) {
		// return 0 if the block above casts a shadow
		if ((k < GameData.currentMap.RESOLUTION_Z - 1) && castsShadow(GameData.currentMap.map[k+1][j][i] & 0xFF)) return 0;
		// At the top layer there is nothing above to cast a shadow. This check follows the bounded
		// read above, so map[k+1] is never read out of range.
		if (k >= GameData.currentMap.RESOLUTION_Z - 1) return 0;
		int blockId = GameData.currentMap.map[k][j][i] & 0xFF;
		if (Block.info[blockId][2] == 3 || Block.info[blockId][2] == 2 || blockId == 20 || blockId == 119 || blockId == 23 || blockId == 148) return 0;
		int flags = 0;
		// first all squares, then only place the diagonals
		boolean BEnable = i < GameData.currentMap.RESOLUTION_X - 1 && castsShadow(GameData.currentMap.map[k+1][j][i+1] & 0xFF);
		if (BEnable) flags |= (1 << 1);
		boolean HEnable = i > 0 && castsShadow(GameData.currentMap.map[k+1][j][i-1] & 0xFF); 
		if (HEnable) flags |= (1 << 5);
		boolean DEnable = j < GameData.currentMap.RESOLUTION_Y-1 && castsShadow(GameData.currentMap.map[k][j+1][i] & 0xFF);
		boolean GEnable = j < GameData.currentMap.RESOLUTION_Y-1 && castsShadow(GameData.currentMap.map[k+1][j+1][i] & 0xFF);
		if (GEnable) flags |= (1 << 7);
		boolean FEnable = j > 0 && castsShadow(GameData.currentMap.map[k+1][j-1][i] & 0xFF);
		if (FEnable) flags |= (1 << 3);
		if (!BEnable && !GEnable && i < GameData.currentMap.RESOLUTION_X - 1 && j < GameData.currentMap.RESOLUTION_Y-1 && castsShadow(GameData.currentMap.map[k+1][j+1][i+1] & 0xFF)) flags |= (1 << 0);
		if (!BEnable && !FEnable && i < GameData.currentMap.RESOLUTION_X - 1 && j > 0 && castsShadow(GameData.currentMap.map[k+1][j-1][i+1] & 0xFF)) flags |= (1 << 2);
		if (!HEnable && !FEnable && i > 0 && j > 0 && castsShadow(GameData.currentMap.map[k+1][j-1][i-1] & 0xFF)) flags |= (1 << 4);
		if (!HEnable && !GEnable && i > 0 && j < GameData.currentMap.RESOLUTION_Y-1 && castsShadow(GameData.currentMap.map[k+1][j+1][i-1] & 0xFF)) flags |= (1 << 6);
		// Bit 8 is a same-layer shadow from the block at (j+1, i-1). It applies only when the cell
		// at (j+1, i) casts nothing and is empty or of type 2, and this block is not one of the
		// excluded ids or type 2.
		if (!DEnable && i > 0 && j < GameData.currentMap.RESOLUTION_Y-1 && castsShadow(GameData.currentMap.map[k][j+1][i-1] & 0xFF) && ((blockId != 18) && (blockId != 23) && (blockId != 20) && (blockId != 119) && Block.info[blockId][2] != 2) && ((GameData.currentMap.map[k][j+1][i] & 0xFF) == 0 || Block.info[GameData.currentMap.map[k][j+1][i] & 0xFF][2] == 2)) flags |= (1 << 8);
		return flags;
	}
	
	public static void drawShadows(Graphics g, int x, int y, int shadowFlags) {
		int img = 0;
		// i walks 1, 2, 4 … 128, so bits 0 to 7 are tested while img tracks the matching
		// SHADOW_IMAGES index.
		for(int i = 1; i < 256; i *= 2)
		{
			if((shadowFlags & i) != 0)
			Gfx.drawImage(g, x, y, SHADOW_IMAGES[img], 0, 40);
			img++;
		}
		if((shadowFlags & (1 << 8)) != 0) Gfx.drawImage(g, x, y, 71, 0, 40);
	}

	/**
	 * Buffered drawing stays on only while the requested factor is below 1; otherwise it is
	 * switched off in GameData. A new bitmap is made only when the factor changes. For example,
	 * factor 0.5 on 1280x720 gives a 640x360 bitmap with bufferScale 2. If allocation runs out of
	 * memory, buffering is turned off and the fields are cleared.
	 */
	public static void updateBufferBitmap() {
		if (GameData.useBitmapBufferDraw && bufferSystemFactor < 1 ) {
			if (bufferSystemFactor == bufferBitmapFactor) {
				// no need for a resize check
			} else {
				bufferBitmapFactor = bufferSystemFactor; 
				try{
					bufferCanvasWidth = Math.round(Gfx.canvasWidth * bufferBitmapFactor);
					bufferCanvasHeight = Math.round(Gfx.canvasHeight * bufferBitmapFactor);
					bufferBitmap = Bitmap.createBitmap(bufferCanvasWidth, bufferCanvasHeight, Bitmap.Config.ARGB_8888);
					bufferCanvas = new Canvas(bufferBitmap);
					bufferMatrix = new Matrix();
					bufferScale = 1 / bufferBitmapFactor;
					bufferMatrix.postScale(bufferScale, bufferScale);
				} catch (OutOfMemoryError e) {
					GameData.useBitmapBufferDraw = false;
					bufferBitmap = null;
					bufferCanvas = null;
					bufferMatrix = null;
					bufferScale = 1.0f;
				}
			}
		} else {
			GameData.useBitmapBufferDraw = false;
		}
	}

	/**
	 * Loading animation state kept between calls: the current frame and the time for the next
	 * frame change. loadingFrameLastProgress is never read here.
	 */
	private static int loadingFrame = 0;
	private static int loadingFrameTime = 0;
	private static int loadingFrameLastProgress = 0;
	/**
	 * yOffset is added to x coordinates, so it shifts the screen horizontally. Nothing is drawn
	 * until base resources are available. The background and bean bar go into the buffer when
	 * buffering is on; the text is drawn afterwards at full resolution.
	 */
	public static void drawLoadingScreen(Graphics g, int yOffset, int progress) {
		if (!HG.baseResourcesAvailable) return;
		int tmpW = Gfx.canvasWidth;
		int tmpH = Gfx.canvasHeight;
		DrawFunctions.updateBufferBitmap();
		Canvas c = null; 
		if (GameData.useBitmapBufferDraw) {
			tmpW = bufferCanvasWidth;
			tmpH = bufferCanvasHeight;
			c = g.getCanvas();
			g.setCanvas(bufferCanvas);
		}
		g.setColor(Gfx.getColor(31));
		g.fillRect(yOffset, 0, tmpW, tmpH);

		int iconHeight = Gfx.getImageHeight(118);
		// The bar spans two thirds of the width left after the walker sprite, rounded down to
		// whole beans. For example, tmpW 600, sprite 60 and bean 20 give space 360. At 45% the
		// progress width is 162, rounded down to 160.
		int space = (tmpW - Gfx.getImageWidth(186)) * 2 / 3;
		// round down to whole beans
		int beanWidth = Gfx.getImageWidth(118);
		space -= space % beanWidth;
		int maxWidth = space * progress / 100;
		maxWidth -= maxWidth % beanWidth;
		// The bar is centred, then moved right by half the sprite width.
		int minPosBean = (tmpW - space) / 2 + Gfx.getImageWidth(186) / 2;
		int posBubbleY = tmpH * 3 / 4;
		int halfFontHeight = Gfx.getFontHeight(2) / 2;

		int veryTop = posBubbleY + (tmpH - posBubbleY - halfFontHeight + 0) / 2 - iconHeight;
		if (tmpW > tmpH) {
			veryTop += 0;
		}

		// While loading, clipping to the right of the progress point hides beans already passed.
		// Remaining beans are drawn from the bar's right end leftwards, then the clip is restored
		// before the start marker and end cap are drawn.
		if (progress < 100) {
			int cx = g.getClipX();
			int cy = g.getClipY();
			int cw = g.getClipWidth();
			int ch = g.getClipHeight();
			int maxPosBean = maxWidth + minPosBean;
			int left = maxPosBean + yOffset;
			g.setClip(Math.max(cx, left), cy, Math.min(cw, tmpW), ch);

			int right = minPosBean + space;
			int x = right;
			while (x > maxPosBean) {
				Gfx.drawImage(g, x + yOffset, veryTop, 118, 1, 40);
				x -= beanWidth;
			}
			g.setClip(cx, cy, cw, ch);

			Gfx.drawImage(g, left, veryTop, 118, 0, 40);
			Gfx.drawImage(g, right + yOffset, veryTop, 118, 2, 36);

			// The frame advances every 150 units. If the stored time is more than 150 ahead of
			// HG.NOW, it is reset to now, so the animation does not stall when the clock restarts.
			if (loadingFrameTime < HG.NOW) {
				loadingFrameTime = HG.NOW + 150;
				// The cycle is one longer than the sprite's frame count. Frame 0 shows image 183,
				// and frames 1 to n show image 186's frames 0 to n-1.
				loadingFrame = (loadingFrame + 1) % (Gfx.getImageProperty(186, Gfx.IMAGE_PROPERTY_FRAMES_X) + 1);
			} else if (loadingFrameTime > HG.NOW + 150) {
				loadingFrameTime = HG.NOW;
			}

			if (loadingFrame > 0) {
				Gfx.drawImage(g, left - beanWidth, veryTop, 186, Gfx.createFrameId(loadingFrame - 1, 0, 2), 40);
			} else {
				Gfx.drawImage(g, left - beanWidth, veryTop, 183, Gfx.createFrameId(0, 0, 2), 40);
			}
		} else {
			// At 100% only the idle sprite is drawn, at the end of the progress width.
			Gfx.drawImage(g, minPosBean + maxWidth + yOffset, veryTop, 183, Gfx.createFrameId(0, 0, 2), 40);
		}
		if (c != null) {
			// The smaller buffer is scaled up onto the real canvas, and the real canvas is
			// restored for the text.
			c.drawBitmap(bufferBitmap, bufferMatrix, null);
			g.setCanvas(c);
		}
		String loadingStr = Language.removeSpecialChars(Language.get(114));
		int textBubbleY = Gfx.canvasHeight * 3 / 4;
		int textY = textBubbleY - (textBubbleY + halfFontHeight) / 2;
		Gfx.drawString(g, Gfx.canvasWidth / 2 + yOffset, textY, loadingStr, 2, 17, 4, Gfx.getColor(32), Gfx.getColor(33));
    }
	
	private static final int OPTION_MENU_OVERLAY_ALPHA = 127;

	// { button image, pointer id, soft key icon }
	public static final int[][] ingameMenuFields = 
		{
			{ 125, 6, 0 },
			{ 129, 7, 4 },
			{ 126, 4, 1 },
			{ 127, 5, 2 },
			{ 128, 8, 3 },
		};
	
	/**
	 * Draws the level counter, then a static bank with the coin icon and coinsTotal written right
	 * to left. A coinsTotal of 0 draws no digits, because the loop starts at 1.
	 */
	public static void theOtherDrawPiggyBankCollect(Graphics g, int time) {
        Gfx.drawImageScaled(g, Gfx.canvasWidth, 0, 101, 0, 24, uiScale);
        int y = Math.round(uiScale * Gfx.getImageHeight(101) / 2f);
        int num = Math.round(uiScale * Gfx.getImageWidth(102));
        int numsWidth = num * 3;  // 3 is for max 3 nums, defined at image
        int x = Gfx.canvasWidth - num - numsWidth;
        Gfx.drawImageScaled(g, x, y,
                102, 10, 6, uiScale);
        for (int i = 10; i > 0; i /= 10) {
            x += num;
            int coinDrawNumber = GameData.levelCoinsCollected / i % 10;
            Gfx.drawImageScaled(g, x, y, 102,
                    coinDrawNumber, 6, uiScale);
        }

        // game coins later
		int right = Gfx.canvasWidth - numsWidth / 2;
        Thread.currentThread();
        int coinWidth = Math.round(uiScale * Gfx.getImageWidth(120));
        y = Math.round(uiScale * Gfx.getImageHeight(101)) + Gfx.canvasHeight / 8 + 0;
        int coinX = right - coinWidth;
        int bankX = num / 2 + coinX;
        Gfx.drawImageScaled(g, bankX, y, 119, 0, 20, uiScale);
        // coin icon
        Gfx.drawImageScaled(g, bankX, y, 120, 0, 20, uiScale);
        int numsY = y + Gfx.getImageHeight(120) / 2;
        x = coinX + num * 4;
        for (int i = 1; i <= GameData.coinsTotal; i *= 10) {
            int coinDrawNumber = GameData.coinsTotal / i % 10;
            x -= num;
            Gfx.drawImageScaled(g, x, numsY, 102, coinDrawNumber, 6, uiScale);
        }
	}
	
	// start coin animation after 0.5 seconds, one coin fly per 0.3 second
    private static int lastCoinStartTime = 0;

    /**
     * Tells whether the coin currently flying has already been added to coinsTotal.
     */
    private static boolean lastCoinCounted = false;

	/**
	 * time is how long this screen has been running. For the first 500 units the bank slides in,
	 * scaled by time / 500, and the method returns early when no level coins were collected. After
	 * that, one coin moves from the level counter into coinsTotal every 300 units.
	 */
	public static void drawPiggyBankCollect(Graphics g, int time)
	{
        if(GameData.currentMap.bdCoinNums == null) {
            GameData.currentMap.getCoinDrawables();
        }

        Gfx.drawImageScaled(g, Gfx.canvasWidth, 0, 101, 0, 24, uiScale);
        int y = Math.round(uiScale * Gfx.getImageHeight(101) / 2f);
        int num_width = Math.round(uiScale * Gfx.getImageWidth(102));
        int x = Gfx.canvasWidth - num_width - num_width*3;  // 3 is for max 3 nums, defined at image
        Gfx.drawImageScaled(g, x, y,
                102, 10, 6, uiScale);
        for (int i = 10; i > 0; i /= 10) {
            x += num_width;
            int coinDrawNumber = GameData.levelCoinsCollected / i % 10;
            Gfx.drawImageScaled(g, x, y, 102,
                    coinDrawNumber, 6, uiScale);
        }

		// game coins later
		int fromX = Gfx.canvasWidth 
				- Math.round(Gfx.getImageWidth(101) * uiScale) 
				- Math.round(Gfx.getImageWidth(120) * uiScale / 3f);
		if(time < 500) {
			if(GameData.levelCoinsCollected <= 0) return;
			fromX = fromX * time / 500;
			lastCoinStartTime = -1;
			lastCoinCounted = true;
		}
        int coinWidth = Math.round(uiScale * Gfx.getImageWidth(120));
        int bankY = Math.round(uiScale * Gfx.getImageHeight(101)) + Gfx.canvasHeight / 8 + 0;
        Gfx.drawImageScaled(g, fromX, bankY, 119, 0, 20, uiScale);
        // count the flying coin of this level
        if (time >= 500 && (lastCoinStartTime == -1 || (HG.NOW - lastCoinStartTime) > 300)) {
            if (!lastCoinCounted) {
                GameData.coinsTotal++;
                lastCoinCounted = true;
            }
            if (GameData.levelCoinsCollected > 0 && (GameData.levelCoinsCollected > GameData.levelCoinsPrevious)) {
                lastCoinStartTime = HG.NOW;
                GameData.levelCoinsCollected--;
                lastCoinCounted = false;
            }
        }

		Canvas c = g.getCanvas();
        int dt = HG.NOW - lastCoinStartTime;
		// draw the flying coin
		if(dt > 0 && dt <= 300) {
			Bitmap b = GameData.currentMap.bdCoin.getBitmap();
            int xDraw = coinWidth / 2 + fromX - Math.round(b.getWidth() * uiScale / 2f);
            int yDraw = y + (bankY - y) * dt / 300;
			if(uiScale != 1f) {
				c.save();
				c.scale(uiScale, uiScale, xDraw + b.getWidth() * uiScale / 2f, yDraw + b.getHeight() * uiScale / 2f);
			}
			c.drawBitmap(b, xDraw, yDraw, null);
			if(uiScale != 1f) {
				c.restore();
			}
		}

        // coin counter bg
        Gfx.drawImageScaled(g, fromX, bankY, 120, 0, 20, uiScale);

		int numsY = bankY + Math.round(Gfx.getImageHeight(120) * uiScale / 3f);
		x = fromX + num_width * 7 / 2;
		// Digits are placed right to left, each moved left by its scaled bitmap width. A
		// coinsTotal of 0 draws none.
		for (int i = 1; i <= GameData.coinsTotal; i *= 10) {
            int coinDrawNumber = GameData.coinsTotal / i % 10;
            Bitmap b = GameData.currentMap.bdCoinNums[coinDrawNumber].getBitmap();

            x -= Math.round(b.getWidth() * uiScale);

			if(uiScale != 1f) {
				c.save();
				c.scale(uiScale, uiScale, x + b.getWidth() * uiScale / 2f, numsY + b.getHeight() * uiScale / 2f);
			}
			c.drawBitmap(b, x, numsY, null);
			if(uiScale != 1f) {
				c.restore();
			}
		}
	}

	/**
	 * Builds the pause text from two language entries. It skips the pig when the wrapped text
	 * would leave less than an eighth of the height above the centre. For example, height 480 with
	 * 10 lines of 20 gives 240 - 200 = 40 < 60, so the pig is skipped. The background and pig go
	 * into the buffer when buffering is on.
	 */
	public static void drawPauseScreen(final Graphics g) {
		final int tmpW = Gfx.canvasWidth;
		final int tmpH = Gfx.canvasHeight;
		String pause_text = Language.get(126) + "\n\n" + Language.get(65536) + "\n\n";
		String pause_text_breaked[] = Language.breakLines(pause_text, Gfx.getFont(2), Gfx.canvasWidth - (Config.SCALE * 20 / 8));
		boolean doNotDrawMap = false;
		// we can't draw map if we are on a very small device
		if((Gfx.canvasHeight / 2) - (Gfx.getFontHeight(2) * pause_text_breaked.length) < Gfx.canvasHeight / 8) {
			doNotDrawMap = true;
		}

		DrawFunctions.updateBufferBitmap();
		Canvas c = null;
		int tmpCw = tmpW;
		int tmpCh = tmpH;
		if (GameData.useBitmapBufferDraw) {
			tmpCw = bufferCanvasWidth;
			tmpCh = bufferCanvasHeight;
			c = g.getCanvas();
			g.setCanvas(bufferCanvas);
		}

		Gfx.clearScreen(g, Gfx.getColor(31));
		if (GameData.camera instanceof CharacterCamera && !doNotDrawMap) {
			// draw pig in center
			CharacterCamera camera = (CharacterCamera)GameData.camera;
			MovingFigure pig = camera.getCharacter();
			// The pig is centred in the buffer and offset by half a tile. Its sub-pixel offsets
			// keep it where it appeared in motion.
			int pigScreenX = (tmpCw + Map.TILE_WIDTH) / 2;
			int pigScreenY = (tmpCh + Map.TILE_HEIGHT) / 2;
			if (camera.drawSelector()) {
				Gfx.drawImage(g, pigScreenX, pigScreenY, 99, 0, 40);
			}
			pig.draw(g, pigScreenX + pig.xSubpixels, pigScreenY + pig.ySubpixels, pig.getPosition());
			pig.drawCloneForced(g, pigScreenX + pig.xSubpixels, pigScreenY + pig.ySubpixels, pig.getPosition());
		} else {
			// Without a character camera, or when space is tight, a fixed image is drawn instead.
			// It is pushed down an eighth of the height in the tight case.
			Gfx.drawImage(g, tmpCw / 2, (tmpCh + Map.TILE_HEIGHT) / 2 + (doNotDrawMap ? tmpCh / 8 : 0), 174, 0, 33);
		}
		if (c != null) {
			c.drawBitmap(bufferBitmap, bufferMatrix, null);
			g.setCanvas(c);
		}
		// draw pause texts
		int y = Gfx.canvasHeight / 2 - Map.TILE_HEIGHT;
		int textHeight = Gfx.getFontHeight(2);
		int x = Gfx.canvasWidth / 2;
		if(doNotDrawMap) {
			y += Gfx.canvasHeight / 8;
		}
		// Lines are drawn from last to first, moving up one font height each time. The last line
		// sits at y, a tile above the centre, and the block grows upward.
		for(int i = pause_text_breaked.length - 1; i >= 0; --i) {
			// DRAW TEXT
			Gfx.drawString(g, x, y, pause_text_breaked[i], 2, 3, 4, Gfx.getColor(32), Gfx.getColor(33));
			y -= textHeight;
		}
	}

}
