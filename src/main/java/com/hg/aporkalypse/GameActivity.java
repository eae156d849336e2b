package com.hg.aporkalypse;

import android.app.Activity;

/**
 * Common base of the Android menu screens. It adds nothing to Activity, so the screens may
 * override the lifecycle methods with protected or public access.
 */
public class GameActivity extends Activity {
}
