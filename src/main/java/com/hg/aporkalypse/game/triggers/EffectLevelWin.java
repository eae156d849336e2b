package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.GameData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class decribes how a level is won, i.e. in the way it is intended by the
 * level designer by activating specific triggers.
 * 
 */
public class EffectLevelWin implements Effect {

	/**
	 * @see com.hg.aporkalypse.game.triggers.Effect#activate()
	 */
	public void activate() {
		// The win flag follows the trigger, so deactivating takes the win back.
		GameData.levelWon = true;
	}

	/**
	 * @see com.hg.aporkalypse.game.triggers.Effect#deactivate()
	 */
	public void deactivate() {
		// No state is kept beyond this flag, so store and restore have nothing to do.
		GameData.levelWon = false;
	}

	/**
	 * @throws IOException
	 *             if the stream operation fails
	 * @see com.hg.aporkalypse.game.triggers.Effect#restore(boolean,
	 *      java.io.DataInputStream)
	 */
	public void restore(final boolean restart, final DataInputStream is)
	throws IOException {
	}

	/**
	 * @throws IOException
	 *             if the stream operation fails
	 * @see com.hg.aporkalypse.game.triggers.Effect#store(java.io.DataOutputStream)
	 */
	public void store(final DataOutputStream os) throws IOException {
	}

}
