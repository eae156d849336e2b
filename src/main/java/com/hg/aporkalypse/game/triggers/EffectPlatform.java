package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.objects.Platform;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class decribes how an platform is moved by a trigger.
 * 
 */
public class EffectPlatform implements Effect {

	private Platform platform;

	/**
	 * @param platformPos
	 *            The coordinates of the changing platform
	 */
	public EffectPlatform(final Position platformPos) {
		// A missing platform throws here, at level setup, rather than on the first activation.
		platform = Platform.get(platformPos);
		if (platform == null) {
			throw new NullPointerException();
		}
	}

	/**
	 * @param platformName
	 *            The name of the changing platform
	 */
	public EffectPlatform(final String platformName) {
		platform = Platform.get(platformName);
		if (platform == null) {
			throw new NullPointerException();
		}
	}

	/**
	 * @see com.hg.aporkalypse.game.triggers.Effect#activate()
	 */
	public void activate() {
		// Activate and deactivate make the same call, so the platform only ends up in the right
		// state if the two alternate.
		platform.toggle();
	}

	/**
	 * @see com.hg.aporkalypse.game.triggers.Effect#deactivate()
	 */
	public void deactivate() {
		platform.toggle();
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
