package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.objects.Enemy;
import com.hg.aporkalypse.game.objects.MapObject;
import com.hg.aporkalypse.game.objects.Movable;
import com.hg.aporkalypse.game.objects.MovementClone;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class decribes how a movable object is teleported after a trigger
 * condition is met.
 * 
 */
public class EffectTeleport implements Effect {

	Position target, source;

	Movable victim;

	/**
	 * @param sourcePos position of activator
	 * @param targetPos position where the object is teleported
	 */
	public EffectTeleport(final Position sourcePos, final Position targetPos) {
		target = targetPos;
		source = sourcePos;
		victim = null;
		/* Try to lock on a moving object at the position */
		Movable m;
		// The victim is locked in once, here; scanning from the end means the lowest-index Movable
		// at sourcePos wins. It is followed later even after it has left sourcePos.
		for (int i = GameData.currentMap.objects.size()-1; i >= 0; i--) {
			MapObject object = (MapObject) GameData.currentMap.objects.elementAt(i);
			if (object.getPosition().equals(sourcePos) && object instanceof Movable) {
				m = (Movable) object;
				victim = m;
			}
		}
	}

	/**
	 * @see com.hg.aporkalypse.game.triggers.Effect#activate()
	 */
	public void activate() {
		Movable m = null;
		if (victim != null) {
			/* Dead enemies are not teleported */
			if (victim instanceof Enemy) {
				if (((Enemy) victim).isDead()) {
					return;
				}
			}
			/* Use previously targeted! */
			m = victim;
		} else {
			/* No moving object at the position, but blocks may still be there */
			if ((GameData.currentMap.getTileInfo(source) & 0x2000) != 0) {
				/* Go to placeable list and find such an object */
				int pos = GameData.currentMap.getPlaceableIndexFor(source);
				int size = GameData.currentMap.objects.size();
				// Objects at one position are expected to be contiguous from getPlaceableIndexFor,
				// so the first object at another position ends the scan.
				for (; pos < size; pos++) {
					MapObject object = (MapObject) GameData.currentMap.objects.elementAt(pos);
					if (!object.getPosition().equals(source)) {
						break; /* no more objects at this position */
					}
					if (object instanceof MovementClone) {
						// A clone is resolved to its original, so the real object is the one that
						// jumps.
						object = ((MovementClone) object).original;
					}
					if (object instanceof Movable) {
						m = (Movable) object;
						break; /* for... */
					}
				}
			}
		}
		// If nothing movable is found, activation has no effect.
		if (m != null) {
			m.startJumpMove(target);
		}
	}

	/**
	 * @see com.hg.aporkalypse.game.triggers.Effect#deactivate()
	 */
	public void deactivate() {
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
