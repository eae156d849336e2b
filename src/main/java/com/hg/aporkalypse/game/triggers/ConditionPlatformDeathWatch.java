/*
 * Met once the named platform, looked up at construction, no longer reports itself alive. The
 * checked position is ignored.
 */
package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.objects.Platform;

public class ConditionPlatformDeathWatch implements Condition {
	
	private Platform platform;

	public ConditionPlatformDeathWatch(String platformName) {
		platform = Platform.get(platformName);
	}

	@Override
	public boolean check(Position pos) {
		return !platform.isAlive();
	}
	
	

}
