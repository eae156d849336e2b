package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.objects.AnimatedTile;
import com.hg.aporkalypse.game.objects.MovingFigure;

import java.util.Vector;

/**
 * A basic trigger that fires an effect whenever a character occupies the same grid
 * space as the trigger.
 */
public class BaseTrigger {
	
	/**
	 * Fixed at construction and compared by equals().
	 */
	private final Position position;

	private boolean isSwitch = false;
	private boolean active = false;
	
	/**
	 * Creates a new BaseTrigger for the specified position, whose state supports updating depending
	 * on whether the condition is still fulfilled.
	 * @param z z coordinate of the trigger
	 * @param y y coordinate of the trigger
	 * @param x x coordinate of the trigger
	 * @param isSwitch If this trigger is a switch, it can undo its changes when the condition is no longer met.
	 */
	public BaseTrigger(int z, int y, int x, boolean isSwitch) {
		this.position = new Position(z, y, x);
		this.isSwitch = isSwitch;
	}
	
	/**
	 * Creates a new BaseTrigger for the specified position.
	 * @param z z coordinate of the trigger
	 * @param y y coordinate of the trigger
	 * @param x x coordinate of the trigger
	 */
	public BaseTrigger(int z, int y, int x) {
		this(z, y, x, false);
	}
	
	/**
	 * @return whether the trigger's condition is currently met
	 */
	public boolean check() {
		// Activates on every false-to-true change. A non-switch never clears active, so it
		// activates only once. The result still reports the current condition.
		boolean newState = checkCondition();
		if (newState != active) {
			if (newState) {
				activate();
			} else if (isSwitch) {
				deactivate();
			} else {
				return newState;
			}
			active = newState;
		}
		return newState;
	}
	
	private boolean checkCondition() {
		// Any character standing on the trigger square meets the condition.
		Vector<MovingFigure> chars = GameData.currentMap.characters;
		for (int i = chars.size() - 1; i >= 0; --i) {
			if (chars.elementAt(i).position.equals(position)) return true;
		}
		return false;
	}

	private void activate() {
		// Add the desired effect for the trigger here!
		AnimatedTile fx = new AnimatedTile(2, 2, 6, 15);
		GameData.currentMap.add(fx);
		fx.init();
	}

	private void deactivate() {
		// undo activation here, if it was possible
	}

}
