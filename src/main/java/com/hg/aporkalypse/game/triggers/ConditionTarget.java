/*
 * Met once the target on the checked position has been hit. The target is looked up on the first
 * check and cached; if none is found there, a RuntimeException is thrown.
 */
package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.objects.MapObject;
import com.hg.aporkalypse.game.objects.Target;

public class ConditionTarget implements Condition {
	
	// cached target, searched once
	private Target target = null;
	private boolean searched = false;
	
	@Override
	public boolean check(Position pos) {
		
		if (!searched) {
			// No break, so among several targets on this square the one with the lowest index
			// wins.
			for (int i = GameData.currentMap.objects.size() - 1; i >= 0; --i) {
				MapObject obj = (MapObject) GameData.currentMap.objects.elementAt(i);
				if (obj.getPosition().equals(pos) && obj instanceof Target) {
					target  = (Target) obj;
				}
			}
			
			searched = true;
			if (target == null) throw new RuntimeException();
		}
		
		return target.isHit();
	}
}
