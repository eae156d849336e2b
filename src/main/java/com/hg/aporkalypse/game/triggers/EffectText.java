package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Position;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class describes the introduction of a text message (typically at the
 * beginning of a level) after the trigger is activated.
 * 
 */
public class EffectText implements Effect {

	private Position position;

	private int textId;

	private int style;

	/**
	 * @param pos position
	 * @param value textId
	 * @param style style
	 */
	public EffectText(final Position pos, final int value, final int style) {
		position = pos;
		textId = value;
		this.style = style;
	}

	/**
	 * @see com.hg.aporkalypse.game.triggers.Effect#activate()
	 */
	public void activate() {
		// Each activation queues another box with the same text id and style. deactivate() leaves
		// shown boxes alone.
		GameData.box.addDescriptionBox(textId, style);
	}

	/**
	 * @see com.hg.aporkalypse.game.triggers.Effect#deactivate()
	 */
	public void deactivate() {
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
