/*
 * Once per instance, replaces GameData.camera with a ChaseCamera heading from the current camera
 * to a copied position. The move is configured by up to three '|'-separated integers.
 */
package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.view.ChaseCamera;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EffectCameraMove implements Effect {
		
	private final static char DURATION_SEPERATOR = '|';
	
	private boolean played = false;
	
	// configuration keys
	private Position position; 
	private int[] duration;
	
	public EffectCameraMove(Position position, String durationOffsetScaleString) {
		this.position =  new Position(position);
		// parse
		this.duration = new int[3];
		int startIndex = 0;
		// "500|10|2" gives {500, 10, 2}. "500" gives {500, 0, 0}. A fourth field is ignored, and a
		// non-numeric field throws NumberFormatException.
		for (int i = 0; i < duration.length; i++) {
			int nextSep = durationOffsetScaleString.indexOf(DURATION_SEPERATOR, startIndex);
			if (nextSep == -1) {
				this.duration[i] = Integer.parseInt(durationOffsetScaleString.substring(startIndex));
				break;
			}
			this.duration[i] = Integer.parseInt(durationOffsetScaleString.substring(startIndex, nextSep));
			startIndex = nextSep + 1;
		}
	}

	public void activate() {
		// played makes repeated activations, such as a trigger firing again, do nothing.
		if (played) return;
		played = true;
		
		ChaseCamera cam = new ChaseCamera(GameData.camera, position, this.duration);
		// cameraTime is reset only when no chase is running, so a chase that starts during another
		// keeps the earlier start time.
		if (!(GameData.camera instanceof ChaseCamera)) {
			GameData.cameraTime = GameData.TIME;
		}
		GameData.camera = cam;
	}

	public void deactivate() {
		
	}

	public void restore(boolean syncclone, DataInputStream in) throws IOException {
		
	}

	public void store(DataOutputStream out) throws IOException {
		
	}
}
