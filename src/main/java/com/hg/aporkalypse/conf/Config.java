/*
 * Holds the game's settings as static fields of one class. The settings cover screen size, level
 * counts and indices, animation and camera durations, and switches for input, graphics and sound.
 * They also include key codes and key tables, storage slots, analytics labels and debug flags.
 * Nearly every field is static final, so each primitive or String value is a compile-time constant
 * that the Java compiler copies into every class reading it; changing one means rebuilding those
 * classes. GRAPHICS_USE_TRANSFORMS, SCALE, POINTER_CLICK_TOLERANCE and the two POINTER_SOFTKEY
 * size fields are not final, so they can be reassigned at run time and readers see the current
 * value.
 */
package com.hg.aporkalypse.conf;

public class Config {

	/* general constants */

	/** implementing class to be used for MIDPCanvas */
	public static final String CANVAS_CLASS = "PointerCanvas";
	/**
	 * Portrait screen size, 480 wide by 800 tall; the landscape row width for level select below
	 * is set separately.
	 */
	public static final int WIDTH = 480;
	public static final int HEIGHT = 800;

	public static final int DELAY = 25;

	/**
	 * Prefix shared by level resource names, alongside a total of 61 levels in LEVEL_COUNT.
	 */
	public static final String LEVEL_FILE_PREFIX = "lvl_";
	public static final int LEVEL_COUNT = 61;
	/**
	 * Evaluates to -42 (0 - 36 - 6), so this value lies outside the index range 0 to LEVEL_COUNT -
	 * 1 and cannot be taken for a real level.
	 */
	public static final int LEVEL_GAME_LOAD = 0 - 36 - 6;

	/**
	 * Bonus level indices 26 and 52 both fall below LEVEL_COUNT of 61.
	 */
	public static final int BONUS_LEVEL_FIRST_INDEX_PACK1 = 26;
	public static final int BONUS_LEVEL_FIRST_INDEX_PACK2 = 52;

	/**
	 * Four distinct condition codes, 0 to 3; a new condition needs a new value, such as 4, so that
	 * comparisons against these stay unambiguous.
	 */
	public static final int CONDITION_STANDARD = 0;
	public static final int CONDITION_INTRO = 1;
	public static final int CONDITION_LAST_LEVEL = 2;
	public static final int CONDITION_SPECIAL_LEVEL = 3;

	/** define whether we are using a specific video version of the engine or a normal one */
	public static final boolean VIDEO_VERSION = false;
	/**
	 * Alternate size of 176 by 220, paired with VIDEO_VERSION, which is false here.
	 */
	public static final int VIDEO_WIDTH = 176;
	public static final int VIDEO_HEIGHT = 220;

	/**
	 * Unlike its neighbours this flag is not final, so the compiler does not inline it and code
	 * can turn transforms off while running.
	 */
	public static boolean GRAPHICS_USE_TRANSFORMS = true;

	/* menu, state system and navigation */

	public static final int LAST_LEVEL_MIN_LIFE_COUNT = 1;

	/**
	 * Fade and effect lengths share one scale with the other durations in this class, so they can
	 * be compared directly: the camera fade is 200 against 500 for the screen fade below.
	 */
	public static final int CAMERA_FADE_DURATION = 200;

	public static final int MAP_SPECIAL_FX_DURATION = 400;

	public static final int PLEASE_WAIT_BAR_LEVEL_SPACER = 0;
	public static final int LOADINGSPLASH = 0;
	/**
	 * The only long field in the class, written with an L suffix; its value, 2500, is far longer
	 * than the 500 screen fade.
	 */
	public static final long LOADING_MINIMUM_TIME = 2500L;

	public static final int SCREENFADE_DURATION = 500;

	public static final boolean SHOW_KEYHELP = false;

	/**
	 * Piggybank appear time 500 and per-coin time 300, set apart from the pig coin-loss tick
	 * further down.
	 */
	public static final int HUD_PIGGYBANK_APPEAR_DURATION = 500;
	public static final int HUD_PIGGYBANK_COIN_DURATION = 300;

	/* moving animation */

	public static final int MOVE_TURN_DELAY = 100;
	/**
	 * The default move takes 200, twice the turn delay and wait duration of 100 each.
	 */
	public static final int MOVE_DEFAULT_DURATION = 200;
	public static final int MOVE_WAIT_DURATION = 100;

	/* movement durations */

	public static final int BLOCK_ANIMATION_TICK = 150;
	/**
	 * Fragile blocks take 500 to vanish; both enemy projectile kinds move in 400.
	 */
	public static final int BLOCK_FRAGILE_DISAPPEAR_DURATION = 500;
	public static final int ENEMY_TRIDENT_MOVE_DURATION = 400;
	public static final int ENEMY_ARROW_MOVE_DURATION = 400;

	public static final int DOOR_ANIMATION_DURATION = 400;
	public static final int LEVER_ANIMATION_DURATION = 100;
	/**
	 * One declaration for three constants: shoot 200, reload 300 and shooting animation 400.
	 */
	public static final int WAR_SHOOT_DURATION = 200, WAR_RELOAD_DURATION = 300,
			WAR_SHOOT_ANIMATION_DURATION = 400;
	public static final int WAR_BULLET_MOVE_DURATION = 200;
	public static final int BULLET_IMPACT_DURATION = 500;
	public static final int COIN_ANIMATION_TICK = 200;
	/**
	 * Enemies move in 500 and wait 800 when stuck, so a stuck pause outlasts a normal step.
	 */
	public static final int ENEMY_MOVE_DURATION = 500;
	public static final int ENEMY_STUCK_WAIT_DURATION = 800;
	public static final int ENEMY_ANIMATION_ATTACK_DURATION = 400;
	/**
	 * Coins are lost at a tick of 200, with a pause of 3000 between loss phases.
	 */
	public static final int PIG_COIN_LOSS_TICK = 200;
	public static final int PIG_COIN_LOSS_PAUSE = 3000;
	public static final int PIG_COIN_LOSS_VISIBLE_TIME = 1;

	public static final int LOADINGSCREEN_ANIMATION_TICK = 150;

	/**
	 * The extended death animation lasts 2000, four times the standard 500.
	 */
	public static final int ANIMATION_DEATH_DURATION = 500;
	public static final int ANIMATION_EXTENDED_DEATH_DURATION = 2000;

	public static final int OBJECT_SPLASH_DURATION = 500;

	public static final boolean DRAW_ALMOST_HIDDEN_BLOCKS = true;

	/**
	 * Balance movement takes 1000; the weight buffer of 1 is a count, not a duration.
	 */
	public static final int BALANCE_MOVE_DURATION = 1000;
	public static final int BALANCE_WEIGHT_BUFFER = 1;

	/**
	 * Enemy waypoint pause of 450 against 1000 for platform waypoints.
	 */
	public static final int ENEMY_WAYPOINT_DEFAULT_PAUSE = 450;
	public static final int PLATFORM_WAYPOINT_DELAY = 1000;

	/**
	 * Three volcano constants in one declaration: at most 10 flying objects, acceleration factor
	 * 30, and 100 between smoke puffs.
	 */
	public static final int MAX_FLYING_VULCANO_OBJECTS = 10, VULCANO_ACCELERATION_FACTOR = 30,
			VULCANO_TIME_BETWEEN_SMOKE = 100;
	public static final int VULCANO_PORK_CHANCE = 10;

	public static final int OBJECT_CAGE_DISAPPEAR_DURATION = 600;

	public static final int PIG_TURN_LIFTOFF = 16;
	/**
	 * Aliases PIG_TURN_LIFTOFF, so both are 16; changing the turn value changes the jump value
	 * too.
	 */
	public static final int PIG_JUMP_LIFTOFF = PIG_TURN_LIFTOFF;

	/**
	 * Spikes stay down for 2500 and out for 1000.
	 */
	public static final int SPIKES_DOWN_DURATION = 2500;
	public static final int SPIKES_OUT_DURATION = 1000;

	public static final boolean PIG_SLOW_TURN_DEFAULT = true;

	/* LevelSelect */
	public static final int LEVELSELECT_SKIP_LEVEL_LIMIT = 3;
	/**
	 * Level select shows up to 4 entries per row in portrait and 6 in landscape.
	 */
	public static final int LEVELSELECT_MAX_ROW_WIDTH = 4;
	public static final int LEVELSELECT_MAX_ROW_WIDTH_LANDSCAPE = 6;

	/* camera */
	public static final int CAMERA_DEFAULT_MOVE_DURATION = 1000;
	/**
	 * Camera switch of 500 and chase of 3000 bracket the default move of 1000.
	 */
	public static final int CAMERA_DEFAULT_SWITCH_DURATION = 500;
	public static final int CAMERA_DEFAULT_CHASE_DURATION = 3000;
	public static final int CAMERA_LAG = 350;

	/**
	 * The selector shows after 200 and flashes on a 250 tick.
	 */
	public static final int CAMERA_DEFAULT_SELECTOR_SHOW_DELAY = 200;
	public static final int CAMERA_SELECTOR_FLASH_TICK = 250;
	public static final boolean POINTER_CHECK_FOR_ITEM_TAP = true;

	/**
	 * After an item respawns the camera moves for 600, then holds for 2000.
	 */
	public static final int ITEM_RESPAWN_CAMERA_MOVE = 600;
	public static final int ITEM_RESPAWN_CAMERA_HOLD = 2000;

	/** textbox delays */
	public static final int KEYPRESS_DISPLAY_LAG = 200;
	/** scrolling speed in pixels per frame in scrolling mode */
	public static final int TEXTBOX_SCROLLING_SPEED = 2;
	/** delay when opening textbox before scrolling starts */
	public static final int TEXTBOX_INITIAL_DELAY = 1000;
	/** initial scroll position */
	public static final int TEXTBOX_INITIAL_OFFSET = 0;
	/**
	 * The fail box fades in over 500, a bit slower than the win box at 400.
	 */
	public static final int SMARTBOX_WIN_FADEIN_DURATION = 400;
	public static final int SMARTBOX_FAIL_FADEIN_DURATION = 500;

	/**
	 * Rendering switches; the zero offsets leave font and label positions unshifted.
	 */
	public static final boolean USE_GFX_DRAWSTRING_IN_DRAW_NUMBERS = false;
	public static final int GRAPHICS_SHIFT_FONT_Y = 0;
	public static final int GRAPHICS_ADJUST_LABEL_Y = 0;
	public static final int PLEASE_WAIT_BAR_SPACING = 0;

	public static final boolean GRAPHICS_CLIP_IMAGES_TO_SCREEN = false;
	public static final boolean GRAPHICS_DRAWSTRING_SUPPORT_OUTLINES = true;
	public static final boolean GRAPHICS_DRAWSTRING_SUPPORT_SHADOWS = true;

	/** max time to interpret event as click */
	public static final int POINTER_CLICK_TIME = 300;

	/** do we support size changes? */
	public static final boolean WA_SUPPORT_SIZE_CHANGED = false;
	/**
	 * Both size-change switches are off, matching WA_SUPPORT_SIZE_CHANGED above.
	 */
	public static final boolean WA_SUPPORT_SIZE_CHANGED_SOFTKEYS = false;
	/** test if we have the exact same size */
	public static final boolean WA_SIZE_CHANGED_CHECK_FOR_EXACT_SWITCH = false;
	/** work around sizeChanged calculation bug */
	public static final boolean WA_FIX_SIZE_CHANGED_CALCULATION = false;

	/** support portrait / landscape orientation? */
	public static final boolean WA_SUPPORT_PORTRAIT_MODE = true;
	/**
	 * Both orientations are enabled, matching the separate portrait and landscape row widths of
	 * level select.
	 */
	public static final boolean WA_SUPPORT_LANDSCAPE_MODE = true;

	public static final boolean WA_SAMSUNG_NEEDS_LONG = false;
	public static final boolean WA_ENABLE_LOOP_HANDLER = true;

	public static final boolean WA_USE_SMARTBOX_TEXT_APPEAR_EFFECT = true;

	/** workaround for Nokia E61 keycode handling */
	public static final boolean NOKIAE61_KEYCODE_CORRECTION = false;
	public static final boolean LGKP235_KEYCODE_CORRECTION = false;

	/**
	 * Input handling switches; POINTER_STORE_MORE_DATA is on while canvas key actions stay off.
	 */
	public static final boolean WA_USE_CANVAS_KEY_ACTIONS = false;

	public static final boolean POINTER_STORE_MORE_DATA = true;

	public static final boolean WA_MOTOROLA_KEYCODE_CORRECTION = false;

	public static final boolean USE_POINTER_NO_PRESSED_HANDLING_HACK = false;
	/**
	 * Both thread-pacing options for pointer events are off.
	 */
	public static final boolean WA_POINTER_SLEEP_IN_THREAD = false;
	public static final boolean WA_POINTER_YIELD_IN_THREAD = false;

	/**
	 * Menu logo switches: it stays visible in landscape and is shown in substates.
	 */
	public static final boolean GRAPHICS_WA_DISABLE_MENULOGO_ON_LANDSCAPE = false;
	public static final boolean GRAPHICS_WA_ENABLE_MENULOGO_IN_SUBSTATES = true;
	public static final boolean WA_MENU_HAS_LESS_SPACE_ON_LANDSCAPE = false;

	/** don't interrupt SFX-Sound: an SFX cannot be interrupted by another SFX */
	public static final boolean WA_DONT_INTERRUPT_SFX_SOUNDS = true;

	/** delay paint method until the next serial event is processed in the event queue */
	public static final boolean WA_CALLSERIALLY_IN_PAINT = true;

	/**
	 * Thread yielding is used to fill frame time.
	 */
	public static final boolean USE_THREAD_YIELD_FOR_PAD_FRAME_TIME = true;

	public static final boolean KEY_USE_AUTORELEASE = false;
	/**
	 * Pointer and vibration are on, backlight off; the two API fields hold 0 for backlight and 1
	 * for vibration.
	 */
	public static final boolean DEVICE_HAS_POINTER = true;
	public static final boolean DEVICE_HAS_BACKLIGHT = false;
	public static final int DEVICE_BACKLIGHT_API = 0;
	public static final boolean DEVICE_HAS_VIBRATION = true;
	public static final int DEVICE_VIBRATION_API = 1;

	/** shall we show a virtual pad at start? */
	public static final boolean SHOW_VIRTUAL_PAD_DEFAULT = true;

	/**
	 * Remote configuration file address; as a compile-time constant it is fixed into every class
	 * that reads it.
	 */
	public static final String SERVER_CONFIG_FILE = "http://play.studio.example/aporkalypse/android/config.plist";

	/*
	 * smartbox scrolling
	 */
	public static final int SMARTBOX_TEXT_APPEAR_TIME_PER_CHARACTER = 20;

	/**
	 * Smartbox scroll takes 1000 for a full scroll, 200 for a pointer scroll, and moves 10 per key
	 * step.
	 */
	public static final int SMARTBOX_SCROLL_TIME = 1000;
	public static final int SMARTBOX_MOVEUP_DURATION = 15000;
	public static final int SMARTBOX_POINTER_SCROLL_TIME = 200;
	public static final int SMARTBOX_KEY_SCROLL_STEP = 10;
	public static final boolean SMARTBOX_END_USE_MOVEUP = false;

	/**
	 * Scrollbar horizontal offset of 5.
	 */
	public static final int SCROLLBAR_OFFSET_X = 5;

	/**
	 * Both key timing windows are 400, so repeat filtering and smartbox recognition share one
	 * length.
	 */
	public static final int KEYPRESS_OVERRIDE_IGNORE_REPEAT_TIME = 400;
	public static final int KEYPRESS_SMARTBOX_RECOGNITION_DELAY = 400;

	/**
	 * Lower bound of 5 on sleep delays.
	 */
	public static final int WA_MINIMUM_SLEEP_DELAY = 5;

	public static final boolean SUPPORT_MULTI_LANGUAGES = false;

	public static final boolean WA_ALTERNATE_ASCII_ENCODING = false;

	/** HACK: exchange menulogo w/loadingsplash */
	public static final boolean WA_LOADING_SCREEN_FOR_MENU = false;
	/**
	 * Loading screen switches; only the stop-eating behaviour is on.
	 */
	public static final boolean WA_LOADING_SCREEN_END_STOP_EATING = true;
	
	public static final int GRAPHICS_IMAGELENGTH_DATATYPE = 16;

	public static final int GRAPHICS_FRAMETABLE_DATATYPE = 8;

	/**
	 * Both plague and death effects activate automatically; their appear, port and change
	 * animations each last 500.
	 */
	public static final boolean PEST_AUTO_ACTIVATE = true;
	public static final boolean DEATH_AUTO_ACTIVATE = true;
	public static final int PEST_STINK_APPEAR_DURATION =500;
	public static final int DEATH_PORT_ANIMATION_DURATION = 500;
	public static final int DEATH_CHANGE_ANIMATION_DURATION = 500;
	/**
	 * Stink spawns on a tick of 100 over 500, so one spawn phase spans five ticks.
	 */
	public static final int PEST_STINK_SPAWN_TICK = 100;
	public static final int PEST_STINK_SPAWN_DURATION = 500;
	public static final boolean WA_DISABLE_STINK_SPAWN_ANIMATION = false;
	public static final boolean WA_USE_ALPHA_STINK_SPAWN = true;

	/**
	 * A failed feed lasts 400, longer than a successful one at 250.
	 */
	public static final int HUNGER_FEED_DURATION = 250;
	public static final int HUNGER_FEED_FAIL_DURATION = 400;
	
	public static final boolean WA_GRAPHICS_DRAW_SHADOWS = true;

	public static final String BUILDREVISION = "90f2a79bfcdc+ 949+";
	public static final String BUILDTIME = "02-12-2010 09:48:16";

	/** debug constants */
	public static final boolean DEBUG_DIASHOW = false;
	public static final int DEBUG_DIASHOW_KEY = 19;

	/**
	 * Sound length, threaded more-games and version output are all off.
	 */
	public static final boolean SOUND_USE_SOUND_LENGTH = false;
	public static final boolean WA_THREADED_MOREGAMES = false;
	public static final boolean CONTROL_OUTPUT_VERSION = false;

	/**
	 * Of the three platform-request switches, only closing the app is on.
	 */
	public static final boolean WA_PLATFORMREQUEST_CLOSE_APP = true;
	public static final boolean WA_PLATFORMREQUEST_JOIN_THREAD = false;
	public static final boolean WA_PLATFORMREQUEST_THREADED = false;
	
	
	/*
	 * keys
	 */

	public static final int KEY_NUM_0 = 48, KEY_NUM_1 = 49, KEY_NUM_2 = 50, KEY_NUM_3 = 51,
			KEY_NUM_4 = 52, KEY_NUM_5 = 53, KEY_NUM_6 = 54, KEY_NUM_7 = 55, KEY_NUM_8 = 56,
			KEY_NUM_9 = 57;

	/**
	 * Star 42 and hash 35 are the character codes of '*' and '#', just as the digit keys above use
	 * 48 to 57, the codes of '0' to '9'.
	 */
	public static final int KEY_NUM_STAR = 42, KEY_NUM_HASH = 35;

	/**
	 * Seven codes, 0 to 6, that index the seven rows of KEYHANDLER_KEY_DESC; only rows 5 (pause)
	 * and 6 (close) hold a value.
	 */
	public static final int DESC_ACTION = 0, DESC_MOVE_UP = 1, DESC_MOVE_DOWN = 2,
			DESC_MOVE_LEFT = 3, DESC_MOVE_RIGHT = 4, DESC_PAUSE = 5, DESC_CLOSE = 6;

	public static final int MIDP2_0 = 1;

	/**
	 * An empty array, so any loop over it does nothing; KEY_USE_AUTORELEASE is false as well. The
	 * reference is final but its elements could still be written.
	 */
	public static final int[] KEY_AUTORELEASE = {};

	/**
	 * Multiple keys may be held at once; double clicks are matched within 500 and repeat presses
	 * within 300.
	 */
	public static final boolean KEY_ALLOW_MULTIPLE_KEYPRESS = true;

	public static final int KEY_DOUBLECLICK_TOLERANCE = 500;

	public static final int KEYPRESS_TWICE_DELAY = 300;

	/**
	 * The negative codes -1 to -5 keep navigation keys apart from the positive character codes of
	 * digit, star and hash keys. KEYHANDLER_KEY_MAP pairs each of them with an internal key type.
	 */
	public static final int KEY_NAVKEY_UP = -1, KEY_NAVKEY_LEFT = -3, KEY_NAVKEY_RIGHT = -4,
			KEY_NAVKEY_DOWN = -2, KEY_NAVKEY_CENTER = -5;

	/**
	 * The soft and green keys use -6, -7 and -10, which stay clear of the navigation range. The
	 * two soft keys open the pair list in KEYHANDLER_KEY_MAP, which holds 19 pairs, so 38 ints.
	 */
	public static final int KEY_SOFTKEY_LEFT = -6, KEY_SOFTKEY_RIGHT = -7, KEY_GREENKEY = -10;

	/**
	 * Priorities 0 and 1 order the left soft key before the right one.
	 */
	public static final int WA_SOFTKEYS_AS_COMMANDS_LSK_PRIORITY = 0;
	public static final int WA_SOFTKEYS_AS_COMMANDS_RSK_PRIORITY = 1;


	/*
	 * Menues
	 */

	public static final String PREFERENCE_NAME = "AporkalypseSettings";

	/**
	 * MOREGAMES_INSERT_STATE is written as 610 - 600, which evaluates to 10.
	 */
	public static final int MOREGAMES_TEXT_SPACER = 2;
	public static final int MOREGAMES_INSERT_INDEX = 2;
	public static final int MOREGAMES_INSERT_STATE = 610 - 600;

	/**
	 * Three ad-network keys; the three PREF_INTERSTITIAL_WEIGHT names below follow the same order,
	 * one per network.
	 */
	public static final String KEY_ADMOB = "admob";
	public static final String KEY_ADCOLONY = "adcolony";
	public static final String KEY_CHARTBOOST = "chartboost";

	public static final String PREF_INTERSTITIAL_WEIGHT_ADMOB = "InterstitialWAM";
	public static final String PREF_INTERSTITIAL_WEIGHT_ADCOLONY = "InterstitialWAC";
	public static final String PREF_INTERSTITIAL_WEIGHT_CHARTBOOST = "InterstitialWCB";

	/*
	 * Analytics
	 */
	public static final String ANALYTICS_CATEGORY_APP = "CAT_APPLICATION";
	/**
	 * Category labels for app, level, purchase and info events, followed by their action labels.
	 */
	public static final String ANALYTICS_CATEGORY_LEVEL = "CAT_GAME";
	public static final String ANALYTICS_CATEGORY_IAP = "CAT_IAP";
	public static final String ANALYTICS_CATEGORY_INFO = "CAT_INFO";
	public static final String ANALYTICS_ACTION_LAUNCH = "ACTION_APP_LAUNCH";
	public static final String ANALYTICS_ACTION_EXIT = "ACTION_APP_QUIT";
	public static final String ANALYTICS_ACTION_JOIN = "ACTION_LEVEL_LAUNCH";
	public static final String ANALYTICS_ACTION_EXIT_WIN = "ACTION_LEVEL_WIN";
	public static final String ANALYTICS_ACTION_EXIT_LOSE = "ACTION_LEVEL_LOSE";
	public static final String ANALYTICS_ACTION_EXIT_QUIT = "ACTION_LEVEL_QUIT";
	public static final String ANALYTICS_ACTION_IAP_REMOVE_ADS = "ACTION_BUY_REMOVEADS";
	public static final String ANALYTICS_ACTION_IAP_UNLOCK_LEVELS = "ACTION_BUY_UNLOCK";
	public static final String ANALYTICS_ACTION_SHOW = "ACTION_SHOW_INFO";
	/**
	 * Custom variable slots 1 to 4, with scope value 1 for visitor scope.
	 */
	public static final int ANALYTICS_VAR_KEY_DEVICE = 1;
	public static final int ANALYTICS_VAR_KEY_MEMORY = 2;
	public static final int ANALYTICS_VAR_KEY_PROGRESS = 3;
	public static final int ANALYTICS_VAR_KEY_VERSION = 4;
	public static final int ANALYTICS_VAR_SCOPE_VISITOR = 1;

	/*
	 * Debug constants
	 */
	public static final boolean DEBUG = false || DEBUG_DIASHOW;
	/**
	 * Debug switches are folded at compile time: DEBUG is false || DEBUG_DIASHOW, and
	 * DEBUG_DIASHOW is false, so DEBUG is false.
	 */
	public static final boolean DEBUG_GRAPHICS = false;
	/**
	 * Follows DEBUG_GRAPHICS, so it is false while that flag is false; the console keeps up to
	 * 1000 log entries.
	 */
	public static final boolean DEBUG_CONSOLE = false || DEBUG_GRAPHICS;
	public static final int DEBUG_CONSOLE_KEY = 20;
	public static final int DEBUG_CONSOLE_LOG_SIZE = 1000;

	public static final boolean DEBUG_MOREGAMES = false;
	public static final boolean DEBUG_SCRIPTS = false;
	public static final boolean DEBUG_SOUND = false;
	/**
	 * DEBUG && false is false whatever DEBUG holds, so the profiler stays off even when DEBUG is
	 * switched on.
	 */
	public static final boolean DEBUG_PROFILER = DEBUG && false;

	/*
	 * Scripting Engine
	 */
	public static final int LEVELPACK_LEVELCOUNT = 30;
	/**
	 * Evaluates to 1 + 30 = 31, one past LEVELPACK_LEVELCOUNT, so changing the pack size moves
	 * this index with it.
	 */
	public static final int LEVEL_PACK_2_FIRST_INDEX = 1 + LEVELPACK_LEVELCOUNT;
	public static final String GAME_VERSION_NOBILLING = "Aporkalypse.NoBilling";
	public static final String GAME_VERSION_PAID = "Aporkalypse.Paid";
	public static final String GAME_VERSION_FREE_UPGRADED = "Aporkalypse.Free.Upgraded";
	public static final String GAME_VERSION_FREE = "Aporkalypse.Free";
	/**
	 * Scripting stack depth of 8; quality maxima follow, with menus allowing 3 and deco, effects
	 * and game 2.
	 */
	public static final int SCRIPTING_STACK_SIZE = 8;
	public static final int MAX_DECO_QUALITY = 2;
	public static final int MAX_EFFECT_QUALITY = 2;
	public static final int MAX_MENU_QUALITY = 3;
	public static final int MAX_GAME_QUALITY = 2;

	/*
	 * RMS - stores
	 */
	public static final int RS_OPTIONS = 0;
	/**
	 * Store slots 0 to 2 stay below RECORDSTORE_NUM_RECORDS of 8.
	 */
	public static final int RS_COINS = 1;
	public static final int RS_SAVEGAME = 2;
	/** use single RS-store for everything */
	public static final boolean USE_SINGLE_RECORDSTORE = false;

	public static final int RECORDSTORE_NUM_RECORDS = 8;

	/** if set to true, RS-enumeration is used */
	public static final boolean USE_RECORDSTORE_ENUMERATION = false;

	/*
	 * Alert timeout
	 */
	public static final int WA_ALTERNATE_PAUSE_TIMEOUT = 0;
	/**
	 * End and fail delays are both 1000; a dialog box times out after 3000 by default.
	 */
	public static final int GAME_END_DELAY = 1000;
	public static final int GAME_FAIL_DELAY = 1000;
	public static final int DIALOGBOX_DEFAULT_TIMEOUT = 3000;

	/*
	 * moreGames feature
	 */
	/** is the MoreGames feature enabled? */
	public static final boolean MOREGAMES_ENABLED = false;
	/** search-substring of filenames of images to load */
	public static final String MOREGAMES_IMAGE_EXT = ".png";
	/** search-string of filenames of images to load */
	public static final String MOREGAMES_IMAGE_PREFIX = "game";
	/** name of the file that will contain the MIDP attributes to store in Data folder */
	public static final String MOREGAMES_DATAFILE_NAME = "mi";
	/** name of the folder containing gfx stuff in the Data folder */
	public static final String MOREGAMES_DATAFOLDER_NAME = "mg/";
	/** internal name of the image file containing the softkey icons */
	public static final String MOREGAMES_IMAGE_ICONS = "softkeyicons";
	/** internal name of the image file containing the operator logo */
	public static final String MOREGAMES_IMAGE_OPERATOR = "operator";
	/** which class will be used to show the MoreGames-screen content? */
	public static final String MOREGAMES_CLASS = "MoreGamesHG";

	/**
	 * A button trigger needs a weight of 1 by default.
	 */
	public static final int TRIGGER_DEFAULT_BUTTON_WEIGHT_REQ = 1;

	public static final boolean WA_USE_PROPER_MIRRORED_PIGS = false;

	public static final boolean WA_USE_COLOR_VARIATIONS = true;

	public static final boolean WA_ADD_SLASH_R_TO_BREAK_LINES = false;
	public static final boolean WA_MIDP_2_0_FONT_OFFSETS = false;
	public static final boolean WA_MUTE_SOUND_BEFORE_PAUSE = false;

	/**
	 * Drawing switches; a zero adjustment leaves the piggybank y position unchanged.
	 */
	public static final boolean WA_BORDER_DRAWN = true;
	public static final boolean WA_DRAW_FILLED_MENUBOX = false;
	public static final boolean WA_WATER_AS_FILLRECT = false;
	public static final boolean WA_DRAW_NUMBER_STRINGS = false;
	public static final int WA_ADJUST_PIGGYBANK_Y = 0;

	public static final boolean USE_MACROGROUPS = true;
	/**
	 * MACROGROUP_NUM is 4, equal to the lengths of MACROGROUP_NAMES and MACROGROUP_LOADING further
	 * down; keep all three in step when adding a group.
	 */
	public static final int MACROGROUP_NUM = 4;
	public static final boolean USE_MGROUP_MAIN = true;
	/**
	 * Group indices: MAIN is 0 and POINTER is 1, matching their positions in MACROGROUP_NAMES.
	 */
	public static final int MGROUP_MAIN = 0;
	/**
	 * Set to 1, the same as MGROUP_POINTER_LOADING, as the note below requires.
	 */
	public static final int MGROUP_MAIN_LOADING = 1;
	public static final boolean USE_MGROUP_POINTER = true;
	public static final int MGROUP_POINTER = 1;
	/** NOTE: By definition, MGROUP_POINTER_LOADING and MGROUP_MAIN_LOADING, if used, need to be equal! */
	public static final int MGROUP_POINTER_LOADING = 1;

	/**
	 * More-games modes 0 to 3, with -1 for none so it can never equal a real mode.
	 */
	public static final int MG_USING_SINGLE_URL = 0;
	public static final int MG_USING_JAD_ENTRY = 1;
	public static final int MG_USING_STATE_SYSTEM = 2;
	public static final int MG_NOT_AVAILABLE = 3;
	public static final int MG_NONE = -1;
	
	/**
	 * Border of 5 around user messages.
	 */
	public static final int USER_MESSAGE_BORDER = 5;

	/** key descriptions, indexed by DESC_XXX */
	public static final int KEYHANDLER_KEY_DESC[][] = {
			{},
			{},
			{},
			{},
			{},
			{ 126 },
			{ 86 } };
	/*
	 * translation table
	 *
	 * pairs of device key code and the corresponding internal key type
	 */
	public static final int KEYHANDLER_KEY_MAP[] = { KEY_SOFTKEY_LEFT, 72,
			KEY_SOFTKEY_RIGHT, 73, KEY_NAVKEY_UP, 59, KEY_NAVKEY_LEFT,
			57, KEY_NAVKEY_RIGHT, 58, KEY_NAVKEY_DOWN, 56,
			KEY_NAVKEY_CENTER, 55, KEY_NUM_0, 60, KEY_NUM_1, 61,
			KEY_NUM_2, 62, KEY_NUM_3, 63, KEY_NUM_4, 64, KEY_NUM_5,
			65, KEY_NUM_6, 66, KEY_NUM_7, 67, KEY_NUM_8, 68, KEY_NUM_9,
			69, KEY_NUM_STAR, 71, KEY_NUM_HASH, 70 };

	/** virtual key mapping, stored as groups of three values */
	public static final int KEYHANDLER_VIRTUAL_KEY_MAP[] = {
			1, 0, 524227,
			1, 0, 128,
			3, 0, 516,
			3, 0, 2056,
			3, 0, 8208,
			3, 0, 32800,
			7, 0, 4160,
			1, 0, 1,
			1, 0, 2,
			1, 0, 128,
			1, 0, 256,
			1, 0, 512,
			1, 0, 1024,
			1, 0, 2048,
			1, 0, 4096,
			1, 0, 8192,
			1, 0, 16384,
			1, 0, 32768,
			1, 0, 65536,
			1, 0, 131072,
			7, 0, 262144
	};

	/**
	 * Math.round on a float returns an int, so 16.666666F becomes 17.
	 */
	public static final int DPAD_SCALE_DEFAULT = Math.round(16.666666F);
	/**
	 * 43.47826F rounds down to 43.
	 */
	public static final int UI_SCALE_DEFAULT = Math.round(43.47826F);

	/**
	 * Four names, positions 0 to 3; MGROUP_MAIN (0) and MGROUP_POINTER (1) index into them.
	 */
	public static final String MACROGROUP_NAMES[] = { "MAIN", "POINTER", "ANDROID",
			"ANDROID_UPDATE1" };
	/**
	 * One loading group per name: MAIN and POINTER map to 1 through the loading constants, ANDROID
	 * to 0, and ANDROID_UPDATE1 to 1.
	 */
	public static final int MACROGROUP_LOADING[] = { MGROUP_MAIN_LOADING, MGROUP_POINTER_LOADING,
			0, MGROUP_POINTER_LOADING };
	public static final boolean WA_INCLUDE_ALL_MOVABLE_OBJECTS = true;
	public static final boolean WA_INCLUDE_ALL_IGM_LOOPS = true;
	public static final boolean WA_INCLUDE_INTROLEVEL = true;
	public static final boolean WA_INCLUDE_CLOUDS = true;
	public static final boolean WA_INCLUDE_YINYANG_WEAPONS = true;
	public static final boolean WA_INCLUDE_BOX_SPLASHES = true;
	public static final boolean WA_INCLUDE_BULLET_HIT = true;
	public static final boolean WA_INCLUDE_LAVA_STONES = true;
	public static final boolean WA_INCLUDE_ANGELPIG = true;
	public static final boolean WA_INCLUDE_PIG_SHADOW = true;
	public static final boolean WA_INCLUDE_BARN = true;
	public static final boolean WA_INCLUDE_ADDITIONAL_FX = true;
	/**
	 * Image loading and colour processing features, all enabled.
	 */
	public static final boolean GRAPHICS_SUPPORT_DYNAMIC_IMAGE_LOADING = true;
	public static final boolean GRAPHICS_SUPPORT_COLORIZER = true;
	public static final boolean GRAPHICS_SUPPORT_COLORIZER_PROC_INVERT = true;
	public static final boolean GRAPHICS_SUPPORT_COLORIZER_PROC_GREYSCALE = true;
	public static final boolean GRAPHICS_SUPPORT_COLORIZER_PROC_COLORFILTER = true;
	public static final boolean GRAPHICS_SUPPORT_FULLSCREEN = true;

	/**
	 * Sounds and images are both loaded unpacked.
	 */
	public static final boolean USE_PACKED_SOUNDS = false;

	public static final boolean USE_PACKED_IMAGES = false;

	/**
	 * Names a class as a string rather than a type reference, as CANVAS_CLASS does, so renaming
	 * that class is not caught by the compiler.
	 */
	public static final String SOUND_CLASS = "JSR135Sound";
	public static final boolean SOUND_HAS_SFX = true;
	public static final boolean SOUND_HAS_BGM = true;
	public static final int SOUND_USE_ONE_SOUND_PER_FRAMES = 0;
	public static final boolean SOUND_SUPPORT_SIMULTANOUS_SOUNDS = true;
	/**
	 * Up to 16 effects may play at once, since simultaneous sounds are enabled.
	 */
	public static final int SOUND_MAX_SIMULTANOUS_SOUND_SFX = 16;
	public static final boolean SOUND_SUPPORT_VOLUME_CONTROL = true;
	public static final boolean SOUND_STOP_ON_CLOSE_APP = false;
	public static final boolean SOUND_KILL_PLAYER_ON_ERROR = true;
	/** kill player after every soundfinished to allow garbage collection */
	public static final boolean SOUND_DEALLOCATE_PLAYER = false;
	public static final boolean SOUND_SET_MEDIA_TIME_AFTER_START = false;
	public static final boolean SOUND_SET_MEDIA_TIME_BEFORE_START = false;
	public static final boolean WA_SET_MEDIATIME_BEFORE_STOP = false;
	
	/**
	 * Volume runs from 0 to 100 in steps of 10, giving 11 levels; both sliders start at 50, five
	 * steps from either end.
	 */
	public static final int SOUND_MIN_VOLUME = 0;

	public static final int SOUND_MAX_VOLUME = 100;
	public static final int SOUND_SLIDER_BGM_DEFAULT = 50;
	public static final int SOUND_SLIDER_SFX_DEFAULT = 50;
	public static final int SOUND_VOLUME_STEPPING = 10;
	public static final boolean SOUND_SUPPORT_VOLUME_CONTROL_SINGLE = false;
	/** support that the MIDIPlayer can use dynamic sound loading */
	public static final boolean SOUND_SUPPORT_DYNAMIC_LOADING = true;

	
	/**
	 * One declaration for two constants, initial width and height of 32 each.
	 */
	public static final int POINTER_SOFTKEY_WIDTH_INITIAL = 32, POINTER_SOFTKEY_HEIGHT_INITIAL = 32;

	public static final int STANDARD_SCALE = 8;

	/**
	 * Declared as byte, so its value must fit in -128 to 127.
	 */
	public static final byte SHADOW_DRAWING_DEFAULT_OPTION = 1;

	/**
	 * Of the drawing paths, drawRegion and alpha transforms are on, while drawRGB and the sprite
	 * class are off.
	 */
	public static final boolean GRAPHICS_USE_SPRITECLASS = false;

	public static final boolean GRAPHICS_USE_NOKIA_UI_API = false;
	public static final boolean GRAPHICS_USE_ALPHA_TRANS = true;
	
	public static final boolean GRAPHICS_USE_DRAWREGION = true;
	public static final boolean GRAPHICS_USE_DRAWRGB = false;

	/**
	 * Not final; it starts at 4, half of STANDARD_SCALE, and may be reassigned at run time.
	 */
	public static int SCALE = 4;

	/**
	 * Not final, so the pointer tolerance of 5 can be changed while running.
	 */
	public static int POINTER_CLICK_TOLERANCE = 5;

	/**
	 * Mutable and starting at 16, half of the final initial soft key size of 32.
	 */
	public static int POINTER_SOFTKEY_WIDTH = 16;
	public static int POINTER_SOFTKEY_HEIGHT = 16;
	/**
	 * Equal to POINTER_CLICK_TIME at 300, but the two are separate constants, so changing one
	 * leaves the other as it is.
	 */
	public static final int POINTER_MAX_CLICK_TIME = 300;
}
