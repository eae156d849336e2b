/*
 * Placeable that switches to its hit frame when shot. frame is both the drawn frame and the hit
 * flag, and it is the only state stored and restored.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Target extends Placeable {

	protected int frame = 0;
	
	public Target(Position pos, int imgId) {
		super(pos.z, pos.y, pos.x, imgId);
	}
	
	public void hit(BulletWeapon shooter) {
		// Every hit sets frame 1; repeated hits leave it at 1.
		frame = 1;
	}
	
	public boolean isHit() {
		return frame == 1;
	}
	
	public void draw(Graphics g, int x, int y, Position cameraPosition) {
		// Drawn bottom-centred half a tile left of x, using the current frame.
		Gfx.drawImage(g, x - Map.TILE_WIDTH / 2, y, imageId, frame, Graphics.BOTTOM | Graphics.HCENTER);
	}
	
	public void store(DataOutputStream out) throws IOException {
		out.writeByte(frame);
	}
	
	public void restore(DataInputStream in) throws IOException {
		frame = in.readByte();
	}
}
