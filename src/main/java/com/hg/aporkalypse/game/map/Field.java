/*
 * Holds one map cell's block id and top height and draws that block's image raised by the height.
 */
package com.hg.aporkalypse.game.map;

import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

public class Field {
	public int heightTop = 0;

	public int type = 0;

	private int heightLow = 0;
	
	public Field() {
		
	}
	
	public void draw(Graphics g, int x, int y) {
		if (type > 0) {
			// Each height step lifts the image by Map.TILE_DEPTH pixels. type indexes Block.info
			// directly, so the table must already be sorted.
			Gfx.drawImage(g, x, y - heightTop * Map.TILE_DEPTH, Block.info[type][1]);
		}
	}
	
	public void revalidate(Field[][] level, int x, int y) {	
		if (x > 0 && heightTop >= level[x - 1][y].heightLow
		          && heightTop >= level[x - 1][y].heightTop) {
		}
	}

}
