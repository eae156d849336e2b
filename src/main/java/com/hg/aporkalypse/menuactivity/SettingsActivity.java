/*
 * A settings screen that ties numbered HG options to its widgets: 4 to the music slider, 5 to the
 * sound slider, 6 to vibration, 9 to shadows, 10 to the virtual pad, 11 to the D-pad scale and 12
 * to the UI scale. onStart loads the options into the widgets. Slider drags write their option
 * right away and, in game, push the change to Sound or DrawFunctions. storeSettings writes every
 * widget back and persists it, from both onStop and quit. isIngame is set in onResume, and
 * leavingActivity is set by quit; together they decide whether pausing halts the game or the menu
 * music.
 */
package com.hg.aporkalypse.menuactivity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hg.android.Configuration;
import com.hg.android.Framework;
import com.hg.aporkalypse.GameActivity;
import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.R;
import com.hg.aporkalypse.conf.Config;
import com.hg.aporkalypse.game.DrawFunctions;
import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SoundHandler;
import com.hg.aporkalypse.sound.Sound;
import com.hg.framework.manager.AnalyticsManager;
import com.hg.j2me.J2MEActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SettingsActivity extends GameActivity implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Set true only by quit, just before finish, and reset in onResume; while true, onPause and
	 * onStop leave game and menu music alone.
	 */
	private boolean leavingActivity = false;
	/**
	 * Set true in onResume once a game instance exists; nothing in this class sets it back to
	 * false.
	 */
	private boolean isIngame = false;

	private final static String ANALYTICS_PAGEVIEW_NAME = "Settings";

	private CheckBox cbShadows;
	private CheckBox cbVibra;
	private CheckBox cbVirtualPad;
	private CheckBox cbDefaultScale;
	private SeekBar sbMusic, sbSound, sbScale, sbDpadScale;
	/**
	 * Coin sample replayed as a preview while the sound slider moves; released in onDestroy.
	 */
	private MediaPlayer mSfx = null;

	// check if the device has a vibration motor
	private boolean hasVibration() {
		// check in an api safe way if the device has a Motor
		if (Build.VERSION.SDK_INT >= 11) {
			Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
			Class c = v.getClass();
			Method m = null;
			try {
				// hasVibrator is looked up by reflection; a missing method or a failed invoke
				// falls through to the configured feature flag.
				m = c.getMethod("hasVibrator");
			} catch (NoSuchMethodException e) {
				// ignore me
			}

			if (m != null) {
				try {
					return ((Boolean)m.invoke(v)).booleanValue();
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				} catch (InvocationTargetException e) {
				}
			}
		}

		// fall back to the configured feature flag
		return (Configuration.getFeature("vibration.disabled") == null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(R.drawable.but_check_on);
		d.getBitmap();

		boolean vibration_available = hasVibration();
		TextView tView = (TextView) findViewById(R.id.settings_title);
		cbShadows = (CheckBox) findViewById(R.id.settings_check_shadows);
		cbShadows.setTypeface(tView.getTypeface());
		cbVibra = (CheckBox) findViewById(R.id.settings_check_vibration);
		cbVibra.setTypeface(tView.getTypeface());
		cbVirtualPad = (CheckBox) findViewById(R.id.settings_check_virtual_pad);
		cbVirtualPad.setTypeface(tView.getTypeface());
		cbDefaultScale = (CheckBox) findViewById(R.id.settings_check_default_scale);
		cbDefaultScale.setTypeface(tView.getTypeface());
		// Unchecking while both sliders already sit at their defaults re-checks the box, so it
		// cannot be cleared then. Checking it resets both sliders and writes options 12 and 11
		// directly, because programmatic setProgress reaches onProgressChanged with fromUser false
		// and is ignored there.
		cbDefaultScale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// check back if defaults are set again
				if (isChecked == false) {
					if (sbDpadScale.getProgress() == Config.DPAD_SCALE_DEFAULT
							&& sbScale.getProgress() == Config.UI_SCALE_DEFAULT) {
						cbDefaultScale.setChecked(true);
					}
				}
				// set to default scale
				if (isChecked == true) {
					sbScale.setProgress(Config.UI_SCALE_DEFAULT);
					HG.setOption(12, Config.UI_SCALE_DEFAULT, J2MEActivity.getInstance());
					sbDpadScale.setProgress(Config.DPAD_SCALE_DEFAULT);
					HG.setOption(11, Config.DPAD_SCALE_DEFAULT, J2MEActivity.getInstance());
					if (isIngame) {
						DrawFunctions.updateUIScale();
						DrawFunctions.updateDpadScale();
					}
				}
			}

		});
		// The vibration box is hidden, not disabled, so its stored option 6 is still written back
		// unchanged by storeSettings.
		if (!vibration_available) {
			cbVibra.setVisibility(View.GONE);
		}
		sbMusic = (SeekBar) findViewById(R.id.settings_slider_music);
		sbSound = (SeekBar) findViewById(R.id.settings_slider_sound);
		sbScale = (SeekBar) findViewById(R.id.settings_slider_ui_scale);
		sbDpadScale = (SeekBar) findViewById(R.id.settings_slider_dpad_scale);
		sbMusic.setOnSeekBarChangeListener(this);
		sbSound.setOnSeekBarChangeListener(this);
		sbScale.setOnSeekBarChangeListener(this);
		sbDpadScale.setOnSeekBarChangeListener(this);
		// Each key press moves a slider by 5, so a 0..100 slider takes 20 presses end to end.
		sbMusic.setKeyProgressIncrement(5);
		sbSound.setKeyProgressIncrement(5);
		sbScale.setKeyProgressIncrement(5);
		sbDpadScale.setKeyProgressIncrement(5);

		// Hardware volume keys then adjust the music stream, since onKeyDown hands them to super.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mSfx = MediaPlayer.create(this, R.raw.coin);

		// The extra back control is shown only when DecisionMaker reports psx keys.
		final int id_psx = DecisionMaker.getInstance().hasPsxKeys() ? View.VISIBLE : View.GONE;
		findViewById(R.id.psx_settings_back).setVisibility(id_psx);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The reference is nulled in finally even if release throws, so later null checks in
		// onPause and onProgressChanged skip the player.
		if (mSfx != null) {
			try {
				mSfx.release();
			} catch (IllegalStateException e) {
			} finally {
				mSfx = null;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only a pause not caused by quit, such as leaving the app, pauses the game or stops menu
		// music and the preview.
		if (leavingActivity == false) {
			if (isIngame == true) {
				HG.instance.pauseApp();
			} else {
				MenuSound.getInstance().onStop(this);
			}
			try {
				if (mSfx != null) {
					if (mSfx.isPlaying())
						mSfx.pause();
				}
			} catch (IllegalStateException e) {
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Menu music restarts on regaining focus only outside a game, where HG.resumeApp handles
		// sound instead.
		if (hasFocus && !isIngame) {
			MenuSound.getInstance().onStart(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Framework.getInstance().hideSystemUI(this);

		// In-game mode needs both the J2ME activity and an HG instance to exist.
		if (J2MEActivity.getInstance() != null) {
			if (HG.instance != null) {
				isIngame = true;
				HG.instance.resumeApp();
			}
		}
		leavingActivity = false;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Options come back as numbers; for the three checkboxes any nonzero value means checked.
		int m = (int) HG.getOption(4, this);
		int s = (int) HG.getOption(5, this);
		int v = (int) HG.getOption(6, this);
		int sh = (int) HG.getOption(9, this);
		int vp = (int) HG.getOption(10, this);
		int ds = (int) HG.getOption(11, this);
		int us = (int) HG.getOption(12, this);

		sbMusic.setProgress(m);
		sbSound.setProgress(s);
		sbScale.setProgress(us);
		sbDpadScale.setProgress(ds);
		boolean checkDefault = false;
		// The default box is checked only when both scale sliders equal their defaults; checking
		// it here runs the listener, which rewrites the same default values.
		checkDefault = sbScale.getProgress() == Config.UI_SCALE_DEFAULT && sbDpadScale.getProgress() == Config.DPAD_SCALE_DEFAULT;
		cbDefaultScale.setChecked(checkDefault);
		cbVibra.setChecked(v != 0);
		cbShadows.setChecked(sh != 0);
		cbVirtualPad.setChecked(vp != 0);

		AnalyticsManager.enterView("MyAnalytics", getPackageName() + "/" + ANALYTICS_PAGEVIEW_NAME);
	}

	/**
	 * Both branches persist via writeOptions; in game the camera, if present, also rereads the
	 * options.
	 */
	protected void storeSettings() {
		HG.setOption(4, sbMusic.getProgress(), this);
		HG.setOption(5, sbSound.getProgress(), this);
		HG.setOption(6, cbVibra.isChecked() ? 1 : 0, this);
		HG.setOption(9, cbShadows.isChecked() ? 1 : 0, this);
		HG.setOption(10, cbVirtualPad.isChecked() ? 1 : 0, this);
		HG.setOption(11, sbDpadScale.getProgress(), this);
		HG.setOption(12, sbScale.getProgress(), this);
		if (isIngame) {
			HG.writeOptions(this);
			if (GameData.camera != null)
				GameData.camera.updateOptions();
		} else {
			HG.writeOptions(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs after quit's own storeSettings as well, so leaving with back writes the options
		// twice.
		storeSettings();
		if (leavingActivity == false) {
			MenuSound.getInstance().onStop(this);
		}
	}

	public void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.btn_settings_back: // leave
			quit();
			break;
		case View.NO_ID:
			Log.i("Aporkalypse", "btn_UNKNOWN");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Menu and back both quit and consume the key; every other key, volume included, goes to
		// super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_BACK:
			quit();
			handled = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			handled = super.onKeyDown(keyCode, event);
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	/**
	 * Settings are stored before leavingActivity is set and finish is called, so the following
	 * onPause and onStop skip their music handling.
	 */
	public void quit() {
		storeSettings();
		leavingActivity = true;
		this.finish();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Programmatic changes from onStart or the default checkbox stop here, so only user drags
		// write options live.
		if (fromUser == false) {
			return;
		}
		float mvol = 0;
		boolean checkDefault = false;
		switch (seekBar.getId()) {
		case R.id.settings_slider_music:
			if (isIngame) {
				HG.setOption(4, progress, this);
				// Rescales every playing sound to the new option value before checking the
				// background loop.
				Sound.updateOptionsVolume(4, SoundHandler.lastPlayedLoop);
				// if menu is fired the music is not set yet, so play background loop now
				if (SoundHandler.lastPlayedLoop == -1 || !Sound.isSoundPlaying(SoundHandler.lastPlayedLoop)) {
					SoundHandler.lastPlayedLoop = SoundHandler.getValidGameLoop();
					Sound.play(SoundHandler.lastPlayedLoop);
					Sound.setBackgroundLoopGroup(2);
				}

			} else {
				HG.setOption(4, progress, this);
				MenuSound.getInstance().onUpdateVolume(this, true);
			}
			break;
		case R.id.settings_slider_sound:
			if (isIngame) {
				HG.setOption(5, progress, this);
				Sound.updateOptionsVolume(5, SoundHandler.lastPlayedLoop);
			} else {
				HG.setOption(5, progress, this);
			}
			if (mSfx != null) {
				mvol = MenuSound.getCurrentVolume(32, this);
				try {
					mSfx.setVolume(mvol, mvol);
					// The preview is restarted only when it is not already playing, so a
					// continuous drag does not retrigger it on every step.
					if (mSfx.isPlaying() == false) {
						mSfx.start();
					}
				} catch (IllegalStateException e) {
				}
			}
			break;
		case R.id.settings_slider_dpad_scale:
			HG.setOption(11, progress, this);
			checkDefault = false;
			// Example: the D-pad slider dragged back to DPAD_SCALE_DEFAULT while the UI slider
			// already holds UI_SCALE_DEFAULT re-checks the default box.
			if (progress == Config.DPAD_SCALE_DEFAULT && sbScale.getProgress() == Config.UI_SCALE_DEFAULT) {
				checkDefault = true;
			}
			cbDefaultScale.setChecked(checkDefault);
			if (isIngame) {
				DrawFunctions.updateDpadScale();
			}
			break;
		case R.id.settings_slider_ui_scale:
			HG.setOption(12, progress, this);
			checkDefault = false;
			if (progress == Config.UI_SCALE_DEFAULT && sbDpadScale.getProgress() == Config.DPAD_SCALE_DEFAULT) {
				checkDefault = true;
			}
			cbDefaultScale.setChecked(checkDefault);
			if (isIngame) {
				DrawFunctions.updateUIScale();
			}
			break;
		}

	}

	/**
	 * Both tracking callbacks are empty; the listener interface requires them.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
