/*
 * Abstract app base class that runs inside an Android activity. Subclasses supply the start, pause
 * and destroy callbacks and the options-menu handlers. The remaining hooks here are empty or
 * return fixed values, apart from notifyDestroyed.
 */
package com.hg.j2me.midlet;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.hg.j2me.J2MEActivity;

public abstract class MIDlet {

	public abstract void startApp();
	
	public abstract void destroyApp(boolean unconditional);
	public abstract void pauseApp();
	
	/**
	 * Ends the app by finishing the activity returned by J2MEActivity.getInstance(). It does not
	 * call destroyApp first.
	 */
	public final void notifyDestroyed() {
    	J2MEActivity.getInstance().finish();
	}
	
	public final void notifyPaused() {    	
	}
	
	public final void resumeRequest() {
		
	}
	
	public void keyboardShown() {
		
	}

	public void keyboardHidden() {
		
	}
	
	public void navigationShown() {
		
	}

	public void navigationHidden() {
		
	}
	
	public final boolean platformRequest(String url) {
		return false;
	}

	public void run() {
	}
	
	public void onSystemPause() {
	}
	
	public final int checkPermission(String permission) {
		return 0;
	}
	
	protected MIDlet() {}
	
	public final String getAppProperty(String key)
	{
		return null;
	}
	
	public abstract boolean onCreateOptionsMenu(final Activity context, final Menu menu);

	public abstract boolean onPrepareOptionsMenu(final Activity context,
			final Menu menu);

	public abstract boolean onOptionsItemSelected(final Activity context,
			final MenuItem item);
}
