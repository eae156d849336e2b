package com.hg.aporkalypse.sound;

import android.media.MediaPlayer;

import com.hg.aporkalypse.HG;
import com.hg.j2me.J2MEActivity;

/**
 * Methods to access sounds/music through Android's MediaPlayer.
 * 
 */
public class AndroidSound implements ISound, MediaPlayer.OnCompletionListener {

    public void updateOptions() {
    }

    // media player for all sounds
    public static MediaPlayer[] sounds;
    private static int[] soundTable;
    private static int bgm;
    // will be used to attenuate volume
    private final static float STEP_SCALAR = 0.965f;

    // constructor
    public AndroidSound() {
	soundTable = Sound.soundTable;
	// soundTable holds 11 ints per sound, so 66 entries give 6 players. Slot 0 is the state (0
	// playing, 1 stopped, 3 muted), slot 1 the flags, slot 9 the load flag.
	sounds = new MediaPlayer[soundTable.length / 11];
    }

    /**
     * Prefetch the sound #.
     */
    public void prefetch(int id) {
	try {
	    int ptr = (id * 11);
	    int flags = soundTable[ptr + 1];
	    if (sounds[id] == null) {
		// Flags of -1 mark a sound that gets no player. Any failure here is swallowed and leaves
		// the slot null.
		if (flags != -1) {
		    int repeat = soundTable[ptr + 2];
		    // create the media player
		    sounds[id] = android.media.MediaPlayer.create(J2MEActivity.getInstance(), Sound.getSoundResource(id));
		    try {
			sounds[id].setLooping(false);
		    } catch (Throwable th) {
		    }
		    // flag if playing or not
		    sounds[id].setOnCompletionListener(this);
		}
	    }
	} catch (Throwable th) {
	}
    }

    /**
     * a generic method to get the current volume for the flags set
     */
    private float getCurrentVolume(int flags) {

	// Flag 0x10 follows the music option and 0x20 the sound option. With both set the louder one
	// wins, and with neither the volume is 0.
	boolean updateSound = (flags & 0x10) != 0;
	boolean updateEffects = (flags & 0x20) != 0;
	float vol = 0.0f;

	if (updateSound) {
	    int m = 100 - (HG.getOption(4, J2MEActivity.getInstance()));
	    if (m < 100) {
		// The volume is 0.965^(100 - option). 100 gives 1.0, 50 gives about 0.168, and 0 fails the
		// check and stays silent.
		vol = (float) Math.pow(STEP_SCALAR, (double) m) * 1.0f;
	    }
	}
	if (updateEffects) {
	    int s = 100 - (HG.getOption(5, J2MEActivity.getInstance()));
	    if (s < 100) {
		vol = Math.max(vol, ((float) Math.pow(STEP_SCALAR, (double)s) * 1.0f));
	    }
	}
	return vol;
    }

    /**
     * Play the sound #.
     */
    public void play(int id) {
	try {
	    // first make sure that it's valid...
	    if (sounds[id] == null) {
		return;
	    }
	    // set the volume first
	    float vol = getCurrentVolume(soundTable[id * 11 + 1]);
	    sounds[id].setVolume(vol, vol);
	    sounds[id].start();
	    // flag as playing, even through this might not be seconds
	    // into the future.
	    soundTable[(id * 11) + 0] = 0;

	} catch (Throwable th) {
	    HG.handleError(th, "JSR135Sound.PLAY" + id + "(#" + th + ")");
	}
    }

    /**
     * stop a sound
     */
    public void stop(int id) {
	try {
	    int ptr = (id * 11);
	    MediaPlayer mp = sounds[id];

	    boolean muted = (soundTable[ptr + 0] == 3);
	    // set it to now stopped
	    soundTable[ptr + 0] = 1;
	    if (mp.isPlaying() || muted) {
		mp.stop();
		// if it's a sound effect...
		if ((soundTable[ptr + 1] & 2) == 0) {
		    try {
			// close it
			mp.setOnCompletionListener(null);
			mp.release();
			// set the id to null in case we need to use it later
			sounds[id] = null;
		    } catch (Throwable th) {
			HG.handleError(th, "JSR135Sound.stop(" + id + ")#close");
		    }
		} else {
		    try {
			// prepare for next playing
			mp.prepare();
			// seek back to start position
			mp.seekTo(0);
		    } catch (Exception ee) {
			// this exception can sometimes get thrown,
			// ignore it as we are stopping anyway and we'll
			// deal with this in the next loading step
		    }
		}
	    }
	} catch (Throwable th) {

	}
    }

    /**
     * mute all sounds that are playing and flag them as having been muted
     * so that they can be resumed as required.
     */
    public void mute() {
    	for (int i = 0; i < Sound.soundCount; i++) {
    	    if ((sounds[i] != null) && (sounds[i].isPlaying())) {
    		sounds[i].pause();
    		// State 3 marks which sounds resume() restarts. resume() does not change slot 0 back.
    		soundTable[(i * 11) + 0] = 3;
    	    }
    	}
    }

    /**
     * resume all sounds that are paused and flagged as muted
     */
    public void resume() {
		for (int i = 0; i < Sound.soundCount; i++) {
		    // resume if needed
		    if (soundTable[(i * 11) + 0] == 3) {
			sounds[i].start();
		    }
		}
    }

    // prefetch all of the sounds, populating the sounds[]
    // table with null for any invalid sounds (unused by the
    // current level)
    public void loadSounds() {
	for (int i = 0; i < sounds.length; i++) {
	    // A load flag of 0 frees the player, 1 prefetches it if it is missing, and other values
	    // leave it alone.
	    if (soundTable[(i * 11) + 9] == 0) {
		// if it's already being used, destroy it
		if (sounds[i] != null) {
		    sounds[i].release();
		}
		// flag as unusable
		sounds[i] = null;
	    } else {
		if (soundTable[(i * 11) + 9] == 1) {
		    if (sounds[i] == null) {
			// prefetch
			prefetch(i);
		    }
		}
	    }
	    // report progress if required
	    HG.updateLoadingProgress((66 + (34 * i / sounds.length)));
	}
	return;
    }

    /**
     * update all sounds playing with the current volume value
     */
    public void updateOptionsVolume(int options, int last_loop) {
	float vol;
	// first volume sound effects
	for (int i = 0; i < Sound.soundCount; i++) {
	    if ((sounds[i] != null) && (sounds[i].isPlaying())) {
		// update the volume
		vol = getCurrentVolume(soundTable[(i * 11) + 1]);
		sounds[i].setVolume(vol, vol);
	    }
	}
	// update possible menu loop
	if (last_loop != -1 && sounds[last_loop] != null && sounds[last_loop].isPlaying() == false) {
	    Sound.play(last_loop);
	}
    }

    public void onCompletion(MediaPlayer MediaPlayer) {
	try {
	    int id = -1;
	    for (int i = 0; i < Sound.soundCount; i++) {
		// Players are matched by identity. A player not in the table is ignored.
		if (sounds[i] == MediaPlayer) {
		    id = i;
		    break;
		}
	    }
	    // if we found it in the table, flag it as stopped
	    if (id != -1) {
		Sound.onSoundFinished(id);
	    }
	} catch (Throwable th) {
	    HG.handleError(th, "JSR135Sound.playerUpdate");
	}
    }

}
