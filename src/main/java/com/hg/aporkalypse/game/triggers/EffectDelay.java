/*
 * Carries a delay value readable through getDelay; activating or deactivating it changes nothing.
 */
package com.hg.aporkalypse.game.triggers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EffectDelay implements Effect {
	
	/**
	 * The only constructor overwrites this initial value.
	 */
	private int delay = 3 * 100;
	
	public EffectDelay(int delay) {
		this.delay = delay;
	}
	
	public int getDelay() {
		return delay;
	}

	public void activate() {}
	public void deactivate() {}

	public void restore(boolean syncclone, DataInputStream in) throws IOException {}
	public void store(DataOutputStream out) throws IOException {}
}
