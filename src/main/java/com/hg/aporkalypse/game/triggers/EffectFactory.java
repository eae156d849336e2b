/*
 * Builds an Effect from a type code, a posRef key into the level's named positions, and an
 * override string whose meaning depends on the type. A key missing from the table yields a null
 * position for the effect to receive.
 */
package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.map.Position;

import java.util.Hashtable;

public class EffectFactory {
	
	public static final int UNDEFINED = 0;
	/**
	 * UNDEFINED and PLATFORM_MOVE have no case, so create rejects them with
	 * IllegalArgumentException.
	 */
	public static final int TOGGLE = 2;
	
	public static final int PLATFORM_MOVE = 3;
	public static final int PLATFORM_ACTIVATE = 4; // activates a given platform
	public static final int TILE_LIFT = 5;
	public static final int CAMERA_MOVE = 6; // moves the camera to a given focus point
	public static final int CAMERA_MOVE_TO_PLATFORM = 14;
	
	public static final int TEXT = 7; // sets a TextBox
	public static final int LASTLEVEL_INTRO = 8;
	public static final int LEVEL_WIN = 9;
	public static final int DELAY = 10;
	public static final int SPAWN = 11;
	
	public static final int BLOCK_ACTIONS = 12; // allows or blocks the actions of the pigs
	public static final int TELEPORT = 13;
	
	// identifier for the speaker
	public static final String SPEAKER_ANGEL = "A";
	public static final String SPEAKER_DEVIL = "D";
	public static final String SPEAKER_PIGTATOR = "P";
	
	public static Effect create(int type, Hashtable<String, Position> positions, String posRef, String override) {
		switch (type) {
			case TOGGLE:
				return new EffectToggle(positions.get(posRef));

			case PLATFORM_ACTIVATE:
				return new EffectPlatform(positions.get(posRef));

			case TILE_LIFT:
				return new EffectTileLift(positions.get(posRef));

			case CAMERA_MOVE:
				return new EffectCameraMove(positions.get(posRef), override);
			
			case TEXT:
				int speaker = 0;
				// A leading speaker letter is stripped before parsing: "D42" gives speaker 2 and
				// string 42. "17" gives speaker 0, and unparsable text gives string 0.
				if (override.startsWith(SPEAKER_ANGEL)) {
					speaker = 1;
					override = override.substring(SPEAKER_ANGEL.length());
				} else if (override.startsWith(SPEAKER_DEVIL)) {
					speaker = 2;
					override = override.substring(SPEAKER_DEVIL.length());
				} else if (override.startsWith(SPEAKER_PIGTATOR)) {
					speaker = 3;
					override = override.substring(SPEAKER_PIGTATOR.length());
				}
				int stringID = 0;
				try {
					stringID = Integer.parseInt(override);
				} catch (NumberFormatException e) {}
				return new EffectText(positions.get(posRef), stringID, speaker);
			
			case LASTLEVEL_INTRO:
				return new EffectLastLevelIntro(positions.get(posRef));

			case LEVEL_WIN:
				return new EffectLevelWin();

			case DELAY:
				// Used when the override does not parse as an integer.
				int d = 100; // default value
				try {
					d = Integer.parseInt(override);
				} catch (NumberFormatException e) {}
				return new EffectDelay(d);

			case SPAWN:
				return new EffectSpawn(positions.get(posRef), override);
				
			case BLOCK_ACTIONS:
				// Any non-empty override allows actions; an empty one blocks them.
				if (override.length() > 0) return new EffectAllowActions(true);
				return new EffectAllowActions(false);
				
			case TELEPORT:
				// Here the override is a second position key naming the destination.
				return new EffectTeleport(positions.get(posRef), positions.get(override));
				
			case CAMERA_MOVE_TO_PLATFORM:
				// posRef is passed as the platform name rather than a position key.
				return new EffectCameraMoveToPlatform(positions, posRef, override);
				
			default:
				throw new IllegalArgumentException();
		}
	}
	
}
