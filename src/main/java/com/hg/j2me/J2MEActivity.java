/*
 * Runs a MIDlet-style game inside an Android activity. The activity loads the class named by the
 * MIDlet string resource through reflection and reads its optional orientation and ad-position
 * settings. It sets up a resource override, builds a layout around a full-screen surface view, and
 * creates the MIDlet. The first surfaceCreated starts the MIDlet and a game thread; each turn of
 * that thread calls midlet.run() and then paints the current Canvas onto the surface. Lifecycle
 * callbacks share the volatile isPaused and isAlive flags with the thread and wake it with
 * notifyAll on the thread object. Resuming needs both onResume and window focus. Key and touch
 * input go to the Canvas that Display.getDisplay(midlet).getCurrent() returns.
 */
package com.hg.j2me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hg.android.Configuration;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.Framework;
import com.hg.framework.FrameworkWrapper;
import com.hg.framework.PluginRegistry;
import com.hg.j2me.lcdui.Canvas;
import com.hg.j2me.lcdui.Display;
import com.hg.j2me.lcdui.Graphics;
import com.hg.j2me.midlet.MIDlet;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The static instance field is the only way the surface view and the game thread reach the
 * activity's midlet, thread and flags, so at most one activity is active at a time.
 */
public class J2MEActivity extends Activity
{	
	/**
	 * These keys are looked up in the dictionary returned by the MIDlet class's static
	 * getMidletConfiguration(), and both values are read as ints.
	 */
	public static final String MIDLET_CONFIGURATION_KEY_SCREEN_ORIENTATION = "screenOrientation";
	public static final String MIDLET_CONFIGURATION_KEY_AD_POSITION = "adPosition";
	/**
	 * With TOP the surface is laid out below the view with id ad; with any other value it is laid
	 * out above it.
	 */
	public static final int MIDLET_CONFIGURATION_AD_POSITION_BOTTOM = 0;
	public static final int MIDLET_CONFIGURATION_AD_POSITION_TOP = 1;
	
	/**
	 * Set at the start of onCreate and cleared only by the stay-alive branch of onDestroy, and
	 * only if it still points to this activity.
	 */
	private static J2MEActivity instance = null;
	
	private J2MESurfaceView surface;
	private Graphics graphics;
	private MIDlet midlet;
	
	private J2METhread thread;
	private boolean appStarted;
	/**
	 * These flags are volatile because the UI thread writes them while the game thread reads them
	 * on every loop pass.
	 */
	private volatile boolean isPaused;
	private volatile boolean isAlive;
	/**
	 * When set, the next pause and resume skip hideNotify, onSystemPause and showNotify; resumeApp
	 * clears it.
	 */
	private boolean isActivityTransition;
	
	/**
	 * When non-null, r replaces the platform Resources returned by getResources(), and mapRes is
	 * served by getMapResources(); both are built in createResources.
	 */
	private Resources r;
	private Resources mapRes;
	private int densityDPI;
	private int rawDensityDPI;
	private boolean hasPSXKeys;
	/**
	 * Maps request codes to listeners. It is static, so registrations outlive a single activity
	 * instance; codes start at 1000 and rise by one for each registration.
	 */
	private static SparseArray<IActivityResultListener> activityResultListeners = new SparseArray<IActivityResultListener>();
	private static int activityResultCode = 1000;
	 
	private boolean mShouldHideSystemUI = false;
	
	/**
	 * resumeApp runs only when both flags are false, which means after onResume and after window
	 * focus has returned, in either order.
	 */
	public boolean resumeWaitForFocus = false;
	public boolean resumeWaitForResume = false;
	public boolean androidMenuKeyHandling = true;
	
	public boolean hasPSXControls() {
		return hasPSXKeys;
	}
	
	/** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	instance = this;
        Class<?> clazz = null;
        NSDictionary config = null;
        // If the class named here is missing, the activity finishes before any view or thread
        // exists.
        String midletClassName = getString(R.string.MIDlet);
		try {
			clazz = Class.forName(midletClassName);
			// read midlet configuration file
			Method method = clazz.getMethod("getMidletConfiguration");
			config = (NSDictionary) method.invoke(null);
		}
		catch (ClassNotFoundException e)
		{
			Log.e("J2ME", "FATAL: Cannot find MIDlet class: " + midletClassName, e);
			finish();
			return;
		}
		catch (SecurityException e) {
			Log.w("J2ME", "Error accessing midlet configuration file: " + midletClassName, e);
		} catch (NoSuchMethodException e) {
			Log.w("J2ME", "Error accessing midlet configuration file: " + midletClassName, e);
		} catch (IllegalArgumentException e) {
			Log.w("J2ME", "Error accessing midlet configuration file: " + midletClassName, e);
		} catch (IllegalAccessException e) {
			Log.w("J2ME", "Error accessing midlet configuration file: " + midletClassName, e);
		} catch (InvocationTargetException e) {
			Log.w("J2ME", "Error accessing midlet configuration file: " + midletClassName, e);
		}
		
		// -1 means no orientation is requested; the ad position defaults to bottom.
		int screenOrientation = -1;
		int adPosition = MIDLET_CONFIGURATION_AD_POSITION_BOTTOM;
		
		if (null != config) {
			String sOrientationKey = MIDLET_CONFIGURATION_KEY_SCREEN_ORIENTATION;
			// Each key is applied only when present, so a missing key keeps its default.
			if (null != config.objectForKey(sOrientationKey)) {
				screenOrientation = config.getIntValue(sOrientationKey);
			}
			
			sOrientationKey = MIDLET_CONFIGURATION_KEY_AD_POSITION;
			if (null != config.objectForKey(sOrientationKey)) {
				adPosition = config.getIntValue(sOrientationKey);
			}
		}
		
		// set screen orientation
		if (screenOrientation != -1) {
			setRequestedOrientation(screenOrientation);
		}
		
		hasPSXKeys = false;
		
		// The flag is set only when the resource string is exactly "true" and the device check
		// matches; an exception during the check leaves it false.
		if ("true".equals(getString(R.string.haspsxcontrols))) {
			try {
				if (Build.DEVICE.startsWith("R800") && Build.MANUFACTURER.equals("Sony Ericsson")) {
					hasPSXKeys = true;
				}
	    	} catch (Exception e) {
	    		hasPSXKeys = false;
	    	}		
		}
		
		// For such devices landscape overrides any orientation taken from the configuration.
		if (hasPSXControls()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

        Configuration.init(getApplicationContext());
    	RelativeLayout layout = new RelativeLayout(this);
    	// do this to overwrite the resources instance
    	createResources();
    	layout.setBackgroundColor(Color.BLACK);
    	layout.setId(R.id.game_layout);
        // Child views, including the surface, cannot take focus.
        layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

    	surface = new J2MESurfaceView(this);
    	surface.setId(R.id.gamescreen);
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (adPosition == MIDLET_CONFIGURATION_AD_POSITION_TOP) {
        	params.addRule(RelativeLayout.BELOW, R.id.ad);
        } else {
        	params.addRule(RelativeLayout.ABOVE, R.id.ad);
        }
    	surface.setLayoutParams(params);
    	layout.addView(surface);
    	setContentView(layout);
    	
    	// The thread is only created here and is started in surfaceCreated. isPaused is false, so
    	// its first loop pass does not wait.
    	thread = new J2METhread();
    	isPaused = false;
    	isAlive = true;
    	appStarted = false;
    	
    	// The volume keys adjust the music stream; onKeyDown and onKeyUp pass those keys to the
    	// platform.
    	this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mShouldHideSystemUI = getResources().getBoolean(R.bool.should_hide_system_ui);
    	
		try {
			// clazz is non-null here because a missing class returned early. If creation fails,
			// finish() is called and midlet stays null.
			midlet = (MIDlet) clazz.newInstance();
		} catch (InstantiationException e) {
			Log.e("J2ME", "FATAL: Cannot create MIDlet class: " + midletClassName, e);
			finish();
		} catch (IllegalAccessException e) {
			Log.e("J2ME", "FATAL: Cannot access MIDlet class: " + midletClassName, e);
			finish();
		} catch (NullPointerException e) {
			Log.e("J2ME", "FATAL: Cannot access MIDlet class: " + midletClassName, e);
			finish();
		}
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The registered listener for this request code, if any, runs first; PluginRegistry is
		// notified for every result whether or not a listener matched.
		IActivityResultListener listener = activityResultListeners.get(requestCode);
		if (null != listener) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
		PluginRegistry.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Example: the first call returns 1000 and the next 1001. A null listener returns 0 and does
	 * not use up a code.
	 */
	public static int registerActivityResultListener(IActivityResultListener listener)
	{
		if (null != listener) {
			int result = activityResultCode;
			activityResultListeners.put(result, listener);
			activityResultCode++;
			return result;
		}
		return 0;
	}
	
	public static void unregisterActivityResultListener(int handle)
	{
		// Removing a handle that was never registered leaves the map unchanged.
		activityResultListeners.remove(handle);
	}
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	// The MIDlet is told about the pause only outside an activity transition and only when a
    	// displayable is current.
    	if (false == isActivityTransition && Display.getDisplay(midlet).getCurrent() != null)
    	{
    		Display.getDisplay(midlet).getCurrent().hideNotify();
    		midlet.onSystemPause();
    	}
    	// The game thread finishes its current frame and then waits at the top of its loop;
    	// resumeWaitForResume keeps a later focus gain from resuming before onResume.
    	isPaused = true;
    	resumeWaitForResume = true;
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		resumeWaitForResume = false;

        if( mShouldHideSystemUI ) {
            Framework.getInstance().hideSystemUI(this);
        }

		// If focus is still missing, onWindowFocusChanged performs the resume later.
		if (!resumeWaitForResume && !resumeWaitForFocus) {
			resumeApp();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Losing focus blocks resuming; regaining focus resumes only if onResume has already
		// cleared resumeWaitForResume.
		resumeWaitForFocus = !hasFocus;
		super.onWindowFocusChanged(hasFocus);

        if (!resumeWaitForResume && !resumeWaitForFocus) {
            if( mShouldHideSystemUI ) {
                Framework.getInstance().hideSystemUI(this);
            }
            resumeApp();
		}
	}
    
	public void resumeApp()
	{
		// The early return makes repeated calls from onResume and onWindowFocusChanged harmless:
		// only the first one wakes the thread and calls showNotify.
		if( !isPaused )
			return;

		isPaused = false;

		try
	    {
	    	// The game thread waits on its own monitor (the thread object), so notifyAll must be
	    	// called while holding that same lock.
	    	synchronized (thread)
	    	{
	    		thread.notifyAll();
	    	}
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	    if( false == isActivityTransition && Display.getDisplay(midlet).getCurrent() != null )
		{
			Display.getDisplay(midlet).getCurrent().showNotify();
		}
		// Clearing the flag here pairs one setActivityTransition call with a single pause and
		// resume.
		isActivityTransition = false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With these controls, touches that reach the activity are passed to the surface view
		// after the app has started; the event is never reported as consumed here.
		if (hasPSXControls() && appStarted) {
			// sony ericsson hack
			surface.onTouchEvent(event);
			return false;
		}
	    return false;
    }
	
	public void setActivityTransition()
	{
		isActivityTransition = true;
	}
	
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	isAlive = false;
		// Unless j2me_end is "stayalive" (case-insensitive), the whole process is killed.
		if (!"stayalive".equalsIgnoreCase(getString(R.string.j2me_end)))
		{
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		else
		{
			isAlive = false;
			// With isPaused false a waiting thread wakes, and with isAlive false it skips the
			// frame and leaves its loop.
			isPaused = false;
			try
	        {
	        	synchronized (thread)
	        	{
	        		thread.notifyAll();
	        	}
	        }
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        }

			Display.clear(midlet);
	        if (J2MEActivity.instance == this) {
	        	J2MEActivity.instance = null;
	        }
		}
    }
	
	public static J2MEActivity getInstance() {
		return J2MEActivity.instance;
	}
	
	public SurfaceView getView() {
		return surface;
	}
	
	public void pauseJ2METhread() {
		// The thread is not notified here; it stops at its next loop check until resumeApp clears
		// the flag.
		isPaused = true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// The menu key, when androidMenuKeyHandling is set, and the volume keys go to the
		// platform; every other key is reported as consumed even when no displayable is current.
		if (androidMenuKeyHandling && keyCode == KeyEvent.KEYCODE_MENU) {
			return super.onKeyDown(keyCode, msg);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return super.onKeyDown(keyCode, msg);
		} else {
		    if (Display.getDisplay(midlet).getCurrent() != null)
			{
				Display.getDisplay(midlet).getCurrent().keyPressed(keyCode);
			}
			return true;
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		if (androidMenuKeyHandling && keyCode == KeyEvent.KEYCODE_MENU) {
			return super.onKeyUp(keyCode, msg);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return super.onKeyUp(keyCode, msg);
		} else {
			if (Display.getDisplay(midlet).getCurrent() != null)
			{
				Display.getDisplay(midlet).getCurrent().keyReleased(keyCode);
			}
			return true;
		}
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	if (midlet != null) {
    		// Once a midlet exists it fully decides the options menu, and the platform default is
    		// not called.
    		return midlet.onCreateOptionsMenu(this, menu);
    	}
    	return super.onCreateOptionsMenu(menu);
    }
    
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
    	if (midlet != null) {
    		return midlet.onPrepareOptionsMenu(this, menu);
    	}
    	return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	if (midlet != null) {
    		return midlet.onOptionsItemSelected(this, item);
    	}
        return super.onOptionsItemSelected(item);
    }
    
    public int getDensity() {
    	return densityDPI;
    }
    
    @Override
    public Resources getResources() {
    	// Until createResources sets r, callers, including createResources itself, get the
    	// platform Resources.
    	if (r != null) {
    		return r;
    	}
    	return super.getResources();
    }
    
    public Resources getMapResources() {
    	if (mapRes != null) {
    		return mapRes;
    	}
    	return super.getResources();
    }
    
    /**
     * Metrics supplied by the MIDlet through a static getMidletDisplayMetrics(DisplayMetrics) that
     * returns true are used as they are. Otherwise the real display metrics are read and the
     * density may be snapped to high or medium. rawDensityDPI keeps the unsnapped value.
     */
    private void createResources() {
    	// check for midlet specific display metrics
    	DisplayMetrics metrics = new DisplayMetrics();
    	Class<?> clazz = null;
    	String midletClassName = getString(R.string.MIDlet);
		try {
			clazz = Class.forName(midletClassName);
			// read midlet display metrics
			Method method = clazz.getMethod("getMidletDisplayMetrics", DisplayMetrics.class);
			boolean result = (Boolean) method.invoke(null, metrics);
			if (result) {
				rawDensityDPI = metrics.densityDpi;
				densityDPI = metrics.densityDpi;
		    	
				// With custom resources the override is returned from getResources(); otherwise
				// only getMapResources() sees the MIDlet's metrics.
				if (getResources().getBoolean(R.bool.USE_CUSTOM_RESOURCES)) {
			    	android.content.res.Configuration config = super.getResources().getConfiguration();
			    	if (Build.VERSION.SDK_INT >= 17) {
						// densityDpi is changed on the obtained configuration only while the
						// Resources is built and is then put back to its previous value.
						int prevDensity = config.densityDpi;
						config.densityDpi = metrics.densityDpi;
						r = new Resources(getAssets(), metrics, config);
						config.densityDpi = prevDensity;
					}else {
						r = new Resources(getAssets(), metrics, config);
					}
			    } else {
			    	// A copy is changed here, so nothing needs to be restored.
			    	android.content.res.Configuration config = new android.content.res.Configuration(super.getResources().getConfiguration());
			    	if (Build.VERSION.SDK_INT >= 17) {
			    		config.densityDpi = metrics.densityDpi;
			    	}
			    	mapRes = new Resources(getAssets(), metrics, config);
			    }
			    return;
			} 
		} catch (Exception e) {
			Log.w("J2ME", "Error accessing midlet resources file: " + midletClassName, e);
		}
    	
    	// no midlet specific display metrics, use real metrics
    	if (Build.VERSION.SDK_INT < 17) {
    		// getInstance() is this activity, because onCreate set instance before calling
    		// createResources.
    		getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	} else {
    		getInstance().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
    	}
    	
		rawDensityDPI = metrics.densityDpi;
		densityDPI = metrics.densityDpi;
    	
		if (r == null) {
    	android.content.res.Configuration config;
	    	// Example: 1280x720 at 320 dpi passes the size test (1280 ≥ 800, 720 ≥ 480), so the
	    	// density becomes 240/160 = 1.5 and densityDPI 240, while rawDensityDPI stays 320.
	    	if (((metrics.widthPixels >= 800 && metrics.heightPixels >= 480) || (metrics.heightPixels >= 800 && metrics.widthPixels >= 480))
	    			&& metrics.densityDpi != DisplayMetrics.DENSITY_HIGH) {
	    		// large screen, qad
	    		metrics.density = ((float) DisplayMetrics.DENSITY_HIGH) / ((float) DisplayMetrics.DENSITY_DEFAULT);
	    		metrics.densityDpi = DisplayMetrics.DENSITY_HIGH;
		    	densityDPI = metrics.densityDpi;
	    		if (getResources().getBoolean(R.bool.USE_CUSTOM_RESOURCES)) {
			    	config = new android.content.res.Configuration(super.getResources().getConfiguration());
			    	if (Build.VERSION.SDK_INT >= 17) {
			    		config.densityDpi = metrics.densityDpi;
			    	}
					r = new Resources(getAssets(), metrics, config);
			    }
			    
			    config = new android.content.res.Configuration(super.getResources().getConfiguration());
			    if (Build.VERSION.SDK_INT >= 17) {
	    			config.densityDpi = metrics.densityDpi;
	    		}
			    mapRes = new Resources(getAssets(), metrics, config);
			    
	    	} else if (((metrics.widthPixels >= 320 && metrics.heightPixels >= 240) || (metrics.heightPixels >= 320 && metrics.widthPixels >= 240))
	    			&& metrics.densityDpi != DisplayMetrics.DENSITY_MEDIUM) {
	    		// medium screen, hvga
	    		metrics.density = ((float) DisplayMetrics.DENSITY_MEDIUM) / ((float) DisplayMetrics.DENSITY_DEFAULT);
	    		metrics.densityDpi = DisplayMetrics.DENSITY_MEDIUM;
	    		densityDPI = metrics.densityDpi;
	    		if (getResources().getBoolean(R.bool.USE_CUSTOM_RESOURCES)) {
			    	config = new android.content.res.Configuration(super.getResources().getConfiguration());
			    	if (Build.VERSION.SDK_INT >= 17) {
			    		config.densityDpi = metrics.densityDpi;
			    	}
					r = new Resources(getAssets(), metrics, config);
			    }
	    		
			    config = new android.content.res.Configuration(super.getResources().getConfiguration());
			    if (Build.VERSION.SDK_INT >= 17) {
	    			config.densityDpi = metrics.densityDpi;
	    		}
			    mapRes = new Resources(getAssets(), metrics, config);
	    		
	    	} else {
		    	// Screens below 320x240 in both orientations, or already at medium density, keep
		    	// their real density.
		    	if (getResources().getBoolean(R.bool.USE_CUSTOM_RESOURCES)) {
			    	config = new android.content.res.Configuration(super.getResources().getConfiguration());
			    	if (Build.VERSION.SDK_INT >= 17) {
			    		config.densityDpi = metrics.densityDpi;
			    	}
					r = new Resources(getAssets(), metrics, config);
			    }
				
			    config = new android.content.res.Configuration(super.getResources().getConfiguration());
			    if (Build.VERSION.SDK_INT >= 17) {
	    			config.densityDpi = metrics.densityDpi;
	    		}
			    mapRes = new Resources(getAssets(), metrics, config);
	    	}
		}
    }
	
	@Override 
	public void onConfigurationChanged(android.content.res.Configuration newConfig){
	    super.onConfigurationChanged(newConfig);
	    // Only the two explicit hard-keyboard states are reported to the MIDlet; other values are
	    // ignored.
	    if (newConfig.hardKeyboardHidden == android.content.res.Configuration.HARDKEYBOARDHIDDEN_NO) {
	    	midlet.keyboardShown();
	    } else if (newConfig.hardKeyboardHidden == android.content.res.Configuration.HARDKEYBOARDHIDDEN_YES) {
	    	midlet.keyboardHidden();
	    }
	    
	    try {
		    // The field is read by reflection; if it is missing or cannot be accessed, navigation
		    // changes are not reported.
		    Field field = newConfig.getClass().getField("navigationHidden");
		    int value = field.getInt(newConfig);
		    if (value == 1) { // Configuration.NAVIGATIONHIDDEN_NO == 1
		    	midlet.navigationShown();
		    } else if (value == 2) { // Configuration.NAVIGATIONHIDDEN_YES == 2
		    	midlet.navigationHidden();
		    }
	    } catch (NoSuchFieldException e) {
	    } catch (IllegalAccessException e) {
		}
	}
    
    
    /**
     * Game thread that runs the midlet and paints the current canvas to the surface.
     */
    private class J2METhread extends Thread
    {
    	/**
    	 * Creates the thread.
    	 */
    	public J2METhread() {
    		// A single Graphics is shared by every frame; setCanvas points it at each newly locked
    		// surface canvas.
    		graphics = new Graphics();
    		setName("J2ME Game Thread");
    	}
    	
    	/** The thread behavior. */
    	public void run()
    	{
    		while (isAlive)
    		{
    			// The thread waits on this, the same monitor that resumeApp and onDestroy notify.
    			// The inner while rechecks isPaused, so a wake-up while still paused waits again.
    			synchronized (this) {
    				while (isPaused) {
		    		    try {
		    		        wait();
		    		    } catch (InterruptedException e) {
		    		        e.printStackTrace();
		    		    }
		    		}
    			}
    			
    			// This check is repeated after waking because onDestroy wakes the thread only so
    			// it can exit.
    			if (isAlive) {
	    			Display display = Display.getDisplay(midlet);
	    			// The MIDlet's logic step runs once per frame before painting. There is no
	    			// sleep in this loop, so pacing depends on run() and on the canvas lock.
	    			midlet.run();
	    			Canvas canvas = display.getCurrent();
	    			try {
		    			SurfaceHolder holder = surface.getHolder();
	    			    if (holder != null) {
	    			      android.graphics.Canvas c = null;
	    			      try {
	    			    	  // API 26 and higher paint with a hardware canvas; older levels lock
	    			    	  // the whole surface in software.
	    			    	  if (FrameworkWrapper.getSDKVersion() >= 26) {
	    			    		  c = holder.lockHardwareCanvas();
	    			    	  } else {
	    			    		  c = holder.lockCanvas(null);
	    			    	  }
		    			      // A null canvas skips painting for that frame, but midlet.run() has
		    			      // already run.
		    			      if (c != null) {
		    			    	  graphics.setCanvas(c);
		    			    	  // If no Canvas is current, the exception from paint is caught
		    			    	  // below, and the surface is still unlocked.
		    			    	  canvas.paint(graphics);
		    			      }
	    			      } catch (Exception e) {
	    			    	  e.printStackTrace();
	    			      } finally {
	    			      	// Unlocking in finally keeps the surface from staying locked when
	    			      	// paint throws.
	    			      	if (c != null)
	    			      		holder.unlockCanvasAndPost(c);
	    			      }
	    			    }
	    			}catch(Exception e){
	            		e.printStackTrace();
	            	}
    			}
    		}
    	}
    }
    
    /**
     * View that shows the actual j2me app and propagates all events to the j2me app.
     */
    public static class J2MESurfaceView extends SurfaceView implements SurfaceHolder.Callback
    {
    	/** Special input method used by API level 9 or greater. */
    	private Method mSpecialHandling = null;
    	
    	/**
    	 * Create the surface view.
    	 * @param context
    	 */
		public J2MESurfaceView(Context context) { 
    		super(context);
    		// Registering the callbacks is what lets surfaceCreated start the app.
    		getHolder().addCallback(this);
    		
    		// From API 9, a static handleTouch(Canvas, MotionEvent) is looked up by reflection; if
    		// the lookup fails, plain single-pointer handling is used.
    		if (Build.VERSION.SDK_INT < 9) {
    			mSpecialHandling = null;
    		} else  {
    			try {
    		    	Class<?> cls = Class.forName("com.hg.j2me.input.HandleTouchAPI9");
					mSpecialHandling = cls.getMethod("handleTouch", Canvas.class, MotionEvent.class);
				} catch (Exception e) {
					mSpecialHandling = null;
				}
    		}
        }
        
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (Display.getDisplay(J2MEActivity.getInstance().midlet).getCurrent() != null)
				Display.getDisplay(J2MEActivity.getInstance().midlet).getCurrent().sizeChanged(width, height);
		}
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Only the first surface creation starts the MIDlet and the thread, because
			// Thread.start may be called only once; later recreations just let painting continue.
			if (!J2MEActivity.getInstance().appStarted) {
				J2MEActivity.getInstance().midlet.startApp();
				J2MEActivity.getInstance().thread.start();
				J2MEActivity.getInstance().appStarted = true;
			}
		}
        
        @Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
        
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (J2MEActivity.getInstance() == null)
				return super.onTouchEvent(event);

			// A true result consumes the event. A false result, a non-Boolean result or an
			// exception falls through to the basic handling below.
			if (mSpecialHandling != null) {
				try {
					Object o = mSpecialHandling.invoke(null, Display.getDisplay(J2MEActivity.getInstance().midlet).getCurrent(), event);
					if (o instanceof Boolean) {
						if ((Boolean) o) {
							return true;
						}
					}
				} catch (Exception e) {
					Log.e("J2ME", "input handling failure", e);
				}
			}
		    // Coordinates are view pixels, truncated to int.
		    final int x = (int)event.getX();
		    final int y = (int)event.getY();
		    if (Display.getDisplay(J2MEActivity.getInstance().midlet).getCurrent() != null)
			{
		    	// getAction() is not masked, so multi-pointer actions match none of these cases
		    	// and go to the default handler.
		    	switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Display.getDisplay(J2MEActivity.getInstance().midlet).getCurrent().pointerPressed(x, y);
					return true;
				case MotionEvent.ACTION_UP:
					Display.getDisplay(J2MEActivity.getInstance().midlet).getCurrent().pointerReleased(x, y);
					return true;
				case MotionEvent.ACTION_MOVE:
					Display.getDisplay(J2MEActivity.getInstance().midlet).getCurrent().pointerDragged(x, y);
					return true;
				// Outside and cancel events are delivered as releases, so the Canvas is not left
				// with a press that never ends.
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_CANCEL:
					Display.getDisplay(J2MEActivity.getInstance().midlet).getCurrent().pointerReleased(x, y);
					return true;
				}
			}
		    return super.onTouchEvent(event);
	    }
    }
}
