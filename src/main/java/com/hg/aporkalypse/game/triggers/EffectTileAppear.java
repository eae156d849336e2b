package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.objects.AnimatedTile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class describes the appearance of small amounts of ground after a
 * triggering
 * 
 */
public class EffectTileAppear implements Effect {

	private Position position;

	private int blockType;

	/**
	 * @param pos position data
	 * @param blockType type that will appear
	 */
	public EffectTileAppear(final Position pos, final int blockType) {
		this.position = pos;
		this.blockType = blockType;
	}

	/**
	 * @see com.hg.aporkalypse.game.triggers.Effect#activate()
	 */
	public void activate() {
		// Every activation creates a new tile, even if one already appeared here. deactivate()
		// never removes it.
		AnimatedTile tile = new AnimatedTile(position, blockType);
		GameData.currentMap.add(tile);
		// init() runs only after the tile has been added to the map.
		tile.init();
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
