/*
 * Keeps a static registry of triggers, to which each new trigger adds itself, and looks them up by
 * name or map position. A trigger fires when every one of its conditions passes for its position.
 * It then runs its effects in order until it reaches an EffectDelay. The delay is resumed by later
 * check calls once GameData.TIME has passed the stored wake time. Switch triggers also undo all
 * effects when their conditions stop holding. Save data holds the active flag and then each
 * effect's state.
 */
package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.SoundHandler;
import com.hg.aporkalypse.game.map.Position;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class Trigger {
	private static Vector list = new Vector();
	
	/**
	 * Searches from the newest entry, so a later trigger with the same name shadows an older one;
	 * returns null when none matches.
	 */
	public static Trigger get(String name) {
		for (int i = list.size()-1; i>=0; i--) {
			if (((Trigger)list.elementAt(i)).name.equals(name))
				return (Trigger)list.elementAt(i);
		}
		return null;
	}
	
	public static Trigger get(Position position) {
		for (int i = list.size()-1; i>=0; i--) {
			if (((Trigger)list.elementAt(i)).position.equals(position))
				return (Trigger)list.elementAt(i);
		}
		return null;
	}
	
	/**
	 * Clears only the registry; triggers already held elsewhere keep their state.
	 */
	public static void reset() {
		list.removeAllElements();
	}
	
	public final String name;
	private final Position position;
	
	private boolean isSwitch = false;
	private boolean active = false;
	
	private final Vector conditions = new Vector();
	private final Vector effects = new Vector();
	
	private boolean stillWaiting = false; 
	private int effectWaitIndex = 0;
	private int effectWaitTime = 0;
	
	public Trigger(String name, Position position, boolean isSwitch) {
		this.name = name;
		this.position = position;
		this.isSwitch = isSwitch;
		list.addElement(this);
	}
	
	public Trigger(String name, Position position) {
		this(name, position, false);
	}
	
	public Position getKey() {
		return position;
	}
	
	public void addCondition(Condition condition) {
		conditions.addElement(condition);
	}
	
	public void createCondition(int id, String condVal) {
		addCondition(ConditionFactory.create(id, condVal));
	}
	
	public void addEffect(Effect effect) {
		effects.addElement(effect);
	}
	
	public void createEffect(int id, Hashtable<String, Position> triggers, String posArg, String offArg) {
		addEffect(EffectFactory.create(id, triggers, posArg, offArg));
	}
	
	public boolean check() {
		// Once active, a non-switch trigger is never re-evaluated; it only resumes effects paused
		// by a delay. A switch re-checks on every call, is deactivated when its conditions fail,
		// and while they hold also resumes effects paused by a delay.
		if (!active || isSwitch) {
			final boolean test = checkCondition();
			if (test!=active) {
				if (test)
					activate();
				else if (isSwitch)
					deactivate();
				else
					return test;
				active = test;
			}
			if (!test || !stillWaiting)
				return test;
		}
		if (stillWaiting)
			executeEffects();
		return active;
	}
	
	/**
	 * An empty condition list passes, so such a trigger fires on its first check.
	 */
	private boolean checkCondition() {
		for (int i = 0, n = conditions.size(); i<n; i++) {
			if (!((Condition)conditions.elementAt(i)).check(position))
				return false;
		}
		return true;
	}
	
	private void executeEffects() {
		// Example: with effects A, Delay(10), B at TIME 100, A runs and the wake time becomes 110
		// with the index on the delay; a check at TIME 111 steps past the delay and runs B.
		if (GameData.TIME > effectWaitTime) {
			effectWaitIndex++;
			stillWaiting = false;
			activate();
		}
	}
	
	private void activate() {
		// Tells the sound handler which trigger position the following effect actions belong to.
		SoundHandler.setCurrentTrigger(position);
		final int n = effects.size();
		for (int i = effectWaitIndex; i<n; i++) {
			final Effect effect = (Effect)effects.elementAt(i);
			if (effect instanceof EffectDelay) {
				stillWaiting = true;
				effectWaitTime = GameData.TIME + ((EffectDelay)effect).getDelay(); 
				effectWaitIndex = i;
				break;
			}
			effect.activate();
		}
	}
	
	private void deactivate() {
		stillWaiting = false;
		effectWaitIndex = 0;
		SoundHandler.setCurrentTrigger(position);
		for (int i = 0, n = effects.size(); i<n; i++)
			((Effect)effects.elementAt(i)).deactivate();
	}
	
	public void store(DataOutputStream out) throws IOException {
		out.writeBoolean(active);
		// Effects are written last to first, and read walks the same order, so both need identical
		// effect lists.
		for (int i = effects.size()-1; i>=0; i--)
			((Effect)effects.elementAt(i)).store(out);
	}
	
	public void read(DataInputStream in) throws IOException {
		active = in.readBoolean();
		for (int i = effects.size()-1; i>=0; i--)
			((Effect)effects.elementAt(i)).restore(active, in);
	}
	
	public void clearBaseConditions() {
		// Only a trigger with at most one condition is touched; a sole ConditionPigEnter is
		// removed, which leaves the list empty.
		if (conditions.size()>1)
			return;
		
		for (int i = conditions.size()-1; i>=0; i--) {
			final Condition condition = (Condition)conditions.elementAt(i);
			if (condition instanceof ConditionPigEnter) {
				conditions.removeElementAt(i);
			}
		}
	}
}
