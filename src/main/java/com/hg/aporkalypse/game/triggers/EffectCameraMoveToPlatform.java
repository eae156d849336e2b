/*
 * Like EffectCameraMove, but the destination is a named platform. The platform is resolved at
 * construction, while its position is read only when the effect fires. The chase settings come
 * from up to three '|'-separated integers; missing fields stay 0, and a non-numeric field throws
 * NumberFormatException.
 */
package com.hg.aporkalypse.game.triggers;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.objects.Platform;
import com.hg.aporkalypse.game.view.ChaseCamera;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class EffectCameraMoveToPlatform implements Effect {

	private final static char DURATION_SEPERATOR = '|';

	private Platform platform;
	private boolean played = false;

	// configuration keys
	private int[] duration;

	public EffectCameraMoveToPlatform(Hashtable<String, Position> positions, String platformName, String durationOffsetScaleString) {
		this.platform = Platform.get(platformName);

		// parse
		this.duration = new int[3];
		int startIndex = 0;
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
		if (played) return;
		// Once played, later activations are ignored.
		played = true;

		// Uses the platform's position at the moment of activation, not where it stood at
		// construction.
		ChaseCamera cam = new ChaseCamera(GameData.camera, platform.position, this.duration);
		if (!(GameData.camera instanceof ChaseCamera)) {
			// The chase start time is kept if a ChaseCamera is already running.
			GameData.cameraTime = GameData.TIME;
		}
		GameData.camera = cam;
	}

	public void deactivate() {}

	public void restore(boolean syncclone, DataInputStream in) throws IOException {}

	public void store(DataOutputStream out) throws IOException {}

}
