/*
 * Keeps one Display per MIDlet and stores the Canvas currently shown on it. It also forwards
 * vibration requests to the system vibrator service through the running activity.
 */
package com.hg.j2me.lcdui;

import android.content.Context;
import android.os.Vibrator;

import com.hg.j2me.J2MEActivity;
import com.hg.j2me.midlet.MIDlet;

import java.util.Hashtable;

public class Display {

	private static Hashtable<MIDlet, Display> displays = new Hashtable<MIDlet, Display>();

	static Display sharedInstance = null;

	/**
	 * Lazily creates and caches the Display, so repeated calls with the same MIDlet return the
	 * same instance until clear removes it.
	 */
	public static Display getDisplay(MIDlet midlet) {
		Display display = displays.get(midlet);
		if(display == null) {
			display = new Display();
			displays.put(midlet, display);
		}
		return display;
	}

	public static void clear() {
		displays.clear();
	}

	public static void clear(MIDlet midlet) {
		displays.remove(midlet);
	}

	private Canvas canvas = null;

	public void callSerially(Object runnable) {
	}

	public void setCurrent(Canvas canvas) {
		this.canvas = canvas;
	}
	public Canvas getCurrent() {
		return this.canvas;
	}
	public boolean vibrate(int duration) {
		// A positive duration vibrates for that many milliseconds, and zero or a negative value
		// cancels any vibration; the result is always true.
		if (duration > 0)
			((Vibrator) J2MEActivity.getInstance().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(duration);
		else
			((Vibrator) J2MEActivity.getInstance().getSystemService(Context.VIBRATOR_SERVICE)).cancel();
		return true;
	}
}
