package com.hg.aporkalypse.menuactivity;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.hg.aporkalypse.HG;
import com.hg.aporkalypse.R;

/**
 * Media playback for the main menu activity.
 * 
 */
public class MenuSound implements MediaPlayer.OnCompletionListener {
	/**
	 * Volume is 0.965 raised to (100 minus option). For example, option 100 gives 1.0 and option
	 * 80 gives about 0.49.
	 */
	public static final float STEP_SCALAR = 0.965f;
	// Loop with a little bit intro.
	private MediaPlayer mLoop = null;
	private MediaPlayer mIntro = null;
	private static boolean sHasPlayedIntro = false;

	private static MenuSound sInstance;

	public static MenuSound getInstance() {
		if (sInstance == null)
			sInstance = new MenuSound();
		return sInstance;
	}

	private MenuSound() {
	}

	/**
	 * Generates sound players for the active activity.
	 * <p>
	 * <ul>
	 * <li>R.raw.new_menu2
	 * <li>R.raw.menu_intro
	 * </ul>
	 * 
	 * @param me
	 */
	public void onInit(Context me) {
		// Players are created only when none exist. A repeated call is a no-op until onDestroy
		// clears the loop.
		if (this.mLoop == null) {
			// Menu music follows option 4 only, through flag 0x10.
			float volLevel = getCurrentVolume(0x10, me);

			this.mLoop = MediaPlayer.create(me, R.raw.new_menu2);
			this.mLoop.setLooping(true);
			this.mLoop.setVolume(volLevel, volLevel);
			if (!sHasPlayedIntro) {
				this.mIntro = MediaPlayer.create(me, R.raw.menu_intro);
				this.mIntro.setOnCompletionListener(this);
				this.mIntro.setVolume(volLevel, volLevel);
			}
		}
	}

	/**
	 * Queries the current volume options and returns the resulting volume
	 * level in the range of [0f,1f].
	 * 
	 * @param stream
	 *            Flags of the options to query: 0x10 for option 4, 0x20 for
	 *            option 5. With both, the louder level is used.
	 * @param context
	 *            Context that currently is inside.
	 * @return Volume level or 0f if no playback should occur.
	 */
	public static float getCurrentVolume(int stream, Context context) {
		boolean hasSFX = (stream & 0x10) != 0;
		boolean hasMusic = (stream & 0x20) != 0;

		float volLevel = 0f;
		if (hasSFX) {
			int volSFX = 100 - HG.getOption(4, context);
			// Option 0 makes this 100 and leaves the level at 0, which means no playback.
			if (volSFX < 100)
				volLevel = volLevel + (1f * (float) Math.pow(STEP_SCALAR, volSFX));
		}
		if (hasMusic) {
			int volMusic = 100 - HG.getOption(5, context);
			if (volMusic < 100)
				volLevel = Math.max(volLevel, (1f * (float) Math.pow(STEP_SCALAR, volMusic)));
		}
		return volLevel;
	}

	/**
	 * When the settings are updated on partial events (options etc.), apply the
	 * values to the current players.
	 * <p>
	 * If the volume level is zero, playback is paused.
	 * 
	 * @param me
	 *            Context.
	 * @param loadSound
	 *            When true, recreation of music players should occur.
	 * @see MenuSound#onInit(Context)
	 */
	public void onUpdateVolume(Context me, boolean loadSound) {
		// loadSound lets a volume change recreate a player that onDestroy released.
		if (loadSound && this.mLoop == null)
			onInit(me);

		if (this.mLoop == null)
			return;

		float volLevel = getCurrentVolume(0x10, me);
		// A zero level pauses instead of playing silently. Playback resumes only when loadSound is
		// set.
		if (volLevel == 0f)
			onStop(me);
		else if (!this.mLoop.isPlaying() && loadSound)
			onStart(me);
		else
			this.mLoop.setVolume(volLevel, volLevel);
	}

	/**
	 * Starts the player or resumes playback.
	 * 
	 * @param me
	 *            Context.
	 */
	public void onStart(Context me) {
		if (this.mLoop == null)
			onInit(me);

		if (!sHasPlayedIntro) {
			try {
				float volLevel = getCurrentVolume(0x10, me);
				if (volLevel > 0f) {
					this.mIntro.setVolume(volLevel, volLevel);
					this.mLoop.setVolume(volLevel, volLevel);
					if (this.mIntro != null && !this.mIntro.isPlaying()) {
						this.mIntro.start();
					}
				}
			} catch (IllegalStateException ex) {
				Log.e("Aporkalypse", "Sound playback not introing!");
			} finally {
				// The intro is marked as played even if starting it threw, so it is tried at most
				// once.
				sHasPlayedIntro = true;
			}
		} else {
			// While the intro plays, onCompletion starts the loop.
			if (this.mLoop != null && !this.mLoop.isPlaying() && (this.mIntro == null || !this.mIntro.isPlaying())) {
				try {
					float volLevel = getCurrentVolume(0x10, me);
					if (volLevel > 0f) {
						this.mLoop.setVolume(volLevel, volLevel);
						this.mLoop.start();
					}
				} catch (IllegalStateException ex) {
					Log.e("Aporkalypse", "Sound playback not working!");
				}
			}
		}
	}

	/**
	 * Pauses the player until playback is needed again.
	 * 
	 * @param me
	 *            Context.
	 */
	public void onStop(Context me) {
		releaseIntro();
		if (this.mLoop != null && this.mLoop.isPlaying()) {
			try {
				this.mLoop.pause();
			} catch (IllegalStateException ex) {
				Log.e("Aporkalypse", "Sound pause not working!");
			}
		}
	}

	/**
	 * Sound player should be used no further, resources have to be destroyed.
	 * The player is recreated on the next init.
	 * 
	 * @param me
	 *            Context.
	 */
	public void onDestroy(Context me) {
		releaseIntro();
		if (this.mLoop != null) {
			try {
				this.mLoop.stop();
				this.mLoop.release();
				this.mLoop = null;
			} catch (IllegalStateException ex) {
				Log.e("Aporkalypse", "Sound release not working!");
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// When the intro finishes, it is released and the loop takes over.
		if (mp == this.mIntro && this.mLoop != null) {
			releaseIntro();
			this.mLoop.start();
		}
	}

	/**
	 * Drops the intro; a later start goes straight to the loop.
	 */
	private void releaseIntro() {
		if (this.mIntro != null) {
			this.mIntro.release();
			this.mIntro = null;
		}
	}
}
