/*
 * Met while any character on the current map stands exactly on the checked position. The map is
 * scanned anew on every check and nothing is cached.
 */
package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Position;

public class ConditionPigEnter implements Condition {

	public boolean check(Position pos) {
		for (int i = GameData.currentMap.characters.size() - 1; i >= 0; i--) {
			if (GameData.currentMap.characters.elementAt(i).position.equals(pos)) {
				return true;
			}
		}
		return false;
	}

}
