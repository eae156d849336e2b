/*
 * Runs one game session as a set of static callbacks: the HG framework calls the load, enter, run,
 * input and draw hooks, and each hook dispatches on the current state (in game, won, lost, level
 * select or bye). All shared state lives in GameData static fields, including the map, camera,
 * dialogue box, end box, level number and timers, so the order of calls matters. onLoad requests
 * images, onEnter builds the map and camera and only then sets readyForDrawing, and after that
 * onRun ticks the map while drawGameScreen paints it. A win or a loss moves to END or LOST, where
 * input is ignored for 400 ms and then advances, restarts or leaves. quitActivity sets BYE, and
 * the next onRun hands control back to the main menu activity.
 */
package com.hg.aporkalypse.game;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.MainActivity;
import com.hg.aporkalypse.R;
import com.hg.aporkalypse.ReflectAPI;
import com.hg.aporkalypse.game.map.Block;
import com.hg.aporkalypse.game.map.LevelData;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.objects.MovingFigure;
import com.hg.aporkalypse.game.objects.SpecialFX;
import com.hg.aporkalypse.game.view.CharacterCamera;
import com.hg.aporkalypse.game.view.ChaseCamera;
import com.hg.aporkalypse.game.view.FreeCameraImpr;
import com.hg.aporkalypse.levelselect.PackGroupAdapter;
import com.hg.aporkalypse.menuactivity.DecisionMaker;
import com.hg.aporkalypse.menuactivity.DialogFactory;
import com.hg.aporkalypse.menuactivity.MainMenuActivity;
import com.hg.aporkalypse.menuactivity.SettingsActivity;
import com.hg.aporkalypse.sound.Sound;
import com.hg.aporkalypse.util.Device;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.KeyHandler;
import com.hg.aporkalypse.util.Util;
import com.hg.framework.manager.AdManager;
import com.hg.framework.manager.AnalyticsManager;
import com.hg.framework.manager.InterstitialManager;
import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Graphics;
import com.hg.j2me.lcdui.Image;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * Has no instance state; every member is static, and the STATE_ constants are the values compared
 * with HG.getState and passed to HG.setState.
 */
public final class Game {
    /**
     * State ids; STATE_INGAME is 0, so OR-ing it into HG.CMD_TARGET_STATE leaves that command
     * value unchanged.
     */
    private static final int STATE_INGAME = 0;
    private static final int STATE_END = 1;
    private static final int STATE_LOST = 2;
    private static final int STATE_LEVELSELECT = 3;
    private static final int STATE_BYE = 4;
    /**
     * Suffix of the analytics view name built in onEnter, for example package + "/Game/Level -
     * 05".
     */
    private static final String ANALYTICS_PAGEVIEW_NAME = "Game/Level";
    /**
     * Progress of the corner-to-corner drag traced while paused: -1 waits, 0 to 3 name the next
     * corner to reach, 4 means the loop is complete and a release in the top-left corner finishes
     * it.
     */
    private static int pausePointerCheatStep = -1;
    /**
     * Capped at 8 at the start of onKeyPressed.
     */
    private static int scrollSpeed = 1;
    /**
     * Steps of the pause gesture: press in the top-left eighth, drag right along the top, down the
     * right side, left along the bottom, then up the left side back into the top-left eighth.
     */
    private static final int PAUSE_CHEAT_WAIT = -1;
    private static final int PAUSE_CHEAT_TOP_RIGHT = 0;
    private static final int PAUSE_CHEAT_BOTTOM_RIGHT = 1;
    private static final int PAUSE_CHEAT_BOTTOM_LEFT = 2;
    private static final int PAUSE_CHEAT_TOP_LEFT = 3;
    private static final int PAUSE_CHEAT_DONE = 4;
    /**
     * HG.NOW of the last non-repeated key handled by the in-game micro menu; onKeyPressedMenu
     * drops repeats that arrive within 300 ms of it.
     */
    private static int lastKeypress = 0;

    /**
     * Called when the level is lost.
     * 
     * @param pos
     *            position of character
     * @param die
     *            death type passed to the fail box
     * @param mfig
     *            figure that is removed from the map
     */
    public static void onLoseLevel(Position pos, int die, MovingFigure mfig) {
        // Only the first loss while playing counts; a call in END or LOST returns before vibrating
        // or building a second fail box.
        if (HG.getState() != STATE_INGAME) {
            return;
        }
        Device.vibrate(500);
        HG.setState(STATE_LOST);
        // The chase camera wraps the previous camera and targets the death position, so the view
        // moves to where the figure died.
        GameData.camera = new ChaseCamera(GameData.camera, pos, true);
        // The fail box is created with 7/8 of the canvas width and half its height; a 480x320
        // canvas gives 420 and 160.
        GameData.endBox = GameData.box.createFailBox(die, Gfx.canvasWidth * 7 / 8, Gfx.canvasHeight / 2);
        // Pads single-digit levels to two characters, so level 7 logs "Level 07" and level 12 logs
        // "Level 12".
        String actionAppend = GameData.level < 10 ? "0" + GameData.level : "" + GameData.level;
        AnalyticsManager.logEventWithStringParameterAndValue("MyAnalytics",
                "CAT_GAME", "ACTION_LEVEL_LOSE", "Level " + actionAppend, 0);
        // moveCancel runs before removal so the figure ends its current move, and then two effects
        // take its place on the map at the same position.
        SpecialFX fx = new SpecialFX(pos, 86, 500, 3);
        SpecialFX fx2 = new SpecialFX(pos, 174, 2000, 4);
        mfig.moveCancel();
        GameData.currentMap.remove(mfig);
        GameData.currentMap.add(fx);
        GameData.currentMap.add(fx2);
    }

    public static void onRun() {
        // Nothing ticks until onEnter has built the map and camera and set this flag; onCommand
        // clears it before every reload.
        if (!GameData.readyForDrawing) {
            return;
        }
        switch (HG.getState()) {
            case STATE_INGAME :
            // LOST keeps ticking so the death effects and chase camera keep animating under the
            // fail box.
            case STATE_LOST :
                // While the dialogue box has focus or the in-game menu view (mode 2) is open, game
                // time stops: TIME does not advance and the map does not tick.
                if (GameData.box.hasFocus() || GameData.viewMode == 2) {
                    return;
                }

                DrawFunctions.checkIngameHelpState();
                // TIME is game time and grows only here, by HG.CURRENT_DELAY per run, so every
                // timer measured in it (gameEndTime, hurtTimer) also pauses with the game.
                GameData.TIME += HG.CURRENT_DELAY;
                GameData.currentMap.tick();
                if (GameData.camera != null) {
                    GameData.camera.tick();
                }
                // The win condition must hold for more than 1000 ms of game time. The first true
                // tick stores gameEndTime, and any false tick resets it to 0; for example, a win
                // first seen at TIME 5000 enters END on the first tick where TIME exceeds 6000.
                if (GameData.currentMap.checkWinCondition()) {
                    if (GameData.gameEndTime == 0) {
                        GameData.gameEndTime = GameData.TIME;
                    } else if (GameData.TIME - GameData.gameEndTime > 1000) {
                        // Both the previous level count and the pack total are read before
                        // setCoinCount stores the new count, so they hold the values from before
                        // this win.
                        GameData.levelCoinsPrevious = SaveGame.getCoinCount(GameData.level,
                                J2MEActivity.getInstance());
                        GameData.coinsTotal = SaveGame.getCoinTotal(J2MEActivity.getInstance(), PackGroupAdapter.sPackNumber);
                        SaveGame.setCoinCount(GameData.level, GameData.levelCoinsCollected,
                                J2MEActivity.getInstance());
                        // An interstitial is requested only when banner ads are shown and the
                        // level is above 1.
                        if (GameData.showsAdBanner) {
                        	if (GameData.level > 1) {
                        		InterstitialManager.requestInterstitial("DefaultInterstitials");
                        	}
                        }
                        HG.setState(STATE_END);
                    }
                } else {
                    GameData.gameEndTime = 0;
                }
                break;
            case STATE_LEVELSELECT :
                LevelSelect.onRun();
                break;
            // quitActivity puts the game in BYE, and the next run performs the actual switch to
            // the main menu.
            case STATE_BYE :
                dieNow();
                break;
        }
    }

    public static void onStartApplication() {
        // -1 means no pending command; otherwise the stored command and parameter replay through
        // HG.handleCommand.
        if (GameData.initialCommand != -1) {
            HG.handleCommand(GameData.initialCommand, GameData.initialParameter);
        }
    }

    /**
     * Mode 1 requests the images for GameData.level and returns the in-game target state for HG,
     * while mode 0 also sorts block info, requests images for the given value and returns -1. Both
     * modes request the same image groups, and group 1 is added only when the device has PSX keys.
     */
    public static int onLoad(int mode, int value) {
        switch (mode) {
            case 1 :
                Gfx.requestImageGroups(32, true);
                Gfx.requestImageGroups(4, true);
                Gfx.requestImageGroups(8, true);
                if (DecisionMaker.getInstance().hasPsxKeys()) {
                    Gfx.requestImageGroups(1, true);
                }
                Gfx.requestImageGroups(2, false);
                Gfx.requestImageGroups(16, false);
                onLoadLevelImages(GameData.level);
                return HG.CMD_TARGET_STATE | STATE_INGAME;
            case 0 :
                Gfx.requestImageGroups(32, true);
                Gfx.requestImageGroups(4, true);
                Gfx.requestImageGroups(8, true);
                if (DecisionMaker.getInstance().hasPsxKeys()) {
                    Gfx.requestImageGroups(1, true);
                }
                Gfx.requestImageGroups(2, false);
                Gfx.requestImageGroups(16, false);
                Block.sortInfo();
                onLoadLevelImages(value);
                break;
        }
        return -1;
    }

    /**
     * Requests the tile images that a level file needs, followed by the coin images. Level -42
     * marks a savegame load, so the real level number is read from record store 2. Any index still
     * negative returns before anything is requested, coin images included.
     */
    private static void onLoadLevelImages(final int level) {
        // find out what tilesets are used in current level
        int lvlIndex = level;
        // This tests GameData.level rather than the parameter; a stored level id of -1 keeps the
        // parameter, which is then negative on this path and stops at the next check.
        if (GameData.level == -42 && Util.doesRecordStoreExist(2)) {
            int levelId = SaveGame.readLevelNumber(Util.readRecordStore(2));
            if (levelId != -1) {
                lvlIndex = levelId;
            }
        }
        if (lvlIndex < 0) {
            return;
        }
        String id = LevelData.getLevelFileName(lvlIndex);
        // A null or empty file name skips the map scan, but the coin images below are still
        // requested.
        if (id != null && !id.equals("")) {
            InputStream is = Util.getResourceAsStream("/" + id);
            // Map.requestImagesByMap reads the level stream to find the tilesets; the stream is
            // closed afterwards, and a failure to close is ignored.
            Map.requestImagesByMap(new DataInputStream(is));
            try {
                is.close();
            } catch (IOException e) {
            }
        }

        // Ten image ids requested in order; 74 appears twice, so nine distinct images are
        // requested. cur always equals i.
        int cur = 0;
        int[] coins =
            {67,
            70,
            68,
            69,
            71,
            74,
            74,
            72,
            73,
            75};

        for (int i = 0; i < 10; i++) {
            Gfx.requestImage(coins[cur], true);
            cur += 1;
        }
    }

    public static void onLoadingFinished(int mode, int value) {
    	// navigationHidden is read through reflection, so a missing field is tolerated through the
    	// ignored exceptions. Values other than NO and YES leave keyboardVisible as it was.
    	Configuration config = J2MEActivity.getInstance().getResources().getConfiguration();
    	try {
	        Field f = config.getClass().getField("navigationHidden");
	        int navHidden = f.getInt(config);
	        if (navHidden == Configuration.NAVIGATIONHIDDEN_NO) {
	        	GameData.keyboardVisible = true;
	        } else if (navHidden == Configuration.NAVIGATIONHIDDEN_YES) {
	        	GameData.keyboardVisible = false;
	        }
    	} catch (NoSuchFieldException e) { // ignore; field not available
    	} catch (IllegalAccessException e) {
    	}

    }

    public static void onEnter(int mode, int value) {
        // Releasing every key first keeps a key held across the transition from acting in the new
        // state.
        KeyHandler.releaseAllKeys();
        switch (mode) {
            case STATE_INGAME :
                DrawFunctions.updateDpadScale();
                DrawFunctions.updateUIScale();
                // -42 is the savegame marker set by commands 3 and 19. The map is rebuilt empty
                // and SaveGame.load fills it, and after that checkFallForAll runs over the loaded
                // figures.
                if (GameData.level == -42) {
                    // reload character positions and collected stuff
                    GameData.camera = new FreeCameraImpr();
                    GameData.box.reset();
                    GameData.currentPigIndex = -1;
                    GameData.TIME = 0;
                    GameData.currentMap = new Map();
                    SaveGame.load();
                    GameData.currentMap.checkFallForAll();
                    // reset view - this is a "hack"!!!
                    if (GameData.camera instanceof CharacterCamera) {
                        GameData.currentPigIndex = GameData.currentMap.characters.indexOf((
                            (CharacterCamera) GameData.camera).getCharacter());
                    }
                    // Closes the in-game menu view; wantsToUseSavegame makes restartLevel reload
                    // this save instead of the level file.
                    GameData.viewMode = 0;
                    GameData.viewTime = HG.NOW;
                    GameData.wantsToUseSavegame = true;
                } else {
                    // Fresh level: the map is read from the resource "/" + level file name, and
                    // when that name is null or empty the map stays empty.
                    GameData.camera = new FreeCameraImpr();
                    GameData.currentPigIndex = -1;
                    GameData.TIME = 0;
                    GameData.currentMap = new Map();
                    GameData.box.reset();
                    String id = LevelData.getLevelFileName(GameData.level);
                    if (id != null && !id.equals("")) {
                        InputStream is = Util.getResourceAsStream("/" + id);
                        GameData.currentMap.read(new DataInputStream(is));
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                        // Hidden flags are checked only after the map has been read, because they
                        // come from its content.
                        DrawFunctions.checkHiddenFlag();
                        // reset view - this is a "hack"!!!
                        if (GameData.camera instanceof CharacterCamera) {
                            GameData.currentPigIndex = GameData.currentMap.characters.indexOf((
                                (CharacterCamera) GameData.camera).getCharacter());
                        }
                    }
                    // storeNewLevel is raised on the win screen; when it is set, the just-loaded
                    // level is saved at once and the flag is cleared, so only this one entry
                    // saves.
                    GameData.wantsToUseSavegame = GameData.storeNewLevel;
                    if (GameData.storeNewLevel) {
                        SaveGame.saveAfterLevelLoad(J2MEActivity.getInstance());
                        GameData.storeNewLevel = false;
                    }
                }

                String actionAppend = GameData.level < 10 ? "0" + GameData.level : "" + GameData.level;
                AnalyticsManager.enterView("MyAnalytics", J2MEActivity.getInstance().getPackageName() + "/"
                    + ANALYTICS_PAGEVIEW_NAME + " - " + actionAppend);

                // The UI scale is recomputed again now that the map and camera are in place.
                DrawFunctions.updateUIScale();

                // Set last so that onRun and drawGameScreen never see a half-built map.
                GameData.readyForDrawing = true;
                Sound.setBackgroundLoopGroup(2);
                // Levels 31 and up belong to chapter 2 and the rest to chapter 1; for example
                // level 30 gives chapter 1 and level 31 gives chapter 2.
                PackGroupAdapter.sPackNumber = GameData.level >= 31 ? PackGroupAdapter.PACKID_CHAPTER2 : PackGroupAdapter.PACKID_CHAPTER1;
                break;
            case STATE_END : // win
            	// End condition 1 skips the end box and starts the next level straight away.
            	// Condition 2 and every other value show an end box, each with a different first
            	// argument.
            	switch (GameData.levelEndCondition) {
              		default :
                      GameData.endBox = 
                      	GameData.box.createEndBox(78, Gfx.canvasWidth * 3 / 4, Gfx.canvasHeight / 4);
                        // cameraTime starts both the 400 ms slide-in of the end box and the 400 ms
                        // input guard.
                        GameData.cameraTime = HG.NOW;
                        Sound.stopAll();
                        Sound.play(12);
                        break;
              		case 1 :
                    	Sound.stopAll();
                        startNextLevel();
                    	break;
              		case 2 :
              	        GameData.endBox = 
              	        GameData.box.createEndBox(196610, Gfx.canvasWidth * 3 / 4, Gfx.canvasHeight / 4);
              	        GameData.cameraTime = HG.NOW;
              	        Sound.stopAll();
              	        Sound.play(12);
              	        break;
            	}
                
            	
                // The win event is logged for every end condition, including condition 1, which
                // has already started the next level.
                AnalyticsManager.logEventWithStringParameterAndValue("MyAnalytics", "CAT_GAME",
                    "ACTION_LEVEL_WIN", "Game.onEnter(State.END) Level" +
                            GameData.level, 0);
                break;
            case STATE_LOST : // lost
                // For a loss, cameraTime drives the input guard and the fail box, which
                // drawGameScreen shows 1000 ms later.
                GameData.cameraTime = HG.NOW;
                Sound.stopAll();
                Sound.play(11);
                break;
        }
    }

    public static void onCommand(int cmd, int value) {
        switch (cmd) {
            case 2 : // start game
                // Clearing readyForDrawing first stops onRun and drawing from touching the old map
                // during the fade; loading mode 1 then requests images and enters the level.
                GameData.readyForDrawing = false;
                GameData.level = value;
                HG.fadeScreen(0, HG.CMD_TARGET_LOADING | 1, GameData.level);
                break;
            case 3 : // load savegame
                GameData.readyForDrawing = false;
                // -42 is the savegame marker read by onLoadLevelImages and onEnter; this command
                // enters the game state directly, with no fade or loading step.
                GameData.level = -42;
                HG.handleCommand(HG.CMD_TARGET_STATE | STATE_INGAME, GameData.level);
                break;
            case 5 : // quit game
            	// Command 5 saves and then falls through to command 4's exit.
            	SaveGame.save();
            case 4 : // exit
                quitActivity();
                break;
            case 9 : // restart
                GameData.readyForDrawing = false;
                // Restart fades straight to the in-game state, so onEnter reloads GameData.level
                // without requesting images again.
                HG.fadeScreen(0, HG.CMD_TARGET_STATE | STATE_INGAME);
                break;
            case 13 : // controls
                HG.pushMenu(new MenuControls());
                HG.setMenuState(value, 0);
                break;
            case 14 : // level select
                activateLevelselect();
                break;
            case 15 : // save
                // Setting wantsToUseSavegame makes a restart after a later loss reload this save
                // instead of the level file.
                GameData.wantsToUseSavegame = true;
            	SaveGame.save();
                break;
            case 17 : // close options
                HG.setOption(0, 0, J2MEActivity.getInstance());
                // If options 4 and 5 are both zero, option 4 becomes 50, so closing the options
                // never leaves both at zero.
                if (HG.getOption(4, J2MEActivity.getInstance()) == 0 && HG.getOption(5, J2MEActivity.getInstance()) == 0) {
                    HG.setOption(4, 50, J2MEActivity.getInstance());
                }
                System.gc(); //calls finalize on small sprite bitmaps created by gfx
                Sound.stopAll();
                Sound.play(0);
                HG.getActiveMenu().setState(10, false);
                break;
            case 18 : // options
                HG.setOption(4, 0, J2MEActivity.getInstance());
                HG.setOption(5, 0, J2MEActivity.getInstance());
                HG.getActiveMenu().setState(10, false);
                break;
            case 19 : // load savegame with screen fade
                // Same as command 3, but it goes through a fade and loading mode 1, so the saved
                // level's images are requested first.
                GameData.readyForDrawing = false;
                GameData.level = -42;
                HG.fadeScreen(0, HG.CMD_TARGET_LOADING | 1, GameData.level);
                break;
            case 20 : // load level
                // Enters the given level directly, with no fade or image loading.
                GameData.readyForDrawing = false;
                GameData.level = value;
                HG.handleCommand(HG.CMD_TARGET_STATE | STATE_INGAME, GameData.level);
                break;
        }
    }

    /**
     * Clears all game data, call this after finishing or leaving a game.
     */
    public static void clearGameData() {
        // GameData.level and the dialogue box are left as they are; only the map, camera, death,
        // end box and coin total are cleared.
        GameData.currentMap = null;
        GameData.camera = null;
        GameData.death = null;
        GameData.endBox = null;
        GameData.coinsTotal = 0;
    }

    /**
     * While paused, only key 8 in game with the menu view open is handled: it closes the menu view
     * and unpauses, and true reports the key as used.
     */
    public static boolean onKeyPressedPause(int key, boolean repeated, boolean screenShown) {
        switch (HG.getState()) {
            case STATE_INGAME :
            	if (key == 8 && GameData.viewMode == 2) {
	                onShowOptionMenu(8);
	                HG.setPause(false);
            	} else {
                	return false;
            	}
            	break;
            default :
                return false;
        }
        return true;
    }

    public static boolean onKeyPressed(int key, boolean repeated, boolean screenShown) {
        if (scrollSpeed > 8) {
            scrollSpeed = 8;
        }
        // Runs before the state dispatch, so the soft-key timestamps are updated even when the key
        // is swallowed below.
        additionalCheckKeypress(key);
        switch (HG.getState()) {
            case STATE_INGAME :
            	// In the menu view every key goes to the micro menu and the camera receives
            	// nothing.
            	if (GameData.viewMode == 2) {
            		return onKeyPressedMenu(key, repeated); // swallow these buttons if we are in the menu
            	} else if (GameData.box.hasFocus()) {
                    GameData.box.onKeyPress(key, repeated);
                    return false; // swallow event on dialogue
                }
                switch (key) {
                    case 2 :
                    case 3 :
                    case 4 :
                    case 5 :
                        // Direction keys 2 to 5 reach the camera only when one exists.
                        if (GameData.camera != null) {
                            GameData.camera.onKeyPressed(key, repeated);
                        }
                        break;
                    case 8 :
                        onShowOptionMenu(key);
                        return false;
                    case 6 :
                    case 7 :
                        GameData.camera.onKeyPressed(key, repeated);
                        break;
                    default :
                        switch (key) {
                            case 18 :
                            case 19 :
                            case 20 :
                            case 21 :
                                GameData.camera.onKeyPressed(key, repeated);
                                break;
                        }
                        break;
                }
                break;
            case STATE_LEVELSELECT : // level select
                LevelSelect.onKeypress(key, repeated);
                break;
            case STATE_END : // win
                // Keys arriving within 400 ms of entering END are ignored.
                if (HG.NOW - GameData.cameraTime < 400) {
                    break; // prevent input accident
                }
                switch (key) {
                    case 6 :
                    case 7 :
                        // Raises the save flag under the exact negation of startNextLevel's
                        // level-select test: end condition not 2, and the level is below 26 or
                        // from 31 to 51. For example, winning level 25 saves level 26 once it
                        // loads, while winning level 26 goes to level select and saves nothing.
                        if (!repeated && GameData.levelEndCondition != 2 && GameData.level < 60 && (GameData.level < 26 || GameData.level >= 31 && GameData.level < 52)) {
                            GameData.storeNewLevel = true;
                        }
                        // fall through
                    case 8 :
                    	// reactivate savegame feature
                    	if (!HG.isLoading() && ! repeated) {
                            startNextLevel();
                    	}
                        break;
                    default :
                        GameData.box.onKeyPress(key, repeated);
                        break;
                }
                break;
            case STATE_LOST : // lost
                if (HG.NOW - GameData.cameraTime < 400) {
                    break; // prevent input accident
                }
                switch (key) {
                    // Restart and leave react only to a fresh press, not to auto-repeat.
                    case 6 : // restart
                    case 7 : // restart
                        if (!repeated) {
                            restartLevel();
                        }
                        break;
                    case 8 : // levelselect
                        if (!repeated) {
                            quitActivity();
                        }
                        break;
                    default :
                        GameData.box.onKeyPress(key, repeated);
                        break;
                }
                break;
        }
        return false;
    }

    /**
     * Runs the in-game menu by key. It returns true when an entry fired or the menu closed, and
     * false otherwise.
     */
    private static boolean onKeyPressedMenu(int key, boolean repeated) {
    	// do a micro menu here
    	if (!repeated) {
    		lastKeypress = HG.NOW;
    	} else if (HG.NOW - lastKeypress < 300) {
    		return false; // prevent too fast keypress in repeat-mode
    	}
    	boolean done = false;
    	switch(key) {
    		// Keys 4 and 3 move the selection with wraparound; with five entries, 4 on index 4
    		// goes to 0 and 3 on index 0 goes to 4.
    		case 4 :
    			GameData.selectedIngameButton++;
    			if (GameData.selectedIngameButton >= DrawFunctions.ingameMenuFields.length) {
    				GameData.selectedIngameButton = 0;
    			}
    			break;
    		case 3 :
    			GameData.selectedIngameButton--;
    			if (GameData.selectedIngameButton < 0) {
    				GameData.selectedIngameButton = DrawFunctions.ingameMenuFields.length - 1;
    			}
    			break;
    		case 6 :
    			// Column 1 of the selected row holds the action id, and ids 4 to 8 reach the same
    			// handlers as the pointer areas in onOptionMenuClick. Any other id does nothing
    			// but still reports done.
    			switch (DrawFunctions.ingameMenuFields[GameData.selectedIngameButton][1]) {
    				case 4 :
    					onOptionMenuSave();
    					break;
    				case 5 :
    					onOptionMenuLoad();
    					break;
    				case 6 :
    					onOptionMenuRestart();
    					break;
    				case 7 :
    					onOptionMenuSettings();
    					break;
    				case 8 :
    					onOptionMenuQuit();
    					break;
    			}
    			done = true;
    			break;
    		case 8 :
    			onShowOptionMenu(8);
    			done = true;
    			break;
    	}
    	return done;
    }

    /**
     * Goes to level select after levels 26 to 30, after levels 52 and up, or when the end
     * condition is 2. Otherwise it checks whether the next level's resource exists and, if so,
     * starts it with a fade through command 2.
     */
    private static void startNextLevel() {
        if ((GameData.level < 31 && GameData.level >= 26) || GameData.level >= 52 || 
        	GameData.levelEndCondition == 2 ||
        	GameData.level >= 60) { // back to level select
            activateLevelselect();
        } else {
            // start next level, if found
            InputStream is = Util.getResourceAsStream("/" + LevelData.getLevelFileName(GameData.level + 1));
            if (is == null) {
                // nothing to do here - quit
                quitActivity();
            } else {
                // found something, start it
                try {
                    is.close();
                } catch (IOException e) { // ignore; stream was only used to test existence
                }
                // The stream was opened only as an existence test and is already closed; command 2
                // reloads everything for level + 1.
                onCommand(2, GameData.level + 1);
            }
        }
    }

    /**
     * With a save in use, command 3 reloads the save; case 3 sets the level to -42 itself, so the
     * value -100 is never read. Without a save, command 2 restarts the current level with a fade.
     */
    private static void restartLevel() {
        if (GameData.wantsToUseSavegame) {
            onCommand(3, -100);
        } else {
            onCommand(2, GameData.level);
        }
    }

    private static void activateLevelselect() {
        // The options are written and BYE is set before the map and camera references are dropped;
        // the next onRun performs the activity switch.
        quitActivity();
        clearGameData();
    }

    /**
     * Stores a deadline 200 ms ahead for soft keys 6, 1, 7 and 8. Any other code, including -1 and
     * 22 from pointerGetPressSoftkeyArea, changes nothing.
     */
    private static void additionalCheckKeypress(int key) {
        switch (key) {
            case 6 :
                GameData.keyActionPressed = HG.NOW + 200;
                break;
            case 1 :
                GameData.keyPausePressed = HG.NOW + 200;
                break;
            case 7 :
                GameData.keyLSKPressed = HG.NOW + 200;
                break;
            case 8 :
                GameData.keyRSKPressed = HG.NOW + 200;
                break;
        }
    }

    public static void onPigCurrent() {
        // An index out of range is reset to 0 before the empty check, so an empty character list
        // leaves the index at 0 and the camera unchanged.
        if (GameData.currentPigIndex < 0
            || GameData.currentPigIndex >= GameData.currentMap.characters.size()) {
            GameData.currentPigIndex = 0;
        }
        if (GameData.currentMap.characters.size() == 0) {
            return;
        }
        MovingFigure mfig = GameData.currentMap.characters.elementAt(GameData.currentPigIndex);
        if (mfig != null) {
            // The new CharacterCamera receives the previous camera along with the figure.
            GameData.camera = new CharacterCamera(mfig, GameData.camera);
        }
    }

    public static void onPigNext() {
        // Wraps from the last character back to index 0.
        GameData.currentPigIndex++;
        if (GameData.currentPigIndex >= GameData.currentMap.characters.size()) {
            GameData.currentPigIndex = 0;
        }
        MovingFigure mfig = GameData.currentMap.characters.elementAt(GameData.currentPigIndex);
        if (mfig != null) {
            GameData.camera = new CharacterCamera(mfig, GameData.camera);
        }
    }

    public static void onPigPrevious() {
        // Wraps from index 0 to the last character, size - 1.
        GameData.currentPigIndex--;
        if (GameData.currentPigIndex < 0) {
            GameData.currentPigIndex = GameData.currentMap.characters.size() - 1;
        }
        MovingFigure mfig = GameData.currentMap.characters.elementAt(GameData.currentPigIndex);
        if (mfig != null) {
            GameData.camera = new CharacterCamera(mfig, GameData.camera);
        }
    }

    public static boolean onKeyReleased(int key) {
        switch (HG.getState()) {
            case STATE_INGAME :
                // Releases reach the camera only in game and only while the dialogue box lacks
                // focus.
                if (!GameData.box.hasFocus()) {
                    GameData.camera.onKeyReleased(key);
                }
                break;
        }
        return false;
    }

	public static boolean onPointerPressed(int x, int y, boolean released, boolean screenShown) {
        // In the menu view only releases act, as taps on the menu areas; presses, moves and holds
        // are ignored.
        if (GameData.viewMode == 2) {
        	if (released) {
        		onOptionMenuClick(x, y);
        	}
        	return false;
        }
        if (!released) {
        	// Presses over a soft-key area are recorded just like the matching key press.
        	additionalCheckKeypress(pointerGetPressSoftkeyArea(x, y));
        }
        switch (HG.getState()) {
            case STATE_INGAME :
                if (!GameData.box.hasFocus()) {
                    if (released) {
                        GameData.camera.onPointerClick(x, y);
                    } else {
                        GameData.camera.onPointerPress(x, y);
                    }
                } else {
                    if (released) {
                        GameData.box.onPointerClick(x, y);
                    } else {
                        GameData.box.onPointerPress(x, y);
                    }
                }
                break;
            case STATE_END : // win
                if (released) {
                    if (HG.NOW - GameData.cameraTime < 400) { // prevent input accident
                        break;
                    }
                    // A tap on area 7 raises the save flag under the same test as the key path and
                    // then falls through to 8, which advances. A tap inside the end box does both
                    // as well.
                    switch (pointerGetPressSoftkeyArea(x, y)) {
                        case 7 :
                            if (GameData.levelEndCondition != 2 && GameData.level < 60 && (GameData.level < 26 || GameData.level >= 31 && GameData.level < 52)) {
                                GameData.storeNewLevel = true;
                            }
                            // fall through
                        case 8 :
                            // reactivate savegame feature
                            if (!HG.isLoading()) {
                                startNextLevel();
                            }
                            break;
                        default :
                            if (GameData.box.insideCurrentBox(x, y)) {
                                if (GameData.levelEndCondition != 2 && GameData.level < 60 && (GameData.level < 26 || GameData.level >= 31 && GameData.level < 52)) {
                                    GameData.storeNewLevel = true;
                                }

                            	startNextLevel();
                            }
                            break;
                    }
                } else {
                    GameData.box.onPointerPress(x, y);
                }
                break;
            case STATE_LEVELSELECT : // level select
                if (released) {
                    LevelSelect.onPointerClick(x, y);
                } else {
                    LevelSelect.onPointerPress(x, y);
                }
                break;
            // On the loss screen, area 8 leaves through activateLevelselect, while area 7 or a tap
            // inside the box restarts.
            case STATE_LOST : // lost
                if (released) { 
                    if (HG.NOW - GameData.cameraTime < 400) { // prevent input accident
                        break;
                    }
                    switch (pointerGetPressSoftkeyArea(x, y)) {
                        case 8 : // levelselect
                            activateLevelselect();
                            break;
                        case 7 : // restart
                            restartLevel();
                            break;
                        default :
                            if (GameData.box.insideCurrentBox(x, y)) {
                                restartLevel();
                            }
                            break;
                    }
                } else {
                    GameData.box.onPointerPress(x, y);
                }
                break;
        }
        return false;
    }
	
    public static boolean onPointerHold(int x, int y) {
        int state = HG.getState();
        // Holds are ignored while the menu view is open, and outside the in-game state.
        if (GameData.viewMode == 2) {
        	return false;
        }
        switch (state) {
            case STATE_INGAME :
                if (!GameData.box.hasFocus()) {
                    GameData.camera.onPointerHold(x, y);
                }
                break;
        }
        return false;
    }

    /**
     * Returns the key code of the soft key area that was hit.
     *
     * @param x
     * @param y
     * @return key code of the hit soft key area or -1
     */
    public static int pointerGetPressSoftkeyArea(int x, int y) {
        // The areas are tested in a fixed order and the first hit wins: area 2 gives key 6, 0
        // gives 7, 1 gives 8, 3 gives 1 and 10 gives 22. GamePointer.reset runs at the start of
        // every drawGameScreen call.
        GamePointer pointer = GamePointer.getInstance();
        if (pointer.hits(2, x, y)) {
            return 6;
        } else if (pointer.hits(0, x, y)) {
            return 7;
        } else if (pointer.hits(1, x, y)) {
            return 8;
        } else if (pointer.hits(3, x, y)) {
            return 1;
        } else if (pointer.hits(10, x, y)) {
            return 22;
        }
        return -1;
    }

    public static boolean onPointerMove(int x, int y, int oldX, int oldY) {
        // Drags are ignored in the menu view. In END and LOST they always go to the box, and in
        // game they go to the box only while it has focus.
        if (GameData.viewMode == 2) {
        	return false;
        }
        int state = HG.getState();
        switch (state) {
            case STATE_INGAME :
                if (!GameData.box.hasFocus()) {
                    GameData.camera.onPointerDrag(x, y, oldX, oldY);
                } else {
                    GameData.box.onPointerDrag(x, y, oldX, oldY);
                }
                break;
            case STATE_END :
            case STATE_LOST :
                GameData.box.onPointerDrag(x, y, oldX, oldY);
                break;
            case STATE_LEVELSELECT :
                LevelSelect.onPointerDrag(x, y, oldX, oldY);
                break;
        }
        return false;
    }

    public static void onPointerReleased(int x, int y) {
    	// Releases are ignored in the menu view and routed like drags otherwise.
    	if (GameData.viewMode == 2) {
    		return;
    	}
        switch (HG.getState()) {
            case STATE_INGAME :
                if (GameData.box.hasFocus()) {
                    GameData.box.onPointerRelease(x, y);
                } else {
                    GameData.camera.onPointerRelease(x, y);
                }
                break;
            case STATE_END :
            case STATE_LOST :
                GameData.box.onPointerRelease(x, y);
                break;
            case STATE_LEVELSELECT :
                LevelSelect.onPointerRelease(x, y);
                break;
        }
    }

    public static boolean onPointerPressedPause(int x, int y, boolean released) {
        // Any release while paused unpauses and returns true; a press only unpauses if the menu
        // view is open.
        if (released) {
            // check if general pause menu has to be leaved
            HG.setPause(false);
            return true;
        }
        if (GameData.viewMode == 2) {
            HG.setPause(false);
        }
        // A press inside the top-left eighth starts the gesture; on a 480x320 canvas that is x
        // below 60 and y below 40.
        if (x < Gfx.canvasWidth / 8 && y < Gfx.canvasHeight / 8) {
            pausePointerCheatStep = PAUSE_CHEAT_TOP_RIGHT; // cheat mode
        }
        return false;
    }

    public static void onPointerReleasedPause(int x, int y) {
        // The gesture counts only if every corner was reached and the finger lifts inside the
        // top-left eighth. Every release resets the step to waiting.
        if (pausePointerCheatStep == PAUSE_CHEAT_DONE) {
            if (x < Gfx.canvasWidth / 8 && y < Gfx.canvasHeight / 8) {
                HG.setPause(false);
                HG.setMenuState(15);
            }
        }
        pausePointerCheatStep = PAUSE_CHEAT_WAIT;
    }

    public static boolean onPointerMovePause(int x, int y, int oldX, int oldY) {
        // At each step, leaving the current edge band resets to waiting, and reaching the next
        // band advances the step. The advance check runs second, so a move that leaves one band
        // and reaches the next in a single event still advances.
        switch (pausePointerCheatStep) {
            case PAUSE_CHEAT_TOP_RIGHT :
                if (y > Gfx.canvasHeight / 8) {
                    pausePointerCheatStep = PAUSE_CHEAT_WAIT;
                }
                if (x > Gfx.canvasWidth * 7 / 8) {
                    pausePointerCheatStep = PAUSE_CHEAT_BOTTOM_RIGHT;
                }
                break;
            case PAUSE_CHEAT_BOTTOM_RIGHT :
                if (x < Gfx.canvasWidth * 7 / 8) {
                    pausePointerCheatStep = PAUSE_CHEAT_WAIT;
                }
                if (y > Gfx.canvasHeight * 7 / 8) {
                    pausePointerCheatStep = PAUSE_CHEAT_BOTTOM_LEFT;
                }
                break;
            case PAUSE_CHEAT_BOTTOM_LEFT :
                if (y < Gfx.canvasHeight * 7 / 8) {
                    pausePointerCheatStep = PAUSE_CHEAT_WAIT;
                }
                if (x < Gfx.canvasWidth / 8) {
                    pausePointerCheatStep = PAUSE_CHEAT_TOP_LEFT;
                }
                break;
            case PAUSE_CHEAT_TOP_LEFT :
                if (x > Gfx.canvasWidth / 8) {
                    pausePointerCheatStep = PAUSE_CHEAT_WAIT;
                }
                if (y < Gfx.canvasHeight / 8) {
                    pausePointerCheatStep = PAUSE_CHEAT_DONE;
                }
                break;
            case PAUSE_CHEAT_DONE :
                // Once the loop is complete, leaving the top-left eighth before release cancels
                // it.
                if (x > Gfx.canvasWidth / 8) {
                    pausePointerCheatStep = PAUSE_CHEAT_WAIT;
                }
                if (y > Gfx.canvasHeight / 8) {
                    pausePointerCheatStep = PAUSE_CHEAT_WAIT;
                }
                break;
        }
        return false;
    }

    public static boolean onCheatCode(long code) {
        // Only this one fixed code opens menu state 15, the same target as the pause gesture.
        if (code == 496739L) {
            HG.setMenuState(15);
            return true;
        }
        return false;
    }

    public static void onSizeChanged() {
        // Only level select rebuilds its layout on a size change; other states keep their layout.
        switch (HG.getState()) {
            case STATE_LEVELSELECT :
                LevelSelect.init();
                break;
        }
    }

    public static void drawGameScreen(Graphics g) {
        // Until onEnter has finished, only a black screen is drawn, so no half-built map is ever
        // painted.
        if (!GameData.readyForDrawing) {
            Gfx.clearScreen(g, 0);
            return;
        }
        GamePointer.getInstance().reset();
        switch (HG.getState()) {
            case STATE_INGAME :
                DrawFunctions.drawGame(g);
                DrawFunctions.drawHUD(g);
                if (GameData.box.hasFocus()) {
                    GameData.box.draw(g);
                }
                break;
            case STATE_END : // win
                DrawFunctions.drawGame(g);
                if (GameData.endBox != null) {
                    int time = HG.NOW - GameData.cameraTime;
                    int boxOffset = 0;
                    // The end box slides in from the right over 400 ms; on a 480 wide canvas at
                    // time 100 the offset is 480 - 120 = 360, and from 400 ms on it is 0.
                    if (time < 400) {
                        boxOffset = Gfx.canvasWidth - Gfx.canvasWidth * time / 400;
                    }
                    int boxX = (Gfx.canvasWidth / 2) - GameData.endBox.width / 2;
                    // The box sits above image 136 scaled to 98 % and above the ad banner; a 320
                    // high canvas with image height 40 and uiScale 1 puts its top at 320 - 39.2 -
                    // box height - banner height.
                    int boxY = Math.round(Gfx.canvasHeight - Gfx.getImageHeight(136) * DrawFunctions.uiScale * 98.0F / 100.0F - GameData.endBox.height - GameData.adBannerHeight);
                    int maxX = GameData.endBox.width;
                    int maxY = GameData.endBox.height;
                    // The tiled background is inset by half a border on each side and shrunk by a
                    // full border, so it fits inside the end box's frame.
                    int borderX = Math.round(Gfx.getImageWidth(116) * DrawFunctions.uiScale);
                    int borderY = Math.round(Gfx.getImageHeight(116) * DrawFunctions.uiScale);
                    Gfx.drawTiledBoxScaledBorder(g, boxX + borderX /2 + boxOffset, boxY + borderY /2, maxX - borderX, maxY - borderY, 116, DrawFunctions.uiScale);
                    GameData.endBox.paint(g, Gfx.canvasWidth / 2 + boxOffset, boxY, 17); // top, horizontal center
                    // The last argument is 105 only when a next level will follow, by the same
                    // level test startNextLevel uses, and -1 otherwise.
                    DrawFunctions.drawTextboxHUD(g, boxOffset, 0, false, GameData.endBox, 104, (GameData.levelEndCondition != 2 && (GameData.level >= 31 || GameData.level < 26) && GameData.level < 52) ? 105 : -1);
                    // paint coins special
                    DrawFunctions.drawPiggyBankCollect(g, time);
                }
                break;
            case STATE_LOST : // lost
                DrawFunctions.drawGame(g);
                // The fail box waits 1000 ms after the loss and then slides in over 500 ms; at
                // 1250 ms lostTime is 250 and the offset is half the canvas width.
                int lostTime = HG.NOW - GameData.cameraTime - 1000;
                if (lostTime >= 0) {
                    int boxOffset = 0;
                    if (lostTime < 500) {
                        boxOffset = Gfx.canvasWidth - Gfx.canvasWidth * lostTime / 500;
                    }
                    int boxX = (Gfx.canvasWidth / 2) - GameData.endBox.width / 2;
                    int boxY = Math.round(Gfx.canvasHeight - Gfx.getImageHeight(136) * DrawFunctions.uiScale * 98.0F / 100.0F - GameData.endBox.height - GameData.adBannerHeight);
                    int maxX = GameData.endBox.width;
                    int maxY = GameData.endBox.height;
                    int borderX = Math.round(Gfx.getImageWidth(116) * DrawFunctions.uiScale);
                    int borderY = Math.round(Gfx.getImageHeight(116) * DrawFunctions.uiScale);
                    Gfx.drawTiledBoxScaledBorder(g, boxX + borderX /2 + boxOffset, boxY + borderY /2, maxX - borderX, maxY - borderY, 116, DrawFunctions.uiScale);
                    GameData.endBox.paint(g, Gfx.canvasWidth / 2 + boxOffset, boxY, 17); // top, horizontal center
                    DrawFunctions.drawTextboxHUD(g, boxOffset, 0, false, GameData.endBox, 104, 105);
                }
                break;
            case STATE_LEVELSELECT : // level select
                LevelSelect.drawScreen(g);
                break;
            case STATE_BYE :
                // clear memory
                Gfx.clearScreen(g, 0);
                break;
        }
    }

    public static void drawScreenFade(Graphics g, int mode, int time, int duration, int effect) {
        // Only fade mode 0 draws anything. At the last frame the loading screen is drawn in full,
        // with progress 100 for effect -1 and 0 for any other effect.
        if (mode == 0) {
            if (time == duration) {
                if (effect == -1) {
                    DrawFunctions.drawLoadingScreen(g, 0, 100);
                } else {
                    DrawFunctions.drawLoadingScreen(g, 0, 0);
                }
            } else {
                // The sweep covers the canvas plus one slab width, so the slab edge leaves the
                // screen completely; with a 480 wide canvas, a 20 wide slab, a duration of 1000
                // and time 400, fillWidth is 200.
                int width = Gfx.canvasWidth + Gfx.getImageWidth(121);
                int fillWidth = 0;
                g.setColor(Gfx.getColor(31));
                if (time == 0) {
                    fillWidth = 0;
                } else {
                    fillWidth = (time * width) / duration;
                }
                int startX = 0;
                int slabX = 0;
                int gfxId = -1;
                int anchor = -1;
                // Effect -1 fills from the left with the slab on the fill's right edge (anchor 20,
                // top-left); any other effect fills from the right with the slab on the fill's
                // left edge (anchor 24, top-right).
                if (effect == -1) {
                    startX = 0;
                    slabX = fillWidth;
                    gfxId = 122;
                    anchor = 20;
                } else {
                    startX = Gfx.canvasWidth - fillWidth;
                    slabX = startX;
                    gfxId = 121;
                    anchor = 24;
                }
                g.fillRect(startX, 0, fillWidth, Gfx.canvasHeight);
                int slabStep = Gfx.getImageHeight(gfxId);
                // Slab images are stacked down the full canvas height, one image height apart.
                for (int y = 0; y < Gfx.canvasHeight; y += slabStep) {
                    Gfx.drawImage(g, slabX, y, gfxId, 0, anchor);
                }
                if (effect == -1) {
                    // For effect -1 the loading screen trails the slab from the left; in the
                    // example above it sits at -500 + 200 = -300.
                    int offset = -width + slabX;
                    DrawFunctions.drawLoadingScreen(g, offset, 100);
                } else {
                    DrawFunctions.drawLoadingScreen(g, slabX, 0);
                }
            }
        }
    }

    public static void drawPauseScreen(Graphics g) {
    	// In BYE the pause screen is not drawn at all.
    	if (HG.getState() != STATE_BYE) {
    		DrawFunctions.drawPauseScreen(g);
    	}
    }

    public static void drawLoadingScreen(Graphics g, int step, int progress) {
        final int barWidth = Gfx.canvasWidth * 2 / 3;
        final int barStartX = (Gfx.canvasWidth - barWidth) / 2;
        final int barStartY = Gfx.canvasHeight * 2 / 3;
        int fill = barWidth * progress / 100;
        DrawFunctions.drawLoadingScreen(g, 0, progress);
    }

    /**
     * Hits are ignored for 3000 ms of game time after a counted hit. A hit at TIME 10000 sets
     * hurtTimer to 13000, so a hit at 12000 is ignored and a hit at 13001 counts. Each counted hit
     * costs one coin with an effect, and the figure flashes and the device vibrates even when no
     * coins remain.
     */
    public static void onHurtPig(MovingFigure mfig) {
        // let's not be mean
        if (GameData.TIME > GameData.hurtTimer) {
            // activate damage protection
            GameData.hurtTimer = GameData.TIME + 3000;
        } else {
            return;
        }
        GameData.flashCoinBox = true;
        if (GameData.levelCoinsCollected > 0) {
            // remove coins
            GameData.levelCoinsCollected--;
            SpecialFX fx = new SpecialFX(mfig.position, 154, 400, 4);
            GameData.currentMap.add(fx);
        } else {
            // With no coins left the coin box does not flash.
            GameData.flashCoinBox = false;
        }
        mfig.activateFlashing();
        Device.vibrate(200);
    }

    /**
     * While paused this only resumes the app. In view mode 0 it resets the menu selection and
     * sends key 21 to the camera; in mode 2 it returns to mode 0 and stamps viewTime. Any other
     * mode does nothing.
     */
    public static void onShowOptionMenu(int key) {
        //aborting pause on paused
        if (HG.isPaused()) {
            HG.instance.resumeApp();
            return;
        }
        //switching viewModes
        switch (GameData.viewMode) {
            case 0 :
                GameData.selectedIngameButton = 0;
                if (GameData.camera != null) {
                	GameData.camera.onKeyPressed(21, false);
                }
                break;
            case 2 :
                GameData.viewMode = 0;
                GameData.viewTime = HG.NOW;
                break;
        }
    }

    private static void onOptionMenuClick(int x, int y) {
        GamePointer pointer = GamePointer.getInstance();
        // The menu areas are tested in a fixed order and the first hit wins; area 3 toggles
        // through onShowOptionMenu.
        if (pointer.hits(3, x, y)) {
            onOptionMenuPause();
        } else if (pointer.hits(8, x, y)) {
            onOptionMenuQuit();
        } else if (pointer.hits(7, x, y)) {
            onOptionMenuSettings();
        } else if (pointer.hits(4, x, y)) {
            onOptionMenuSave();
        } else if (pointer.hits(5, x, y)) {
            onOptionMenuLoad();
        } else if (pointer.hits(6, x, y)) {
            onOptionMenuRestart();
        }
    }
    
    private static void onOptionMenuRestart() {
    	// Android dialogs must be created and shown on the UI thread, hence runOnUiThread. Only
    	// the left button confirms, and it sends command 9 back through HG.handleCommand.
    	J2MEActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Dialog dialog = DialogFactory.getInstance().create(
						J2MEActivity.getInstance(), 
						R.string.T_MENU_RESTART, J2MEActivity.getInstance().getResources().getString(R.string.T_MENU_RESTART_QUESTION),
						R.drawable.but_ok, R.drawable.but_deny, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v.getId() == R.id.dlg_button_left) { // only YES confirms
									HG.handleCommand(9, 0);
								}
							}
						});
				dialog.setOwnerActivity(J2MEActivity.getInstance());
				dialog.show();
			}
		});
    }
    
    private static void onOptionMenuLoad() {
    	// With no save present, no dialog is shown at all; a confirmed load runs command 19, which
    	// fades and reloads the save.
    	if (!SaveGame.hasSave(J2MEActivity.getInstance())) {
    		return;
    	}
    	J2MEActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Dialog dialog = DialogFactory.getInstance().create(
						J2MEActivity.getInstance(), 
						R.string.T_MENU_LOAD, J2MEActivity.getInstance().getResources().getString(R.string.T_MENU_LOAD_QUESTION),
						R.drawable.but_ok, R.drawable.but_deny, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v.getId() == R.id.dlg_button_left) { // only YES confirms
									HG.handleCommand(19, 0);
								}
							}
						});
				dialog.setOwnerActivity(J2MEActivity.getInstance());
				dialog.show();
			}
		});
    }
    
    private static void onOptionMenuSave() {
    	// A confirmed save runs command 15, which also makes a later restart reload this save.
    	J2MEActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Dialog dialog = DialogFactory.getInstance().create(
						J2MEActivity.getInstance(), 
						R.string.T_MENU_SAVE, J2MEActivity.getInstance().getResources().getString(R.string.T_MENU_SAVE_QUESTION),
						R.drawable.but_ok, R.drawable.but_deny, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v.getId() == R.id.dlg_button_left) { // only YES confirms
									HG.handleCommand(15, 0);
								}
							}
						});
				dialog.setOwnerActivity(J2MEActivity.getInstance());
				dialog.show();
			}
		});    	
    }
    
    /**
     * Opens SettingsActivity at once, with no confirmation.
     */
    private static void onOptionMenuSettings() {
    	// switching to other activity
    	J2MEActivity activity = J2MEActivity.getInstance();
    	Intent i = new Intent(activity, SettingsActivity.class);
    	activity.setActivityTransition();
		activity.startActivity(i);
    }
    
    private static void onOptionMenuQuit() {
    	// A confirmed quit logs the level before leaving through quitActivity, so the event
    	// reaches analytics before the state changes to BYE.
    	J2MEActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Dialog dialog = DialogFactory.getInstance().create(
						J2MEActivity.getInstance(), 
						R.string.T_MENU_CLOSE, J2MEActivity.getInstance().getResources().getString(R.string.T_MENU_CLOSE_QUESTION),
						R.drawable.but_ok, R.drawable.but_deny, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v.getId() == R.id.dlg_button_left) { // only YES means exit
									String actionAppend = GameData.level < 10 ? "0" + GameData.level : "" + GameData.level;
									AnalyticsManager.logEventWithStringParameterAndValue("MyAnalytics", "CAT_GAME",
										    "ACTION_LEVEL_QUIT", "Level " + actionAppend, 0);
									Game.quitActivity();
								}
							}
						});
				dialog.setOwnerActivity(J2MEActivity.getInstance());
				dialog.show();
			}
		});    	
    }
    
    private static void onOptionMenuPause() {
    	onShowOptionMenu(1);
    }
    
    public static final Image[] createImagePermutations(int id, Image source) {
        return null;
    }

    /**
     * Options are written before the state becomes BYE; the switch itself happens in dieNow on the
     * next onRun.
     */
    public static void quitActivity() {
        HG.writeOptions(J2MEActivity.getInstance());
        HG.setState(STATE_BYE);
    }
    
    /**
     * The J2ME thread is paused first and readyForDrawing is cleared, so no further game run or
     * draw uses the map. Ads are hidden before the switch to the main menu activity.
     */
    private static void dieNow() {
        J2MEActivity.getInstance().pauseJ2METhread();
        GameData.readyForDrawing = false;
        ReflectAPI.overridePendingTransition(J2MEActivity.getInstance(), R.anim.activity_enter, R.anim.activity_exit_instant);
        AdManager.setAdVisibility("MyAds", false);
        MainActivity.switchActivity(MainMenuActivity.class);
    }

    public static void onKeyboardVisibility(boolean visibile) {
    	// The camera refreshes its options only if one exists.
    	GameData.keyboardVisible = visibile;
    	if (GameData.camera != null) {
        	GameData.camera.updateOptions();
    	}
    }
    
	public static void onLeave(int state, int nextState) {
	}

	public static int initFade(int step, int past) {
		// Returns 20 for step 0 and 0 for every other step.
		switch (step) {
			case 0 :
				return 20;
		}
		return 0;
	}
	
	public static boolean onControlModeChanged(int mode, int pointerReleased) {
		return false;
	}

	public static void onScreenFadeFinished(int stepIndex) {
	}
}
