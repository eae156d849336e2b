package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.objects.MapObject;
import com.hg.aporkalypse.game.objects.Toggleable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class describes changes of {@link Toggleable} objects.
 * 
 */
public class EffectToggle implements Effect {
	
	private Toggleable target;

	/**
	 * @param position position of the toggleable object in map
	 */
	public EffectToggle(Position position) {
		/*
		 * Try to look up the object in the map and fuzzy-cast it as toggleable.
		 */
		for (int i = GameData.currentMap.objects.size()-1; i >= 0; i--) {
			MapObject object = (MapObject) GameData.currentMap.objects.elementAt(i);
			if (object.getPosition().equals(position) && object instanceof Toggleable) {
				target = (Toggleable) object;
			}
		}
		// Throws at level setup when no Toggleable sits at the position.
		if (target == null) {
			throw new NullPointerException();
		}
	}

	/**
	 * @see com.hg.aporkalypse.game.triggers.Effect#activate()
	 */
	public void activate() {
		// Activate and deactivate make the same call, so the object's state flips on every change,
		// whatever the trigger state.
		target.toggle();
	}

	/**
	 * @see com.hg.aporkalypse.game.triggers.Effect#deactivate()
	 */
	public void deactivate() {
		target.toggle();
	}

	/**
	 * @throws IOException
	 *             if the stream operation fails
	 * @see com.hg.aporkalypse.game.triggers.Effect#restore(boolean,
	 *      java.io.DataInputStream)
	 */
	public void restore(final boolean restart, final DataInputStream is)
	throws IOException {
	}

	/**
	 * @throws IOException
	 *             if the stream operation fails
	 * @see com.hg.aporkalypse.game.triggers.Effect#store(java.io.DataOutputStream)
	 */
	public void store(final DataOutputStream os) throws IOException {
	}

}
