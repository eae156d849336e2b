package com.hg.aporkalypse.game.map;

import com.hg.aporkalypse.game.objects.Movable;

/**
 * Records which Movable moves and where it started.
 */
public class Movement {

	/** A reference to the Movable */
	public final Movable movee;
	
	/** The start of the movement */
	public final Position start;
	
	/** Creates a new Movement instance. Start will be the Movables' current position. */
	public Movement (Movable m){
		movee = m;
		// Copied, so later moves of the Movable do not change start.
		start = new Position(m.position);
	}
	
	/** Creates a new Movement instance. */
	public Movement (Movable m, Position start){
		movee = m;
		// Copied, so the caller's Position can be reused without changing start.
		this.start = new Position(start);
	}
}
