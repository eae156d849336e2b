/*
 * On activation, sets actionsBlocked on every HungerPig among the map's characters to the opposite
 * of allowControl; other characters are left alone. Deactivating does not undo it, and store and
 * restore write and read nothing.
 */
package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.objects.HungerPig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;

public class EffectAllowActions implements Effect {
	
	private final boolean allowControl;

	public EffectAllowActions(boolean allowControl) {
		this.allowControl = allowControl;
	}

	@Override
	public void activate() {
		HungerPig p;
		Object o;
		for (Iterator<?> iter = GameData.currentMap.characters.iterator(); iter.hasNext();) {
			o = iter.next();
			if (o instanceof HungerPig) {
				p = (HungerPig) o;
				p.actionsBlocked = !allowControl;
			}
		}
	}

	@Override
	public void deactivate() {
		// nothing to do here
	}

	@Override
	public void restore(boolean syncclone, DataInputStream in) throws IOException {
		// nothing to do here
	}

	@Override
	public void store(DataOutputStream out) throws IOException {
		// nothing to do here
	}

}
