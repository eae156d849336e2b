/*
 * Floor spike trap that cycles its spikes and kills any Movable on its tile while they are OUT.
 * spikeState doubles as the drawing frame (0 out, 1 moving, 2 in). While active, a 3.5 s cycle
 * runs from startTime. toggle flips active and restarts that timer; when inactive, the spikes
 * retract through ANIM to IN. Ghost DeathPigs are neither blocked nor killed.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.map.Tickable;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SpikesTrap extends Placeable implements Tickable, Toggleable {
	
	private static final int OUT = 0;
	private static final int ANIM = 1;
	private static final int IN = 2;
	
	private int spikeState = OUT;
	private boolean active = true;
	private int startTime = 0;

	public SpikesTrap(int z, int y, int x, int imgId) {
		super(z, y, x, imgId);
		pushType = 0;
		startTime = GameData.TIME;
	}
	
	public int getPushType(MapObject object) {
		if(object instanceof DeathPig && ((DeathPig)object).isGhost())
			return 0;
		
		// Moving or retracted spikes can be walked over; only OUT blocks, with push type 1.
		if(spikeState != OUT)
			return 0;

		return 1;
	}
	
	public void toggle() {
		active = !active;
		startTime = GameData.TIME;
	}
	
	public void tick() {
		if(active) {
			// Time is counted in 100 ms steps with a period of 35: steps 0 and 10 are ANIM, 1–9
			// OUT and 11–34 IN. For example, 1250 ms after startTime is step 12, which is IN.
			int t = ((GameData.TIME - startTime) / 100) % 35;
			switch (t) {
			case 0:
			case 10:
				spikeState = ANIM;
				break;
			default:
				if (t < 10)
					spikeState = OUT;
				else
					spikeState = IN;
			}
		} else {
			// When deactivated, OUT becomes ANIM on the next tick, then IN once 100 ms have passed
			// since toggle.
			if (spikeState == OUT)
				spikeState = ANIM;
			else if (GameData.TIME - startTime >= 100)
				spikeState = IN;
		}
		
		if(spikeState == OUT) {
			Movable m = GameData.currentMap.getMovableAt(position);
			// The kill check repeats on every tick while the spikes are out.
			if(m != null && (!(m instanceof DeathPig && ((DeathPig)m).isGhost())))
				m.die();
		} 
		
	}
	
	public void draw(Graphics g, int x, int y, Position cameraPos) {
		Gfx.drawImage(g, x - Map.TILE_WIDTH / 2, y, imageId, spikeState, Graphics.BOTTOM | Graphics.HCENTER);
	}
	
	public void store(DataOutputStream out) throws IOException {
		out.writeBoolean(active);
		// An inactive trap is written as IN and also set to IN in memory.
		if(!active)
			spikeState = IN;
		
		out.writeByte(spikeState);
	}
	
	public void restore(DataInputStream in) throws IOException {
		active = in.readBoolean();
		spikeState = in.readByte();
	}
	
}
