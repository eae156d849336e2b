/*
 * Hosts the game as a MIDlet-style application and runs its frame loop. startApp sets scale values
 * from the screen density, then initialize sets up the ad banner and the canvas and starts a
 * LoadingThread. After that, run paces each frame to about 25 ms and calls maintainSystemState,
 * which picks one system mode from the shared static fields: a pending user message, an active
 * load, splash images, pause, a screen fade, the menu stack or plain game. Key, pointer and paint
 * callbacks are routed by that mode to Game, to the top Menu or to built-in screens. Commands
 * encode their target in their high bits, and handleCommand decodes them. Options are kept in a
 * byte array that is backed by SharedPreferences.
 */
package com.hg.aporkalypse;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.hg.android.Configuration;
import com.hg.aporkalypse.canvas.AndroidCanvas;
import com.hg.aporkalypse.conf.Config;
import com.hg.aporkalypse.game.DrawFunctions;
import com.hg.aporkalypse.game.Game;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.MenuImpl;
import com.hg.aporkalypse.game.SoundHandler;
import com.hg.aporkalypse.menu.Menu;
import com.hg.aporkalypse.menuactivity.DecisionMaker;
import com.hg.aporkalypse.sound.Sound;
import com.hg.aporkalypse.util.Device;
import com.hg.aporkalypse.util.Gfx;
import com.hg.aporkalypse.util.KeyHandler;
import com.hg.aporkalypse.util.Language;
import com.hg.aporkalypse.util.ScriptEngine;
import com.hg.framework.listener.IAdBackendListener;
import com.hg.framework.manager.AdError;
import com.hg.framework.manager.AdManager;
import com.hg.framework.manager.InterstitialManager;
import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Canvas;
import com.hg.j2me.lcdui.Display;
import com.hg.j2me.lcdui.Font;
import com.hg.j2me.lcdui.Graphics;
import com.hg.j2me.lcdui.Image;
import com.hg.j2me.midlet.MIDlet;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Almost all state is static. The frame loop, the loading thread, input callbacks and paint all
 * read and write the same fields, and instance points at the most recently constructed HG.
 */
public class HG
		extends MIDlet
		implements Runnable, IapHelper.IapCallbackObserver {

	/**
	 * Set true in startApp before initialize runs, so later startApp calls skip setup. destroyApp
	 * clears it, and run checks it after every frame to leave the loop.
	 */
	private static boolean alive;

	private static Canvas canvas;

	private static final int SYSTEM_STATE_GAME = 0;

	private static final int SYSTEM_STATE_MENU = 1;

	private static final int SYSTEM_STATE_PAUSED = 2;

	private static final int SYSTEM_STATE_FADING = 3;

	private static final int SYSTEM_STATE_ERROR = 4;

	private static final int SYSTEM_STATE_LOADING = 5;

	private static final int SYSTEM_STATE_CONSOLE = 6;

	private static final int SYSTEM_STATE_DIA_SHOW = 7;

	private static final int SYSTEM_STATE_SPLASH = 8;

	private static final int SYSTEM_STATE_USER_NOTIFY = 9;

	/**
	 * Setting systemState to this value makes the next maintainSystemState call derive the mode
	 * again. It also makes run skip the repaint for that frame.
	 */
	private static final int SYSTEM_STATE_UNKNOWN = -1;

	private static final long WA_ADMOB_FAIL_REFRESH_INTERVAL = 90000L;

	private static final long WA_ADMOB_FORCED_REFRESH = 1200000L;

	/**
	 * The bits from 12 upward of a command select its target, and the low 12 bits are its payload.
	 * For example, (3 << 12) | 5 = 12293 routes to CMD_TARGET_STATE with payload 5.
	 */
	public static final int CMD_TARGET_SYSTEM = (1 << 12);

	public static final int CMD_TARGET_LOADING = (2 << 12);

	public static final int CMD_TARGET_STATE = (3 << 12);

	public static final int CMD_TARGET_SET_MENU = (4 << 12);

	public static final int CMD_TARGET_PUSH_MENU = (5 << 12);

	/**
	 * 6145 is 0x1801. Masking with 0xF000 gives 0x1000, which is CMD_TARGET_SYSTEM, and the system
	 * switch then matches the full value.
	 */
	public static final int CMD_AFTER_APP_LOADING = 6145;

	/**
	 * The current mode of the frame loop, one of the SYSTEM_STATE_* values. It is chosen by
	 * maintainSystemState and reset to UNKNOWN by most calls that change menus, loads, fades or
	 * pause.
	 */
	private static int systemState = SYSTEM_STATE_UNKNOWN;

	private static String[] errorMessage;

	private static Throwable error;

	private static int errorScrolling;

	/**
	 * run sets this before calling repaint and paint clears it. If it is still set when repaint
	 * returns, the frame has not been painted yet, so run hands the loop to callSerially.
	 */
	private static boolean requestDraw;

	/**
	 * While this is non-null, maintainSystemState stays in splash mode. paint draws it centered on
	 * the screen.
	 */
	private static Image currentSplash;

	/**
	 * Game state passed to Game.onLeave and Game.onEnter. During the splash sequence it also
	 * serves as the splash index in "/s<state>.png", counting up from -1.
	 */
	private static int state = -1;

	/**
	 * Milliseconds left. Zero means no timeout is registered. 25 is subtracted per frame in splash
	 * mode and in game mode, and in game mode reaching zero sends timeoutCommand.
	 */
	private static int timeout;

	private static int timeoutCommand;

	public static boolean paused;

	/**
	 * Set by the loading thread once the base images are loaded. Until then setPause does nothing
	 * and maintainSystemState never enters game mode.
	 */
	public static boolean baseResourcesAvailable;

	/**
	 * Game clock in milliseconds. It advances by CURRENT_DELAY on each unpaused frame.
	 */
	public static int NOW;

	/**
	 * Measured length of the last frame in milliseconds, capped at 75 by padFrameTime.
	 */
	public static int CURRENT_DELAY;

	private static long lastPaintCall;

	/**
	 * Setting values indexed like optionsMapping. getOption loads them lazily on first use.
	 */
	private static byte[] options;

	/**
	 * Snapshot made by backupOptions. Command 4099 restores it and command 4098 drops it.
	 */
	private static byte[] optionsBackup;

	public static HG instance;

	private static boolean pausedSplash;

	/**
	 * Digits typed while paused, four bits per digit, newest digit in the low bits. It is cleared
	 * each time the game pauses.
	 */
	private static long cheatCode;

	/**
	 * Non-null while a load runs, and until the frame loop has dispatched the finished thread's
	 * command.
	 */
	private static LoadingThread loadingThread;

	private static Vector console;

	private static boolean profilerEnabled;

	private static int[] profilerTimes;

	private static int profilerPtr;

	private static int profilerMax;

	private static int profilerAvg;

	private static int defaultCanvasHeight;

	private static int defaultCanvasWidth;

	/**
	 * The stack grows by one slot whenever it is full. menuTop indexes the active menu, and
	 * menuBottom indexes the lowest menu that gets drawn. Both are -1 when the stack is empty.
	 */
	private static Menu[] menuStack = new Menu[2];

	private static byte menuBottom = -1;

	private static byte menuTop = -1;

	/**
	 * Counter that hashCode uses to give each HG its own value.
	 */
	private static int lastHashCode;

	private static String[] userMsg;

	/**
	 * -1 means no message. Any other value makes maintainSystemState force USER_NOTIFY on every
	 * frame.
	 */
	private static int userMsgID = -1;

	private static boolean userMsgIsCritical;

	private static boolean userMsgIsClickable;

	/**
	 * Records the new object as instance and leaves alive false, so the first startApp call
	 * performs setup.
	 */
	public HG() {
		super();
		instance = this;
		alive = false;
	}

	/**
	 * Runs a load off the frame loop. Loader 0 first loads the base resources. run polls isAlive,
	 * then dispatches command with parameter, while the loading screen reads loader and progress.
	 */
	private static class LoadingThread
			extends Thread {

		protected int loader;

		protected int parameter;

		protected int command;

		/**
		 * Ranges from 0 to 100. It is written by updateLoadingProgress and set to 100 when loading
		 * completes.
		 */
		protected int progress;

		protected LoadingThread(int loader, int parameter, int command) {
			super();
			progress = 0;
			this.loader = loader;
			this.parameter = parameter;
			this.command = command;
		}

		public void run() {

			try {
				long time = System.currentTimeMillis();
				// The graphics tables are read before the base images are requested.
				// baseResourcesAvailable becomes true as soon as those images are loaded, before
				// the sound setup.
				if (loader == 0) {
					// load basic resources
					KeyHandler.init();
					Language.init();
					Gfx.readGraphicsTable("/gt");
					Gfx.readGraphicsTable("/c");
					Gfx.readGraphicsTable("/f");
					Gfx.requestImage(186, true);
					Gfx.requestImage(118, true);
					Gfx.requestImage(183, true);
					Gfx.loadImages(false);
					baseResourcesAvailable = true;
					Sound.readSoundTable();
					Sound.init();
				}
				logMessage("Loading: Game.onLoad");
				// Game.onLoad may replace the command given to load. A return of -1 keeps the
				// original command.
				int cmd = Game.onLoad(loader, parameter);
				if (cmd != -1) {
					command = cmd;
				}
				// load other resources needed...
				logMessage("Loading: Gfx.loadImages");
				Gfx.loadImages(true);
				// Loader 2 skips loading sounds.
				if (loader != 2) {
					logMessage("Loading: Sound.loadSounds");
					Sound.loadSounds();
				}
				logMessage("Loading: Menu.readMenuTable");
				Menu.readMenuTable();
				logMessage("Loading: Language.updateGroups");
				Language.updateGroups();
				// progress reaches 100 before the 200 ms pause, so a loading screen drawn during
				// that pause shows the finished value.
				progress = 100;

				HG.sleep(200);
				Game.onLoadingFinished(loader, parameter);
				System.gc();

				lastPaintCall = -1;
				// startTime is reset so that startTime minus time gives the load duration in
				// milliseconds.
				instance.startTime = System.currentTimeMillis();

                long endTime = instance.startTime - time;
				// When ads are shown, loads shorter than 2500 ms are padded to that length. For
				// example, a 1000 ms load sleeps another 1500 ms. The local endTime hides the
				// field of the same name.
				if (GameData.showsAdBanner && (endTime < 2500)) {
					try {
						Thread.sleep((2500 - endTime));
					} catch (InterruptedException e) {
					}
				}

				// The interstitial is posted to the UI thread. It is shown only when ads are on,
				// the level is above 1 and the placement reports ready.
				J2MEActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!GameData.showsAdBanner) { return; }
						if (GameData.level <= 1) { return; }
						if (InterstitialManager.isInterstitialReady("DefaultInterstitials")) {
							InterstitialManager.showInterstitial("DefaultInterstitials");
						}
					}
				});
			} catch (Throwable e) {
				// A failed load sets command to -1, so handleCommand ignores it when the finished
				// thread is dispatched.
				command = -1;
				logError(e.getMessage());
				handleError(e, "LoadingThread.run");
			}
		}
	};

	/**
	 * fadeType is passed through to Game's fade hooks. fadeCommand and fadeParameter are sent when
	 * fading out completes.
	 */
	private static int fadeType = 0;

	private static int fadeCommand = -1;

	private static int fadeParameter = -1;

	private static int fadeMax;

	/**
	 * During a fade-out this counts up from 0 past fadeMax. During a fade-in it counts down from
	 * fadeMax below 0.
	 */
	private static int fadeStep;

	/**
	 * Holds one of the SCREEN_FADE_* values. Each fading frame adds this value to fadeStep, so it
	 * also sets the direction of the count.
	 */
	private static byte fadeState;

	public static final int SCREEN_FADE_OUT = 1;

	public static final int SCREEN_FADE_IN = -1;

	public static final int SCREEN_FADE_DISABLED = 0;

	/**
	 * The ad setup and the view setup come first. Then every static field is reset, the canvas is
	 * created, and the base load starts with the initial parameter and command from GameData.
	 */
	private void initialize() {

	    if (DecisionMaker.getInstance().hasPsxKeys()) {
	        setProcessTouchpadAsPointer(true);
	    }

        IapHelper iapHelper = IapHelper.getInstance();
        String pkg = J2MEActivity.getInstance().getPackageName();
        // Ads are enabled only for package names containing "free". An owned remove_ads item turns
        // them off again; otherwise this HG is registered as an observer, so a later purchase
        // reaches onBuySuccess.
        if (pkg.contains("free")) {
            GameData.showsAdBanner = true;
            GameData.adBannerHeight = 0;
            if (iapHelper != null && iapHelper.isIapAllowed()) {
                if (iapHelper.isItemPurchased("remove_ads")) {
                    GameData.showsAdBanner = false;
                    GameData.adBannerHeight = 0;
                } else {
                    iapHelper.registerObserver(this);
                }
            }
        }

		RelativeLayout gameLayout = (RelativeLayout) J2MEActivity.getInstance().findViewById(R.id.game_layout);
		// The screen is kept on unless the keepscreenon.disabled feature is configured.
		if (Configuration.getFeature("keepscreenon.disabled") == null) {
			gameLayout.setKeepScreenOn(true);
		}

        View gameScreen = J2MEActivity.getInstance().findViewById(R.id.gamescreen);
        gameScreen.setFocusable(true);
        gameScreen.requestFocus();
        gameLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // A full-width container, as tall as AdManager reports for the placement, is anchored to
        // the bottom of the game layout. It is handed to the main activity, and then the placement
        // is initialized, the listener is attached and the first ad is requested.
        if (GameData.showsAdBanner) {
            RelativeLayout ad = new RelativeLayout(J2MEActivity.getInstance());

            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.FILL_PARENT,
                            AdManager.getAdHeight("MyAds"));
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ad.setLayoutParams(adParams);
            ad.setId(R.id.ad);
            ad.setVisibility(View.VISIBLE);
            ad.bringToFront();

            RelativeLayout rl = (RelativeLayout) J2MEActivity.getInstance().findViewById(R.id.game_layout);
            rl.addView(ad);

			MainActivity.getApplicationInstance().setLayout(ad);

            AdManager.init("MyAds");
            AdManager.registerBackendListener(mAdBackendListener);
            AdManager.requestAd("MyAds");
        } else {
            hideAd();
        }

        // Static fields persist for as long as the class stays loaded, so each one is reset here
        // rather than relying on its initializer.
        baseResourcesAvailable = false;
		NOW = 0;
		canvas = null;
		error = null;
		errorMessage = null;
		errorScrolling = 0;
		console = new Vector();
		profilerEnabled = false;
		profilerTimes = new int[64];
		profilerPtr = 0;
		profilerMax = 0;
		profilerAvg = 0;
		loadingThread = null;
		paused = false;
		systemState = SYSTEM_STATE_UNKNOWN;
		state = -1;
		currentSplash = null;
		timeout = 0;
		timeoutCommand = -1;
		lastPaintCall = -1;
		fadeState = SCREEN_FADE_DISABLED;
		fadeCommand = -1;
		fadeType = 0;
		fadeStep = 0;
		fadeMax = 0;
		menuStack = new Menu[2];
		menuBottom = -1;
		menuTop = -1;
		cheatCode = 0;

		try {
			canvas = new AndroidCanvas();
			Display.getDisplay(this).setCurrent(canvas);
			Gfx.canvasHeight = canvas.getHeight();
			Gfx.canvasWidth = canvas.getWidth();
			// The buffer factor relates a 480-pixel reference height to the canvas. For example, a
			// canvas 800 pixels tall gives 0.6.
			DrawFunctions.bufferSystemFactor = 480 / (float) Gfx.canvasHeight;

		} catch (Exception e) {
			destroyApp(true);
		}
		// Starts loading the base resources. The frame loop dispatches the given command once the
		// thread ends.
		load(0, GameData.initialParameter, GameData.initialCommand);

	}

	/**
	 * The platform method is called on the parent of the window's root view. If it does not exist
	 * or the call throws, the failure is only logged. It is used only when DecisionMaker reports
	 * psx keys.
	 */
	private void setProcessTouchpadAsPointer(boolean processAsPointer) {

		try {

			View root = J2MEActivity.getInstance().getWindow().getDecorView()
					.getRootView();

			if (null != root) {
				ViewParent parent = root.getParent();
				if (null != parent) {
					// the platform method is looked up by reflection
					Method m = parent.getClass().getMethod(
							"setProcessPositionEvents",
							new Class<?>[] { Boolean.TYPE });
					m.invoke(parent,
							new Object[] { Boolean.valueOf(processAsPointer) });
				}
			}

		} catch (Exception e) {
			Log.e("Aporkalypse", "Unable to set processTouchpadAsPointer!", e);
		}
	}

	/**
	 * Only the first call, while alive is false, does any work. It derives the scale values, runs
	 * initialize, and then enters the frame loop on the calling thread.
	 */
	public void startApp() {
		if (!alive) {

			DisplayMetrics metrics = new DisplayMetrics();
			J2MEActivity.getInstance().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);

			int scale = J2MEActivity.getInstance().getDensity();
			// SCALE is 4 * density / 160; for example, density 240 gives 6. Densities 120 and 160
			// are set explicitly to 3 and 4, and they also lower the memory threshold for rich
			// ads.
			Config.SCALE = 4 * scale / 160;

			Config.GRAPHICS_USE_TRANSFORMS = true;
			// minimum heap size in MB needed for rich ads
			int minMemoryMb = 30;

			Config.POINTER_SOFTKEY_HEIGHT = 32 * scale / 160;
			Config.POINTER_SOFTKEY_WIDTH = Config.POINTER_SOFTKEY_HEIGHT;
			// The tolerance is scaled by the density a second time. For example, at 240 the
			// softkey is 32 * 240 / 160 = 48, and the tolerance is 48 * 240 / 160 = 72.
			Config.POINTER_CLICK_TOLERANCE = Config.POINTER_SOFTKEY_HEIGHT
					* scale / 160;
			if (scale == 120) {
				Config.SCALE = 3;
				minMemoryMb = 14;
			} else if (scale == 160) {
				Config.SCALE = 4;
				minMemoryMb = 20;
			}
			Font.setFontDimensions(16, 20, 24);


			alive = true;

			initialize();

			// if ads are on
			if (GameData.showsAdBanner) {
				// The rich ad helper is created only when the maximum heap reaches the threshold.
				// For example, 20 MB is 20971520 bytes.
				if ((Runtime.getRuntime().maxMemory()) >= (minMemoryMb * 1024 * 1024)) {
					richAdHelper = new RichAdHelper();
				}
			}

			// run loops on this thread until a frame's paint is still pending. It then schedules
			// itself with callSerially and returns.
			HG.this.run();

		}
	}

	/**
	 * Clearing alive ends the frame loop after its current frame. The observer is removed only
	 * when purchases are allowed, matching how it was registered.
	 */
	public void destroyApp(boolean unconditional) {

		alive = false;

		IapHelper iapHelper = IapHelper.getInstance();
		if (iapHelper != null && iapHelper.isIapAllowed()) {
			iapHelper.unregisterObserver(this);
		}

        notifyDestroyed();
	}

	public void pauseApp() {

        IapHelper.getInstance();

        setPause(true);
	}

	/**
	 * The IAP observer is registered again before unpausing. run also calls this method after
	 * every finished load.
	 */
	public void resumeApp() {

        IapHelper iapHelper = IapHelper.getInstance();
        if (iapHelper != null && iapHelper.isIapAllowed()) {
            iapHelper.registerObserver(this);
        }

        setPause(false);
	}

	public static boolean isPaused() {
		return paused;
	}

	/**
	 * Calls are ignored until the base resources exist, and also when the pause flag would not
	 * change. Pausing mutes sound, sends Game a pointer release at the last pointer position,
	 * releases all keys and clears any partial cheat code.
	 */
	public static void setPause(boolean pause) {
		if (!baseResourcesAvailable) {
			return;
		}
		if (paused != pause) {
			paused = pause;
			if (paused) {
				systemState = SYSTEM_STATE_UNKNOWN;
				Sound.mute();
				Game.onPointerReleased(KeyHandler.getPointerX(),
						KeyHandler.getPointerY());
				KeyHandler.releaseAllKeys();
				cheatCode = 0;
			} else {
				Sound.resume();
			}
		}
	}

	/**
	 * Game.onLeave runs before the menus are dropped, and Game.onEnter runs after. The menus are
	 * removed without any onLeaveMenu callbacks.
	 */
	public static void setState(int newState) {
		int oldState = state;
		state = newState;
		Game.onLeave(oldState, newState);
		// clear menu stack
		for (int i = menuStack.length; --i >= 0;) {
			menuStack[i] = null;
		}
		menuBottom = -1;
		menuTop = -1;
		Game.onEnter(newState, oldState);
		systemState = SYSTEM_STATE_UNKNOWN;
	}

	public static void clearSystemState() {
		systemState = SYSTEM_STATE_UNKNOWN;
	}

	public static int getState() {
		return state;
	}

	/**
	 * UNKNOWN counts as loading because the mode has not been derived yet for this frame.
	 */
	public static boolean isLoading() {
		switch (systemState) {
		case SYSTEM_STATE_FADING:
		case SYSTEM_STATE_LOADING:
		case SYSTEM_STATE_UNKNOWN:
			return true;
		}
		return false;
	}

	public static final void setMenuState(int menuState) {
		setMenuState(menuState, -1, true);
	}

	public static final void setMenuState(int menuState, boolean pause) {
		setMenuState(menuState, -1, pause);
	}

	public static final void setMenuState(int menuState, int param) {
		setMenuState(menuState, param, true);
	}

	/**
	 * When a menu is active, it is switched to the new state in place and keys are released.
	 * Otherwise a new menu with that state is pushed.
	 */
	public static final void setMenuState(int menuState, int param, boolean pause) {
		if (menuTop != -1) {
			menuStack[menuTop].setState(menuState, param, pause);
			KeyHandler.releaseAllKeys();
		} else {
			Menu menu = new Menu(menuState);
			pushMenu(menu);
		}
	}

	/**
	 * When the array is full it is copied into one that is a single slot longer. menuBottom then
	 * walks down from the new top past menus that are not opaque. For example, [opaque, clear,
	 * clear] gives menuBottom 0.
	 */
	public static final void pushMenu(Menu menu) {
		if (menuTop + 1 == menuStack.length) {
			Menu[] newStack = new Menu[menuStack.length + 1];
			System.arraycopy(menuStack, 0, newStack, 0, menuStack.length);
			menuStack = newStack;
		}
		menuStack[menuTop = (byte) (menuTop + 1)] = menu;
		menuBottom = menuTop;
		// menu bottom is the topmost opaque menu
		while ((!menuStack[menuBottom].opaque) && (menuBottom > 0)) {
			--menuBottom;
		}
		menu.init();
		KeyHandler.releaseAllKeys();
		systemState = SYSTEM_STATE_UNKNOWN;
	}

	public static final boolean isMenuActive() {
		return menuTop > -1;
	}

	public static final Menu getActiveMenu() {
		if (menuTop > -1) {
			return menuStack[menuTop];
		}
		return null;
	}

	/**
	 * Clear active menu without any callback results on menu stack elements!
	 */
	public static final void clearMenuStack() {
		menuTop = -1;
		for (int i = 0; i < menuStack.length; i++) {
			menuStack[i] = null;
		}
	}

	/**
	 * The top menu gets its leave callback before it is removed. menuBottom is then recomputed,
	 * and the menu now on top is reloaded. On an empty stack menuBottom ends at -1, because the
	 * bounds check comes before the array access.
	 */
	public static final void popMenu() {
		if (menuTop > -1) {
			MenuImpl.onLeaveMenu(menuStack[menuTop], menuStack[menuTop].state);
			menuStack[menuTop] = null;
			--menuTop;
		}
		// menu bottom is the topmost opaque menu
		menuBottom = menuTop;
		while ((menuBottom > 0) && (!menuStack[menuBottom].opaque)) {
			--menuBottom;
		}

		if (menuTop > -1) {
			menuStack[menuTop].reload();
		}
		KeyHandler.releaseAllKeys();
		systemState = SYSTEM_STATE_UNKNOWN;
	}

	/**
	 * Any previous thread reference is replaced. The next maintainSystemState call sees the new
	 * thread and switches to loading mode.
	 */
	public static void load(int loader, int parameter, int command) {
		Sound.stopAll();
		loadingThread = new LoadingThread(loader, parameter, command);
		loadingThread.start();
		systemState = SYSTEM_STATE_UNKNOWN;
	}

	public static void updateLoadingProgress(int progress) {
		if (loadingThread != null) {
			loadingThread.progress = progress;
			// Yielding gives the frame loop a chance to draw the new progress.
			Thread.yield();
		}
	}

	/**
	 * target is command & 0xF000 and cmd is command & 0xFFF. For example, 12293 becomes target
	 * 12288 with cmd 5, which calls setState(5). -1 means no command. Exceptions are passed to
	 * handleError, so callers continue normally.
	 */
	public static void handleCommand(int command, int parameter) {
		if (command == -1) {
			return;
		}
		int target = command & 61440;
		int cmd = command & 4095;
		try {
			switch (target) {
			case CMD_TARGET_SYSTEM:
				switch (command) {
				case CMD_AFTER_APP_LOADING:
					currentSplash = null;
					Game.onStartApplication();
					break;
				case 4100: // quit
					instance.destroyApp(false);
					break;
				case 4101: // back
					if (menuTop != -1) {
						menuStack[menuTop].back();
					}
					break;
				// Drops the backup, applies the sound and device settings, stores them in
				// SharedPreferences, then leaves the menu.
				case 4098: // save options
					optionsBackup = null;
					Sound.updateOptions();
					Device.updateOptions();
					writeOptions(J2MEActivity.getInstance());
					getActiveMenu().back();
					break;
				case 4099: // restore options
					// Expects backupOptions to have run first. Index 4 is VolumeMusic, so a volume
					// of zero or less stops all sound.
					System
							.arraycopy(optionsBackup, 0, options, 0,
									optionsBackup.length);
					optionsBackup = null;
					if (getOption(4, J2MEActivity.getInstance()) <= 0) {
						Sound.stopAll();
					}
					Sound.updateOptions();
					Device.updateOptions();
					getActiveMenu().back();
					break;
				case 4103:
					ScriptEngine.debugScriptAck(true);
					break;
				case 4104:
					ScriptEngine.debugScriptAck(false);
					break;
				}
				break;
			case CMD_TARGET_LOADING:
				load(cmd, parameter, -1);
				break;
			case CMD_TARGET_STATE:
				setState(cmd);
				break;
			case CMD_TARGET_SET_MENU:
				setMenuState(cmd, parameter);
				break;
			case CMD_TARGET_PUSH_MENU:
				Menu menu = new Menu();
				menu.setState(cmd, parameter);
				HG.pushMenu(menu);
				break;
			default:
				// pass commands to the following Game and Menu hooks:
				if (isMenuActive()) {
					if (getActiveMenu().style == 3) {
						popMenu();
					}
					MenuImpl.onCommand(getActiveMenu(), command, parameter);
				}
				Game.onCommand(command, parameter);
				break;
			} // switch (target)
		} catch (Throwable t) {
			handleError(t, "HG.handleCommand(0x" + Integer.toHexString(command)
					+ ", " + parameter + ")");
		}
	}

	public static boolean handleControlModeChanged(int old, int control) {
		switch (systemState) {
		case SYSTEM_STATE_GAME:
			return Game.onControlModeChanged(old, control);
		case SYSTEM_STATE_MENU:
			return getActiveMenu().onControlModeChanged(old, control);
		}
		return false;
	}

	/**
	 * Key 1 pauses from game or menu mode and resumes from pause. Key 0 skips a splash or a fade,
	 * and dismisses a user message.
	 */
	public static boolean handleKeyPress(int key, boolean rep, boolean hold) {
		boolean handled = false;
		try {
			switch (systemState) {
			case SYSTEM_STATE_GAME:
				if (key == 1) {
					handled = true;
					instance.pauseApp();
				} else {
					handled = Game.onKeyPressed(key, hold, rep);
				}
				break;
			case SYSTEM_STATE_MENU:
				if (key == 1) {
					handled = true;
					instance.pauseApp();
				} else {
					handled = menuStack[menuTop].onKeyPressed(key, rep, hold);
				}
				break;
			case SYSTEM_STATE_PAUSED:
				if (key == 1) {
					handled = true;
					instance.resumeApp();
				} else if (!hold && (key >= 9) && (key <= 18)) {
					cheatCode <<= 4;
					cheatCode |= (key - 9);
					if (Game.onCheatCode(cheatCode)) {
						setPause(false);
					}
				} else {
					handled = Game.onKeyPressedPause(key, rep, hold);
				}
				break;
			case SYSTEM_STATE_SPLASH:
				switch (key) {
				case 0:
					timeout = 0;
					break;
				}
				break;
			case SYSTEM_STATE_FADING:
				switch (key) {
				case 0:
					if (!hold) {
						// If the fade is still going out, its command runs now instead of at the
						// end of the fade-out. The fade then ends at once.
						if (fadeState == SCREEN_FADE_OUT) {
							handleCommand(fadeCommand, fadeParameter);
						}
						fadeState = SCREEN_FADE_DISABLED;
						Game.onScreenFadeFinished(fadeType);
						handled = true;
					}
					break;
				}
				break;
			case SYSTEM_STATE_USER_NOTIFY:
				switch (key) {
				case 0:
					// A critical message quits the application through command 4100. A clickable
					// one is cleared. Because initUserMessage paused the game, the next frame then
					// lands in paused mode when base resources were available.
					if (userMsgIsCritical) {
						handleCommand(4100, 0);
					} else if (userMsgIsClickable) {
						resetUserMessage();
					}

				}
				break;
			} // switch (systemState)
		} catch (Throwable t) {
			handleError(t, "HG.handleKeyPress(" + key + ", " + hold + ")");
		}
		return handled;
	}

	public static boolean handleKeyRelease(int key) {
		boolean handled = false;
		try {
			switch (systemState) {

			case SYSTEM_STATE_GAME:
				handled = Game.onKeyReleased(key);
				break;

			case SYSTEM_STATE_MENU:
				handled = menuStack[menuTop].onKeyReleased(key);
				break;

			}
		} catch (Throwable t) {
			handleError(t, "HG.handleKeyRelease(" + key + ")");
		}
		return handled;
	}

	/**
	 * Routes a press by mode. A valid press skips splashes and fades, a press of any validity
	 * answers a user message, and presses in loading or unknown mode are reported as handled.
	 */
	public static boolean handlePointerPressed(int x, int y, boolean validity,
			boolean onMenuKey) {
		boolean handled = false;

		try {
			switch (systemState) {

			case SYSTEM_STATE_GAME:
				handled = Game.onPointerPressed(x, y, validity, onMenuKey);
				break;

			case SYSTEM_STATE_MENU:
				handled = menuStack[menuTop].onPointerPressed(x, y, validity,
						onMenuKey);
				break;

			case SYSTEM_STATE_PAUSED:
				if (Game.onPointerPressedPause(x, y, validity)) {
					handled = true;
				} else if (validity) {
					// The screen is split into a 3 by 3 grid mapped to keys 10 to 18. For example,
					// (400, 700) on a 480 by 800 screen gives col 400 / 160 = 2 and row 700 / 266
					// = 2, which is key 18, or cheat digit 9.
					int col = (x / (Gfx.canvasWidth / 3));
					int row = (y / (Gfx.canvasHeight / 3));
					// map the touched screen third to key codes 10-18
					handled = handleKeyPress(10 + col + (row * 3), false, false);
				}
				break;

			case SYSTEM_STATE_SPLASH:
				if (validity) {
					timeout = 0;
					handled = true;
				}
				break;

			case SYSTEM_STATE_CONSOLE:
			case SYSTEM_STATE_ERROR:
				break;

			case SYSTEM_STATE_FADING:
				if (validity) {
					if (fadeState == SCREEN_FADE_OUT) {
						handleCommand(fadeCommand, fadeParameter);
					}
					fadeState = SCREEN_FADE_DISABLED;
					Game.onScreenFadeFinished(fadeType);
					handled = true;
				}
				break;

			case SYSTEM_STATE_USER_NOTIFY:
				if (userMsgIsCritical) {
					handleCommand(4100, 0);
				} else if (userMsgIsClickable) {
					resetUserMessage();
				}
				break;

			default:
				handled = true;
				break;
			}
		} catch (Throwable t) {
			handleError(t, "HG.handlePointerPressed(" + x + ", " + y + ", "
					+ validity + ")");
		}

		return handled;
	}

	public static boolean handlePointerMove(int x, int y, int prevX, int prevY) {
		boolean handled = false;

		try {
			switch (systemState) {

			case SYSTEM_STATE_GAME:
				handled = Game.onPointerMove(x, y, prevX, prevY);
				break;

			case SYSTEM_STATE_MENU:
				handled = menuStack[menuTop].onPointerMove(x, y, prevX, prevY);
				break;

			case SYSTEM_STATE_PAUSED:
				handled = Game.onPointerMovePause(x, y, prevX, prevY);
				break;

			case SYSTEM_STATE_CONSOLE:
				break;

			case SYSTEM_STATE_ERROR:
				break;
			}
		} catch (Throwable t) {
			handleError(t, "HG.handlePointerMove(" + x + ", " + y + ", "
					+ prevX + ", " + prevY + ")");
		}

		return handled;
	}

	public static boolean handlePointerHold(int x, int y) {
		boolean handled = false;

		try {
			switch (systemState) {

			case SYSTEM_STATE_GAME:
				handled = Game.onPointerHold(x, y);
				break;

			case SYSTEM_STATE_MENU:
			case SYSTEM_STATE_PAUSED:
			case SYSTEM_STATE_CONSOLE:
			case SYSTEM_STATE_ERROR:
				break;
			}
		} catch (Throwable t) {

			handleError(t, "HG.handlePointerHold(" + x + ", " + y + ")");
		}

		return handled;
	}

	public static void handlePointerReleased(int x, int y) {
		try {
			switch (systemState) {

			case SYSTEM_STATE_GAME:
				Game.onPointerReleased(x, y);
				break;

			case SYSTEM_STATE_MENU:
				menuStack[menuTop].onPointerReleased(x, y);
				break;

			case SYSTEM_STATE_PAUSED:
				Game.onPointerReleasedPause(x, y);
				break;

			case SYSTEM_STATE_CONSOLE:
				break;

			case SYSTEM_STATE_ERROR:
				break;
			}
		} catch (Throwable t) {
			handleError(t, "HG.handlePointerReleased(" + x + ", " + y + ")");
		}
	}

	/**
	 * Recomputes the buffer factor the same way initialize does.
	 */
	public static void handleSizeChanged(int w, int h) {
		Gfx.canvasWidth = w;
		Gfx.canvasHeight = h;
		DrawFunctions.bufferSystemFactor = 480 / (float) Gfx.canvasHeight;
	}

	public static void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {
			handleError(e, null);
		}
	}

	/**
	 * Only one timeout can be pending, and false means one already is. It counts down 25 per
	 * game-mode frame whatever the real frame length, so 1000 gives 40 game frames.
	 */
	public static boolean registerTimeout(int millis, int timoutCommand) {
		if (timeout == 0) {
			HG.timeout = millis;
			HG.timeoutCommand = timoutCommand;
			return true;
		}
		return false;
	}

	public static void fadeScreen(int type, int command) {
		fadeScreen(type, command, -1);
	}

	/**
	 * Starts a fade-out whose length comes from Game.initFade. The command is sent once fadeStep
	 * exceeds fadeMax, which with fadeMax 10 happens on the 11th fading frame.
	 */
	public static void fadeScreen(int type, int command, int param) {
		fadeType = type;
		fadeCommand = command;
		fadeParameter = param;
		fadeState = SCREEN_FADE_OUT;
		fadeMax = Game.initFade(type, SCREEN_FADE_OUT);
		fadeStep = 0;
		systemState = SYSTEM_STATE_UNKNOWN;
	}

	/**
	 * Each frame is stretched to at least 25 ms. A frame that already took longer yields for about
	 * 5 ms more: at 40 ms elapsed, pad is 20 and the wait lasts until 45 ms. The measured time,
	 * capped at 75, becomes CURRENT_DELAY.
	 */
	private void padFrameTime() {
		endTime = System.currentTimeMillis();
		long pad = 0;
		if (System.currentTimeMillis() - startTime > 25) {
			pad = System.currentTimeMillis() - startTime + 5 - 25;
		}
		// give background services time to do their thing - like the music
		// player for example
		while (System.currentTimeMillis() - startTime < pad + 25) {
			Thread.yield();
		}
		CURRENT_DELAY = (int) (System.currentTimeMillis() - startTime);
		if (CURRENT_DELAY > 75) {
			CURRENT_DELAY = 75;
		}
		startTime = System.currentTimeMillis();
	}

	/**
	 * A pending user message wins over everything else. Game, console and slide-show modes are
	 * kept as they are. Any other mode is derived in priority order: loading, splash, paused,
	 * fading, menu, then game once base resources exist.
	 */
	private void maintainSystemState() {
		if (userMsgID != -1) {
			systemState = SYSTEM_STATE_USER_NOTIFY;
			return;

		}
		switch (systemState) {
		case SYSTEM_STATE_GAME:
			break;
		case SYSTEM_STATE_CONSOLE:
			return;
		case SYSTEM_STATE_DIA_SHOW:
			return;
		default:
			if (loadingThread != null) {
				systemState = SYSTEM_STATE_LOADING;
				return;
			}
			if ((currentSplash != null)
					|| (systemState == SYSTEM_STATE_SPLASH)) {
				// When a splash timeout expires, the next "/s<state>.png" is tried and shown for
				// 3000 ms. The retry loop repeats only while state is below 0. Reaching state 0
				// starts the base load, and the first missing image after that resets state to -1
				// and sends CMD_AFTER_APP_LOADING.
				timeout -= 25;
				if (timeout <= 0) {
					timeout = 3000;
					do {
						try {
							currentSplash = Image.createImage("/s"
									+ (++state) + ".png");
						} catch (Exception e) {
							currentSplash = null;
						}
					} while ((currentSplash == null) && (state < 0));
					if (state == 0) {
						load(0, 0, -1);
					} else if (currentSplash == null) {
						systemState = SYSTEM_STATE_UNKNOWN;
						state = -1;
						handleCommand(HG.CMD_AFTER_APP_LOADING, 0);
						return;
					}
				}
				systemState = SYSTEM_STATE_SPLASH;
				return;
			} else if (paused) {
				systemState = SYSTEM_STATE_PAUSED;
				return;
			} else if (fadeState != SCREEN_FADE_DISABLED) {
				systemState = SYSTEM_STATE_FADING;
				return;
			} else if (menuTop != -1) {
				systemState = SYSTEM_STATE_MENU;
				return;
			} else if (baseResourcesAvailable) {
				systemState = SYSTEM_STATE_GAME;
				return;
			}
		}
	}

	/**
	 * Each pass paces the frame, derives the mode, advances the clock, processes keys and ticks
	 * the mode with sound frames around it. A pass left in UNKNOWN skips drawing so the mode can
	 * be derived again. After a repaint that did not paint synchronously, the loop continues
	 * through callSerially.
	 */
	public void run() {
		while (true) {
			try {
				padFrameTime();
				maintainSystemState();
				if (!paused) {
					NOW += CURRENT_DELAY;
				}
				KeyHandler.processKeys();
				if (!paused) {
					SoundHandler.startFrame();
				}

				switch (systemState) {
				case SYSTEM_STATE_GAME:
					if (timeout != 0) {
						timeout -= 25;
						if (timeout <= 0) {
							timeout = 0;
							handleCommand(timeoutCommand, 0);
						}
					}
					Game.onRun();
					break;
				case SYSTEM_STATE_MENU:
					if (isMenuActive() && (menuTop != -1)
							&& (menuTop < menuStack.length)) {
						menuStack[menuTop].onRun();
					}
					break;
				case SYSTEM_STATE_FADING:
					// Example with fadeMax 10: fading out counts fadeStep from 1 to 11, sends the
					// command at 11, then counts down from the fade-in maximum until fadeStep
					// drops below 0.
					fadeStep += fadeState;
					if (fadeState == SCREEN_FADE_OUT) {
						if (fadeStep > fadeMax) {
							handleCommand(fadeCommand, fadeParameter);
							fadeCommand = -1;
							fadeState = SCREEN_FADE_IN;
							fadeMax = Game.initFade(fadeType, fadeState);
							fadeStep = fadeMax;
						}
					} else {
						if (fadeStep < 0) {
							fadeState = SCREEN_FADE_DISABLED;
							Game.onScreenFadeFinished(fadeType);
						}
					}
					break;
				case SYSTEM_STATE_LOADING:
					// The finished thread's command is dispatched before resumeApp. The reference
					// is cleared only if it still points at that thread, because the command may
					// have started a new load.
					if ((loadingThread != null)
							&& !loadingThread.isAlive()) {
						LoadingThread finished = loadingThread;
						handleCommand(finished.command,
								finished.parameter);
						instance.resumeApp();
						if (loadingThread == finished) {
							loadingThread = null;
						}
					}
					break;
				}
				if (!paused) {
					SoundHandler.endFrame();
					Sound.updateSounds();
				}
				Thread.yield();
			} catch (Throwable t) {
				handleError(t, "HG.run()");
			}
			if (!alive) {
				break;
			}
			if (systemState == SYSTEM_STATE_UNKNOWN) {
				continue;
			}
			requestDraw = true;
			canvas.repaint();
			if (requestDraw) {
				// frame not painted yet: continue the loop later via the display
				Display.getDisplay(this).callSerially(this);
				break;
			}
		}
	}

	public static void paint(Graphics g) {
		try {
			switch (systemState) {
			case SYSTEM_STATE_MENU:
				paintScreen(g);
				break;

			case SYSTEM_STATE_GAME:
				paintScreen(g);
				break;

			case SYSTEM_STATE_PAUSED:
				Game.drawPauseScreen(g);
				break;

			case SYSTEM_STATE_SPLASH:
				if (currentSplash != null) {
					// The splash background color is looked up by the current splash index.
					Gfx.clearScreen(g, Gfx.getColor(state + 0));
					g.drawImage(currentSplash, Gfx.canvasWidth / 2,
							Gfx.canvasHeight / 2, Graphics.HCENTER
									| Graphics.VCENTER);
				}
				break;

			case SYSTEM_STATE_LOADING:
				if (loadingThread != null) {
					Game.drawLoadingScreen(g, loadingThread.loader,
							loadingThread.progress);
				}
				break;

			case SYSTEM_STATE_FADING:
				paintScreen(g);
				break;

			case SYSTEM_STATE_DIA_SHOW:
				paintScreen(g);
				break;

			case SYSTEM_STATE_USER_NOTIFY:
				drawUserMessage(g);
				break;
			}
		} catch (Throwable t) {
			handleError(t, "HG.paint()");
		}
		// Cleared even when painting fails, so run never waits on this flag after a failed paint.
		requestDraw = false;
	}

	/**
	 * When menus are active, the bottom menu draws its own background if it is opaque; otherwise
	 * the game screen is drawn underneath. Every menu from menuBottom to menuTop is then drawn,
	 * followed by the top menu's foreground and any fade overlay last.
	 */
	public static void paintScreen(Graphics g) {
		if (menuTop != -1) {
			if (menuStack[menuBottom].opaque) {
				MenuImpl.drawMenuBackground(g, menuStack[menuBottom]);
			} else {
				Game.drawGameScreen(g);
			}
			for (int i = menuBottom; i <= menuTop; i++) {
				MenuImpl.drawMenu(g, menuStack[i]);
			}
			MenuImpl.drawMenuForeground(g, menuStack[menuTop]);
		} else {
			Game.drawGameScreen(g);
		}
		if (fadeState != SCREEN_FADE_DISABLED) {
			Game.drawScreenFade(g, fadeType, fadeStep, fadeMax, fadeState);
		}
	}

	public static void initUserMessage(int msgID, boolean critical, boolean clickable) {
		// a pending critical message is not replaced by a non-critical one
		boolean wasCritical = userMsgIsCritical;
		if (wasCritical && !critical) {
			msgID = userMsgID;
			clickable = userMsgIsClickable;
			critical = wasCritical;
		}
		userMsgIsCritical = critical;
		userMsgID = msgID;
		userMsgIsClickable = clickable;
		// Lines are wrapped to 5 pixels less than the canvas width. The game is paused and the
		// mode switches at once, without waiting for the next frame.
		userMsg = Language.breakLines(Language.get(msgID), Font.getDefaultFont(),
				Gfx.canvasWidth - 5);
		setPause(true);
		systemState = SYSTEM_STATE_USER_NOTIFY;
	}

	/**
	 * userMsgIsCritical keeps its value, so the rule in initUserMessage still applies to later
	 * calls.
	 */
	public static void resetUserMessage() {
		userMsg = null;
		userMsgID = -1;
		userMsgIsClickable = false;
	}

	public static void drawUserMessage(Graphics g) {
		Gfx.clearScreen(g, 0);
		String[] msg = userMsg;
		if (msg != null) {
			int lineHeight = Font.getDefaultFont().getHeight();
			// center the text block vertically
			int y = (Gfx.canvasHeight - msg.length * lineHeight) / 2;
			for (int i = 0; i < msg.length; i++) {
				Gfx.drawString(g, Gfx.canvasWidth / 2, y, msg[i], -1,
						Graphics.TOP | Graphics.HCENTER, 1, 0xFFFFFF, 0);
				y += lineHeight;
			}
		}
	}

	/**
	 * The body is empty, so every catch block that calls this simply returns to its caller's
	 * normal flow.
	 */
	public static void handleError(Throwable t, String s) {
	}

	public static void logError(String s) {
	}

	public static void logWarning(String s) {
	}

	public static void logMessage(String s) {
	}

	public static Image getSplash() {
		return currentSplash;
	}

	/**
	 * The first call reads SharedPreferences. Only indices 4, 5, 6, 8, 9, 10, 11 and 12 get
	 * values; others stay 0, and index 8 is fixed at -1. The vibration.disabled feature forces
	 * index 6 to 0. Stored ints are narrowed to bytes, so values outside -128 to 127 wrap.
	 */
	public static byte getOption(int index, Context c) {
		if (options == null) {
			SharedPreferences p = c.getSharedPreferences("AporkalypseSettings", Context.MODE_PRIVATE);
			options = new byte[optionsMapping.length];
			options[8] = (byte)-1;
			options[9] = (byte)p.getInt(optionsMapping[9], 1);
			options[4] = (byte)p.getInt(optionsMapping[4], 50);
			options[5] = (byte)p.getInt(optionsMapping[5], 50);
			if (Configuration.getFeature("vibration.disabled") != null) {
				options[6] = 0;
			} else {
				options[6] = (byte)p.getInt(optionsMapping[6], 1);
			}
			options[10] = (byte)p.getInt(optionsMapping[10], 1);
			try {
				options[11] = (byte)p.getInt(optionsMapping[11], Config.DPAD_SCALE_DEFAULT);
			} catch (ArrayIndexOutOfBoundsException e) {
				options[11] = (byte)Config.DPAD_SCALE_DEFAULT;
			}
			try {
				options[12] = (byte)p.getInt(optionsMapping[12], Config.UI_SCALE_DEFAULT);
			} catch (ArrayIndexOutOfBoundsException e) {
				options[12] = (byte)Config.UI_SCALE_DEFAULT;
			}
		}
		return options[index];
	}

	/**
	 * The lazy load runs first so the other entries keep their stored values. The change stays in
	 * memory until writeOptions is called.
	 */
	public static void setOption(int index, int value, Context context) {
		if (options == null) {
			getOption(index, context);
		}
		options[index] = (byte) value;
	}

	/**
	 * Persists the same seven entries that getOption reads from preferences. commit writes them
	 * synchronously.
	 */
	public static void writeOptions(Context c) {
		if (options != null && c != null) {
			SharedPreferences p = c.getSharedPreferences("AporkalypseSettings", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = p.edit();
			editor.putInt(optionsMapping[9], options[9]);
			editor.putInt(optionsMapping[4], options[4]);
			editor.putInt(optionsMapping[5], options[5]);
			editor.putInt(optionsMapping[6], options[6]);
			editor.putInt(optionsMapping[10], options[10]);
			editor.putInt(optionsMapping[11], options[11]);
			editor.putInt(optionsMapping[12], options[12]);
			editor.commit();
		}
	}

	/**
	 * Maps an option index to its preference key, and its length sets the size of options and
	 * optionsBackup.
	 */
	private static final String[] optionsMapping = { "SoundOff",
			"SwitchMusic",
			"SwitchSound",
			"SwitchSoundMusic",
			"VolumeMusic",
			"VolumeSound",
			"Vibration",
			"Backlight",
			"Language",
			"Shadows",
			"VirtualPad",
			"DpadScale",
			"UiScale"
	};

	/**
	 * Expects options to have been loaded by getOption. The backup array is created once and
	 * overwritten on later calls.
	 */
	public static void backupOptions() {
		if (optionsBackup == null) {
			optionsBackup = new byte[optionsMapping.length];
		}
		System.arraycopy(options, 0, optionsBackup, 0, options.length);
	}

	/**
	 * Joystick events are forwarded only when a camera exists; otherwise they are dropped.
	 */
	public static void handleJoystickMove(int id, float x, float y, float dx, float dy) {
		if (GameData.camera != null) {
			GameData.camera.onJoystickMove(id, x, y, dx, dy);
		}
	}
	public static void handleJoystickRelease(int id, float x, float y) {
		if (GameData.camera != null) {
			GameData.camera.onJoystickRelease(id, x, y);
		}
	}
	public static void handleJoystickPress(int id, float x, float y) {
		if (GameData.camera != null) {
			GameData.camera.onJoystickPress(id, x, y);
		}
	}

	public static int getOffset(int resId) {
		return J2MEActivity.getInstance().getResources()
				.getDimensionPixelOffset(resId);
	}

	@Override
	public void navigationHidden() {
		Game.onKeyboardVisibility(false);
	}

	@Override
	public void navigationShown() {
		Game.onKeyboardVisibility(true);
	}

	@Override
	public void onBillingSupported() {
	}

	/**
	 * Only the remove_ads item is handled: buying it removes the banner. Any other SKU is ignored.
	 */
	@Override
	public void onBuySuccess(final String pSku, int pQuantity) {
		if ("remove_ads".equals(pSku)) {
			hideAd();
		}
	}

	@Override
	public void onBuyFailed(String pSku) {
		// Stops the animation that onPressRemoveAdButton started.
		AdManager.stopRemoveAdButtonAnimation("MyAds", true);
	}

	@Override
	public boolean onCreateOptionsMenu(Activity activity, android.view.Menu menu) {
		// Returning false keeps Android from showing its options menu; Game is only told that the
		// menu was requested.
		Game.onShowOptionMenu(-1);
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(Activity activity, MenuItem item) {
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Activity activity, android.view.Menu menu) {
		return false;
	}

	/**
	 * Created by startApp only when ads are on and the heap reaches the memory threshold.
	 */
	public RichAdHelper richAdHelper = null;

	/**
	 * Start of the current frame for padFrameTime. The loading thread also resets it when a load
	 * finishes.
	 */
	long startTime = System.currentTimeMillis();
    long endTime = System.currentTimeMillis();

	/**
	 * Only the remove-ad button does anything: it starts the button animation and requests the
	 * purchase. The result comes back through onBuySuccess or onBuyFailed.
	 */
	IAdBackendListener mAdBackendListener = new IAdBackendListener() {
		
		@Override
		public void onDismissAd(String pPlacementId) {
		}

		@Override
		public void onLeaveApplication(String pPlacementId) {
		}

		@Override
		public void onPresentAd(String pPlacementId) {
		}

		@Override
		public void onRequestAdFailure(String pPlacementId, AdError pError) {
		}

		@Override
		public void onRequestAdSuccess(String pPlacementId) {
		}

		@Override
		public void onPressRemoveAdButton(String pPlacementId) {
			AdManager.startRemoveAdButtonAnimation("MyAds");
			IapHelper iapHelper = IapHelper.getInstance();
			iapHelper.requestPurchase("remove_ads");
		}
	};

	/**
	 * The ad container is removed only if it is present, which it is not when initialize calls
	 * this with ads off. The placement is then disposed and ads are flagged off.
	 */
	public void hideAd() {

		if(J2MEActivity.getInstance() != null){
			RelativeLayout rl = (RelativeLayout) J2MEActivity.getInstance().findViewById(R.id.game_layout);
			View v = rl.findViewById(R.id.ad);
			if (v != null) {
				rl.removeView(v);
			}
		}
		AdManager.dispose("MyAds");
		GameData.showsAdBanner = false;
	}

	@Override
	public void onSystemPause() {
	}

	/* lazily assigns each instance its own increasing hash value */
	private int myHashCode = -1;
	@Override
	public int hashCode() {
		// ++lastHashCode starts at 1, so the loop body normally runs once. It repeats only if the
		// counter overflows onto -1, the value that marks an unassigned hash.
		while ( myHashCode == -1) {
            myHashCode = ++lastHashCode;
        }
		return myHashCode;
	}

}
