/*
 * Runs the level selection screen: a scrollable grid of 61 level tiles, rowWidth per row, with one
 * highlighted level. init derives the grid layout and scroll limits from the canvas size and picks
 * a first highlight from save data. Key and pointer handlers move selectedLevel and recompute
 * scrollGoalY, while onRun eases scrollOffsetY toward that goal each frame and finishes a pending
 * exit. While GameData.endBox is set, input goes to the message box instead of the grid. All state
 * is static, so calls from any point act on one shared screen.
 */
package com.hg.aporkalypse.game;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.game.map.Block;
import com.hg.aporkalypse.game.map.LevelData;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.levelselect.PackGroupAdapter;
import com.hg.aporkalypse.sound.Sound;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.Language;
import com.hg.aporkalypse.util.Util;
import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Graphics;

public class LevelSelect {

    /**
     * Values for state: enter sets ENTERING, startBack sets LEAVING, and onRun leaves the screen
     * once DURATION_ENTER has passed in the LEAVING state.
     */
    private static final int NONE = 0;
    private static final int ENTERING = 1;
    private static final int LEAVING = 2;
    private static final int noIntroLevelOffset = 0;
    private static final int DURATION_ENTER = 300;

    private static boolean initialized = false;

    private static int rowWidth = 3;
    private static int tileWidth;
    private static int tileHeight;
    private static int insetX, insetY;

    private static int scrollOffsetY, scrollGoalY, minScrollY, maxScrollY;
    /**
     * -2 means init has not picked a highlight yet; -1 means no highlight, set by a drag or by a
     * pointer outside the grid.
     */
    private static int selectedLevel = -2;

    private static int state;
    private static int timeStamp;
    private static int nextKeypressTime;

    public static void enter() {
        GameData.endBox = null;
        Sound.setBackgroundLoopGroup(1);
        timeStamp = HG.NOW;
        state = ENTERING;
        init();
    }

    public static void init() {
        if (selectedLevel == -2) { // first start, highlight unset -> select the last level whose predecessor is solved
            selectedLevel = 0;
            // Keeps the highest level that is unsolved but whose predecessor is solved; for
            // example, with levels 1 to 9 solved and the rest unsolved, only i = 10 matches, so 10
            // is selected.
            for (int i = 2; i < 61; i++) {
                if (SaveGame.getCoinCount(i, J2MEActivity.getInstance()) == -1) {
                    if (SaveGame.getCoinCount(i - 1, J2MEActivity.getInstance()) != -1) {
                        selectedLevel = i;
                    }
                }
            }
        }
        // determine a nice kind of preview layout for level select
        if (Gfx.canvasHeight >= Gfx.canvasWidth) {
            // 3:4 format
            rowWidth = 4;
        } else {
            // 6:9 format
            rowWidth = 6;
        }
        // we want to use rowWidth tiles per row on the screen plus some space on the left and right
        tileWidth = Gfx.canvasWidth * 7 / 8 / rowWidth;
        // Tiles are square; with an 800x480 portrait canvas rowWidth is 4 and tileWidth is 480 * 7
        // / 8 / 4 = 105.
        tileHeight = tileWidth;
        // with this tile width, what is the space left for little lines connecting the tiles?
        insetX = Gfx.canvasWidth / 16 + (tileWidth - Map.TILE_WIDTH) / 2;
        // Starts as the full grid height, 60 / rowWidth rows of tileHeight each, for example 15 *
        // 105 = 1575.
        maxScrollY = 60 / rowWidth * tileHeight;
        minScrollY = 0;
        // Space reserved above the grid (one and a half font lines) and below it (a quarter more
        // than image 136).
        int top = Gfx.getFontHeight(3) * 3 / 2;
        int bottom = Gfx.getImageHeight(136) * 5 / 4;
        int contentHeight = Gfx.canvasHeight - top - bottom;
        insetY = top + (contentHeight - tileHeight) / 2;
        // minScrollY is the margin that centres one tile row in the content area, for example (600
        // - 105) / 2 = 247 with 600 pixels of content.
        minScrollY = (contentHeight - tileHeight) / 2;
        // Shortens the grid height by the visible content below the margin and adds one tile, so
        // the last row can scroll into view; with the numbers above, 1575 - (600 - 247) + 105 =
        // 1327.
        maxScrollY = maxScrollY - (contentHeight - minScrollY) + tileHeight;
        // The inner assignment to scrollGoalY is overwritten by the outer one; the row of the
        // selected level is clamped into [minScrollY, maxScrollY] and used as both target and
        // current offset, so the screen opens without an easing animation.
        scrollGoalY = scrollOffsetY = Math.min(Math.max(scrollGoalY = (selectedLevel - noIntroLevelOffset) / rowWidth * tileHeight, minScrollY), maxScrollY);
        initialized = true;
    }

    /**
     * Get the game block type for a certain level
     * @param index the level id
     * @return the block type associated with that level
     */
    private static int getBlockType(int index) {
        // Reads column 1 of the Block.info row of the level's block, which is then used as the
        // tile image id.
        return Block.info[LevelData.levelBlock[index]][1];
    }

    public static boolean getLocked(int index) {
        // Indexes outside 0..60 are always locked, even when all levels are unlocked.
        if (index < noIntroLevelOffset || index >= 61) {
            return true;
        }
        if (SaveGame.unlockedAllLevels) {
            return false;
        }
        // Levels 26 to 30 stay locked while unplayed and the coin total of pack 0 is below
        // getCoinsNeeded; levels 52 and above do the same with pack 1.
        if (index >= 26 && index < 31) {
            return SaveGame.getCoinCount(index, J2MEActivity.getInstance()) < 0 && SaveGame.getCoinTotal(J2MEActivity.getInstance(), 0) < SaveGame.getCoinsNeeded(index);
        }
        if (index >= 52) {
            return SaveGame.getCoinCount(index, J2MEActivity.getInstance()) < 0 && SaveGame.getCoinTotal(J2MEActivity.getInstance(), 1) < SaveGame.getCoinsNeeded(index);
        }
        // Level 0 and any level whose predecessor has a coin count other than -1 are open.
        if (index == noIntroLevelOffset || (index > noIntroLevelOffset && SaveGame.getCoinCount(index - 1, J2MEActivity.getInstance()) != -1)) {
            return false;
        }
        // locked once at least three earlier levels of the part are still unsolved
        int minNumSolvedNeeded = 3;
        int numSolved = 0;
        // Counts earlier levels with a coin count of -1, starting at 1 for the first part or 31
        // for the second, so up to two may be skipped; for level 10 with only 8 and 9 at -1 the
        // count is 2 and the level stays open.
        for (int i = index < 31 ? 1 : 31; i < index; i++) {
            if (SaveGame.getCoinCount(i, J2MEActivity.getInstance()) == -1) {
                numSolved++;
            }
        }

        return numSolved >= minNumSolvedNeeded;

    }

    public static int getCoinsNeeded(int index) {
        if (index < 31 && index >= 26) {
            // For 26 this gives min(100, 250) = 100 and for 30 min(300, 290) = 290.
            return Math.min(index * 50 - 1200, (index - 1) * 10);
        } else if (index >= 52) {
            // Level 52 needs (52 - 60) * 30 + 290 = 50 coins, rising by 30 per level up to 290 at
            // level 60.
            return (index - 60) * 30 + 290;
        }
        return 0;
    }

    private static void drawLevelInfo(Graphics g, int x, int y, int levelnum, boolean selected, int offsetX) {
        // Converts grid column and row into screen pixels, shifting y by the current scroll offset
        // and centring on the map tile size.
        x = offsetX + insetX + x * tileWidth + Map.TILE_WIDTH;
        y = y * tileHeight + insetY - scrollOffsetY + (Map.TILE_HEIGHT + tileHeight + Map.TILE_DEPTH) / 2;
        Gfx.drawImage(g, x, y, getBlockType(levelnum), 0, 40);
        int score = SaveGame.getCoinCount(levelnum, J2MEActivity.getInstance());
        boolean locked = getLocked(levelnum);
    }

    public static void drawScreen(Graphics g) {
        if (!initialized) {
            // Drawing only triggers a lazy init when enter was not called first.
            init();
        }
    }

    public static void onRun() {
        int _curOffY = scrollOffsetY;
        // Halves the remaining distance each frame and snaps once it is at most 2; from 0 toward
        // 100 this runs 50, 75, 87, 93, 96, 98, then 100.
        if (_curOffY != scrollGoalY) {
            _curOffY += (scrollGoalY - _curOffY) / 2;
            scrollOffsetY = _curOffY;
            if (Math.abs(scrollGoalY - _curOffY) <= 2) {
                scrollOffsetY = scrollGoalY;
            }
        }
        // Delays the menu change after a back command until DURATION_ENTER has passed.
        if (state == LEAVING && HG.NOW - timeStamp > DURATION_ENTER) {
            executeBack();
        }
    }

    public static void onKeypress(int command, boolean isRepeat) {

        if (GameData.endBox != null) {
            // While a message box is shown, commands 6, 7 and 8 close it on a fresh press and all
            // other commands go to the box.
            if (command != 6 && command != 7 && command != 8) {
                GameData.box.onKeyPress(command, isRepeat);
            } else if (!isRepeat) {
                GameData.endBox = null;
            }
            return;
        }

        if (!isRepeat) {
            // A repeated key is ignored until 300 time units after the last accepted press, then
            // it is treated as a new press, which slows auto-repeat.
            nextKeypressTime = HG.NOW + 300;
        } else {
            if (HG.NOW > nextKeypressTime) {
                nextKeypressTime = HG.NOW + 300;
                isRepeat = false;
            }
        }

        switch (command) {
            case 2:
                if (!isRepeat) {
                    // Moves one row back, or to level 0 when already in the first row.
                    if (selectedLevel >= rowWidth + noIntroLevelOffset) {
                        selectedLevel -= rowWidth;
                    } else {
                        selectedLevel = noIntroLevelOffset;
                    }
                }
                break;
            case 5:
                if (!isRepeat) {
                    // Moves one row forward, clamped to the last level 60.
                    if ((selectedLevel += rowWidth) >= 61) {
                        selectedLevel = 60;
                    }
                }
                break;
            case 3:
                // Moves one level back, never below level 0.
                if (!isRepeat && selectedLevel > noIntroLevelOffset) {
                    --selectedLevel;
                }
                break;
            case 4:
                // Moves one level forward, clamped to 60.
                if (!isRepeat && ++selectedLevel >= 61) {
                    selectedLevel = 60;
                }
                break;
            case 6:
            case 7:
                if (!isRepeat) {
                    startSelectedLevel();
                }
                break;
            case 8:
                if (!isRepeat) {
                    startBack();
                }

                break;
        }
        // scroll to the row of selectedLevel
        scrollGoalY = Math.min(Math.max(scrollGoalY = (selectedLevel - noIntroLevelOffset) / rowWidth * tileHeight, minScrollY), maxScrollY);
    }

    private static void startSelectedLevel() {
        // Open levels are started through HG.handleCommand and a random one of three start sounds
        // is played, falling back to sound 25 when 26 or 27 is unavailable.
        if (!getLocked(selectedLevel)) {
            HG.handleCommand(2, selectedLevel);
            if (Sound.isSoundAvailable(25)) {
                switch (Util.random(3)) {
                    case 0:
                        Sound.play(25);
                        break;
                    case 1:
                        if (Sound.isSoundAvailable(26)) {
                            Sound.play(26);
                        } else {
                            Sound.play(25);
                        }
                        break;
                    case 2:
                        if (Sound.isSoundAvailable(27)) {
                            Sound.play(27);
                        } else {
                            Sound.play(25);
                        }
                        break;
                }
            }
        } else {
            // show message box (info)

            if (Sound.isSoundAvailable(23)) {
                Sound.play(23);
            }

            // Coin-gated levels (26 to 30 and 52 and above) show the current coin total against
            // the amount needed; other locked levels show a fixed text.
            if (selectedLevel >= 26 && (selectedLevel < 31 || selectedLevel >= 52)) {
                GameData.endBox = GameData.box.createInfoBox(Language.get(87) + " "
                        + SaveGame.getCoinTotal(J2MEActivity.getInstance(), PackGroupAdapter.sPackNumber) + "/" + getCoinsNeeded(selectedLevel),
                        Gfx.canvasWidth * 7 / 8, Gfx.canvasHeight / 2);
            } else {
                GameData.endBox = GameData.box.createInfoBox(Language.get(96), Gfx.canvasWidth * 7 / 8, Gfx.canvasHeight / 2);

            }
        }
    }

    private static void startBack() {

        // Only records the exit; onRun performs it later.
        state = LEAVING;
        timeStamp = HG.NOW;
    }

    private static void executeBack() {
        HG.setMenuState(10);
    }

    private static int getPointerLevel(int x, int y) {
        // Column width here is canvasWidth / rowWidth; a level outside 0..60 gives -1, meaning no
        // level.
        int row = (y + scrollOffsetY - insetY) / tileHeight;
        int level = row * rowWidth + x / (Gfx.canvasWidth / rowWidth) + noIntroLevelOffset;
        return level < 0 || level >= 61 ? -1 : level;
    }

    public static void onPointerClick(int x, int y) {
        int pointerButton = Game.pointerGetPressSoftkeyArea(x, y);
        // With a message box open, a tap inside it counts as command 6, and commands 6, 7 or 8
        // close it; other taps are swallowed.
        if (GameData.endBox != null) {
            if (GameData.box.insideCurrentBox(x, y)) {
                // emulate shortcut for endbox on enter
                pointerButton = 6;
            }
            if (pointerButton == 6 || pointerButton == 7 || pointerButton == 8) {
                GameData.endBox = null;
            }
            return;
        }
        switch (pointerButton) {
            case 8:
                startBack();
                break;
            case 7:
                // Command 7 starts the highlighted level unless no level is highlighted.
                if (selectedLevel != -1) {
                    startSelectedLevel();
                }
                break;
            default:
                int level = getPointerLevel(x, y);
                // A first tap on a tile only highlights it; a second tap on the same tile starts
                // it.
                if (selectedLevel == level) {
                    if (selectedLevel != -1) {
                        startSelectedLevel();
                    }
                } else {
                    selectedLevel = level;
                }
                break;
        }
    }

    public static void onPointerPress(int x, int y) {
        if (GameData.endBox != null) {
            GameData.box.onPointerPress(x, y);
        }
    }

    public static void onPointerRelease(int x, int y) {
        if (GameData.endBox != null) {
            GameData.box.onPointerRelease(x, y);
        }
    }

    public static void onPointerDrag(int x, int y, int startX, int startY) {
        if (GameData.endBox != null) {
            GameData.box.onPointerDrag(x, y, startX, startY);
        } else {
            // Subtracts the vertical distance from the drag start from the scroll goal, clamped to
            // the scroll limits.
            scrollGoalY = Math.min(Math.max(scrollGoalY -= (y - startY), minScrollY), maxScrollY);
            int level = getPointerLevel(x, y);
            // Dragging across tiles clears the highlight, so the following click selects rather
            // than starts.
            if (selectedLevel != level) {
                selectedLevel = -1;
            }
        }
    }
}
