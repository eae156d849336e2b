/*
 * Toggles one door on both activate and deactivate. As a result, a trigger that deactivates it
 * flips the door back.
 */
package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.objects.Door;
import com.hg.aporkalypse.game.objects.MapObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Simple Effect to toggle a door.
 */
public class EffectDoor implements Effect {

	private Door door;
	
	public EffectDoor(Position pos) {
		// Matches a door by its spawn point, not its current position; scanning from the end, the
		// highest-index match wins.
		for (int i = GameData.currentMap.objects.size() - 1; i >= 0; --i) {
			MapObject obj = (MapObject) GameData.currentMap.objects.elementAt(i);
			if (obj instanceof Door) {
				Door d = (Door) obj;
				if (d.getSpawnPoint().equals(pos)) {
					this.door = d;
					break;
				}
			}
		}
		
		// A missing door fails at construction rather than when the effect fires.
		if (this.door == null) throw new NullPointerException();
	}
	
	public void activate() {
		this.door.toggle();
	}
	
	public void deactivate() {
		this.door.toggle();		
	}
	
	public void restore(boolean syncclone, DataInputStream in) throws IOException {}
	
	public void store(DataOutputStream out) throws IOException {}
}
