/*
 * Builds a "more games" screen from key/value configuration read out of the /mi resource, where
 * application properties override file values, all kept in one hashtable. init must run first: it
 * fills the table, counts the game entries and an optional operator entry, loads colors and sets
 * variation, which initMoreGamesItem uses to add either a single-link menu entry or a catalogue
 * entry. While the catalogue is shown, onLoad lays out the box and wraps the description for
 * currentGameId, onRun advances the scroll, and onPaint draws the splash, text and softkey HUD.
 * Key and pointer handlers change currentGameId, open the entry's link through a platform request,
 * or show a popup that replaces the text until closed.
 */
package com.hg.aporkalypse.util.moregames;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.menu.Menu;
import com.hg.aporkalypse.menu.item.ButtonMG;
import com.hg.aporkalypse.util.Device;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Language;
import com.hg.aporkalypse.util.Util;
import com.hg.j2me.lcdui.Graphics;
import com.hg.j2me.lcdui.Image;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Abstraction for the MoreGames component.
 */
public final class MoreGamesHG implements IMoreGames {

	private static final String TAG = "MoreGamesHG";

	private static final String KEY_MOREGAMES_NAME = "moregames.name";

	private static final String KEY_SINGLE_URL = "moregames.url";

	private static final String KEY_SINGLE_URL_JAD = KEY_SINGLE_URL + ".jad.key";

	private static final String KEY_GAME = "moregames.game.";

	private static final String KEY_NAME = ".name";

	private static final String KEY_DESC = ".desc";

	private static final String KEY_LINK = ".link";

	private static final String KEY_LINK_JAD = KEY_LINK + ".jad.key";

	private static final String KEY_OPERATOR = "moregames.operator";

	private static final int CMD_DISPLAY = 1;

	private static final int CMD_CATALOGUE = 2;

	private static final String IMAGE_EXT = ".png";

	private static final String IMAGE_PATH = "/mg";

	/**
	 * -1 means nothing to show, 0 means a single link (CMD_DISPLAY) and 2 means the browsable
	 * catalogue (CMD_CATALOGUE).
	 */
	private int variation = -1;

	/**
	 * Counts the numbered game entries plus one when an operator name is configured, so the
	 * operator entry sits at index numGames.
	 */
	private int numGames = 0;

	private String caption;

	private String moregamesURL;

	/**
	 * Created in init; holds values parsed from /mi, overwritten by any application property of
	 * the same key.
	 */
	private Hashtable configuration = null;

	private Image softkeyicons = null;

	private Image splash = null;

	/**
	 * boxX..boxH bound the scrolling text: onLoad sets them from the icon size and splash,
	 * createPopup widens them to the full canvas and closePopup zeroes them.
	 */
	private int boxX = 0;

	private int boxY = 0;

	private int boxW = 0;

	private int boxH = 0;

	/**
	 * Pixel offset into the text; drawScrollingText splits it into a whole-line index and a
	 * sub-line offset.
	 */
	private int scroll = 0;

	/**
	 * onRun subtracts 25 per call, so SCROLLING_DELAY of 800 holds the text still for 32 calls
	 * before scrolling starts.
	 */
	private int scrollDelay = 0;

	private static final int SCROLLING_DELAY = 800;

	private String[] text = null;

	private int iconW = 0;

	private int iconH = 0;

	/**
	 * The softkey image is a horizontal strip of six equal frames, so one frame is width / 6 wide.
	 */
	private static final int IMAGE_SK_FRAMES_X = 6;

	/*
	 * These are the indexes to the softkey icons in the softkey icon image.
	 */
	private static final int SK_ICON_OK = 0;
	private static final int SK_ICON_BACK = 1;
	private static final int SK_ICON_UP = 2;
	private static final int SK_ICON_DOWN = 3;
	private static final int SK_ICON_RIGHT = 4;
	private static final int SK_ICON_LEFT = 5;

	/**
	 * 1-based entry on screen; when it equals numGames and an operator name exists, the operator
	 * entry is shown.
	 */
	private int currentGameId = 1;

	private boolean popupActive = false;

	private boolean hasPlatformRequest = true;

	private boolean hasExitWarning = false;

	private boolean hasHookedImagesAndLink = false;

	private String lskCaption;

	private String rskCaption;

	private static final int NUM_COLORS = 6;

	private static final int ID_COLOR_GAME_BG = 0;
	private static final int ID_COLOR_GAME_DESC = 1;
	private static final int ID_COLOR_OPERATOR_BG = 2;
	private static final int ID_COLOR_OPERATOR_DESC = 3;
	private static final int ID_COLOR_NA_BG = 4;
	private static final int ID_COLOR_NA_DESC = 5;

	private static final int COLOR_GAME_BG = 0x000000;
	private static final int COLOR_GAME_DESC = 0xFFFFFF;
	private static final int COLOR_OPERATOR_BG = 0x000000;
	private static final int COLOR_OPERATOR_DESC = 0xFFFFFF;
	private static final int COLOR_NA_BG = 0x000000;
	private static final int COLOR_NA_DESC = 0xFFFFFF;

	private static final int OFFSET_SPLASH_Y = 5;


	/**
	 * Indexed by the ID_COLOR_* constants; init fills it in that same order.
	 */
	private int colorArray[] = new int[NUM_COLORS];

	public MoreGamesHG() {
		super();
	}

	public void init() {
		logMessage("init");
		// A fresh table each call, so lookups only see values read during this init.
		configuration = new Hashtable();
		// Without a readable /mi resource variation stays -1 and no menu entry is added.
		if (true != readConfig()) {
			variation = -1;
		} else {
			caption = getKeyFromApp(KEY_MOREGAMES_NAME);
			if (caption == null) {
				caption = Language.get(100);
			}
			// Two-step lookup: the configured value names another application property that holds
			// the URL; a direct URL key is the fallback.
			String jadKey = getKeyFromApp(KEY_SINGLE_URL_JAD);
			moregamesURL = Util.getAppProperty(jadKey);
			if (moregamesURL == null) {
				moregamesURL = getKeyFromApp(KEY_SINGLE_URL);
			}
			// No single URL, so the screen runs as a catalogue of numbered entries.
			if (moregamesURL == null) {

				if (getKeyFromApp("moregames.hook.images.and.link") != null
						&& getKeyFromApp("moregames.hook.images.and.link").equals("true")) {
					logMessage("hook image and link is active");
					hasHookedImagesAndLink = true;
				}

				/*
				 * Count games and config info.
				 */
				int gameIndex = 0;
				int failCount = 0;
				// Pre-increment probes ids 1, 2, 3... and stops at the first missing name, so
				// entries 1, 2 and 4 give numGames 2.
				while (getKey(KEY_GAME + (++gameIndex) + KEY_NAME) != null) {
					if (hasHookedImagesAndLink) {

						if (!isURL(getKey(KEY_GAME + (gameIndex) + KEY_LINK))) {
							failCount++;
						}
					}
					numGames++;
				}

				// Every counted entry lacked an http link (or there were none), so the catalogue
				// stays empty and variation stays -1.
				if (failCount == numGames && hasHookedImagesAndLink) {
					/*
					 * No valid links found.
					 */
					numGames = 0;
				} else {
					logMessage("we have " + numGames + " games available");

					// The operator entry is appended after the games: 3 games plus an operator
					// give numGames 4 with the operator at id 4.
					if (getKeyFromApp(KEY_OPERATOR + ".name") != null) {
						numGames++;
						logMessage("we have an operator state available");
					}

					if (getKeyFromApp(KEY_OPERATOR + ".link.jad.key") != null) {
						// The operator link may be given indirectly; the resolved value is stored
						// under the plain operator link key that getCurrentUrl reads.
						String s = getKeyFromApp(getKeyFromApp(KEY_OPERATOR + ".link.jad.key"));
						if (s != null) {
							configuration.put(KEY_OPERATOR + ".link", s);
						}
					}

					if (getKeyFromApp("moregames.text.visit") != null) {
						lskCaption = getKeyFromApp("moregames.text.visit");
					}
					if (getKeyFromApp("moregames.text.back") != null) {
						rskCaption = getKeyFromApp("moregames.text.back");
					}

					if (getKeyFromApp("moregames.device.platformrequest") != null) {
						// Only the exact text "true" keeps the platform request enabled.
						hasPlatformRequest = getKeyFromApp("moregames.device.platformrequest").equals("true");
						logMessage("device can do the platform request: " + hasPlatformRequest);
					}

					if (getKeyFromApp("moregames.text.exitapp") != null) {
						// Any configured exit text makes key 7 show that text in a popup before
						// the link is opened.
						hasExitWarning = true;
					}

					if (hasHookedImagesAndLink) {
						// Moves the start entry forward from 1 to the first id that has a link;
						// getCurrentUrl answers for the operator at id numGames.
						while (getCurrentUrl(currentGameId) == null) {
							currentGameId = currentGameId + 1;
						}
					}

					int colorIndex = 0;
					String colorValue = null;
					/*
					 * loads the colors from the configuration
					 */
					colorValue = getKeyFromApp("moregames.color.game.bg");
					if (colorValue != null) {
						// Colors are parsed as hex without prefix, so "FF0000" gives 0xFF0000; a
						// value that is not hex makes Integer.parseInt throw out of init.
						colorArray[colorIndex++] = Integer.parseInt(colorValue, 16);
					} else {
						colorArray[colorIndex++] = COLOR_GAME_BG;
					}

					colorValue = getKeyFromApp("moregames.color.game.desc");
					if (colorValue != null) {
						colorArray[colorIndex++] = Integer.parseInt(colorValue, 16);
					} else {
						colorArray[colorIndex++] = COLOR_GAME_DESC;
					}

					colorValue = getKeyFromApp("moregames.color.operator.bg");
					if (colorValue != null) {
						colorArray[colorIndex++] = Integer.parseInt(colorValue, 16);
					} else {
						colorArray[colorIndex++] = COLOR_OPERATOR_BG;
					}

					colorValue = getKeyFromApp("moregames.color.operator.desc");
					if (colorValue != null) {
						colorArray[colorIndex++] = Integer.parseInt(colorValue, 16);
					} else {
						colorArray[colorIndex++] = COLOR_OPERATOR_DESC;
					}

					colorValue = getKeyFromApp("moregames.color.na.bg");
					if (colorValue != null) {
						colorArray[colorIndex++] = Integer.parseInt(colorValue, 16);
					} else {
						colorArray[colorIndex++] = COLOR_NA_BG;
					}

					colorValue = getKeyFromApp("moregames.color.na.desc");
					if (colorValue != null) {
						colorArray[colorIndex++] = Integer.parseInt(colorValue, 16);
					} else {
						colorArray[colorIndex++] = COLOR_NA_DESC;
					}

					// Catalogue mode: the menu entry will send CMD_CATALOGUE, which reaches
					// onCommand's default branch.
					variation = 2;
				}

			} else if (isURL(moregamesURL) || !hasHookedImagesAndLink) {
				// Single-link mode: the menu entry will send CMD_DISPLAY.
				variation = 0;
			}
		}
	}

	public void initMoreGamesItem(Menu menu) {
		if (menu == null) {
			return;
		}
		if (variation == -1) {
			return;
		}
		// Neither a single URL nor any entries, so there is nothing to link to.
		if (moregamesURL == null && numGames == 0) {
			return;
		}

		switch (menu.state) {
			// Only a menu in state 10 gets the entry.
			case 10: {
				int i = menu.getMenuItemCount();
				// Inserted at position 2 when the menu already has items, at position 0 when it is
				// empty.
				if (i > 0) {
					i = 2;
				}
				if (variation == 0) {
					// The command id is combined with 0x6000; onCommand switches on the plain ids
					// CMD_DISPLAY and CMD_CATALOGUE.
					menu.insertMenuItem(new ButtonMG(caption, CMD_DISPLAY | 0x6000, 0), i);
				} else {
					menu.insertMenuItem(new ButtonMG(caption, CMD_CATALOGUE | 0x6000, 0), i);
				}
				logMessage("insert menu item");
			}
			break;
		}
	}

	public boolean onKeyPressed(int vkeyCode, boolean isLongPress) {

		// While a popup is up only keys 7 and 8 are handled; every other key falls through to
		// return false.
		if (popupActive) {
			switch (vkeyCode) {
			/*
			 * Browser link was configured, open the browser.
			 */
				case 7: {
					// Without platform request support the break leads to return false, leaving
					// the popup open.
					if (hasPlatformRequest) {
						display(currentGameId);
						return true;
					}
					break;
				}

				/*
				 * pop-up is active, close it.
				 */
				case 8: {
					// closePopup clears the text and box, so onLoad has to rebuild the entry view.
					closePopup();
					onLoad();
					return true;
				}
			}
		} else {

			switch (vkeyCode) {

				/*
				 * Previous game.
				 */
				case 3: {
					// Steps back over ids without a link; below zero it wraps to numGames + 1 so
					// the next decrement lands on numGames. With numGames 3 from id 1: 0 has no
					// link, -1 wraps to 4, then 3 is checked.
					if (hasHookedImagesAndLink) {
						while (getCurrentUrl(--currentGameId) == null) {
							logMessage("no link found for game #" + currentGameId);
							if (currentGameId < 0) {
								currentGameId = numGames + 1;
							}
						}
					} else {
						// Plain mode wraps from the first entry to the last.
						if (currentGameId > 1) {
							--currentGameId;
						} else {
							currentGameId = numGames;
						}
					}
					onLoad();
					return true;
				}

				/*
				 * Next game.
				 */
				case 4: {
					// Steps forward over ids without a link; past numGames it wraps to 0, so the
					// next increment checks id 1.
					if (hasHookedImagesAndLink) {
						while (getCurrentUrl(++currentGameId) == null) {
							logMessage("no link found for game #" + currentGameId);
							if (currentGameId > numGames) {
								currentGameId = 0;
							}
						}
					} else {
						if (currentGameId < numGames) {
							++currentGameId;
						} else {
							currentGameId = 1;
						}
					}
					onLoad();
					return true;
				}

				/*
				 * Perform a platformRequest to open the browser,
				 */
				case 7: {
					// With an empty catalogue the key is still consumed but does nothing.
					if (numGames > 0) {
						// The operator is the only entry; with no platform request nothing happens
						// here.
						if (getKey(KEY_OPERATOR + ".name") != null && numGames == 1) {
							if (hasPlatformRequest) {

								if (hasExitWarning) {
									String msg = getKey("moregames.text.exitapp");
									createPopup(msg);
								} else {
									display(currentGameId);
								}
							}
						} else {

							if (hasPlatformRequest) {
								if (hasExitWarning) {
									String msg = getKey("moregames.text.exitapp");
									createPopup(msg);
								} else {
									display(currentGameId);
								}
							} else {
								// there is no browser available
								if (getKey(KEY_OPERATOR + ".name") != null && numGames == currentGameId) {
									// this is the operator's item
									return true;
								}
								// No browser on the device, so a regular game entry shows the
								// configured no-browser text instead.
								String msg = getKey("moregames.text.nobrowser");
								createPopup(msg);
							}
						}
					}
					return true;
				}

				case 8: {
					// Key 8 outside a popup leaves the more games screen.
					MoreGames.quitMoreGames();
					return true;
				}

			}
		}
		// Unhandled keys return false so the caller can act on them.
		return false;
	}

	public boolean onKeyReleased(int vkeyCode) {
		return false;
	}

	public boolean onPointerPressed(int x, int y, boolean isSpecialCharScheme, boolean wasMirroredKey) {
		boolean retVal = false;
		// Touch areas stand in for keys: a band 2*iconW wide and 2*iconH high around the vertical
		// middle at the left edge gives key 3 and at the right edge key 4; the bottom corners give
		// 7 and 8. With a 240x320 canvas and 20 px icons, key 3 covers x 0..40, y 140..180.
		if ((x >= 0 && x <= iconW * 2) && (y >= (Gfx.canvasHeight >> 1) - iconH && y <= (Gfx.canvasHeight >> 1)
				+ iconH)) {
			retVal = onKeyPressed(3, false);
		} else if ((x >= Gfx.canvasWidth - iconW * 2 && x <= Gfx.canvasWidth) && (y >= (Gfx.canvasHeight >> 1) - iconH && y <= (Gfx.canvasHeight >> 1)
				+ iconH)) {
			retVal = onKeyPressed(4, false);
		} else if ((x >= 0 && x <= iconW * 2) && (y >= Gfx.canvasHeight - iconH * 2 && y <= Gfx.canvasHeight)) {
			retVal = onKeyPressed(7, false);
		} else if ((x >= Gfx.canvasWidth - iconW * 2 && x <= Gfx.canvasWidth) && (y >= Gfx.canvasHeight - iconH * 2 && y <= Gfx.canvasHeight)) {
			retVal = onKeyPressed(8, false);
		}
		return retVal;
	}

	public boolean onPointerReleased(int x, int y) {
		return false;
	}

	public boolean onPointerMove(int x1, int y1, int x2, int y2) {
		return false;
	}

	public void display(int parameter) {
		// For id numGames with an operator configured this is the operator link; a null or empty
		// URL opens nothing.
		String url = getCurrentUrl(parameter);

		if (url != null && !url.equals("")) {
			logMessage("perform platformRequest(" + url + ")");
			Device.doPlatformRequest(url);
		}

	}

	public void paintLoading(Graphics g) {
	}

	public void onPaint(Graphics g) {
		/*
		 * Clear Screen
		 */
		Gfx.resetClip(g);
		// Game colors are the default; the operator branch below repaints the background.
		Gfx.clearScreen(g, colorArray[ID_COLOR_GAME_BG]);
		g.setColor(colorArray[ID_COLOR_GAME_DESC]);

		if (popupActive == false) {

			// The operator entry is the last id, numGames.
			if (getKey(KEY_OPERATOR + ".name") != null && (currentGameId == numGames)) {
				if (hasPlatformRequest) {
					/*
					 * Draw Operator state
					 */
					Gfx.clearScreen(g, colorArray[ID_COLOR_OPERATOR_BG]);
					g.setColor(colorArray[ID_COLOR_OPERATOR_DESC]);
				} else {
					/*
					 * no browser available, use the not-available colors.
					 */
					Gfx.clearScreen(g, colorArray[ID_COLOR_NA_BG]);
					g.setColor(colorArray[ID_COLOR_NA_DESC]);
				}

				// With no operator image the operator colors are shown alone.
				if (splash != null) {
					/*
					 * Draw the operator splash at the bottom right.
					 */
					g.drawImage(splash, Gfx.canvasWidth, Gfx.canvasHeight - iconH, Graphics.BOTTOM | Graphics.RIGHT);
				}

			} else {
				/*
				 * Draw the game splash centered at the top
				 */
				if (splash != null) {

					// Game splash sits OFFSET_SPLASH_Y below the top; onLoad puts the text 10 px
					// below it.
					g.drawImage(splash, Gfx.canvasWidth >> 1, OFFSET_SPLASH_Y, Graphics.TOP | Graphics.HCENTER);
				}
			}
		}
		// Text and HUD are drawn both with and without a popup, so a popup shows its message over
		// the cleared screen.
		drawScrollingText(g);
		onPaintHUD(g);
	}

	/**
	 * Paints a heads up display on top of the scene.
	 * 
	 * @param g
	 *            the graphics context to paint with.
	 */
	private void onPaintHUD(Graphics g) {

		boolean hasLSK = false;

		// The left softkey shows whenever the current game id has a link.
		if (getKey(KEY_GAME + currentGameId + KEY_LINK) != null) {
			hasLSK = true;
		}
		// On the operator entry the left softkey depends only on platform request support.
		if (getKey(KEY_OPERATOR + KEY_LINK) != null) {
			if (currentGameId == numGames) {
				if (hasPlatformRequest) {
					hasLSK = true;
				} else {
					hasLSK = false;
				}
			}
		}

		if (popupActive && !hasPlatformRequest) {
			hasLSK = false;
		}

		// Counts reachable entries; in hooked mode only ids 0..numGames that resolve to a URL
		// count.
		int gamesCount = numGames;
		if (hasHookedImagesAndLink) {
			gamesCount = 0;
			for (int i = 0; i <= numGames; i++) {
				if (getCurrentUrl(i) != null) {
					gamesCount++;
				}
			}
		}

		if (softkeyicons != null) {
			// Arrows appear only when there is more than one entry to move between and no popup is
			// up.
			if (gamesCount > 1 && numGames > 1 && !popupActive) {
				// The clip exposes one frame; the strip is shifted left by frame index * iconW, so
				// with iconW 20 the left arrow (frame 5) is drawn at x = -100 and pixels 100..119
				// show.
				g.setClip(0, 0, iconW, Gfx.canvasHeight);
				g.drawImage(softkeyicons, -iconW * SK_ICON_LEFT, (Gfx.canvasHeight >> 1) - (iconH >> 1),
						Graphics.TOP | Graphics.LEFT);

				g.setClip(Gfx.canvasWidth - iconW, 0, iconW, Gfx.canvasHeight);
				// Shifted so that frame 4 lands in the last iconW columns of the canvas.
				g.drawImage(softkeyicons, (Gfx.canvasWidth - iconW) - iconW * SK_ICON_RIGHT, (Gfx.canvasHeight >> 1) - (iconH >> 1),
						Graphics.TOP | Graphics.LEFT);
			}
		}

		if (hasLSK) {
			if (softkeyicons != null) {
				g.setClip(0, Gfx.canvasHeight - iconH, iconW, iconH);
				// Frame 0 needs no shift, so the strip starts at x 0.
				g.drawImage(softkeyicons, (iconW) * SK_ICON_OK, Gfx.canvasHeight - iconH, Graphics.TOP | Graphics.LEFT);
			} else if (softkeyicons == null && lskCaption != null) {
				g.setClip(0, Gfx.canvasHeight - iconH, Gfx.canvasWidth, iconH);
				g.drawString(lskCaption, 0, Gfx.canvasHeight, Graphics.BOTTOM | Graphics.LEFT);
			}
		}

		if (softkeyicons != null) {
			// The back icon is drawn whenever icons are loaded, popup or not.
			g.setClip(Gfx.canvasWidth - iconW, Gfx.canvasHeight - iconH, iconW, iconH);
			g.drawImage(softkeyicons, (Gfx.canvasWidth - iconW) - iconW * SK_ICON_BACK, Gfx.canvasHeight - iconH,
					Graphics.TOP | Graphics.LEFT);
		} else if (hasLSK && softkeyicons == null && lskCaption != null && rskCaption != null) {
			// Text fallback: the back caption is only drawn when the visit caption is also shown.
			g.setClip(0, Gfx.canvasHeight - iconH, Gfx.canvasWidth, iconH);
			g.drawString(rskCaption, Gfx.canvasWidth, Gfx.canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
		}

	}

	public int drawScrollingText(Graphics g) {
		/*
		 * Paint Scrolling Text
		 */
		if (text != null) {
			int font_h = Gfx.getFontHeight(1);

			// Two extra empty lines give a gap before the text repeats.
			int lines = (text.length + 2);
			// Starts partly above the box by the sub-line offset so scrolling moves one pixel at a
			// time.
			int y = boxY - (scroll % font_h);
			int i = ((scroll / font_h) % lines);

			g.setClip(boxX, boxY, boxW, boxH);
			g.setFont(Gfx.getFont(1));
			for (int j = 0; j < lines; j++) {
				if (i < text.length) {
					// Indexes past the text are the blank gap lines and draw nothing.
					Gfx.drawString(g, Gfx.canvasWidth >> 1, y, text[i], 1, Graphics.TOP | Graphics.HCENTER, 0, colorArray[ID_COLOR_GAME_DESC], 0);
				}

				y += font_h;
				i++;
				if (i >= lines) {
					i = 0;
				}
			}
			// Returns the current offset, or 0 below when there is no text.
			return scroll;
		}
		return 0;
	}

	public void onEnter() {
	}

	public void onSizeChanged() {
		onLoad();
	}

	public void onRun() {
		// The delay is counted down before any scrolling; with no text the counter still runs
		// down.
		if (text == null || scrollDelay > 0) {
			scrollDelay = scrollDelay - 25;
			return;
		}
		// Text that fits in the box never scrolls.
		if ((text.length * Gfx.getFontHeight(1)) > boxH) {
			scroll = scroll + 1;
		}
	}

	public void onLoad() {

		/*
		 * LOAD MORE GAMES ICONS
		 */
		if (softkeyicons == null) {
			// The icon strip is loaded once and kept until onQuit; a failed load leaves it null.
			try {
				softkeyicons = Image.createImage(IMAGE_PATH + "/softkeyicons" + IMAGE_EXT);
				iconW = softkeyicons.getWidth() / IMAGE_SK_FRAMES_X;
				iconH = softkeyicons.getHeight();
			} catch (Exception ex) {
				softkeyicons = null;
				iconH = 0;
				iconW = 0;
			}
		}

		// Without icons a square of one font height is used, so layout and touch areas still have
		// a size.
		if (true != (softkeyicons != null)) {
			iconH = Gfx.getFontHeight(1);
			iconW = iconH;
		}

		// The box is inset by one icon width at each side to leave room for the arrows.
		boxX = iconW;
		boxW = Gfx.canvasWidth - (boxX * 2);
		this.boxY = OFFSET_SPLASH_Y;
		boxH = Gfx.canvasHeight - (this.boxY + iconH);

		String message = "";
		// A name for the current id marks a regular game entry; otherwise the operator branch may
		// apply.
		String gameName = getKey(KEY_GAME + (currentGameId) + KEY_NAME);
		// An empty catalogue shows the jarsize1 text if one is configured.
		if (numGames == 0 && getKey("moregames.text.jarsize1") != null) {

			message = getKey("moregames.text.jarsize1");

		} else if (gameName != null) {

			// The description may be missing, in which case text becomes null and nothing is
			// drawn.
			message = (String) configuration.get(KEY_GAME + (currentGameId) + KEY_DESC);

			try {
				splash = Image.createImage(IMAGE_PATH + "/game" + currentGameId + IMAGE_EXT);
				// Text starts 10 px below the game splash; if the image fails to load, boxY stays
				// where it was.
				this.boxY = splash.getHeight() + 10;
			} catch (Exception e) {
				splash = null;
			}

		} else if (getKey(KEY_OPERATOR + ".name") != null && currentGameId == numGames) {

			if (hasPlatformRequest) {
				message = (String) configuration.get(KEY_OPERATOR + KEY_DESC);
			} else {
				// Read from configuration directly, so this is the no-browser text loaded by
				// readConfig.
				message = (String) configuration.get("moregames.text.nobrowser");
			}

			try {
				splash = Image.createImage(IMAGE_PATH + "/operator" + IMAGE_EXT);
				this.boxY = OFFSET_SPLASH_Y;
			} catch (Exception e) {
				splash = null;
			}

		}

		// Recomputed from the possibly moved boxY; the bottom icon-height strip is subtracted only
		// when there are no icons.
		boxH = Gfx.canvasHeight - (this.boxY + ((softkeyicons != null) ? 0 : iconH));

		/*
		 * Calculate Lines for scrolling
		 */
		if (message != null) {
			text = Language.breakLines(message, Gfx.getFont(1), boxW);
		} else {
			text = null;
		}

		// Each new entry or popup close restarts at the top with the full delay.
		scroll = 0;
		scrollDelay = SCROLLING_DELAY;
	}

	public void onQuit() {
		splash = null;
		softkeyicons = null;
	}

	public boolean onCommand(int command, int parameter) {
		switch (command) {

			// Used in single-link mode; returning false here, unlike the default branch.
			case CMD_DISPLAY: {
				/* CMD_DISPLAY is called when there is only ONE moregame
					* url */
				if (moregamesURL != null && moregamesURL.length() != 0) {
					logMessage("perform platformRequest(" + moregamesURL + ")");
					Device.doPlatformRequest(moregamesURL);
				}
			}
			return false;
			default: {
				// Any other command, such as CMD_CATALOGUE, builds the view for the current entry.
				onLoad();
			}
			return true;
		}
	}

	/**
	 * Reads the config from the /mi resource file
	 * 
	 * @return true, if there were entries to read.
	 */
	private boolean readConfig() {
		boolean retVal = false;
		DataInputStream in = null;
		logMessage("reading mi file");
		try {
			in = new DataInputStream(getClass().getResourceAsStream("/mi"));
			if (in == null) {
				logMessage("mi-File not found!");
			} else {
				// An empty resource makes readConfig return false.
				if (in.available() > 0) {
					try {
						logMessage("<readConfig> bytes: " + in.available());
						StringBuffer sb = new StringBuffer();
						// Decodes the whole resource as UTF-8 characters until readUTF8Char
						// returns -1.
						while (true) {
							int val = readUTF8Char(in);
							if (val == -1) {
								break;
							}
							sb = sb.append((char) val);
						}
						setProperties(sb.toString());
					} catch (Exception error) {
					}
					in.close();

					// read more games
					int gameID = 1;
					// Application properties may override or add game entries; the loop stops at
					// the first id whose name is missing even after the override.
					while (true) {
						updateFromAppProperty(KEY_GAME + gameID + KEY_NAME);
						updateFromAppProperty(KEY_GAME + gameID + KEY_DESC);
						updateFromAppProperty(KEY_GAME + gameID + KEY_LINK);
						// An indirect link names another application property whose value replaces
						// the link.
						String jadKey = getKeyFromApp(KEY_GAME + gameID + KEY_LINK_JAD);
						if (jadKey != null) {
							String s = getKeyFromApp(jadKey);
							if (s != null) {
								configuration.put(KEY_GAME + gameID + KEY_LINK, s);
							}
						}
						if (getKey(KEY_GAME + gameID + KEY_NAME) == null) {
							break;
						}
						gameID++;
					}
					updateFromAppProperty("moregames.operator.name");
					updateFromAppProperty("moregames.operator.desc");
					updateFromAppProperty("moregames.operator.link");
					updateFromAppProperty("moregames.operator.link.jad.key");
					updateFromAppProperty("moregames.text.exitapp");
					updateFromAppProperty("moregames.text.nobrowser");
					updateFromAppProperty("moregames.text.jarsize1");
					// True once the stream had bytes, even if it held no usable entries.
					retVal = true;
				} else {
					logMessage("stream is empty");
				}
			}
		} catch (Exception error) {
			logMessage("readConfig() mi-File not available");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return retVal;
	}

	private void setProperties(String buf) {
		if (buf == null) {
			return;
		}

		int seperatorIndex;
		int endIndex;
		int start = 0;
		String key;
		String value;
		// Each line must end with character 13; start then skips it and the following character.
		// For "a=1\r\nb=2\r\n" the first pass finds = at 1 and CR at 3, stores a -> 1, and start
		// becomes 5. A last line without CR is ignored.
		while ((endIndex = buf.indexOf(13, start)) != -1) {
			seperatorIndex = buf.indexOf(61, start);
			if (seperatorIndex == -1) {
				logMessage("setProperties() failed to find key-value seperator: =");
				return;
			}
			// The '=' found lies past this line's end, so the line has no separator and is
			// skipped.
			if (seperatorIndex > endIndex) {
				start = endIndex + 2;
				continue;
			}
			key = buf.substring(start, seperatorIndex++);
			value = buf.substring(seperatorIndex, endIndex);
			logMessage(key + " ## " + value);
			configuration.put(key, value);
			// An application property with the same key replaces the file value.
			updateFromAppProperty(key);
			start = endIndex + 2;
		}
	}

	private void updateFromAppProperty(String key) {
		String s = Util.getAppProperty(key);
		if (s != null) {
			configuration.put(key, s);
		}
	}

	private String getKeyFromApp(String key) {
		// The application property is checked on every call, so it wins over the file value.
		updateFromAppProperty(key);
		return getKey(key);
	}

	private String getKey(String key) {
		// A null or empty key always yields null.
		if (key == null || key.equals("")) {
			return null;
		} else {
			return (String) configuration.get(key);
		}
	}

	/**
	 * this is a simple deserializer, which read a UTF8 encoded character from
	 * the stream.
	 * 
	 * @param in
	 *            input stream
	 * @return one character (multiple bytes are converted to a single
	 *         character) or -1 at the end of the stream or if an error occurs
	 */
	private int readUTF8Char(InputStream in) {
		int result = -1;
		int converting = 0;
		int composed = 0;
		if (in != null) {
			boolean loop = true;
			int val = 0;
			while (loop) {
				try {
					val = in.read();
					if (val == -1) {
						// no more input stream to read
						break;
					}
					// A continuation byte (10xxxxxx) while more are expected adds its 6 bits at
					// the position given by the remaining count.
					if (converting > 0 && (val & 0xC0) == 0x80) {
						converting--;
						composed = composed | ((val & 0x3f) << (converting * 6));
						if (converting == 0) {
							result = composed;
							loop = false;
						}
					} else {
						// Any non-continuation byte restarts decoding, so stray continuation bytes
						// and unfinished sequences are dropped.
						composed = 0;
						converting = 0;
						if ((val & 0x80) == 0x00) {
							result = val;
							loop = false;
						} else {
							if ((val & 0xE0) == 0xC0) {
								converting = 1;
								// The lead byte's payload is shifted for the bytes still to come:
								// C3 A9 gives 0x03 << 6 = 0xC0, then 0xC0 | 0x29 = 0xE9.
								composed = (composed | (val & 0x1f)) << (converting * 6);
							} else if ((val & 0xF0) == 0xE0) {
								converting = 2;
								composed = (composed | (val & 0x0f)) << (converting * 6);
							} else if ((val & 0xF8) == 0xF0) {
								converting = 3;
								composed = (composed | (val & 0x07)) << (converting * 6);
							}
						}
					}
				} catch (Exception ex) {
					logMessage("<readUTF8Char>" + ex);
					break;
				}
			}
		}
		// End of stream, including in the middle of a sequence, returns -1.
		return result;
	}

	private String getCurrentUrl(int parameter) {
		// id numGames means the operator entry when one is configured; any other id reads that
		// game's link.
		if (parameter == numGames && getKey(KEY_OPERATOR + ".name") != null) {
			return getKey(KEY_OPERATOR + ".link");
		} else {
			return getKey(KEY_GAME + parameter + KEY_LINK);
		}
	}

	private boolean isURL(String s) {
		return ((s == null) ? false : s.startsWith("http://"));
	}

	private void createPopup(String msg) {
		logMessage("<createPopup>");
		// The popup text uses the whole canvas as its box.
		this.boxX = 0;
		this.boxY = 0;
		this.boxW = Gfx.canvasWidth;
		this.boxH = Gfx.canvasHeight;
		popupActive = true;
		text = Language.breakLines(msg, Gfx.getFont(1), boxW);
		scroll = 0;
		scrollDelay = SCROLLING_DELAY;
	}

	private void closePopup() {
		logMessage("<closePopup>");
		// The box is zeroed, so onLoad must run before the entry view is drawn again.
		boxW = boxH = boxX = boxY = 0;
		text = null;
		popupActive = false;
	}

	private static final void logMessage(String string) {
		// Every message is prefixed with the TAG.
		HG.logMessage(TAG + ": " + string);
	}

}
