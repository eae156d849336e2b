/*
 * Shows a tile sliding into place over one second and then removes it: init starts the clock and
 * registers the object at its position, tick shrinks the vertical offset to zero, and draw clips
 * the tile so its visible height grows by one tile over the same time.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Block;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

public class AnimatedTile  extends Movable{

	private int animStart = 0;
	private int animDuration = 1000;
	private boolean done = false;
	
	public AnimatedTile(int z, int y, int x, int tile) {
		super(z, y, x, Block.info[tile][1]);
		xSubpixels = 0;
		ySubpixels = 0;
		zSubpixels = 0;
	}
	
	public AnimatedTile(Position position, int tile) {
		this(position.z, position.y, position.x, tile);
	}

	public void init() {
		animStart  = GameData.TIME;
		GameData.currentMap.moveObjectTo(position, this);
		tick();	
	}

	public void tick() {
		int elapsed = GameData.TIME - animStart;
		// The offset falls linearly from a full tile depth to zero; at elapsed 250 of 1000 it is
		// three quarters of TILE_DEPTH.
		if (elapsed < animDuration) {
			zSubpixels = Map.TILE_DEPTH - elapsed * Map.TILE_DEPTH / animDuration; 
		} else {
			// The flag keeps the two removals from repeating on later ticks.
			if (!done) {
				GameData.currentMap.removeObjectFrom(position, this);
				GameData.currentMap.remove(this);
				done = true;
			}
		}
	}

	public void draw(Graphics g, int x_global, int y_global,
			Position viewpoint) {
		
		int elapsed = GameData.TIME - animStart;
		
		if (elapsed >= animDuration) {
			// zSubpixels is already updated in tick()
		} else {
			
			int setClipX = g.getClipX();
			int setClipY = g.getClipY();
			int setClipWidth = g.getClipWidth();
			int setClipHeight = g.getClipHeight();
			
			g.clipRect(0, 0, Gfx.canvasWidth, ((y_global - Map.TILE_HEIGHT) + Map.TILE_HEIGHT * elapsed / animDuration)); 
			super.draw(g, x_global, y_global, viewpoint);
			
			g.setClip( setClipX, setClipY, setClipWidth, setClipHeight);
		}	
	}

}
