/*
 * Static callbacks that the menu system calls to adjust a menu as it is entered, set its border
 * insets by style, run menu commands and draw its title, items and background. onEnterMenu tailors
 * menu items to the state being entered, for example using the save-game check to change or remove
 * items. onInitMenu sets the insets and onPostInitMenu may then resize the menu. Background
 * drawing clears the screen and layers ambient and volcano drawing on top. The volcano-ball
 * animation keeps one row per ball in the shared vulcanoBallData table and derives positions from
 * the HG.NOW clock, anchorX and waterline.
 */
package com.hg.aporkalypse.game;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.conf.Config;
import com.hg.aporkalypse.menu.IMenuItem;
import com.hg.aporkalypse.menu.Menu;
import com.hg.aporkalypse.menu.MenuDef;
import com.hg.aporkalypse.menu.item.Button;
import com.hg.aporkalypse.menu.item.Text;
import com.hg.aporkalypse.sound.Sound;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Graphics;

/**
 * Implementation of menu-related game functions.
 */
public final class MenuImpl implements MenuDef {

	/* **********************************************************************
	 * Constants
	 ********************************************************************** */
	public static final int VULCANOBALL_IMAGE = 0;
	/**
	 * Column indices into a row of vulcanoBallData; calculateVulcanoEruption treats a row as
	 * active only while its VULCANOBALL_IMAGE column is nonzero.
	 */
	public static final int VULCANOBALL_Y_PEAK = 1;
	public static final int VULCANOBALL_X_NOW = 2;
	public static final int VULCANOBALL_Y_NOW = 3;
	public static final int VULCANOBALL_X_SPEED = 4;
	public static final int VULCANOBALL_TIMESTART = 5;
	public static final int VULCANOBALL_TIME_AT_PEAK = 6;
	public static final int VULCANOBALL_TIME_AT_SPLASH = 7;
	public static final int VULCANOBALL_IS_VISIBLE = 8;
	public static final int VULCANOBALL_INFORMATION = 9;
	/**
	 * Values for the two throwing directions, left and right.
	 */
	public static final int VULCANO_THROW_LEFT = 0;
	public static final int VULCANO_THROW_RIGHT = 1;

	/**
	 * The y position of the drawing anchor.
	 */
	public static int drawingAnchorY;
	/* **********************************************************************
	 * Fields
	 ********************************************************************** */
	private static int[][] vulcanoBallData = new int[10][9];

	/**
	 * Shared animation state read by the volcano code: vulcanoBallReachedBorders compares against
	 * waterline, and anchorX is the x origin that each ball's horizontal travel is added to.
	 */
	private static int scrollWaveModFrame1 = 0;
	private static int scrollWaveModFrame2 = 0;
	private static int scrollWaveModFrame3 = 0;
	private static int waterline = 0;
	private static int anchorX = 0;
	private static int anchorY = 0;
	private static boolean throwingDirectionRight = true;
	private static int nextVulcanoSpawn = 0;

	/* **********************************************************************
	 * Menu Definition
	 ********************************************************************** */
	public static void onRun(Menu menu) {
		switch (menu.style) {

		}

	}

	/**
	 * onSizeChanged runs first, then only the entered state gets its item changes.
	 */
	public static void onEnterMenu(Menu menu, int newState) {
		onSizeChanged();
				
		switch (newState) {

		// When a save exists, the first item, if it is a Button, gets label 118 and command 3 with
		// argument -100.
		case 10:
			if ((Sound.getPlayingSound() != 0))
				Sound.setBackgroundLoopGroup(1);
			if (SaveGame.hasSave(J2MEActivity.getInstance())) {
				IMenuItem mi = menu.getMenuItem(0);
				if (mi instanceof Button) {
					Button btn = (Button) mi;
					btn.setLabel(118);
					btn.setCommand(3, -100);
				}
			}
			break;

		case 1:
			menu.insertMenuItem(new Text("(c) " + "2010", 1), 0);

			menu.insertMenuItem(new Text(HG.instance
					.getAppProperty("MIDlet-Version"), 1), 6);
			break;

		case 18:
			// backup old options
			HG.backupOptions();
			break;

		// Item 3 is removed only when no save exists.
		case 11:
			if (!SaveGame.hasSave(J2MEActivity.getInstance())) {
				menu.removeMenuItem(3);
			}
			break;
		}
	}

	public static void onLeaveMenu(Menu menu, int leavingState) {
	}

	public static void onInitMenu(Menu menu) {
		// Insets scale by Config.SCALE/8 with integer division: SCALE 8 gives 15, SCALE 16 gives
		// 30, SCALE 5 gives 75/8 = 9.
		menu.menuBorderTop = (15 * Config.SCALE) / 8;
		switch (menu.style) {

		case 4:
			// A titled menu reserves room for one line of font 3 plus a scaled 5-pixel gap.
			if (menu.getTitle() != null) {
				menu.menuBorderTop += Gfx.getFontHeight(3)
						+ (5 * Config.SCALE) / 8;
			}
			menu.menuBorderTop += (15 * Config.SCALE) / 8;
			break;

		case 5:
			if (menu.getTitle() != null) {
				menu.menuBorderTop += Gfx.getFontHeight(3)
						+ (5 * Config.SCALE) / 8;
			}
			break;

		// Style 3 replaces the top inset rather than adding to it, giving a quarter-canvas inset
		// top and bottom and a transparent menu.
		case 3:
			menu.menuBorderLeft = 40 * Config.SCALE / 8;
			menu.menuBorderRight = menu.menuBorderLeft;

			menu.menuBorderTop = Gfx.canvasHeight / 4;
			menu.menuBorderBottom = menu.menuBorderTop;
			menu.opaque = false;
			break;

		default:
			menu.menuBorderRight = 10 * Config.SCALE / 8;
			menu.menuBorderLeft = menu.menuBorderRight;

			if (menu.getTitle() != null) {
				menu.menuBorderTop += Gfx.getFontHeight(3)
						+ (5 * Config.SCALE) / 8;
			}
		}
	}

	public static void onPostInitMenu(Menu menu) {

		// Each condition is checked on its own, so a menu matching both calls resizeToFit twice.
		if (menu.style == 3) {
			menu.resizeToFit(2);
		}

		if (menu.state == 16) {
			menu.resizeToFit(2);
		}

	}

	public static int getPreferredDemoLoop(Menu menu) {
		// The fixed loop 1 is returned only when state 10 is in the menu history.
		if (!menu.checkHistoryForState(10)) {
			return SoundHandler.getValidGameLoop();
		} else {
			return 1;
		}
	}

	public static int getPreferredDemoSound(Menu menu) {
		return 34;
	}

	public static byte[] loadDefaultOptions() {
		// Slots that are not set stay 0; slots 4 and 5 start at 50 and slot 8 at -1.
		byte[] options = new byte[13];
		options[8] = -1;
		options[6] = 1;
		options[7] = 0;
		options[9] = 1;
		options[4] = 50;
		options[5] = 50;
		return options;
	}

	public static void onCommand(Menu menu, int cmd, int arg) {
		switch (cmd) {
		case 8:
			// XOR with true flips the flag on each command.
			GameData.pigsCanJump ^= true;
			break;
		case 10:
			GameData.controllThemAll ^= true;
			break;
		case 16:
			SaveGame.resetCoins(J2MEActivity.getInstance());
			break;
		case 11:
			// Sets the count to 0 for each of the indices 0 to 60, one at a time, instead of
			// calling resetCoins as command 16 does.
			for (int i = 0; i < 61; i++) {
				SaveGame.setCoinCount(i, 0,
						J2MEActivity.getInstance());
			}
			break;
		}
	}

	public static boolean onKeyPress(Menu menu, int keycode, boolean used,
			boolean activatedItem) {

		switch (menu.state) {

		}
		return false;
	}

	public static void drawMenu(Graphics g, Menu menu) {

		// the title sits in the top border that onInitMenu reserves for it (style and colours of Title)
		menu.drawTitle(g, menu.menuAreaLeft, (15 * Config.SCALE) / 8, menu.menuAreaWidth, Gfx.getFontHeight(3), 3, 4, Gfx.getColor(32), Gfx.getColor(33));

		if (menu.style != 4) {
			showMenuLogo(menu);
		}

		switch (menu.style) {

		case 3:
			break;
		default:
			if (menu.style != 4) {
				showMenuLogo(menu);
			}
		}

		menu.drawComponents(g);

	}

	public static boolean showMenuLogo(Menu menu) {
		return true;
	}

	public static void drawMenuBackground(Graphics g, Menu menu) {
		switch (menu.style) {

		}
		// Always renders with frame 0, so any frame-driven motion in the layers is frozen here.
		renderMenuBackground(g, 0);
	}

	public static void renderMenuBackground(Graphics g, int frames) {
		// The order is the layer order: the clear comes first, then the ambient layers, then the
		// volcano, each drawn over the last.
		Gfx.clearScreen(g, Gfx.getColor(9));
		drawAmbient(g, frames);
		drawVulcano(g, frames);
	}

	public static void drawMenuForeground(Graphics graphics, Menu menu) {
		Gfx.resetClip(graphics);
		menu.getAcceptIcon();
		menu.getDeclineIcon();
	}
	
	public static void onPointerReleased(int x, int y) {
	}

	public static boolean onPointerPressed(Menu menu, int x, int y, boolean handled) {
		return false;
	}

	public static boolean onPointerMove(int x, int y, int dragX, int dragY) {
		return false;
	}

	public static void onSizeChanged() {
	}

	/**
	 * Moves all active vulcano balls and draws them with their splashes and
	 * smoke.
	 */
	public static void calculateVulcanoEruption(Graphics g, int currentFrame) {
		// For each active ball: x = anchorX + xSpeed*ticks/30 and y = yPeak +
		// 2*downFrames*downFrames/30. For example, xSpeed 3 and ticks 300 give anchorX + 30. For
		// 600 ticks after the peak, downFrames is 20, so y = yPeak + 800/30 = yPeak + 26.
		fillVulcanoBallArray();
		for (int i = 0; i < vulcanoBallData.length; i++) {

			if (vulcanoBallData[i][VULCANOBALL_IMAGE] != 0) {

				// if the current fireball has fallen below the waterline
				if (vulcanoBallReachedBorders(i)) {
					vulcanoBallData[i][VULCANOBALL_IS_VISIBLE] = 0;

					// Zero means no splash time yet, so only the first frame past the waterline
					// stamps it and later frames keep that time.
					if (vulcanoBallData[i][VULCANOBALL_TIME_AT_SPLASH] == 0) {
						vulcanoBallData[i][VULCANOBALL_TIME_AT_SPLASH] = HG.NOW;
					}
					drawSplashEffect(g, i, currentFrame);
				}

				// calculate x and y position
				int ticks = HG.NOW
						- vulcanoBallData[i][VULCANOBALL_TIMESTART];
				int downFrames = (HG.NOW - vulcanoBallData[i][VULCANOBALL_TIME_AT_PEAK]) / 30;
				vulcanoBallData[i][VULCANOBALL_X_NOW] = anchorX
						+ vulcanoBallData[i][VULCANOBALL_X_SPEED] * ticks / 30;
				vulcanoBallData[i][VULCANOBALL_Y_NOW] = vulcanoBallData[i][VULCANOBALL_Y_PEAK]
						+ (downFrames * downFrames * 2) / 30;

				// Smoke is calculated every frame for an active ball, even after it has been
				// hidden by a splash.
				if (vulcanoBallData[i][VULCANOBALL_IMAGE] != 0) {
					calculateSmokes(g, i, 100, currentFrame);
				}

				if (vulcanoBallData[i][VULCANOBALL_IS_VISIBLE] != 0) {
					drawVulcanoBall(g, i, currentFrame);
				}
			}
		}
	}

	public static void fillVulcanoBallArray() {
	}

	public static boolean vulcanoBallReachedBorders(int arrayIndex) {
		// The comparison is strict, so a ball exactly on the waterline has not yet reached it.
		if (vulcanoBallData[arrayIndex][VULCANOBALL_Y_NOW] > waterline)
			return true;
		return false;
	}

	public static void drawVulcanoBall(Graphics g, int arrayIndex, int index) {
		// The x position is shifted by the index argument, and the animation frame advances every
		// 100 ticks of HG.NOW, wrapping modulo image property 2. The image is anchored at its
		// bottom centre.
		Gfx.drawImage(g, vulcanoBallData[arrayIndex][VULCANOBALL_X_NOW] + index,
				vulcanoBallData[arrayIndex][VULCANOBALL_Y_NOW],
				vulcanoBallData[arrayIndex][VULCANOBALL_IMAGE],
				HG.NOW / 100
						% Gfx.getImageProperty(
								vulcanoBallData[arrayIndex][VULCANOBALL_IMAGE],
								2), Graphics.BOTTOM
						| Graphics.HCENTER);
	}

	public static void drawSplashEffect(Graphics g, int arrayIndex, int index) {
		// Uses the same x formula as the flight path, evaluated at the splash time, to get the
		// horizontal distance the ball had covered when it splashed.
		int splashTicks = vulcanoBallData[arrayIndex][VULCANOBALL_TIME_AT_SPLASH]
				- vulcanoBallData[arrayIndex][VULCANOBALL_TIMESTART];
		int xOffset = vulcanoBallData[arrayIndex][VULCANOBALL_X_SPEED]
				* splashTicks / 30;
	}

	public static void drawVulcano(Graphics g, int index) {
	}

	public static void calculateSmokes(Graphics g, int arrayIndex,
			int colorMod, int index) {
	}

	public static void drawSmokes(Graphics g, int frames, int textureOffset,
			int x, int y) {
	}

	public static void drawSea(Graphics g, int frames) {
	}

	public static void drawGradient(Graphics g, int frames) {

	}

	public static void drawAmbient(Graphics g, int frames) {
		// The sea is drawn before the gradient, so the gradient is layered over it.
		drawSea(g, frames);
		drawGradient(g, frames);
	}
}
