/*
 * A singleton that decides once, when it is first requested, whether the device has PSX keys. The
 * answer is true only for a DEVICE starting with "R800" together with one exact MANUFACTURER
 * string.
 */
package com.hg.aporkalypse.menuactivity;

import android.os.Build;

public class DecisionMaker {

	private static DecisionMaker sInstance = null;
	
	public static DecisionMaker getInstance() {
		if (sInstance == null) {
			sInstance = new DecisionMaker();
		}
		return sInstance;
	}


	private boolean mHasPSXKeys;
		
	private DecisionMaker() {
		mHasPSXKeys = false;
		// Any exception while reading Build fields leaves the answer false.
		try {
			if (Build.DEVICE.startsWith("R800") && Build.MANUFACTURER.equals("Sony Ericsson")) { 
				mHasPSXKeys = true;
			}
		} catch (Exception ex) {}
	}
	
	public boolean hasPsxKeys() {
		return mHasPSXKeys;
	}
}
