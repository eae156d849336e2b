/*
 * Turns a numeric condition type code and its value string into a Condition object. The value
 * string is passed on only to the types that need it.
 */
package com.hg.aporkalypse.game.triggers;

public class ConditionFactory {
	
	public static final int UNDEFINED = 0;
	public static final int WEIGHT = 1; // checks if the weight on a ground depasses a given limit
	public static final int WEIGHT_ONCE = 2;
	public static final int LEVER = 3;
	public static final int TARGET = 4;
	public static final int META = 5;
	public static final int PIG_ENTER = 6;
	public static final int PLATFORM_DEATH_WATCH = 7;
	
	public static Condition create(int type, String value) {
		switch(type) {
			case WEIGHT:
				int weight = 0;
				try {
					// An unparsable weight stays 0, which ConditionWeight raises to its minimum of
					// 1.
					weight = Integer.parseInt(value);
				} catch (NumberFormatException e) {}
				return new ConditionWeight(weight);
			case LEVER:
				return new ConditionLever();
			case TARGET:
				return new ConditionTarget();
			case META:
				return new ConditionMeta(value);
			case PIG_ENTER:
				return new ConditionPigEnter();
			case PLATFORM_DEATH_WATCH:
				return new ConditionPlatformDeathWatch(value);
			default:
				// UNDEFINED and WEIGHT_ONCE have no case and end up here, as does any unknown
				// code.
				throw new IllegalArgumentException("ConditionFactory.create(...): cannot create condition with invalid type " + type + " .");
		}
	}
	
}
