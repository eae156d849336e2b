package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.objects.MapObject;
import com.hg.aporkalypse.game.objects.WeightButton;

public class ConditionWeight implements Condition {
	
	// cached button lookup
	public boolean searched = false;
	public WeightButton button = null;
	
	public final int goalWeight;

	public ConditionWeight(int goalWeight) {
		// The goal is at least 1, so a weight of 0 never meets it.
		if (goalWeight > 0) {
			this.goalWeight = goalWeight;
		} else this.goalWeight = 1;
	}

	@Override
	public boolean check(Position pos) {
		if (!searched) {
			/* Attempt to find a button at this position so we can update its state.
			 * Objects on this position are searched in linear order starting at the placeable index.
			 */
			for (int j = GameData.currentMap.getPlaceableIndexFor(pos), m = GameData.currentMap.objects.size(); j < m; ++j) {
				MapObject obj = (MapObject) GameData.currentMap.objects.elementAt(j);
				// stop once the objects leave this position
				if (pos.equals(obj.getPosition())) {
					
					if (obj instanceof WeightButton) {
						button = (WeightButton) obj;
						break;
					}
				} else break;
			}
			searched = true;
		}
		
		// The button follows the condition both ways on every check.
		boolean met = GameData.currentMap.getWeight(pos) >= goalWeight;
		if (button != null) {
			button.setPressed(met);
		}
		return met;
	}
}
