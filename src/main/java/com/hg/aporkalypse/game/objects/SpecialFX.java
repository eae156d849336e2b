/*
 * One-shot animated effect placed on the map. tick sets the frame in proportion to its elapsed
 * lifetime and removes the effect from the map once duration has passed. draw renders that frame
 * centred on the tile.
 */
package com.hg.aporkalypse.game.objects;

import com.hg.aporkalypse.game.GameData;
import com.hg.aporkalypse.game.map.Map;
import com.hg.aporkalypse.game.map.Position;
import com.hg.aporkalypse.game.map.Tickable;
import com.hg.aporkalypse.util.Gfx;
import com.hg.j2me.lcdui.Graphics;

public class SpecialFX implements MapObject, Tickable {
	
	private final Position position;
	private int imageId;
	private final int duration;
	/**
	 * The start time is taken from GameData.TIME when the effect is constructed.
	 */
	private final int spawnTime = GameData.TIME;
	private final int tileOrder;
	private int frame = 0;

	public SpecialFX(Position position, int imageId, int duration, int verticalOrder) {
		this.position = new Position(position);
		this.imageId = imageId;
		this.duration = duration;
		this.tileOrder = verticalOrder;
	}
	
	public SpecialFX(Position position, int imageId) {
		// Defaults are a 400 ms lifetime and tile order 0.
		this(position, imageId, 400, 0);
	}

	@Override
	public void draw(Graphics g, int x, int y, Position cameraPosition) {
		// effects with tile order 4 rise up over their lifetime
		if(tileOrder == 4)
			y -= Map.TILE_HEIGHT * (GameData.TIME - spawnTime) / duration;
		
		Gfx.drawImage(g, x - Map.TILE_WIDTH / 2, y - Map.TILE_HEIGHT / 2, imageId, frame, Graphics.HCENTER | Graphics.VCENTER);
	}
	
	@Override
	public boolean drawAt(Position pos) {
		return position.equals(pos);
	}

	@Override
	public Position getPosition() {
		return position;
	}

	@Override
	public int getTileOrder() {
		return tileOrder;
	}
	
	@Override
	public void tick() {
		int lifeTime = GameData.TIME - spawnTime;
		if(lifeTime < duration) {
			// With 4 frames, duration 400 and lifeTime 250, this gives frame 2. lifeTime <
			// duration keeps it in range.
			frame = Gfx.getImageProperty(imageId, Gfx.IMAGE_PROPERTY_FRAMES_X) * lifeTime / duration;
			// After half its lifetime, image 154 is replaced by image 85, and the frame index
			// computed for the old image is kept.
			if(imageId == 154 && lifeTime > duration / 2)
				imageId = 85;
		} else {
			// Removal happens on the first tick at or after duration.
			GameData.currentMap.remove(this);
		}
	}
}
