/*
 * Met while the lever standing on the checked position reports getState() true. The lever is found
 * on the first check and cached for every later call.
 */
package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.objects.Lever;
import com.hg.aporkalypse.game.objects.MapObject;

public class ConditionLever implements Condition {
	
	// cached lever, searched once
	private Lever lever = null;
	private boolean searched = false;
	
	@Override
	public boolean check(Position pos) {
		if (!searched) {
			// Scans backwards without breaking, so the matching lever with the lowest index is the
			// one kept.
			for (int i = GameData.currentMap.objects.size() - 1; i >= 0; --i) {
				MapObject obj = (MapObject) GameData.currentMap.objects.elementAt(i);
				if (obj.getPosition().equals(pos) && obj instanceof Lever) {
					lever  = (Lever) obj;
				}
			}
			
			searched = true;
			// A position with no lever fails the first check with a RuntimeException.
			if (lever == null) throw new RuntimeException();
		}
		
		return lever.getState();
	}
}
