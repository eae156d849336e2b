package com.hg.aporkalypse.game.triggers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * What a Trigger does when its conditions hold (activate) and, for switches, when they stop
 * holding (deactivate). store/restore keep its state in a saved game.
 */
public interface Effect {

	void activate();

	void deactivate();

	void store(DataOutputStream out) throws IOException;

	void restore(boolean active, DataInputStream in) throws IOException;
}
