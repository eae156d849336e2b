/*
 * Mirrors the state of another named trigger. That trigger is resolved once at construction, so it
 * must already be registered under that name by then.
 */
package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.map.Position;

public class ConditionMeta implements Condition {
	
	private final Trigger trigger;
	
	public ConditionMeta(String name) {
		trigger = Trigger.get(name);
		if (trigger == null) throw new RuntimeException();
	}

	@Override
	public boolean check(Position pos) {
		return trigger.check();
	}
}
