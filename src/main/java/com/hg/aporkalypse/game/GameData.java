/*
 * Holds the game's shared mutable state in public static fields, read and written directly by
 * other game classes without accessors or instances. For message boxes it supplies the single
 * BoxHandler, the grow string being revealed, the fallback end box, coin counts, level and ad
 * banner height used in box layout.
 */
package com.hg.aporkalypse.game;

import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.objects.DeathPig;
import com.hg.aporkalypse.game.view.Camera;

import java.util.Timer;

public class GameData {
    public static int currentPigIndex = -1;
    public static Camera camera;

    public static Map currentMap = null;
    public static int level = -1;

    public static int offsetX = 0;
    public static int offsetY = 0;
    /**
     * One BoxHandler created at class load and used by everything that reads this field.
     */
    public static BoxHandler box = new BoxHandler();
    /**
     * Set by BoxHandler.addDescriptionBox and cleared by its create*Box methods; input handlers
     * complete it before advancing.
     */
    public static SmartboxGrowString growString = null;

    public static int gameEndTime = 0;
    /**
     * Returned by BoxHandler.getCurrentBox when no message box is queued.
     */
    public static Smartbox endBox = null;
    public static DeathPig death = null;

    public static int keyActionPressed = -1;
    public static int keyLSKPressed = -1;
    public static int keyRSKPressed = -1;
    public static int keyPausePressed = -1;

    public static int TIME = 0;

    public static boolean pigsCanJump = false;

    public static boolean controllThemAll = false;
    public static int backgroundType = 0;

    public static int levelCoinsCollected = 0;
    /**
     * A value of -1 makes createEndBox omit the coin lines; otherwise it is compared with
     * levelCoinsCollected.
     */
    public static int levelCoinsPrevious = 0;
    public static int coinsTotal = 0;
    public static boolean flashCoinBox = false;
    public static int hurtTimer = 0;

    public static int levelEndCondition = 0;
    public static boolean levelWon = false;
    public static boolean storeNewLevel = false;
    public static boolean wantsToUseSavegame = false;

    public static boolean showsAdBanner = false;
    /**
     * Subtracted from the canvas bottom when BoxHandler places the box and tests taps.
     */
    public static int adBannerHeight = 0;

    public static int initialCommand = -1;
    public static int initialParameter = 0;

    // For viewMode
    public static int cameraTime = 0;
    public static int viewMode = 0;
    public static int viewTime = 0;

    public static boolean readyForDrawing = false;

    public static int ingameHelpState = 0;
    public static int ingameHelpTime = 0;
    public static int ingameHelpLastPointerInput = 0;

    public static Timer adTimer = null;

    public static boolean showVirtualDpad = false;
    public static boolean useLegacyControls = false; 

    public static int cameraLimitMaxX = 0;
    public static int cameraLimitMinX = 0;
    public static int cameraLimitMaxY = 0;
    public static int cameraLimitMinY = 0;

    public static boolean keyboardVisible = false;

    public static int selectedIngameButton = 0;

    public static boolean useBitmapBufferDraw = true;

    public static boolean freeVersion = false;

    public static int weightInterstitialAdmob = 2;
    public static int weightInterstitialChartboost = 3;
    public static int weightInterstitialAdColony = 5;
}
