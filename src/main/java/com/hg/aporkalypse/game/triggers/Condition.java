package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.map.Position;

/**
 * A test a Trigger makes on each check, given the trigger's position.
 */
public interface Condition {

	boolean check(Position pos);
}
